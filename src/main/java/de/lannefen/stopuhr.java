/*
 * Holds only the stopwatch's running flag _isactive, which starts false and is reset to false by
 * _process_globals at startup.
 */
package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;

/**
 * The stopwatch app; while it runs, forced notifications are refused.
 */
public class stopuhr {
public static stopuhr mostCurrent = new stopuhr();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.stopuhr", null);
public static boolean _isactive = false;
static {
    ba.loadHtSubs(stopuhr.class);
}

public static Class<?> getObject() {
    return stopuhr.class;
}

public static String _process_globals() throws Exception {
    _isactive = false;
    return "";
}
}
