/*
 * Keeps one frame as an int per pixel in row-major order, where index = y * width + x. Lines,
 * rectangles, circles, font text and RGB565 bitmaps are drawn into it through `_drawpixel`, which
 * clips them. Nothing reaches the LEDs until `_show` copies the buffer, adds the notify pixel and
 * hands the copy to LedController. Sound volume and playback are passed to the same controller.
 * `_dimdown` and `_switchapp` are resumable subs that hold `_lock` while they run, and `_hue`
 * carries the rainbow cycle from one call to the next.
 */
package de.lannefen;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.collections.JSONParser;

import ledcontroller.LedController;

/**
 * Frame buffer of main._matrixwidth x main._matrixheight RGB pixels (0xRRGGBB each). Pixels off the
 * matrix are skipped. _show hands the frame to the LED controller.
 */
public class matrix {
public static matrix mostCurrent = new matrix();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.matrix", null);
/**
 * Sized in `_process_globals` from main's matrix size. Each entry is 0xRRGGBB.
 */
public static int[] _buffer = null;
public static int[] _textcolor = null;
/**
 * Set while `_dimdown` or `_switchapp` runs, and cleared when they complete.
 */
public static boolean _lock = false;
public static boolean _notify = false;
public static int _hue = 0;
public static LedController _controller = null;
/**
 * Also used by functions and fallingtext for letter spacing: glyph width plus one gap column.
 */
public static final int _glyphwidth = 3;
/**
 * 3x5 pixel font for the characters 32 to 126, five octal digits a glyph, one a row from the top:
 * 4 is the left column, 2 the middle, 1 the right. Lower case uses the upper case glyphs.
 */
public static final String _font = "00000" + "22202" + "55000" + "57575" + "36236" + "51241" + "25253" + "22000"
        + "12221" + "42224" + "05250" + "02720" + "00024" + "00700" + "00002" + "11244" // space to /
        + "75557" + "26227" + "71747" + "71717" + "55711" + "74717" + "74757" + "71111" + "75757" + "75717" // 0-9
        + "02020" + "02024" + "12421" + "07070" + "42124" + "71202" + "75747" // : to @
        + "25755" + "65656" + "34443" + "65556" + "74647" + "74644" + "34553" + "55755" + "72227" + "11152"
        + "55655" + "44447" + "57755" + "57775" + "25552" + "65644" + "25573" + "65655" + "34216" + "72222"
        + "55557" + "55552" + "55775" + "55255" + "55222" + "71247" // A-Z
        + "64446" + "44211" + "31113" + "25000" + "00007" + "42000" // [ to `
        + "32623" + "22222" + "62326" + "00360"; // { to ~
static {
    ba.loadHtSubs(matrix.class);
}

public static Class<?> getObject() {
    return matrix.class;
}

public static String _process_globals() throws Exception {
    // The size is read from main, so main's globals must be set first; `initializeProcessGlobals`
    // runs main before matrix.
    _buffer = new int[main._matrixwidth * main._matrixheight];
    _textcolor = new int[] {255, 255, 255};
    _lock = false;
    _notify = false;
    _hue = 0;
    _controller = new LedController(File.getDirApp());
    return "";
}

/**
 * Clamps each channel to 0..255 before packing. For example, [300, -5, 128] gives 0xFF0080.
 */
private static int _rgb(int[] color) {
    return Math.max(0, Math.min(255, color[0])) << 16 | Math.max(0, Math.min(255, color[1])) << 8
            | Math.max(0, Math.min(255, color[2]));
}

public static String _clear() throws Exception {
    java.util.Arrays.fill(_buffer, 0);
    return "";
}

public static String _fill(int[] color) throws Exception {
    java.util.Arrays.fill(_buffer, _rgb(color));
    return "";
}

public static String _drawpixel(int x, int y, int[] color) throws Exception {
    // Lines, shapes, text and bitmaps all draw through this test, so off-matrix coordinates are
    // dropped instead of wrapping into the next row.
    if (x >= 0 && y >= 0 && x < main._matrixwidth && y < main._matrixheight) {
        _buffer[y * main._matrixwidth + x] = _rgb(color);
    }
    return "";
}

public static String _drawline(int x1, int y1, int x2, int y2, int[] color) throws Exception {
    // Bresenham with one error term for both axes. dy is kept negative so that err = dx + dy
    // tracks steps in x and in y.
    int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1);
    int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
    int err = dx + dy;
    while (true) {
        _drawpixel(x1, y1, color);
        if (x1 == x2 && y1 == y2) {
            return "";
        }
        // e2 decides the step: x moves when e2 >= dy, y moves when e2 <= dx, and both move on a
        // diagonal. Example from (0,0) to (3,1): dx 3, dy -1, err 2, giving pixels (0,0), (1,0),
        // (2,1), (3,1).
        int e2 = 2 * err;
        if (e2 >= dy) {
            err += dy;
            x1 += sx;
        }
        if (e2 <= dx) {
            err += dx;
            y1 += sy;
        }
    }
}

