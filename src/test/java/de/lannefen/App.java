package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import anywheresoftware.b4a.BA;

/**
 * Runs the program as a user starts it, once a test class (each class has a JVM of its own), in
 * the working directory target/testapp, and hands test code to its message loop.
 */
public class App {
	static final Path dir = Paths.get("").toAbsolutePath();
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	static void start(String settingsJson) throws Exception {
		start(settingsJson, () -> {
		});
	}

	interface Setup {
		void run() throws Exception;
	}

	/** Empties the app dir, writes config/settings.json when given, runs the setup and starts main. */
	static void start(String settingsJson, Setup setup) throws Exception {
		try (Stream<Path> s = Files.walk(dir)) {
			s.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(dir)).forEach(p -> p.toFile().delete());
		}
		if (settingsJson != null)
			write("config/settings.json", settingsJson);
		setup.run();
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true));
		Thread t = new Thread(() -> {
			try {
				main.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		run(() -> null);
	}

	/** Runs the code on the program's message loop and returns its result. */
	static <T> T run(Callable<T> code) throws Exception {
		FutureTask<T> task = new FutureTask<T>(code);
		BA.post(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	static void write(String file, String text) throws Exception {
		Files.createDirectories(dir.resolve(file).getParent());
		Files.write(dir.resolve(file), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(String file) throws Exception {
		return Files.exists(dir.resolve(file)) ? new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8) : "";
	}

	/** The last frame shown, one string a row, a character a pixel. */
	static String[] frame() throws Exception {
		return read("matrix.txt").split("\n");
	}

	static String log() {
		synchronized (log) {
			return log.toString(StandardCharsets.UTF_8);
		}
	}

	static void waitFor(String what, long ms, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	interface Check {
		boolean test() throws Exception;
	}

	static BooleanSupplier ok(Check c) {
		return () -> {
			try {
				return c.test();
			} catch (Exception e) {
				return false;
			}
		};
	}
}
