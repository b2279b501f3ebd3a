// Stand-in for the B4J runtime's AsyncStreams: reads in the background and raises
// <event>_newdata(buffer) for each chunk read and <event>_terminated when the stream ends.
package anywheresoftware.b4a.randomaccessfile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import anywheresoftware.b4a.BA;

public class AsyncStreams {
	private InputStream in;
	private OutputStream out;

	public void Initialize(final BA ba, final InputStream in, OutputStream out, String eventName) {
		this.in = in;
		this.out = out;
		final String prefix = eventName.toLowerCase();
		Thread t = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					int n;
					while ((n = in.read(buffer)) > 0)
						ba.raiseEventFromDifferentThread(AsyncStreams.this, prefix + "_newdata",
								(Object) Arrays.copyOf(buffer, n));
				} catch (Exception e) {
					// A read error only sets the last exception and ends in _terminated, where the
					// B4J AsyncStreams raises _error instead.
					ba.setLastException(e);
				}
				ba.raiseEventFromDifferentThread(AsyncStreams.this, prefix + "_terminated");
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public void Close() throws Exception {
		if (in != null)
			in.close();
		if (out != null)
			out.close();
	}

	public void SendAllAndClose() throws Exception {
		if (out != null)
			out.flush();
		Close();
	}
}
