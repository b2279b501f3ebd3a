package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Fritz!Box stand-in is a listener on port 1012 of this machine sending call monitor lines. */
class FritzboxTest {
	static final LinkedBlockingQueue<Socket> connections = new LinkedBlockingQueue<Socket>();
	static final String PHONEBOOK = "{\"phonebook\":[{\"person\":{\"realName\":\"Anna\"},\"telephony\":{\"number\":{\"#text\":\"+49301234567\"}}},"
			+ "{\"person\":{\"realName\":\"Ben\"},\"telephony\":{\"number\":[{\"#text\":\"0049401112\"},{\"type\":\"fax\"},{\"#text\":\"0171999\"}]}}]}";

	@BeforeAll
	static void start() throws Exception {
		ServerSocket fritzbox = new ServerSocket(1012, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (true)
				try {
					connections.add(fritzbox.accept());
				} catch (Exception e) {
					return;
				}
		});
		t.setDaemon(true);
		t.start();
		App.start("{\"AppDuration\": 1, \"FritzCaller\": true, \"FritzBoxIP\": \"127.0.0.1\"}");
		assertEquals(null, connections.poll(1, TimeUnit.SECONDS), "not premium: nothing connects");
		functions._ispremium = true;
	}

	/** The call monitor keeps a running connection, so it is closed before a new phonebook is loaded. */
	static void restart() throws Exception {
		App.run(() -> fritzbox._callmonitor(false));
		App.run(() -> fritzbox._callmonitor(true));
	}

	static String logSince(int mark) {
		return App.log().substring(mark);
	}

	static void ring(Socket s, String line) throws Exception {
		App.waitFor("idle", 3000, App.ok(() -> App.run(() -> !notification._ispocessing && !matrix._lock)));
		OutputStream out = s.getOutputStream();
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	static void shows(String text, int[] color) throws Exception {
		App.waitFor(text, 3000, App.ok(() -> App.run(() -> notification._texttoscroll.equals(text))));
		assertArrayEquals(color, App.run(() -> notification._color));
	}

	@Test
	void premiumCallMonitorMigratesLoadsAndShowsCalls() throws Exception {
		connections.clear();
		App.write("config/fritzbox", "0301234567=Alice\n");
		restart();
		assertFalse(App.dir.resolve("config/fritzbox").toFile().exists());
		assertTrue(App.read("config/fritzbox.json").replaceAll("\\s", "").equals("{\"0301234567\":\"Alice\"}"));
		ring(connections.poll(5, TimeUnit.SECONDS), "17.12.26 09:59:00;RING;0;0301234567;555;SIP0;");
		shows("Alice", new int[] { 0, 255, 50 });

		int mark = App.log().length();
		App.write("config/fritzbox", PHONEBOOK);
		restart();
		assertEquals(PHONEBOOK, App.read("config/fritzbox.json"));
		assertFalse(App.dir.resolve("config/fritzbox").toFile().exists());
		Socket s = connections.poll(5, TimeUnit.SECONDS);
		assertTrue(logSince(mark).contains("3 contacts extracted"));

		ring(s, "17.12.26 10:00:00;RING;0;0301234567;555;SIP0;");
		shows("Anna", new int[] { 0, 255, 50 });
		ring(s, "17.12.26 10:00:05;RING;0;0171999;555;SIP0;");
		shows("Ben", new int[] { 0, 255, 50 });
		ring(s, "17.12.26 10:00:10;RING;0;0309999;555;SIP0;");
		shows("0309999", new int[] { 0, 255, 25 });
		ring(s, "17.12.26 10:00:15;RING;0;;555;SIP0;");
		shows("Unknown Caller", new int[] { 0, 255, 25 });
		mark = App.log().length();
		ring(s, "17.12.26 10:00:20;RING;0");
		Thread.sleep(500); // each received buffer is one message, so the two lines must not arrive together
		ring(s, "17.12.26 10:00:25;CALL;0;0;0301234567;SIP0;");
		Thread.sleep(500);
		assertFalse(logSince(mark).contains("Receive notification data"));

		App.run(() -> fritzbox._callmonitor(false));
		assertEquals(-1, s.getInputStream().read(), "closed");
	}

	@Test
	void otherPhonebookLayouts() throws Exception {
		connections.clear();
		int mark = App.log().length();
		App.write("config/fritzbox.json", "{\"phonebooks\":{\"phonebook\":{\"contact\":[{\"person\":{\"realName\":\"Cem\"},"
				+ "\"telephony\":{\"number\":{\"#text\":\"+4989123\"}}},{\"person\":{\"realName\":\"Dora\"},\"telephony\":{\"number\":[{\"#text\":\"0221555\"}]}}]}}}");
		restart();
		App.waitFor("connected", 5000, () -> !connections.isEmpty());
		assertTrue(logSince(mark).contains("2 contacts extracted"));
		assertEquals("Cem", App.run(() -> fritzbox._telefonbuch.Get("089123")));

		mark = App.log().length();
		App.write("config/fritzbox.json", "{\"phonebooks\":{\"phonebook\":{\"contact\":{\"person\":{\"realName\":\"Cem\"},"
				+ "\"telephony\":{\"number\":{\"#text\":\"+49301234567\"}}}}}}");
		restart();
		assertTrue(logSince(mark).contains("0 contacts extracted"));
		App.waitFor("reconnected", 5000, () -> connections.size() == 2);
		connections.poll();
		ring(connections.poll(), "17.12.26 09:59:00;RING;0;0301234567;555;SIP0;");
		shows("0301234567", new int[] { 0, 255, 25 });

		mark = App.log().length();
		App.write("config/fritzbox.json", "0301234567=Anna\n");
		restart();
		assertTrue(logSince(mark).contains("1 contacts extracted"));
		App.waitFor("reconnected", 5000, () -> connections.size() == 1);
		ring(connections.poll(), "17.12.26 10:00:00;RING;0;0301234567;555;SIP0;");
		shows("Anna", new int[] { 0, 255, 50 });
	}
}
