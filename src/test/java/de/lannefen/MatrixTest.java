/*
 * Checks the python drawing calls against the matrix frame, which App.frame() returns as rows of
 * colour letters with '.' for an unlit pixel and 32 columns per row. The shared App starts once
 * with no settings, and the main loop is paused so that app switching cannot draw over a test's
 * frame. Each test runs its drawing and _show inside App.run and then reads the frame back. The
 * finish test restarts the app timer and pauses the loop again at its end.
 */
package de.lannefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MatrixTest {
	/**
	 * RGB triples used as colours; in the frame they read back as R, G, B and W.
	 */
	static final int[] RED = { 255, 0, 0 }, GREEN = { 0, 255, 0 }, BLUE = { 0, 0, 255 }, WHITE = { 255, 255, 255 };

	@BeforeAll
	static void start() throws Exception {
		App.start(null);
		// Without this pause the app loop could switch apps and redraw between the drawing and the
		// read-back.
		App.run(() -> main._pause(true));
	}

	/**
	 * Rows are indexed first, so a pixel at column x, row y is frame[y].charAt(x).
	 */
	static char at(String[] frame, int x, int y) {
		return frame[y].charAt(x);
	}

	@Test
	void shapesDrawnThroughPythonStandInTheFrameFile() throws Exception {
		App.run(() -> {
			python._clear();
			// Both end points are drawn, so x 0 to 15 gives 16 red pixels and column 16 stays
			// dark.
			python._drawline(0, 7, 15, 7, RED);
			// Width 4 and height 3 from (20,1) fill columns 20 to 23 on rows 1 to 3; the checks
			// take in dark column 19 and dark column 24 on either side.
			python._drawfilledrect(20, 1, 4, 3, GREEN);
			// Only the outline is drawn: points at distance 2 from (8,3) are lit and the centre
			// stays dark.
			python._drawcircle(8, 3, 2, BLUE);
			// A radius of 3 from column 31 reaches back to column 28 on row 0.
			python._fillcircle(31, 0, 3, WHITE);
			python._drawpixel(40, 2, RED);
			// From (-2,-2) with size 4 the outline spans x and y -2 to 1, so its right edge
			// crosses the matrix at (1,0).
			python._drawrect(-2, -2, 4, 4, GREEN);
			return python._show();
		});
		String[] f = App.frame();
		assertEquals("RRRRRRRRRRRRRRRR", f[7].substring(0, 16));
		assertEquals('.', at(f, 16, 7));
		for (int y = 1; y <= 3; y++)
			assertEquals(".GGGG.", f[y].substring(19, 25));
		assertEquals('.', at(f, 21, 4));
		for (int[] p : new int[][] { { 10, 3 }, { 6, 3 }, { 8, 1 }, { 8, 5 } })
			assertEquals('B', at(f, p[0], p[1]));
		assertEquals('.', at(f, 8, 3));
		assertEquals('W', at(f, 31, 0));
		assertEquals('W', at(f, 28, 0));
		assertEquals('G', at(f, 1, 0), "visible part of a rectangle partly off the matrix");
	}

	@Test
	void textAndIconStandWhereTheirArgumentsPutThem() throws Exception {
		short[] icon = new short[64];
		// 0xFFE0 fills the 8x8 icon with yellow; the single 0xF800 pixel at index 1*8+2 is row 1,
		// column 2, which lands at x 24+2 = 26.
		Arrays.fill(icon, (short) 0xFFE0);
		icon[1 * 8 + 2] = (short) 0xF800;
		App.run(() -> {
			python._clear();
			// At y 1 the top of the H reads "W.W" on row 1 and its crossbar "WWW" on row 3, while
			// rows 0 and 6 stay dark.
			python._drawtext("Hi 12", 0, 1, WHITE);
			python._drawbmp(24, 0, icon, 8, 8);
			return python._show();
		});
		String[] f = App.frame();
		assertEquals("W.W", f[1].substring(0, 3));
		assertEquals("WWW", f[3].substring(0, 3));
		assertTrue(f[0].substring(0, 24).matches("\\.+"));
		assertTrue(f[6].substring(0, 24).matches("\\.+"), "glyphs keep the bottom rows free");
		// Finds the leftmost and rightmost white columns, so that the drawn width can be compared
		// with _calctextlength.
		int first = 99, last = -1;
		for (String row : f)
			for (int x = 0; x < 24; x++)
				if (row.charAt(x) == 'W') {
					first = Math.min(first, x);
					last = Math.max(last, x);
				}
		assertEquals(last - first + 1, (int) App.run(() -> functions._calctextlength("Hi 12")));
		assertEquals('R', at(f, 26, 1));
		// The icon's bottom row fills columns 24 to 31 of row 7.
		assertEquals("YYYYYYYY", f[7].substring(24));
	}

	@Test
	void finishEndsTheGameAndMovesTheAppLoopOn() throws Exception {
		// Puts a game into the running state and records the active app, so that the effect of
		// _finish can be measured against it.
		int before = App.run(() -> {
			functions._gameactive = true;
			main._ticktimer.setEnabled(true);
			return main._activeapp;
		});
		// _finish ends the game, stops the tick timer, starts the app timer and moves _activeapp
		// on by exactly one.
		App.run(() -> python._finish());
		assertFalse(functions._gameactive);
		assertFalse(App.run(() -> main._ticktimer.getEnabled()));
		assertTrue(App.run(() -> main._apptimer.getEnabled()));
		assertEquals(before + 1, main._activeapp);
		// Pauses again so that the restarted app loop does not affect tests that run after this
		// one.
		App.run(() -> main._pause(true));
	}
}
