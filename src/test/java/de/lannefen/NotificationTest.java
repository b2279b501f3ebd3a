/*
 * Drives notifications end to end by handing JSON to notification._addtonotifylist on the App
 * loop, then watching the frame, the notification module's fields and MQTT messages. A Paho client
 * subscribed to activeApp and response records every payload as "topic payload" in messages. The
 * module takes one notification at a time, so show first waits until nothing is processing and the
 * matrix is unlocked, and then waits until the new text has been taken over. All tests share one
 * started App and its settings.
 */
package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NotificationTest {
	/**
	 * Synchronized because Paho's listener adds from its own thread while the tests read the list.
	 */
	static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * 64 equal values make an 8x8 icon of one RGB565 colour.
	 */
	static final String ICON = "[" + String.join(",", Collections.nCopies(64, "65504")) + "]"; // yellow

	@BeforeAll
	static void start() throws Exception {
		// AppDuration 1 lets the app loop move on within the waits; the broker at localhost:1883
		// has to be running for the MQTT checks.
		App.start("{\"AppDuration\": 1, \"ScrollSpeed\": 20, \"MqttBroker\": \"tcp://localhost:1883\"}");
		// The nanoTime suffix gives each run its own client id.
		MqttClient client = new MqttClient("tcp://localhost:1883", "test-" + System.nanoTime(), new MemoryPersistence());
		client.connect();
		client.subscribe(new String[] { "activeApp", "response" }, new int[] { 0, 0 },
				new org.eclipse.paho.client.mqttv3.IMqttMessageListener[] {
						(t, m) -> messages.add(t + " " + new String(m.getPayload(), "UTF-8")),
						(t, m) -> messages.add(t + " " + new String(m.getPayload(), "UTF-8")) });
	}

	/** Sends the notification once the last one has been taken over, and waits until it shows. */
	static void show(String json, String text) throws Exception {
		App.waitFor("idle", 3000, App.ok(() -> App.run(() -> !notification._ispocessing && !matrix._lock)));
		App.run(() -> notification._addtonotifylist(json, true, false));
		// Both conditions are needed: the text alone can be set before the matrix lock is released
		// and the notification is drawn.
		App.waitFor(text, 3000, App.ok(() -> App.run(() -> text.equals(notification._texttoscroll) && !matrix._lock)));
	}

	/**
	 * Counts the lit columns of a row from from up to to, excluding to.
	 */
	static int lit(String row, int from, int to) {
		int n = 0;
		for (int x = from; x < to; x++)
			n += row.charAt(x) == '.' ? 0 : 1;
		return n;
	}

	@Test
	void forcedNotificationScrollsInPublishesItsNameAndEnds() throws Exception {
		int app = App.run(() -> main._activeapp);
		// force shows it at once, and its name is what gets published on activeApp.
		show("{\"data\":\"Hello world\",\"color\":[255,0,0],\"force\":true,\"name\":\"greet\"}", "Hello world");
		App.waitFor("red text entering at the right", 1000, App.ok(() -> {
			String[] f = App.frame();
			// A first red column past 24 means the text is only just coming in from the right
			// edge.
			return f[1].contains("R") && f[1].indexOf('R') > 24;
		}));
		App.waitFor("text moving left", 1000, App.ok(() -> App.frame()[1].indexOf('R') < 10));
		App.waitFor("activeApp", 3000, () -> messages.contains("activeApp {\"activeApp\":\"greet\"}"));
		// Once the text has scrolled out, the notification is inactive and the app loop has moved
		// past the app it interrupted.
		App.waitFor("app loop moves on", 3000, App.ok(() -> App.run(() -> !notification._isactive() && main._activeapp > app)));
	}

	@Test
	void arrayShowsEveryEntryAndClosesWithTheFirst() throws Exception {
		List<String> seen = new ArrayList<String>();
		App.waitFor("idle", 3000, App.ok(() -> App.run(() -> !notification._ispocessing && !matrix._lock)));
		// Only the first entry is forced; the recorded sequence shows every entry in turn and then
		// the first one again.
		App.run(() -> notification._addtonotifylist("[{\"data\":\"AA\",\"force\":true},{\"data\":\"BB\"},{\"data\":\"CC\"}]", true, false));
		App.waitFor("four entries", 8000, App.ok(() -> {
			String t = App.run(() -> notification._texttoscroll);
			// A text is recorded only when it differs from the last one recorded, so polling the
			// same text many times adds it once.
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(t))
				seen.add(t);
			return seen.size() == 4;
		}));
		assertEquals(List.of("AA", "BB", "CC", "AA"), seen);
	}

	@Test
	void unforcedEntryWaitsForTheAppLoopAndRemoveDropsIt() throws Exception {
		// With the loop paused, an unforced entry stays queued instead of being shown.
		App.run(() -> main._pause(true));
		App.run(() -> notification._addtonotifylist("{\"data\":\"later\",\"name\":\"greet\"}", true, false));
		assertEquals(1, (int) App.run(() -> notification._notificationlist.getSize()));
		// A remove key drops the queued entry that has that name, taking the list from 1 to 0.
		App.run(() -> notification._addtonotifylist("{\"remove\":\"greet\"}", true, false));
		assertEquals(0, (int) App.run(() -> notification._notificationlist.getSize()));

		App.run(() -> notification._addtonotifylist("{\"data\":\"queued\"}", true, false));
		// Resuming lets the app loop take the queued entry, which empties the list.
		App.run(() -> main._pause(false));
		App.waitFor("shown by the app loop", 3000, App.ok(() -> App.run(() -> notification._texttoscroll.equals("queued"))));
		assertEquals(0, (int) App.run(() -> notification._notificationlist.getSize()));
	}

	@Test
	void iconListIsDrawnAtZeroAndTextCentredRightOfIt() throws Exception {
		// The icon fills columns 0 to 7, and the "x" is centred in the remaining 24 columns: "W.W"
		// at columns 18 to 20 and exactly 2 lit pixels on row 1.
		show("{\"data\":\"x\",\"icon\":" + ICON + ",\"force\":true}", "x");
		String[] f = App.frame();
		assertEquals("YYYYYYYY", f[0].substring(0, 8));
		assertEquals("W.W", f[1].substring(18, 21));
		assertEquals(2, lit(f[1], 8, 32));
	}

	@Test
	void chartsProgressFrameAndBackground() throws Exception {
		// With no data key the text reads "null". Each of the 4 bars takes 7 columns plus a gap of
		// 1. The value 1 lights only row 7, so row 6 is dark at column 0, and the value 8 fills
		// column 24 up to row 0.
		show("{\"barchart\":[1,2,4,8],\"color\":[0,255,0],\"force\":true}", "null");
		String[] f = App.frame();
		assertEquals("GGGGGGG.", f[7].substring(0, 8));
		assertEquals('.', f[6].charAt(0));
		assertEquals("GGGGGGG.", f[0].substring(24));

		// With no color key the bars are white; with the icon taking columns 0 to 7, the bars
		// share the columns to its right.
		show("{\"data\":\"bars\",\"barchart\":[1,1,1,1,1,1,1,1,1,1,8,8],\"icon\":" + ICON + ",\"force\":true}", "bars");
		assertEquals('W', App.frame()[7].charAt(29), "the 11th bar of 12 values at the cap");

		// For the values 0 and 8, the top row is lit at column 14 and dark at column 20.
		show("{\"linechart\":[0,8],\"force\":true,\"data\":\"line\"}", "line");
		f = App.frame();
		assertEquals('W', f[0].charAt(14));
		assertEquals('.', f[0].charAt(20));

		show("{\"data\":\"hi\",\"progress\":50,\"progressColor\":[0,0,255],\"progressBackground\":[255,0,0],\"force\":true}", "hi");
		// Row 7 is dark at both ends, with 16 blue columns for the progress and 14 red columns of
		// background between them.
		assertEquals(".BBBBBBBBBBBBBBBBRRRRRRRRRRRRRR.", App.frame()[7]);

		show("{\"data\":\"hi\",\"frame\":true,\"frameColor\":[0,255,0],\"background\":[0,0,255],\"force\":true}", "hi");
		// The frame may be drawn a moment after the text is taken over, so this waits for it.
		App.waitFor("frame", 1000, App.ok(() -> App.frame()[0].equals("G".repeat(32))));
		f = App.frame();
		assertEquals("G".repeat(32), f[0]);
		assertEquals('G', f[3].charAt(0));
		assertEquals('B', f[2].charAt(2));

		// The frame also appears when the text stands still.
		show("{\"data\":\"Hi\",\"frame\":true,\"frameColor\":[0,255,0],\"scrolling\":false,\"force\":true}", "Hi");
		assertEquals("G".repeat(32), App.frame()[0]);
	}

	@Test
	void colourKeys() throws Exception {
		show("{\"data\":[{\"text\":\"A\",\"color\":[255,0,0]},{\"text\":\"B\",\"color\":[0,0,255]}],\"multiColorText\":true,\"force\":true}",
				"[{\"color\":[255,0,0],\"text\":\"A\"},{\"color\":[0,0,255],\"text\":\"B\"}]");
		String[] f = App.frame();
		// Each part keeps its own colour: A in red, then B in blue.
		assertEquals(".R..BB", f[1].substring(13, 19));

		show("{\"data\":\"hi\",\"rainbow\":true,\"force\":true}", "hi");
		Set<Character> colours = new HashSet<Character>();
		// Row 3 is collected over time; more than two colour letters show that the colour keeps
		// changing.
		App.waitFor("changing colours", 2000, App.ok(() -> {
			for (char c : App.frame()[3].toCharArray())
				if (c != '.')
					colours.add(c);
			return colours.size() > 2;
		}));
	}

	@Test
	void motionKeys() throws Exception {
		show("{\"data\":\"a text that scrolls by\",\"icon\":" + ICON + ",\"moveIcon\":true,\"force\":true,\"duration\":5}",
				"a text that scrolls by");
		// A duration of 5 becomes an interval of 5000 ms on the external app timer.
		assertEquals(5000L, (long) App.run(() -> notification._externapptimer.getInterval()));
		App.waitFor("icon moving out to the left", 3000, App.ok(() -> {
			String[] f = App.frame();
			// Yellow at column 0 but not at column 7 means the icon has started to move out of
			// view.
			return f[0].charAt(0) == 'Y' && f[0].charAt(7) != 'Y';
		}));

		show("{\"data\":\"a text that stands\",\"scrolling\":false,\"speed\":200,\"force\":true}", "a text that stands");
		// speed sets the scroll timer interval in ms. With scrolling false, _isactive is false and
		// the frame stays unchanged over 300 ms.
		assertEquals(200L, (long) App.run(() -> notification._scrolltimer.getInterval()));
		assertFalse(App.run(() -> notification._isactive()));
		String[] before = App.frame();
		Thread.sleep(300);
		assertArrayEquals(before, App.frame());

		show("{\"data\":\"counted passes\",\"repeat\":2,\"speed\":5,\"force\":true,\"scrolling\":true}", "counted passes");
		App.waitFor("two passes", 4000, App.ok(() -> App.run(() -> !notification._isactive())));
		// After repeat 2 the notification ends with a pass count of 2.
		assertEquals(2, (int) App.run(() -> notification._scrollsdone));
	}

	@Test
	void pauseFreezesAndIsActiveFollowsTheScrollTimer() throws Exception {
		// An animated red icon with a tick of 50 comes first, so the next check shows that a still
		// yellow icon replaces it.
		show("{\"data\":\"red\",\"icon\":{\"tick\":50,\"data\":[" + ICON.replace("65504", "63488") + "]},\"force\":true}", "red");
		show("{\"data\":\"a long text to pause\",\"icon\":" + ICON + ",\"force\":true,\"duration\":10}", "a long text to pause");
		assertTrue(App.run(() -> notification._isactive()));
		// Pausing stops the scroll timer, which is why _isactive becomes false and the frame
		// freezes.
		App.run(() -> notification._pause(true));
		assertFalse(App.run(() -> notification._isactive()));
		String[] frozen = App.frame();
		Thread.sleep(200);
		assertArrayEquals(frozen, App.frame());
		App.run(() -> notification._pause(false));
		Thread.sleep(200);
		assertFalse(java.util.Arrays.equals(frozen, App.frame()));
		assertEquals("YYYYYYYY", App.frame()[0].substring(0, 8), "the still icon stays");
		App.run(() -> notification._stop());
		assertFalse(App.run(() -> notification._isactive()));
	}

	@Test
	void reminderLegacyTextRefusalAndInvalidJson() throws Exception {
		show("{\"data\":\"remind\",\"reminder\":true,\"force\":true}", "remind");
		assertEquals(1, (int) App.run(() -> notification._reminder.getSize()));
		// The log length marks where new output starts, so only lines written after this point are
		// searched.
		int mark = App.log().length();
		// A reminder inside an array is read without error and adds a second reminder.
		show("[{\"data\":\"one entry\",\"reminder\":true,\"force\":true}]", "one entry");
		assertFalse(App.log().substring(mark).contains("Error while reading notification"));
		assertEquals(2, (int) App.run(() -> notification._reminder.getSize()));
		// A pending reminder lights the top-right pixel (31,0) in red; _setnotify(false) clears it
		// for the later tests.
		App.waitFor("notify mark", 1000, App.ok(() -> App.frame()[0].charAt(31) == 'R'));
		App.run(() -> matrix._setnotify(false));

		// The text key is also accepted where data would be.
		show("{\"text\":\"legacy\",\"force\":true}", "legacy");

		// While a menu is open, a notification is refused, and the refusal is put into _response
		// instead of being queued.
		App.run(() -> functions._inmenu = true);
		App.run(() -> notification._addtonotifylist("{\"data\":\"refused\"}", true, false));
		assertEquals("LANNEFEN blocked", App.run(() -> notification._response.msg));
		assertEquals(0, (int) App.run(() -> notification._notificationlist.getSize()));
		App.run(() -> functions._inmenu = false);

		// Text that is not JSON is answered on the response topic.
		App.run(() -> notification._addtonotifylist("not json", true, false));
		App.waitFor("invalid JSON on response", 3000, () -> messages.contains("response invalid JSON"));
	}

	@Test
	void customAppsAreSavedReloadedAndCalledById() throws Exception {
		// _addtocustomapp returns false without an id; accepted apps are saved under their id, for
		// example "7=", in config/CustomApps.
		assertTrue(App.run(() -> notification._addtocustomapp("{\"id\":7,\"data\":\"seven\"}")));
		assertTrue(App.run(() -> notification._addtocustomapp("{\"id\":8,\"data\":\"eight\",\"enabled\":false}")));
		assertFalse(App.run(() -> notification._addtocustomapp("{\"data\":\"no id\"}")));
		assertTrue(App.read("config/CustomApps").contains("7="));

		App.run(() -> {
			// Clearing the map and initializing again shows that the apps come back from the saved
			// file.
			notification._customappmap.Clear();
			return notification._initialize();
		});
		App.waitFor("idle", 3000, App.ok(() -> App.run(() -> !notification._ispocessing && !matrix._lock)));
		assertTrue(App.run(() -> notification._callbyid(7)));
		App.waitFor("seven", 3000, App.ok(() -> App.run(() -> notification._texttoscroll.equals("seven"))));
		// A disabled app is not called, and _callbyid returns false.
		assertFalse(App.run(() -> notification._callbyid(8)));
		App.waitFor("idle", 3000, App.ok(() -> App.run(() -> !notification._ispocessing && !matrix._lock)));
		// An unknown id is still accepted and shows "ID 99".
		assertTrue(App.run(() -> notification._callbyid(99)));
		App.waitFor("ID 99", 3000, App.ok(() -> App.run(() -> notification._texttoscroll.equals("ID 99"))));
	}
}
