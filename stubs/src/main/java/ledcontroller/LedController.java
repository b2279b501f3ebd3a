// Stand-in for the LED matrix controller (a device). Each shown frame is written as text art to
// matrix.txt in the app dir, a line a row and a character a pixel: '.' off, and for a lit pixel
// the channels at half strength or more: R G B, Y (red+green), M (red+blue), C (green+blue),
// W (all), '+' (dimmer than that). The volume and mp3 commands are logged and appended to
// controller.log in the app dir.
package ledcontroller;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class LedController {
	private final File dir;

	public LedController(String dir) {
		this.dir = new File(dir);
	}

	/** rgb holds 0xRRGGBB per pixel, row by row. */
	public void show(int[] rgb, int width, int height) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				sb.append(pixelChar(rgb[y * width + x]));
			sb.append('\n');
		}
		File tmp = new File(dir, "matrix.txt.tmp");
		Files.write(tmp.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		Files.move(tmp.toPath(), new File(dir, "matrix.txt").toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.ATOMIC_MOVE);
	}

	static char pixelChar(int rgb) {
		if (rgb == 0)
			return '.';
		int idx = ((rgb >> 16 & 255) >= 128 ? 4 : 0) | ((rgb >> 8 & 255) >= 128 ? 2 : 0) | ((rgb & 255) >= 128 ? 1 : 0);
		return "+BGCRMYW".charAt(idx);
	}

	public void volume(int volume) throws Exception {
		command("volume " + volume);
	}

	public void play(int file) throws Exception {
		command("play " + file);
	}

	private void command(String line) throws Exception {
		System.out.println("LED controller: " + line);
		Files.write(new File(dir, "controller.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
