// Stand-in for the B4J runtime's Shell: runs a real process and raises
// <event>_processcompleted(success, exitCode, stdout, stderr) on the message loop when it ends.
package anywheresoftware.b4j.objects;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class Shell {
	private String event;
	private java.util.List<String> command;
	private volatile Process process;

	/** A new Initialize forgets the process run before, so its end raises no event. */
	public void Initialize(String eventName, String executable, List args) {
		event = eventName.toLowerCase() + "_processcompleted";
		command = new ArrayList<String>();
		command.add(executable);
		if (args != null && args.IsInitialized())
			for (int i = 0; i < args.getSize(); i++)
				command.add(String.valueOf(args.Get(i)));
		process = null;
	}

	/** Starts the process; timeout in ms, -1 for none. */
	public void Run(final BA ba, final long timeout) {
		final Process p;
		try {
			p = new ProcessBuilder(command).start();
		} catch (Exception e) {
			ba.raiseEventFromDifferentThread(this, event, false, -1, "", String.valueOf(e));
			return;
		}
		process = p;
		Thread t = new Thread(new Runnable() {
			public void run() {
				String out = "", err = "";
				int code = -1;
				try {
					final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
					Thread errReader = new Thread(() -> copy(p.getErrorStream(), errBytes));
					errReader.start();
					ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
					copy(p.getInputStream(), outBytes);
					if (timeout > 0 && !p.waitFor(timeout, java.util.concurrent.TimeUnit.MILLISECONDS))
						p.destroyForcibly();
					code = p.waitFor();
					errReader.join();
					out = outBytes.toString(StandardCharsets.UTF_8);
					err = errBytes.toString(StandardCharsets.UTF_8);
				} catch (InterruptedException e) {
				}
				if (process == p)
					ba.raiseEventFromDifferentThread(Shell.this, event, code == 0, code, out, err);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		try {
			in.transferTo(out);
		} catch (Exception e) {
		}
	}

	public void KillProcess() {
		Process p = process;
		if (p != null)
			p.destroyForcibly();
	}
}