public static String _drawrect(int x, int y, int w, int h, int[] color) throws Exception {
    // Four edges sharing their corners. A w or h of 1 gives a single line.
    _drawline(x, y, x + w - 1, y, color);
    _drawline(x, y + h - 1, x + w - 1, y + h - 1, color);
    _drawline(x, y, x, y + h - 1, color);
    _drawline(x + w - 1, y, x + w - 1, y + h - 1, color);
    return "";
}

public static String _drawfilledrect(int x, int y, int w, int h, int[] color) throws Exception {
    // A zero or negative w or h draws nothing.
    for (int i = 0; i < h; i++) {
        for (int j = 0; j < w; j++) {
            _drawpixel(x + j, y + i, color);
        }
    }
    return "";
}

public static String _drawcircle(int cx, int cy, int r, int[] color) throws Exception {
    // Midpoint circle: one octant is walked from (r, 0) while x >= y, and each point is mirrored
    // into all eight octants.
    int x = r, y = 0, err = 1 - r;
    while (x >= y) {
        _drawpixel(cx + x, cy + y, color);
        _drawpixel(cx - x, cy + y, color);
        _drawpixel(cx + x, cy - y, color);
        _drawpixel(cx - x, cy - y, color);
        _drawpixel(cx + y, cy + x, color);
        _drawpixel(cx - y, cy + x, color);
        _drawpixel(cx + y, cy - x, color);
        _drawpixel(cx - y, cy - x, color);
        y++;
        // A negative err keeps x; otherwise x moves one step inward. For r = 2 the octant gives
        // (2,0) and (2,1), and the mirrors add points such as (0,2) and (1,2).
        if (err < 0) {
            err += 2 * y + 1;
        } else {
            x--;
            err += 2 * (y - x) + 1;
        }
    }
    return "";
}

public static String _fillcircle(int cx, int cy, int r, int[] color) throws Exception {
    for (int y = -r; y <= r; y++) {
        for (int x = -r; x <= r; x++) {
            // Adding r widens the disc by about half a pixel. For r = 2, the point (2,1) passes (5
            // <= 6) but (2,2) does not (8 > 6).
            if (x * x + y * y <= r * r + r) {
                _drawpixel(cx + x, cy + y, color);
            }
        }
    }
    return "";
}

/**
 * Draws the text in the built-in font with its top row at y. With multicolor the text is a JSON
 * list of {"text": ..., "color": [r, g, b]} parts drawn one after another.
 */
public static String _drawtext(String text, int x, int y, int[] color, boolean multicolor) throws Exception {
    if (multicolor) {
        JSONParser jp = new JSONParser();
        jp.Initialize(text);
        List parts = jp.NextArray();
        for (int i = 0; i < parts.getSize(); i++) {
            Map part = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) parts.Get(i));
            String t = BA.ObjectToString(part.Get("text"));
            // A part without "color" uses the colour passed in.
            int[] c = color;
            if (part.ContainsKey("color")) {
                List l = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) part.Get("color"));
                c = new int[] {(int) BA.ObjectToNumber(l.Get(0)), (int) BA.ObjectToNumber(l.Get(1)),
                        (int) BA.ObjectToNumber(l.Get(2))};
            }
            _drawtext(t, x, y, c, false);
            // The next part starts one gap column after this one, the same spacing used inside a
            // part.
            x += functions._calctextlength(t) + 1;
        }
        return "";
    }
    for (char ch : text.toUpperCase().toCharArray()) {
        // Characters outside 32..126 are drawn with the '?' glyph.
        int g = ch >= 32 && ch <= 126 ? ch - 32 : '?' - 32;
        for (int row = 0; row < 5; row++) {
            // g * 5 + row picks one digit of `_font`. For example, '!' has g = 1, so its rows are
            // chars 5 to 9.
            int bits = _font.charAt(g * 5 + row) - '0';
            for (int col = 0; col < _glyphwidth; col++) {
                // 4 >> col tests bits 4, 2 and 1 in turn, so col 0 is the leftmost column.
                if ((bits & (4 >> col)) != 0) {
                    _drawpixel(x + col, y + row, color);
                }
            }
        }
        // Advances by glyph width plus a gap, the spacing that `functions._calctextlength` counts.
        x += _glyphwidth + 1;
    }
    return "";
}

/**
 * Draws a w x h bitmap of RGB565 pixels, row by row, with its top left corner at posx, posy.
 */
