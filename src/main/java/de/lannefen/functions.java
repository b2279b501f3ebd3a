package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;

/**
 * Helpers and the flags that block the device.
 */
public class functions {
public static functions mostCurrent = new functions();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.functions", null);
public static boolean _inmenu = false;
public static boolean _gameactive = false;
public static boolean _ispremium = false;
static {
    ba.loadHtSubs(functions.class);
}

public static Class<?> getObject() {
    return functions.class;
}

public static String _process_globals() throws Exception {
    _inmenu = false;
    _gameactive = false;
    _ispremium = false;
    return "";
}

/**
 * Width in pixels of the text in the matrix font: each glyph 3 px with 1 px between them.
 */
public static int _calctextlength(String text) throws Exception {
    return text.length() == 0 ? 0 : text.length() * (matrix._glyphwidth + 1) - 1;
}

/**
 * Maps value linearly from the range inMin..inMax to outMin..outMax.
 */
public static int _mapping(double value, double inMin, double inMax, double outMin, double outMax) throws Exception {
    return (int) ((value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin);
}

public static String _tostring(Object o) throws Exception {
    return BA.ObjectToString(o);
}

/**
 * True while a menu is open or a game runs: then only forced notifications are shown.
 */
public static boolean _dontproceed() throws Exception {
    return _inmenu || _gameactive;
}
}
