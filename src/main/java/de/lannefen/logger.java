/*
 * Logs each line prefixed with the local time as day.month.year hours:minutes:seconds and two
 * spaces. `_writecritical` adds a "CRITICAL:" mark in front of the text before handing it to
 * `_write`.
 */
package de.lannefen;

import java.text.SimpleDateFormat;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;

/**
 * Writes timestamped lines to the console.
 */
public class logger {
public static logger mostCurrent = new logger();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.logger", null);
static {
    ba.loadHtSubs(logger.class);
}

public static Class<?> getObject() {
    return logger.class;
}

public static String _process_globals() throws Exception {
    return "";
}

public static String _write(String text) throws Exception {
    // A new SimpleDateFormat is made on each call, so calls share no formatter.
    Common.Log(new SimpleDateFormat("dd.MM.yy HH:mm:ss").format(new java.util.Date()) + "  " + text);
    return "";
}

public static String _writecritical(String text) throws Exception {
    return _write("CRITICAL: " + text);
}
}
