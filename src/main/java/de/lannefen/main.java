package de.lannefen;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import pluginloader.PluginLoader;

/**
 * Starts the program and runs the app loop: every AppDuration seconds the next app is shown. The
 * apps are the plugins in plugins/; a notification waiting in the app loop is shown before them.
 */
public class main {
public static main mostCurrent = new main();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.main", null);
public static boolean _verbose = true;
public static int _matrixwidth = 32;
public static int _matrixheight = 8;
public static int _activeapp = 0;
public static Timer _apptimer = null;
public static Timer _ticktimer = null;
public static List _pluginlist = null;
public static PluginLoader _plugin = null;
static {
    ba.loadHtSubs(main.class);
}

public static Class<?> getObject() {
    return main.class;
}

public static void main(String[] args) throws Exception {
    initializeProcessGlobals();
    _appstart(args);
    Common.StartMessageLoop(ba);
}

public static void initializeProcessGlobals() throws Exception {
    main._process_globals();
    settings._process_globals();
    logger._process_globals();
    functions._process_globals();
    matrix._process_globals();
    mqtt_client._process_globals();
    notification._process_globals();
    fritzbox._process_globals();
    ftp._process_globals();
    ffmeg._process_globals();
    polling._process_globals();
    python._process_globals();
    pythonloader._process_globals();
    stopuhr._process_globals();
    periphery._process_globals();
    drawing._process_globals();
    animationhandler._process_globals();
    fallingtext._process_globals();
    icondownloader._process_globals();
    tts._process_globals();
    yeelightcontroller._process_globals();
}

public static String _process_globals() throws Exception {
    _activeapp = 0;
    _apptimer = new Timer();
    _ticktimer = new Timer();
    _pluginlist = new List();
    _plugin = new PluginLoader();
    return "";
}

public static String _appstart(String[] args) throws Exception {
    settings._initialize();
    logger._write("Starting LANNEFEN, app dir " + File.getDirApp());
    _plugin.Initialize(File.Combine(File.getDirApp(), "plugins"));
    _pluginlist = _plugin.getPluginList();
    logger._write(BA.NumberToString(_pluginlist.getSize()) + " plugins loaded");
    notification._initialize();
    logger._write("Notifications ready");
    fritzbox._initialize();
    fritzbox._callmonitor(BA.ObjectToBoolean(settings._get("FritzCaller")));
    ftp._init();
    if (ftp._server._getrunning()) {
        logger._write("FTP server started on port " + BA.ObjectToString(settings._get("FtpPort")));
    }
    polling._init();
    polling._getpollapps();
    logger._write("Polling started for " + BA.NumberToString(polling._polllist.getSize()) + " plugins");
    _apptimer.Initialize(ba, "AppTimer", 1000);
    _ticktimer.Initialize(ba, "TickTimer", 100);
    _changeapp(0, "", Common.False);
    logger._write("App loop started, " + BA.ObjectToString(settings._get("AppDuration")) + " s an app");
    return "";
}

/**
 * Shows the app at index, or the plugin app named. A notification waiting in the app loop is shown
 * first, unless an app is named or direct is set. Past the last app the loop starts again at 0.
 */
public static String _changeapp(int index, String name, boolean direct) throws Exception {
    if (name.length() == 0 && Common.Not(direct) && notification._notificationlist.getSize() > 0) {
        _ticktimer.setEnabled(Common.False);
        notification._startnextapp();
        return "";
    }
    if (_pluginlist.IndexOf(name) > -1) {
        index = _pluginlist.IndexOf(name);
    } else if (index >= _pluginlist.getSize() && _pluginlist.getSize() > 0) {
        index = 0;
    }
    _activeapp = index;
    _resetapptimer();
    _apptimer.setEnabled(Common.True);
    if (_activeapp < _pluginlist.getSize()) {
        if (_verbose) {
            logger._write("Switching to " + BA.ObjectToString(_pluginlist.Get(_activeapp)));
        }
        _ticktimer.setEnabled(Common.True);
        _ticktimer_tick();
    } else {
        _ticktimer.setEnabled(Common.False);
        matrix._clear();
        matrix._show();
    }
    return "";
}

public static String _apptimer_tick() throws Exception {
    _changeapp(_activeapp + 1, "", Common.False);
    return "";
}

/**
 * Draws the active plugin app: its answer to "draw" is a JSON list of drawing commands.
 */
public static String _ticktimer_tick() throws Exception {
    if (_activeapp < _pluginlist.getSize()) {
        Object commands = _plugin.RunPlugin(BA.ObjectToString(_pluginlist.Get(_activeapp)), "draw", null);
        matrix._clear();
        if (commands != null) {
            drawing._drawcommands(BA.ObjectToString(commands));
        }
        matrix._show();
    }
    return "";
}

/**
 * true stops the app and tick timers, false starts them again.
 */
public static String _pause(boolean state) throws Exception {
    _apptimer.setEnabled(Common.Not(state));
    _ticktimer.setEnabled(Common.Not(state) && _activeapp < _pluginlist.getSize());
    return "";
}

/**
 * Starts the period of the running app timer afresh.
 */
public static String _resetapptimer() throws Exception {
    _apptimer.setInterval((long) (BA.ObjectToNumber(settings._get("AppDuration")) * 1000.0));
    return "";
}

/**
 * The plugin's answer to "infos" as a Map; it may hold "poll" with "enable" and "sub".
 */
public static Map _getplugininfos(String name) throws Exception {
    Object infos = _plugin.RunPlugin(name, "infos", null);
    Map m = new Map();
    m.Initialize();
    if (infos instanceof java.util.Map) {
        m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) infos);
    }
    return m;
}

/**
 * Has the plugin update its data, then completes with true.
 */
public static Common.ResumableSubWrapper _updatebyname(String name, boolean withlog) throws Exception {
    ResumableSub_updateByName rsub = new ResumableSub_updateByName(null, name, withlog);
    rsub.resume(ba, null);
    return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static class ResumableSub_updateByName extends BA.ResumableSub {
    main parent;
    String _name;
    boolean _withlog;

    public ResumableSub_updateByName(main parent, String name, boolean withlog) {
        this.parent = parent;
        _name = name;
        _withlog = withlog;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = -1;
                    if (_verbose && _withlog) {
                        logger._write("Updating " + _name);
                    }
                    _plugin.RunPlugin(_name, "update", null);
                    Common.ReturnFromResumableSub(this, true);
                    return;
                default:
                    continue;
            }
        }
    }
}
}
