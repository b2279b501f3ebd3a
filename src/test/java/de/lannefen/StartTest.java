/*
 * Starts App in an empty dir and checks the defaults written to settings.json, the startup log
 * lines, an 8-row frame, a running 7 s app timer and no listener on the FTP port. It then rewrites
 * the settings file and checks that _changeapp picks up the new values, that keys missing from the
 * file keep their defaults, and that sending to an unreachable MQTT broker only writes to the log.
 */
package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void startsInAnEmptyDirAndHonoursChangedSettings() throws Exception {
		App.start(null);
		assertTrue(App.read("config/settings.json").contains("\"AppDuration\": 7"));
		for (String part : new String[] { "plugins loaded", "Notifications ready", "Polling started", "App loop started, 7 s" })
			assertTrue(App.log().contains(part), part);
		assertEquals(8, App.frame().length);
		assertEquals(7000L, (long) App.run(() -> main._apptimer.getInterval()));
		assertTrue(App.run(() -> main._apptimer.getEnabled()));
		// A refused connection on port 2121 shows that no FTP server was started.
		assertThrows(java.net.ConnectException.class, () -> new java.net.Socket("localhost", 2121), "FTP off by default");

		App.write("config/settings.json", "{\"AppDuration\": 2, \"ScrollSpeed\": 50}");
		// Changing apps reads the settings file again, so AppDuration 2 becomes an interval of
		// 2000 ms.
		App.run(() -> main._changeapp(0, "", false));
		assertEquals(2000L, (long) App.run(() -> main._apptimer.getInterval()));
		assertEquals(50L, ((Number) App.run(() -> settings._get("ScrollSpeed"))).longValue());
		// Volume is not in the rewritten file, so it keeps its default of 15.
		assertEquals(15, App.run(() -> settings._get("Volume")), "a key the file lacks keeps its default");

		App.write("config/settings.json", "{\"MqttBroker\": \"tcp://localhost:1\"}");
		// Port 1 has no broker, so the send fails and the failure is logged.
		App.run(() -> mqtt_client._send(true, "response", "x"));
		assertTrue(App.log().contains("MQTT: cannot send to response"), "a broker that is down is logged, not thrown");
	}
}