public static String _drawbmp(int posx, int posy, short[] bmp, int w, int h) throws Exception {
    // Pixels beyond w * h are ignored, and a shorter array leaves the rest of the area as it was.
    // A w of 0 runs no iteration, so there is no modulo by zero.
    for (int i = 0; i < Math.min(bmp.length, w * h); i++) {
        // Masking undoes the sign extension of short, giving 0..65535.
        int v = bmp[i] & 0xFFFF;
        // The five red, six green and five blue bits are scaled to 0..255. For example, 0xF800
        // gives [255, 0, 0] and 0x07E0 gives [0, 255, 0].
        _drawpixel(posx + i % w, posy + i / w,
                new int[] {(v >> 11) * 255 / 31, (v >> 5 & 63) * 255 / 63, (v & 31) * 255 / 31});
    }
    return "";
}

/**
 * Hands the frame to the controller; with the notify mark set, the top right pixel is red.
 */
public static String _show() throws Exception {
    // Works on a copy, so the notify pixel never enters `_buffer` and later drawing or dimming
    // does not see it.
    int[] frame = _buffer.clone();
    if (_notify) {
        // Index width - 1 is the last pixel of row 0.
        frame[main._matrixwidth - 1] = 0xFF0000;
    }
    _controller.show(frame, main._matrixwidth, main._matrixheight);
    return "";
}

public static String _setnotify(boolean state) throws Exception {
    _notify = state;
    return "";
}

/**
 * The next colour of a hue cycle.
 */
public static int[] _rainbow() throws Exception {
    // Steps 8 degrees per call, so 45 calls go round once.
    _hue = (_hue + 8) % 360;
    // HSBtoRGB puts alpha in the top byte; masking each shifted channel with 255 drops it.
    int rgb = java.awt.Color.HSBtoRGB(_hue / 360f, 1f, 1f);
    return new int[] {rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255};
}

public static String _volumemp3(int volume) throws Exception {
    _controller.volume(volume);
    return "";
}

public static String _playmp3(int file) throws Exception {
    _controller.play(file);
    return "";
}

/**
 * Fades the frame out in four steps, 50 ms apart, then completes with true.
 */
public static Common.ResumableSubWrapper _dimdown() throws Exception {
    ResumableSub_dimdown rsub = new ResumableSub_dimdown(null);
    rsub.resume(ba, null);
    return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static class ResumableSub_dimdown extends BA.ResumableSub {
    matrix parent;
    int[] _frame = null;
    /**
     * Counts down from 4. The steps show the saved frame at 3/4, 1/2 and 1/4 brightness, then
     * black.
     */
    int _step = 4;

    public ResumableSub_dimdown(matrix parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    _lock = true;
                    // The frame is saved once so that every step scales the original, not the
                    // previous step.
                    _frame = _buffer.clone();
                    continue;
                case 1:
                    if (_step == 0) {
                        state = -1;
                        _lock = false;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    }
                    _step--;
                    for (int i = 0; i < _frame.length; i++) {
                        // Each channel is scaled with integer maths: 200 becomes 150 at step 3 and
                        // 50 at step 1.
                        _buffer[i] = (_frame[i] >> 16 & 255) * _step / 4 << 16 | (_frame[i] >> 8 & 255) * _step / 4 << 8
                                | (_frame[i] & 255) * _step / 4;
                    }
                    _show();
                    // The sub resumes in state 1 after 50 ms. It completes 50 ms after the black
                    // step, when `_step` is 0.
                    Common.Sleep(ba, this, 50);
                    return;
                default:
                    continue;
            }
        }
    }
}

/**
 * Calls the sub of the module that draws the incoming app's first frame, waits for it when it is
 * resumable, shows the frame and completes with true.
 */
public static Common.ResumableSubWrapper _switchapp(Class<?> module, String sub) throws Exception {
    ResumableSub_switchApp rsub = new ResumableSub_switchApp(null, module, sub);
    rsub.resume(ba, null);
    return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static class ResumableSub_switchApp extends BA.ResumableSub {
    matrix parent;
    Class<?> _module;
    String _sub;

    public ResumableSub_switchApp(matrix parent, Class<?> module, String sub) {
        this.parent = parent;
        _module = module;
        _sub = sub;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    // State 1 is set before the call, so both the resume after WaitFor and the
                    // direct continue go to the show step.
                    state = 1;
                    _lock = true;
                    Object r = Common.CallSubNew(ba, _module, _sub);
                    // Only a resumable result is waited for. Any other result falls through to
                    // showing the frame at once.
                    if (r instanceof Common.ResumableSubWrapper) {
                        Common.WaitFor("complete", ba, this, r);
                        return;
                    }
                    continue;
                case 1:
                    state = -1;
                    _show();
                    _lock = false;
                    Common.ReturnFromResumableSub(this, true);
                    return;
                default:
                    continue;
            }
        }
    }
}
}
