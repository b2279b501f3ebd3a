// Stand-in for the B4J runtime's Socket: connects in the background and raises
// <event>_connected(success) on the message loop.
package anywheresoftware.b4a.objects;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import anywheresoftware.b4a.BA;

public class SocketWrapper {
	private String event;
	private volatile Socket socket;

	public void Initialize(String eventName) {
		event = eventName.toLowerCase() + "_connected";
		socket = null;
	}

	/** timeout in ms; 0 waits up to 30 s. */
	public void Connect(final BA ba, final String host, final int port, final int timeout) {
		final Socket s = new Socket();
		Thread t = new Thread(new Runnable() {
			public void run() {
				boolean ok;
				try {
					s.connect(new InetSocketAddress(host, port), timeout <= 0 ? 30000 : timeout);
					socket = s;
					ok = true;
				} catch (Exception e) {
					ba.setLastException(e);
					ok = false;
				}
				ba.raiseEventFromDifferentThread(SocketWrapper.this, event, ok);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public boolean getConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public InputStream getInputStream() throws Exception {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws Exception {
		return socket.getOutputStream();
	}

	public void Close() throws Exception {
		Socket s = socket;
		if (s != null)
			s.close();
	}
}
