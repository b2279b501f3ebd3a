package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** With the icon server stand-in (the files of stubs/iconserver) served over HTTP on this machine. */
class IconTest {
	static HttpServer server;

	@BeforeAll
	static void start() throws Exception {
		Path root = App.dir.resolve("../../stubs/iconserver").normalize();
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> {
			Path file = root.resolve(x.getRequestURI().getPath().substring(1));
			byte[] body = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
			x.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		App.start("{\"AppDuration\": 1, \"IconServer\": \"http://localhost:" + server.getAddress().getPort() + "/\"}");
	}

	static void send(String json) throws Exception {
		App.waitFor("idle", 3000, App.ok(() -> App.run(() -> !notification._ispocessing && !matrix._lock)));
		App.run(() -> notification._addtonotifylist(json, true, false));
	}

	@Test
	void iconsByIdAreDownloadedCachedAnimatedAndPlaced() throws Exception {
		send("{\"data\":\"Call\",\"icon\":352,\"force\":true}");
		App.waitFor("phone icon at x 0", 3000, App.ok(() -> App.frame()[1].startsWith(".GG.....")));
		assertTrue(App.read("icons/352.json").startsWith("["));

		send("{\"icon2\":352,\"icon3\":1060,\"force\":true}");
		App.waitFor("slots 2 and 3", 3000, App.ok(() -> App.frame()[1].startsWith("........" + ".GG....." + ".W....W.")));

		send("{\"data\":\"x\",\"icon\":1000,\"force\":true}");
		Set<Character> seen = new HashSet<Character>();
		App.waitFor("animated icon frames", 3000, App.ok(() -> seen.add(App.frame()[3].charAt(3)) && seen.contains('R') && seen.contains('B')));
		send("{\"data\":\"list\",\"icon\":" + NotificationTest.ICON + ",\"force\":true}");
		App.waitFor("list icon", 3000, App.ok(() -> App.run(() -> notification._texttoscroll.equals("list"))));
		Thread.sleep(300);
		assertEquals('Y', App.frame()[3].charAt(3), "a list icon after an animated one");

		send("{\"data\":\"none\",\"icon\":4242,\"force\":true}");
		App.waitFor("no icon", 3000, App.ok(() -> App.log().contains("Icon 4242 for Notification not available")));
		App.waitFor("text without icon", 3000, App.ok(() -> App.run(() -> notification._texttoscroll.equals("none"))));
		assertEquals(1, (int) App.run(() -> notification._icon1.length));

		server.stop(0);
		App.write("config/settings.json", "{\"AppDuration\": 1, \"IconServer\": \"http://localhost:1/\"}");
		send("{\"data\":\"Cached\",\"icon\":352,\"force\":true}");
		App.waitFor("icon from the cache", 3000, App.ok(() -> App.run(() -> notification._texttoscroll.equals("Cached"))
				&& App.frame()[1].startsWith(".GG.....")));
	}

	@Test
	void animationPlaysItsFramesThenTheAppLoopMovesOn() throws Exception {
		App.write("animations/bars.json", new String(Files.readAllBytes(App.dir.resolve("../../stubs/iconserver/animations/bars.json"))));
		int app = App.run(() -> main._activeapp);
		send("{\"data\":\"bars\",\"animation\":true,\"repeat\":2,\"speed\":100,\"force\":true}");
		Set<String> bars = new HashSet<String>();
		App.waitFor("three bars", 3000, App.ok(() -> {
			String row = App.frame()[4];
			bars.add(row.substring(0, 4) + row.substring(10, 14) + row.substring(20, 24));
			return bars.containsAll(Set.of("RRRR........", "....GGGG....", "........BBBB"));
		}));
		App.waitFor("app loop moves on", 3000, App.ok(() -> App.run(() -> main._activeapp) > app));
		assertFalse(App.run(() -> animationhandler._animtimer.getEnabled()));
	}

	@Test
	void drawingShowsItsShapes() throws Exception {
		send("{\"drawing\":true,\"data\":[{\"drawLine\":[0,0,31,0,[255,0,0]]},{\"fillCircle\":[16,4,2,[0,0,255]]}],\"speed\":300,\"force\":true}");
		App.waitFor("drawing", 3000, App.ok(() -> App.frame()[0].equals("R".repeat(32)) && App.frame()[4].charAt(16) == 'B'));
	}

	@Test
	void fallingTextLandsLetterByLetter() throws Exception {
		send("{\"data\":\"AB\",\"fallingText\":true,\"speed\":30,\"force\":true}");
		App.waitFor("A landed while B falls", 3000, App.ok(() -> {
			String[] f = App.frame();
			return f[1].charAt(13) == 'W' && f[0].substring(16, 19).equals("WW.") && f[1].substring(16, 19).equals("...");
		}));
		App.waitFor("B landed", 3000, App.ok(() -> App.frame()[1].substring(12, 19).equals(".W..WW.")));
	}
}
