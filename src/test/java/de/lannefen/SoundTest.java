/*
 * Checks the sound and light outputs. ffmeg plays a file through ffplay and stops any earlier
 * player when a new one starts. Notification keys drive speech, sound files, volume and the
 * player, and a yeelight key sends a colour flow to a bulb. A ServerSocket on a free port plays
 * the bulb, and espeak-ng writes a speech file once into the app dir. playing detects a running
 * player by searching process command lines.
 */
package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Needs Debian's ffmpeg (ffplay) and espeak-ng; SDL_AUDIODRIVER=dummy where there is no sound card. */
class SoundTest {
	static ServerSocket bulb;
	static String speech;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, which the settings then give as the bulb's
		// address.
		bulb = new ServerSocket(0);
		App.start("{\"AppDuration\": 1, \"Volume\": 12, \"YeelightBulbs\": [\"localhost:" + bulb.getLocalPort() + "\"]}");
		// The space in the file name means playing matches only if the whole path follows "ffplay
		// " on the command line.
		speech = App.dir.resolve("my speech.wav").toString();
		new ProcessBuilder("espeak-ng", "-w", speech, "one two three four five six seven eight nine ten").start().waitFor();
	}

	static boolean playing(String file) {
		// Command lines can be unavailable for some processes, so they count as empty text.
		return ProcessHandle.allProcesses().anyMatch(p -> p.info().commandLine().orElse("").contains("ffplay " + file));
	}

	static void send(String json) throws Exception {
		App.waitFor("idle", 3000, App.ok(() -> App.run(() -> !notification._ispocessing && !matrix._lock)));
		App.run(() -> notification._addtonotifylist(json, true, false));
	}

	@Test
	void playerPlaysOneFileAtATime() throws Exception {
		App.run(() -> ffmeg._play(speech));
		App.waitFor("ffplay running", 3000, () -> playing(speech));
		assertTrue(ffmeg._isplaying);
		// Ten spoken words take a few seconds; this waits for the player to end by itself.
		App.waitFor("played to its end", 15000, () -> !ffmeg._isplaying);

		App.run(() -> ffmeg._play(speech));
		App.waitFor("ffplay running", 3000, () -> playing(speech));
		String missing = App.dir.resolve("missing.wav").toString();
		// Starting a player for a missing file kills the running one, and the new ffplay exits
		// quickly, clearing _isplaying.
		App.run(() -> ffmeg._play(missing));
		App.waitFor("first killed", 3000, () -> !playing(speech));
		App.waitFor("missing file ends", 5000, () -> !ffmeg._isplaying);

		App.run(() -> ffmeg._play(speech));
		App.waitFor("ffplay running", 3000, () -> playing(speech));
		App.run(() -> ffmeg._stop());
		// _stop clears _isplaying at once, while the process is killed a little later.
		assertFalse(ffmeg._isplaying);
		App.waitFor("killed", 3000, () -> !playing(speech));

		// A player that ends while the loop is busy: its late completion leaves the next one tracked.
		App.run(() -> {
			ffmeg._play(missing);
			// The waiting happens on the loop itself, so the completion of the ended player is
			// handled only after the second _play has started.
			App.waitFor("missing file ends", 5000, () -> !playing(missing));
			Thread.sleep(300);
			return ffmeg._play(speech);
		});
		assertTrue(App.run(() -> ffmeg._isplaying));
		App.run(() -> ffmeg._stop());
	}

	@Test
	void notificationSpeaksPlaysAndSetsTheVolume() throws Exception {
		// The volume is set to 20 for this notification, then sound 3 plays, and then the volume
		// goes back to the configured 12, as controller.log shows.
		send("{\"data\":\"s\",\"tts\":\"Hallo Welt\",\"soundfile\":3,\"volume\":20,\"force\":true}");
		String file = App.dir.resolve("tts.wav").toString();
		App.waitFor("speech played", 5000, () -> playing(file));
		App.waitFor("volume set back", 5000, App.ok(() -> App.read("controller.log").equals("volume 20\nplay 3\nvolume 12\n")));

		send("{\"data\":\"p\",\"player\":\"" + speech + "\",\"force\":true}");
		App.waitFor("player key plays", 3000, () -> playing(speech));
		App.run(() -> ffmeg._stop());
	}

	@Test
	void yeelightGetsTheColourFlow() throws Exception {
		// Accepts one connection and returns its first line, or the exception's text if that
		// fails.
		CompletableFuture<String> line = CompletableFuture.supplyAsync(() -> {
			try (Socket s = bulb.accept()) {
				return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
			} catch (Exception e) {
				return e.toString();
			}
		});
		// The flow text and the number 3 arrive as params [3,0,flow] of the start_cf method.
		send("{\"data\":\"y\",\"yeelight\":[\"1000,1,16711680,100\",3],\"force\":true}");
		String got = line.get(5, TimeUnit.SECONDS);
		assertTrue(got.contains("\"method\":\"start_cf\""), got);
		assertTrue(got.contains("\"params\":[3,0,\"1000,1,16711680,100\"]"), got);
	}
}
