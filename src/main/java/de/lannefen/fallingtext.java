/*
 * Drops the letters of a text in one at a time. `_showmessage` fixes a colour for each letter and
 * a centred start column. Each `_fallingtimer_tick` moves the current letter down one row and
 * redraws the letters that have already landed at row 1. When a letter reaches row 1, the next one
 * starts at row -5. After the last letter lands, the interval becomes AppDuration, so the finished
 * text stays that long before the next tick stops the timer and ends the notification.
 */
package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.objects.Timer;

/**
 * Falling text mode of a notification: the letters drop in from the top one after another, a row
 * every speed ms, stay for AppDuration seconds, and then the notification ends.
 */
public class fallingtext {
public static fallingtext mostCurrent = new fallingtext();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.fallingtext", null);
public static Timer _fallingtimer = null;
public static String _text = "";
public static int[][] _colors = null;
public static int _letter = 0;
public static int _y = 0;
public static int _x0 = 0;
static {
    ba.loadHtSubs(fallingtext.class);
}

public static Class<?> getObject() {
    return fallingtext.class;
}

public static String _process_globals() throws Exception {
    _fallingtimer = new Timer();
    return "";
}

public static String _showmessage(String text, int[] color, boolean rainbow, int speed) throws Exception {
    _text = text;
    _colors = new int[text.length()][];
    for (int i = 0; i < _colors.length; i++) {
        // With rainbow, each letter takes the next hue in turn. Otherwise all letters share the
        // one colour array.
        _colors[i] = rainbow ? matrix._rainbow() : color;
    }
    _letter = 0;
    // Starts above the matrix. The first tick moves it to -4, so a letter takes six ticks to land
    // at row 1.
    _y = -5;
    // Centring example: "HI" is 7 px wide, so on 32 columns x0 = (32 - 7) / 2 = 12. Text wider
    // than the matrix starts at column 0.
    _x0 = Math.max(0, (main._matrixwidth - functions._calctextlength(text)) / 2);
    // Without a positive speed, a row falls every 400 ms.
    _fallingtimer.Initialize(ba, "fallingtimer", speed > 0 ? speed : 400);
    _fallingtimer.setEnabled(true);
    return "";
}

public static String _fallingtimer_tick() throws Exception {
    if (_letter >= _text.length()) {
        _stop();
        notification._externappduration_tick();
        return "";
    }
    _y++;
    matrix._clear();
    // Already landed letters are drawn at row 1; only the current letter uses the falling `_y`.
    for (int i = 0; i <= _letter; i++) {
        matrix._drawtext(_text.substring(i, i + 1), _x0 + i * (matrix._glyphwidth + 1), i < _letter ? 1 : _y,
                _colors[i], false);
    }
    matrix._show();
    if (_y == 1) {
        _letter++;
        _y = -5;
        if (_letter == _text.length()) {
            _fallingtimer.setInterval((long) (BA.ObjectToNumber(settings._get("AppDuration")) * 1000.0));
        }
    }
    return "";
}

public static String _stop() throws Exception {
    _fallingtimer.setEnabled(false);
    return "";
}
}
