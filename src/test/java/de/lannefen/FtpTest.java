package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Talks to the started program's FTP server with curl, as a user does. */
class FtpTest {
	static String out;

	static int curl(String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		System.arraycopy(new String[] { "curl", "-s", "-m", "10" }, 0, cmd, 0, 4);
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).start();
		out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return p.waitFor();
	}

	@Test
	void servesTheAppDirToLannefenAndAppliesNewSettingsOnRestart() throws Exception {
		App.start("{\"FtpActive\": true, \"FtpPort\": 2121, \"FtpPass\": \"secret\"}");
		assertTrue(App.log().contains("FTP server started on port 2121"));
		assertEquals(0, curl("ftp://lannefen:secret@localhost:2121/config/"));
		assertTrue(out.contains("settings.json"), out);
		App.write("upload.txt", "hello");
		assertEquals(0, curl("-T", App.dir.resolve("upload.txt").toString(), "ftp://lannefen:secret@localhost:2121/uploaded.txt"));
		assertEquals("hello", App.read("uploaded.txt"));
		assertEquals(67, curl("ftp://lannefen:wrong@localhost:2121/"), "wrong password refused");

		App.write("config/settings.json", "{\"FtpActive\": true, \"FtpPort\": 2122, \"FtpPass\": \"secret\"}");
		App.run(() -> ftp._start());
		assertEquals(0, curl("ftp://lannefen:secret@localhost:2122/config/"));
		assertEquals(7, curl("ftp://lannefen:secret@localhost:2121/"), "old port closed");

		App.run(() -> ftp._stop());
		assertEquals(7, curl("ftp://lannefen:secret@localhost:2122/"), "stopped");
	}
}
