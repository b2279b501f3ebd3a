/*
 * Starts App with a plugin jar built from the compiled ExamplePlugin class, then follows the
 * polling module through the log and the frame. It checks that the plugin is loaded, polled and
 * switched to, that no switch happens while a menu is open, and that changes to
 * config/ExamplePlugin.json take effect once _getpollapps runs again.
 */
package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;

/** With the example plugin in plugins/ of the app dir, as the README builds it. */
class PollingTest {
	/**
	 * Counts how often the literal text occurs in the log. The -1 limit keeps trailing empty
	 * pieces, so "a x b x" split on "x" gives 3 pieces and a count of 2.
	 */
	static int count(String text) {
		return App.log().split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}

	@Test
	void examplePluginIsPolledShownAndDropped() throws Exception {
		// AppDuration 60 keeps the app loop on the plugin during the test; installExamplePlugin is
		// handed to App.start to put the jar in place.
		App.start("{\"AppDuration\": 60}", PollingTest::installExamplePlugin);
		assertTrue(App.log().contains("Plugin example loaded"));
		assertTrue(App.log().contains("Polling started for 1 plugins"));
		// The row 1 pattern and the blue row 7 are what the plugin's update puts on the matrix.
		App.waitFor("updated and switched to", 6000, App.ok(() -> App.frame()[1].startsWith(".GGG.G.G..G.")));
		assertEquals("B".repeat(32), App.frame()[7]);
		assertTrue(App.log().contains("Switching to example"));

		// In a menu the plugin is still polled, so the test waits for one more update and then
		// checks that no further switch was logged.
		App.run(() -> functions._inmenu = true);
		int switches = count("Switching to example"), updates = count("Updating example");
		App.waitFor("next poll", 6000, () -> count("Updating example") > updates);
		// Leaves time for a switch that would follow the update to show up in the log.
		Thread.sleep(200);
		assertEquals(switches, count("Switching to example"), "not switched to while in a menu");
		App.run(() -> functions._inmenu = false);

		App.write("config/ExamplePlugin.json", "{\"enable\": true, \"sub\": \"refresh\"}");
		// Reloads the poll list so that the new sub setting is used on the next poll.
		App.run(() -> polling._getpollapps());
		App.waitFor("poll sub called", 6000, () -> App.log().contains("ExamplePlugin poll refresh"));

		App.write("config/ExamplePlugin.json", "{\"enable\": false}");
		App.run(() -> polling._getpollapps());
		// A plugin with enable false is left out, which empties the poll list.
		assertEquals(0, (int) App.run(() -> polling._polllist.getSize()));
	}

	/**
	 * Writes plugins/example.jar with a manifest naming the plugin's main class and the single
	 * class file taken from the compiled test classes.
	 */
	static void installExamplePlugin() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "exampleplugin.ExamplePlugin");
		Files.createDirectories(App.dir.resolve("plugins"));
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(App.dir.resolve("plugins/example.jar").toFile()), manifest)) {
			jar.putNextEntry(new JarEntry("exampleplugin/ExamplePlugin.class"));
			jar.write(Files.readAllBytes(App.dir.resolve("../classes/exampleplugin/ExamplePlugin.class")));
		}
	}
}
