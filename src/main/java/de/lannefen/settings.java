/*
 * _process_globals fills _defaults. _initialize then seeds config/settings.json from it once, and
 * _get looks each key up in the file first and falls back to _defaults. Because of this,
 * _process_globals must run before either of the other two, as main.initializeProcessGlobals and
 * _appstart arrange.
 */
package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.collections.JSONParser;

/**
 * The settings of config/settings.json over built-in defaults. The file is read on every get, so a
 * changed value takes effect the next time a module asks for it.
 */
public class settings {
public static settings mostCurrent = new settings();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.settings", null);
public static Map _defaults = null;
static {
    ba.loadHtSubs(settings.class);
}

public static Class<?> getObject() {
    return settings.class;
}

public static String _process_globals() throws Exception {
    // Keys and values alternate in the array. Callers convert the values as they need: AppDuration
    // is read in seconds and multiplied by 1000 for timer intervals, so 7 gives 7000 ms. The empty
    // YeelightBulbs list makes setcolorflow start no sockets.
    _defaults = Common.createMap(new Object[] {
            "AppDuration", 7, // s
            "ScrollSpeed", 100, // ms a pixel
            "Volume", 15,
            "FritzCaller", false,
            "FritzBoxIP", "fritz.box",
            "FtpActive", false,
            "FtpPort", 2121,
            "FtpPass", "lannefen",
            "MqttBroker", "tcp://localhost:1883",
            "IconServer", "http://localhost:8000/",
            "YeelightBulbs", new java.util.ArrayList<Object>() });
    return "";
}

/**
 * Creates config/ and writes the defaults to config/settings.json when the file is missing.
 */
public static String _initialize() throws Exception {
    File.MakeDir(File.getDirApp(), "config");
    // An existing file is left as it is, even when it lacks keys that the defaults have. _get
    // supplies those keys from _defaults.
    if (!File.Exists(File.Combine(File.getDirApp(), "config"), "settings.json")) {
        JSONParser.JSONGenerator g = new JSONParser.JSONGenerator();
        g.Initialize(_defaults);
        File.WriteString(File.Combine(File.getDirApp(), "config"), "settings.json", g.ToPrettyString(2));
        logger._write("Default settings written to config/settings.json");
    }
    return "";
}

public static Object _get(String key) throws Exception {
    String dir = File.Combine(File.getDirApp(), "config");
    if (File.Exists(dir, "settings.json")) {
        try {
            JSONParser jp = new JSONParser();
            jp.Initialize(File.ReadString(dir, "settings.json"));
            Map m = jp.NextObject();
            // A key missing from the file, a file that fails to parse, or no file at all each
            // falls through to the default value.
            if (m.ContainsKey(key)) {
                return m.Get(key);
            }
        } catch (Exception e) {
            ba.setLastException(e);
            // A broken file is logged as critical on every _get until it is repaired, because
            // nothing is cached.
            logger._writecritical("Error while reading config/settings.json:\n        "
                    + BA.ObjectToString(Common.LastException(ba)));
        }
    }
    return _defaults.Get(key);
}
}
