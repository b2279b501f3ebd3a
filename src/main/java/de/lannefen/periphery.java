package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;

/**
 * The device's buttons. In remind mode a notification with a stored reminder comes round again
 * until the reminders are shown.
 */
public class periphery {
public static periphery mostCurrent = new periphery();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.periphery", null);
public static boolean _remindmode = false;
static {
    ba.loadHtSubs(periphery.class);
}

public static Class<?> getObject() {
    return periphery.class;
}

public static String _process_globals() throws Exception {
    _remindmode = false;
    return "";
}

/**
 * Called when no reminder is left: remind mode ends, the notify mark goes and the app loop goes on.
 */
public static String _showreminder() throws Exception {
    _remindmode = false;
    matrix._setnotify(false);
    main._changeapp(main._activeapp + 1, "", Common.False);
    return "";
}
}
