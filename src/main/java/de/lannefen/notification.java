/*
 * Receives notification and custom-app payloads as JSON, queues them and draws each one on the
 * pixel matrix through timers and resumable subs that share the static fields below.
 * _addtonotifylist fills _notifylist and runs computeNextNotify. computeNextNotify shows a forced
 * head through showApp, or appends it to _notificationlist for _startnextapp. showApp copies the
 * map's keys into the display fields, loads icons and calls _run, which starts the scroll, icon
 * and duration timers or hands off to other renderers. The ticks draw frames, and
 * externAppDuration_tick ends each notification and moves on. _process_globals must run before
 * _initialize, and both before any other call.
 */
package de.lannefen;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.dateutils;

public class notification {
/**
 * Shared instance of the class. The resumable subs below are built with a null parent and read and
 * write only the static fields, so there is a single set of notification state that every method
 * and timer event works on.
 */
public static notification mostCurrent = new notification();
/**
 * Context for this class. Every timer is initialized with it, and every resumable sub and
 * name-based call here resumes or runs through it, so timer events and Wait For completions arrive
 * back in this class.
 */
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.notification", null);
public static Common __c;
/**
 * Ends the current notification. _run initializes it with the event name externAppDuration and an
 * interval of the notification's duration, or of the AppDuration setting, in milliseconds. When
 * _wait is set it is not started, and scrolling decides the end instead.
 */
public static Timer _externapptimer;
/**
 * Drives scrolltext_tick. _initialize creates it with the ScrollSpeed setting as its interval.
 * showApp sets the interval for each notification, either from its speed key or again from
 * ScrollSpeed.
 */
public static Timer _scrolltimer;
/**
 * Text drawn by the scroll tick. With multi-color text it holds the serialized JSON array of
 * segments instead of plain text. For drawings, animations and falling text it is the data value
 * that _run passes to those modules.
 */
public static String _texttoscroll;
public static String _yeelighteffect;
public static String _ttstext;
/**
 * Width of _texttoscroll from functions._calctextlength. It is compared with the matrix width to
 * choose between scrolling and centering, and its negative is the position at which scrolled text
 * counts as having left the left edge.
 */
public static int _textlength;
public static boolean _multicolor;
public static boolean _hideicon;
public static boolean _moveicon;
/**
 * When true, text that scrolls off the left edge ends the notification through
 * _externappduration_tick, and _run starts no duration timer. When false, the text re-enters from
 * the right edge and the duration timer decides the end.
 */
public static boolean _wait;
/**
 * Guard against overlapping forced notifications. While it is set, computeNextNotify refuses a
 * forced entry and logs that input is coming too fast. _run's text mode, _stop and the parse-error
 * path of _addtonotifylist clear it again.
 */
public static boolean _ispocessing;
public static boolean _logthis;
/**
 * Set together with _wait when showApp starts a counted repeat. While it is set, counted scrolling
 * ends only when _scrollcount passes are reached, not after the first pass.
 */
public static boolean _counting;
/**
 * Read only by scrolltext_tick. When set, a moving icon that has left the screen is not hidden, so
 * it is drawn at x 0 again once the text restarts from the right edge.
 */
public static boolean _repeaticon;
public static boolean _rainbow;
public static boolean _withframe;
public static boolean _isfallingtext;
public static boolean _isanimation;
/**
 * True when the last payload was an array of more than one entry. computeNextNotify then forces
 * the entry taken when _notifylist has become empty, so a multi-entry payload ends on screen
 * rather than in the app loop.
 */
public static boolean _multinotify;
public static boolean _isdrawing;
/**
 * Custom apps keyed by integer ID, each value being the JSON text to replay. _addtocustomapp
 * writes the whole map to config/CustomApps on every change, and _initialize reads that file back.
 */
public static Map _customappmap;
/**
 * App-loop queue of unforced notification maps. computeNextNotify appends to it, _startnextapp
 * takes from the head, and _deleteappfromqueue removes entries by name. Each of them updates
 * _applistsize to the new length.
 */
public static List _notificationlist;
/**
 * Current 8x8 bitmaps for the four icon slots, drawn at x 0, 8, 16 and 24. showApp resets them to
 * a one-element placeholder, and the draw code treats only arrays longer than 2 as an icon to
 * draw.
 */
public static short[] _icon1;
public static short[] _icon2;
public static short[] _icon3;
public static short[] _icon4;
/**
 * Text color as three RGB ints, taken from the color key or matrix._textcolor. The other color
 * arrays have the same form. _backgroundcolor and _progressbackground are null when not given, and
 * the draw code then skips the background fill or background line.
 */
public static int[] _color;
public static int[] _backgroundcolor;
/**
 * Length of the progress bar in pixels after showApp has scaled it, or -1 when the notification
 * has no numeric progress, which skips the bar.
 */
public static int[] _progresscolor;
public static int[] _progressbackground;
public static int[] _framecolor;
/**
 * Repeat count passed with _yeelighteffect to yeelightcontroller._setcolorflow. _run makes that
 * call only when this value is above 0, so 0 switches the color flow off.
 */
public static int _yeelightrepeat;
public static int _mp3file;
/**
 * Seconds the notification stays on screen when _wait is false. 0 means _run uses the AppDuration
 * setting instead. showApp clears it at the start of each notification.
 */
public static int _duration;
public static int _progress;
/**
 * Number of full scroll passes _run was asked for, or -1 for uncounted display, where the text
 * width decides between scrolling and centering.
 */
public static int _scrollcount;
public static int _applistsize;
/**
 * Passes completed so far in counted mode. _run resets it to 0, and the ticks compare it with
 * _scrollcount.
 */
public static int _scrollsdone;
/**
 * X position of the text's left edge. _run starts it at the matrix width plus 1, just beyond the
 * right edge, and each tick draws at it and then moves it one pixel left.
 */
public static int _scrollposition;
/**
 * _repeat and _speed are passed to the drawing, animation and falling-text modules.
 * computeNextNotify resets both to 0 for every entry it takes, so values from the previous entry
 * do not carry over there.
 */
public static int _repeat;
public static int _speed;
/**
 * Outcome of the last request. _initialize resets it, and _addtonotifylist sets success false with
 * a message when a notification is blocked.
 */
public static _response _response;
/**
 * Bars computed by _calcbarchart, as maps with w, x and val. While the list is not empty, every
 * frame draws the chart instead of text.
 */
public static List _barchart;
/**
 * Points from _calclinechart, as maps with x and val. The draw loops connect them in list order.
 */
public static List _linechart;
/**
 * Previous line-chart point in screen coordinates while a frame is drawn. _firstx and _firsty keep
 * the first point's x and value so that each frame restarts the line from it.
 */
public static int _lastx;
public static int _lasty;
public static int _firstx;
public static int _firsty;
/**
 * Name reported as the active app over MQTT: the map's name key, or Notification when it has none.
 * It is also passed to the icon downloader for slot 1.
 */
public static String _notifyname;
/**
 * Animation frames for each icon slot. On every tick the current frame is turned into a string and
 * parsed as a JSON array of pixel values.
 */
public static List _animicon1;
public static List _animicon2;
public static List _animicon3;
public static List _animicon4;
/**
 * Whether the current notification has an icon in each slot. _run and _pause restart an icon timer
 * only where its slot exists and is animated. The progress bar starts at x 9 instead of x 1 when
 * slot 1 exists.
 */
public static boolean _icon1exists;
public static boolean _icon2exists;
public static boolean _icon3exists;
public static boolean _icon4exists;
public static boolean _icon1isanimated;
public static boolean _icon2isanimated;
public static boolean _icon3isanimated;
public static boolean _icon4isanimated;
/**
 * One timer per slot, with the event names IconTimer1 to IconTimer4 and 500 ms from _initialize.
 * showApp replaces the interval with each animated icon's tick value.
 */
public static Timer _icontimer1;
public static Timer _icontimer2;
public static Timer _icontimer3;
public static Timer _icontimer4;
/**
 * Index of the next frame to show in each slot. It is reset to 0 when a new animated icon is
 * loaded, and the tick wraps it back to 0 past the last frame.
 */
public static int _animcount1;
public static int _animcount2;
public static int _animcount3;
public static int _animcount4;
/**
 * Volume setting recorded by showApp before a notification applies its own MP3 volume.
 */
public static int _savedvolume;
/**
 * Pending entries of the most recent payload. computeNextNotify always takes index 0, and
 * externAppDuration_tick calls it again for as long as entries remain.
 */
public static List _notifylist;
/**
 * Raw text of the last payload given to _addtonotifylist. computeNextNotify compares stored
 * reminders against it, and externAppDuration_tick replays it as a forced notification in remind
 * mode.
 */
public static String _savedjson;
/**
 * Stored reminder payloads as JSON strings. computeNextNotify adds one for each reminder entry
 * whose text is not already in the list.
 */
public static List _reminder;
/**
 * Set when a notification changed the MP3 volume. _stop and externAppDuration_tick then reapply
 * the Volume setting.
 */
public static boolean _volumechanged;
/**
 * Whether the scroll timer may run for the current notification. _addtonotifylist sets it true,
 * and only a boolean scrolling key read in showApp changes it.
 */
public static boolean _shouldscroll;
/**
 * Module references, set to null in the static block. The code in this class calls other modules
 * through their class names, not through these fields.
 */
public static dateutils _dateutils;
public static main _main;
public static basics _basics;
public static matrix _matrix;
public static oauthhelper _oauthhelper;
public static fallingtext _fallingtext;
public static functions _functions;
public static telegrambot _telegrambot;
public static animationhandler _animationhandler;
public static mqtt_client _mqtt_client;
public static logger _logger;
public static acn _acn;
public static alarmclock _alarmclock;
public static analytic _analytic;
public static api_settings _api_settings;
public static changelogs _changelogs;
public static cloudconnection _cloudconnection;
public static compareobject _compareobject;
public static drawing _drawing;
public static ffmeg _ffmeg;
public static fritzbox _fritzbox;
public static ftp _ftp;
public static hassio _hassio;
public static httputils2service _httputils2service;
public static icondownloader _icondownloader;
public static lang _lang;
public static mqtt_broker _mqtt_broker;
public static nodeserver _nodeserver;
public static notify2 _notify2;
public static periphery _periphery;
public static polling _polling;
public static pushover _pushover;
public static python _python;
public static pythonloader _pythonloader;
public static settings _settings;
public static sinric _sinric;
public static sleepmode _sleepmode;
public static stopuhr _stopuhr;
public static temporaryapp _temporaryapp;
public static timerapp _timerapp;
public static tts _tts;
public static weathermodule _weathermodule;
public static webserver _webserver;
public static webutils _webutils;
public static yeelightcontroller _yeelightcontroller;
public static b4xcollections _b4xcollections;

static {
    ba.loadHtSubs(notification.class);
    // Only when the BA's class name ends with ShellBA are the SHELL and CREATE events raised, the
    // second one passing this class's name and the BA.
    if (ba.getClass().getName().endsWith("ShellBA")) {
        ba.raiseEvent2(null, true, "SHELL", false);
        ba.raiseEvent2(null, true, "CREATE", true, "de.lannefen.notification", ba);
    }
    // Every field starts as null, zero, false or empty. The objects themselves are created in
    // _process_globals, so no list, map or timer here may be used before that has run.
    __c = null;
    _externapptimer = null;
    _scrolltimer = null;
    _texttoscroll = "";
    _yeelighteffect = "";
    _ttstext = "";
    _textlength = 0;
    _multicolor = false;
    _hideicon = false;
    _moveicon = false;
    _wait = false;
    _ispocessing = false;
    _logthis = false;
    _counting = false;
    _repeaticon = false;
    _rainbow = false;
    _withframe = false;
    _isfallingtext = false;
    _isanimation = false;
    _multinotify = false;
    _isdrawing = false;
    _customappmap = null;
    _notificationlist = null;
    _icon1 = null;
    _icon2 = null;
    _icon3 = null;
    _icon4 = null;
    _color = null;
    _backgroundcolor = null;
    _progresscolor = null;
    _progressbackground = null;
    _framecolor = null;
    _yeelightrepeat = 0;
    _mp3file = 0;
    _duration = 0;
    _progress = 0;
    _scrollcount = 0;
    _applistsize = 0;
    _scrollsdone = 0;
    _scrollposition = 0;
    _repeat = 0;
    _speed = 0;
    _response = null;
    _barchart = null;
    _linechart = null;
    _lastx = 0;
    _lasty = 0;
    _firstx = 0;
    _firsty = 0;
    _notifyname = "";
    _animicon1 = null;
    _animicon2 = null;
    _animicon3 = null;
    _animicon4 = null;
    _icon1exists = false;
    _icon2exists = false;
    _icon3exists = false;
    _icon4exists = false;
    _icon1isanimated = false;
    _icon2isanimated = false;
    _icon3isanimated = false;
    _icon4isanimated = false;
    _icontimer1 = null;
    _icontimer2 = null;
    _icontimer3 = null;
    _icontimer4 = null;
    _animcount1 = 0;
    _animcount2 = 0;
    _animcount3 = 0;
    _animcount4 = 0;
    _savedvolume = 0;
    _notifylist = null;
    _savedjson = "";
    _reminder = null;
    _volumechanged = false;
    _shouldscroll = false;
    _dateutils = null;
    _main = null;
    _basics = null;
    _matrix = null;
    _oauthhelper = null;
    _fallingtext = null;
    _functions = null;
    _telegrambot = null;
    _animationhandler = null;
    _mqtt_client = null;
    _logger = null;
    _acn = null;
    _alarmclock = null;
    _analytic = null;
    _api_settings = null;
    _changelogs = null;
    _cloudconnection = null;
    _compareobject = null;
    _drawing = null;
    _ffmeg = null;
    _fritzbox = null;
    _ftp = null;
    _hassio = null;
    _httputils2service = null;
    _icondownloader = null;
    _lang = null;
    _mqtt_broker = null;
    _nodeserver = null;
    _notify2 = null;
    _periphery = null;
    _polling = null;
    _pushover = null;
    _python = null;
    _pythonloader = null;
    _settings = null;
    _sinric = null;
    _sleepmode = null;
    _stopuhr = null;
    _temporaryapp = null;
    _timerapp = null;
    _tts = null;
    _weathermodule = null;
    _webserver = null;
    _webutils = null;
    _yeelightcontroller = null;
    _b4xcollections = null;
}

/**
 * Class object used as the target of the name-based calls here: CallSubNew, CallSubDelayed2 and
 * matrix._switchapp.
 */
public static Class<?> getObject() {
    return notification.class;
}

/**
 * Success flag and message of the last request. Initialize must run before the fields hold their
 * defaults, and _initialize calls it.
 */
public static class _response {
    public boolean IsInitialized;
    public boolean success;
    public String msg;

    /**
     * Marks the record initialized and resets it to not successful with an empty message.
     */
    public void Initialize() {
        IsInitialized = true;
        success = false;
        msg = "";
    }

    @Override
    public String toString() {
        return BA.TypeToString(this, false);
    }
}

/**
 * Stores a custom app's JSON under its ID, replacing any earlier entry with that ID, and saves the
 * whole map to disk. It returns false only when the object, or the first entry of an array, has
 * neither an ID nor an id key. A parse error propagates to the caller.
 */
public static boolean _addtocustomapp(String data) throws Exception {
    int id = 0;
    JSONParser jp = new JSONParser();
    jp.Initialize(data);
    JSONParser.JSONGenerator j = new JSONParser.JSONGenerator();
    if (data.startsWith("[")) {
        // Upper-case ID wins over id when both are present. Example: [{"ID":3},{"id":4}] is stored
        // under 3. An empty array skips the lookup, leaves id at 0 and is stored under ID 0.
        List l = jp.NextArray();
        // The ID is taken from the first entry
        if (l.getSize() > 0) {
            Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) l.Get(0));
            if (m.ContainsKey("ID")) {
                id = (int) BA.ObjectToNumber(m.Get("ID"));
            } else {
                if (!m.ContainsKey("id")) {
                    return false;
                }
                id = (int) BA.ObjectToNumber(m.Get("id"));
            }
        }
        j.Initialize2(l);
    } else {
        Map m = jp.NextObject();
        // Only a single object gets force true added. When _callbyid replays it, computeNextNotify
        // therefore shows it at once instead of adding it to the app loop. Array payloads are
        // stored as they were sent.
        m.Put("force", true);
        if (m.ContainsKey("ID")) {
            id = (int) BA.ObjectToNumber(m.Get("ID"));
        } else {
            if (!m.ContainsKey("id")) {
                return false;
            }
            id = (int) BA.ObjectToNumber(m.Get("id"));
        }
        j.Initialize(m);
    }
    // Only the log text depends on whether the ID was already known; the put below overwrites the
    // entry in either case.
    if (_customappmap.ContainsKey(id)) {
        logger._write("Refreshing data for customapp with ID " + BA.NumberToString(id));
    } else {
        logger._write("Saving data for customapp with ID " + BA.NumberToString(id));
    }
    Common.Log(j.ToString());
    // The map keeps the re-serialized JSON produced by the generator, not the raw input, so
    // spacing and key order can differ from what was sent.
    _customappmap.Put(id, j.ToString());
    // The full map is written after every change. _initialize reads this same folder and file name
    // back at startup.
    File.WriteMap(File.getDirApp() + "/config", "CustomApps", _customappmap);
    return true;
}

/**
 * Parses one object, or an array of objects, into _notifylist and runs computeNextNotify on its
 * head. withlog turns on verbose logging of the input, and force bypasses the
 * functions._dontproceed block. It always returns an empty string. A block is reported only
 * through _response, and a parse error only through an MQTT reply.
 */
public static String _addtonotifylist(String data, boolean withlog, boolean force) throws Exception {
    _logthis = withlog;
    if (main._verbose && withlog) {
        logger._write("Receive notification data: \n" + data);
    }
    // When blocked and not forced, the payload is dropped before _savedjson or _notifylist are
    // touched, so the previous state stays as it was.
    if (functions._dontproceed() && Common.Not(force)) {
        logger._write("LANNEFEN blocked.. Cant show notification");
        _response.success = false;
        _response.msg = "LANNEFEN blocked";
        return "";
    }
    try {
        // Saved before parsing, so even a payload that fails to parse replaces the previous
        // _savedjson.
        _savedjson = data;
        // A new payload discards whatever was still pending from the previous one, and resets the
        // duration, the scrolling permission and the volume flag.
        _notifylist.Initialize();
        _duration = 0;
        _shouldscroll = true;
        _volumechanged = false;
        JSONParser jp = new JSONParser();
        jp.Initialize(data);
        // Example: [A, B, C] becomes [A, B+force, C+force, A]. A is handled first like a single
        // entry. B and C are then shown at once in turn. The trailing A, which is the same map
        // object, is forced because the list is then empty and _multinotify is set.
        if (data.startsWith("[")) {
            _notifylist = jp.NextArray();
            if (_notifylist.getSize() > 1) {
                int last = _notifylist.getSize() - 1;
                // Entries after the first get force true, so each one replaces the screen in turn
                // instead of joining the app loop.
                for (int i = 1; i <= last; i++) {
                    Map notifymap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                            (Map.MyMap) _notifylist.Get(i));
                    notifymap.Put("force", true);
                    _notifylist.Set(i, notifymap.getObject());
                }
                _multinotify = true;
                // Appends the first entry's map again, so that the sequence ends on it.
                _notifylist.Add(_notifylist.Get(0));
            } else {
                _multinotify = false;
            }
        } else {
            // A single object becomes a one-entry list with _multinotify false.
            _notifylist.Add(jp.NextObject().getObject());
            _multinotify = false;
        }
        // Calls computeNextNotify by name through the runtime. Its result is ignored, and it has
        // no wait points, so it has finished by the time this line returns.
        Common.CallSubNew(ba, getObject(), "computeNextNotify");
    } catch (Exception e) {
        ba.setLastException(e);
        logger._writecritical("Error while reading notification:\n        "
                + BA.ObjectToString(Common.LastException(ba)));
        mqtt_client._send(true, "response", "invalid JSON");
        // Allow new input
        _ispocessing = false;
    }
    return "";
}

/**
 * Scales each value to a bar height of 0 to 8 against the largest value, and stores a width and an
 * x position for each bar. At most 11 bars are kept with an icon and 16 without. Extra values are
 * ignored.
 */
public static String _calcbarchart(List data, boolean withicon) throws Exception {
    // Because the maximum starts at 0, negative inputs never become it, and when every value is 0
    // or below, the mapping gets a source range of 0 to 0.
    int highestval = 0;
    List valuetoset = new List();
    valuetoset.Initialize();
    int last = data.getSize() - 1;
    for (int i1 = 0; i1 <= last; i1++) {
        int currentvalue = (int) BA.ObjectToNumber(data.Get(i1));
        if (currentvalue > highestval) {
            highestval = currentvalue;
        }
    }
    last = data.getSize() - 1;
    for (int bm = 0; bm <= last; bm++) {
        int value = (int) BA.ObjectToNumber(data.Get(bm));
        if (withicon ? bm > 10 : bm > 15) {
            break;
        }
        valuetoset.Add(functions._mapping(value, 0, highestval, 0, 8));
    }
    // Example on a 32-column matrix with three values: without an icon the width is (int)(32/3 -
    // 1) = 9 and the bars sit at x 0, 10 and 20, with a one-pixel gap. With an icon it is
    // (int)(23/3 - 1) = 6 and they sit at x 9, 16 and 23.
    int widthofbar;
    if (withicon) {
        widthofbar = (int) ((double) (main._matrixwidth - 9) / valuetoset.getSize() - 1.0);
    } else {
        widthofbar = (int) ((double) main._matrixwidth / valuetoset.getSize() - 1.0);
    }
    // The previous notification's chart is cleared first. With empty input no bars are added, so
    // the width computed from a count of zero is never used.
    _barchart.Clear();
    last = valuetoset.getSize() - 1;
    for (int bi = 0; bi <= last; bi++) {
        Map m = new Map();
        m.Initialize();
        m.Put("w", widthofbar);
        if (withicon) {
            m.Put("x", (widthofbar + 1) * bi + 9);
        } else {
            m.Put("x", (widthofbar + 1) * bi);
        }
        m.Put("val", valuetoset.Get(bi));
        _barchart.Add(m.getObject());
    }
    return "";
}

/**
 * Scales up to 12 values with an icon, or 13 without, to heights 0 to 8 against the largest value.
 * It stores an x position for each point in _linechart and keeps the first point in _firstx and
 * _firsty for the draw loops. Values beyond the cap are ignored.
 */
public static String _calclinechart(List data, boolean withicon) throws Exception {
    int highestval = 0;
    List valuetoset = new List();
    valuetoset.Initialize();
    int last = data.getSize() - 1;
    for (int i1 = 0; i1 <= last; i1++) {
        int currentvalue = (int) BA.ObjectToNumber(data.Get(i1));
        if (currentvalue > highestval) {
            highestval = currentvalue;
        }
    }
    last = data.getSize() - 1;
    for (int bm = 0; bm <= last; bm++) {
        int value = (int) BA.ObjectToNumber(data.Get(bm));
        if (withicon ? bm > 11 : bm > 12) {
            break;
        }
        valuetoset.Add(functions._mapping(value, 0, highestval, 0, 8));
    }
    // Example with 4 points: without an icon the step is (int)(31/4 - 1) = 6, giving x 0, 6, 12
    // and 18. With an icon the width is (int)(21/4 - 1) = 4, and adding 2 per step plus the offset
    // 9 gives x 9, 15, 21 and 27.
    int widthofline;
    if (withicon) {
        widthofline = (int) (21.0 / valuetoset.getSize() - 1.0);
    } else {
        widthofline = (int) (31.0 / valuetoset.getSize() - 1.0);
    }
    _linechart.Clear();
    last = valuetoset.getSize() - 1;
    for (int bi = 0; bi <= last; bi++) {
        Map m = new Map();
        m.Initialize();
        m.Put("x", widthofline);
        if (withicon) {
            m.Put("x", (widthofline + 2) * bi + 9);
        } else {
            m.Put("x", widthofline * bi);
        }
        m.Put("val", valuetoset.Get(bi));
        // The first point is kept so that each frame starts its line from it rather than from the
        // last point of the previous frame.
        if (bi == 0) {
            _firstx = (int) BA.ObjectToNumber(m.Get("x"));
            _firsty = (int) BA.ObjectToNumber(m.Get("val"));
        }
        _linechart.Add(m.getObject());
    }
    return "";
}

/**
 * Replays the stored custom app with this ID through _addtonotifylist, without logging or force.
 * It returns false only for a stored app whose enabled key is false. Otherwise it returns true,
 * including when an unknown ID produces the fallback notification.
 */
public static boolean _callbyid(int id) throws Exception {
    if (_customappmap.ContainsKey(id)) {
        String data = BA.ObjectToString(_customappmap.Get(id));
        JSONParser jp = new JSONParser();
        jp.Initialize(data);
        // Enabled unless the app says otherwise
        boolean enabled = true;
        // For arrays, the enabled flag is read from the first entry only. Entries without the key
        // count as enabled.
        if (data.startsWith("[")) {
            Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) jp.NextArray().Get(0));
            if (m.ContainsKey("enabled")) {
                enabled = BA.ObjectToBoolean(m.Get("enabled"));
            }
        } else {
            Map m = jp.NextObject();
            if (m.ContainsKey("enabled")) {
                enabled = BA.ObjectToBoolean(m.Get("enabled"));
            }
        }
        if (!enabled) {
            if (main._verbose) {
                logger._write("Custom App with ID " + BA.NumberToString(id) + " is disabled");
            }
            return false;
        }
        _addtonotifylist(data, false, false);
        return true;
    }
    if (main._verbose) {
        logger._write("No data for Custom App with ID " + BA.NumberToString(id) + " found");
    }
    // An unknown ID still shows a forced notification whose text is ID followed by the number, for
    // example ID 7, so a missing app is visible on the display.
    _addtonotifylist("\n\t\t\t\t\t{\n\t\t\"data\" : \"ID " + Common.SmartStringFormatter("", Integer.valueOf(id))
            + "\",\n\t\t\"icon\": 1060,\n\t\t\"force\": True\n\t\t}\n\t\t\t\t\t", false, false);
    return true;
}

/**
 * Runs the state machine below and wraps it so that callers can wait for it. It has no wait
 * points, so it has finished by the time this method returns.
 */
public static Common.ResumableSubWrapper _computenextnotify() throws Exception {
    ResumableSub_computeNextNotify rsub = new ResumableSub_computeNextNotify(null);
    rsub.resume(ba, null);
    return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

/**
 * Takes the head of _notifylist, records it as a reminder when asked, and removes it from the
 * list. It then deletes a named queue entry, shows the entry at once when force is true, or
 * appends it to the app loop. The result is false only when a forced entry is refused.
 */
public static class ResumableSub_computeNextNotify extends BA.ResumableSub {
    notification parent;

    public ResumableSub_computeNextNotify(notification parent) {
        this.parent = parent;
    }

    Map _notifymap = null;
    boolean _reminderexists = false;
    String _s = "";
    JSONParser _jp = null;
    JSONParser.JSONGenerator _jg = null;
    Map _m = null;
    List _l = null;
    List _notifylist2 = null;
    int _i = 0;
    JSONParser.JSONGenerator _g = null;
    String _t = "";
    BA.IterableList group5;
    int index5;
    int groupLen5;
    int step30;
    int limit30;

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this, null);
                    return;
                case 0:
                    state = 1;
                    // The head is wrapped but not yet removed. The removal at state 42 comes after
                    // the reminder check, which still needs the entry.
                    _notifymap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                            (Map.MyMap) notification._notifylist.Get(0));
                    continue;
                case 1:
                    state = 42;
                    // Only an entry whose reminder key is true gets recorded. A false or missing
                    // key goes straight to the removal at state 42.
                    if (_notifymap.ContainsKey("reminder")) {
                        state = 3;
                    }
                    continue;
                case 3:
                    state = 4;
                    continue;
                case 4:
                    state = 41;
                    if (BA.ObjectToBoolean(_notifymap.Get("reminder"))) {
                        state = 6;
                    }
                    continue;
                case 6:
                    state = 7;
                    _reminderexists = false;
                    continue;
                case 7:
                    state = 21;
                    // Looks for a stored reminder equal to the raw _savedjson. States 96 and 97
                    // form the loop over the list.
                    group5 = notification._reminder;
                    index5 = 0;
                    groupLen5 = group5.getSize();
                    state = 96;
                    continue;
                case 9:
                    state = 10;
                    _jp = new JSONParser();
                    // Each stored string is parsed and re-serialized, and state 15 compares the
                    // result with the raw _savedjson as an exact string. The incoming text
                    // therefore matches only when it has the same spacing and key order.
                    _jp.Initialize(_s);
                    _jg = new JSONParser.JSONGenerator();
                    continue;
                case 10:
                    state = 15;
                    if (_s.startsWith("[")) {
                        state = 12;
                        continue;
                    }
                    state = 14;
                    continue;
                case 12:
                    state = 15;
                    _jg.Initialize2(_jp.NextArray());
                    continue;
                case 14:
                    state = 15;
                    _jg.Initialize(_jp.NextObject());
                    continue;
                case 15:
                    state = 20;
                    if (notification._savedjson.equals(_jg.ToString())) {
                        state = 17;
                        continue;
                    }
                    state = 19;
                    continue;
                case 17:
                    state = 20;
                    // The first match ends the search by jumping straight to state 21.
                    _reminderexists = true;
                    state = 21;
                    continue;
                case 19:
                    state = 20;
                    _reminderexists = false;
                    continue;
                case 20:
                    state = 97;
                    continue;
                case 21:
                    state = 40;
                    // When there is no match, a reminder is built from _savedjson, added to
                    // _reminder, and matrix._setnotify(true) is called.
                    if (Common.Not(_reminderexists)) {
                        state = 23;
                    }
                    continue;
                case 23:
                    state = 24;
                    _jp = new JSONParser();
                    _jp.Initialize(notification._savedjson);
                    _m = new Map();
                    continue;
                case 24:
                    state = 39;
                    if (notification._savedjson.startsWith("[")) {
                        state = 26;
                        continue;
                    }
                    state = 38;
                    continue;
                case 26:
                    state = 27;
                    _l = new List();
                    _l.Initialize();
                    _notifylist2 = _jp.NextArray();
                    continue;
                case 27:
                    state = 36;
                    // For an array of more than one entry, every entry loses its reminder key and
                    // gains force true. The maps are changed in place, so serializing _notifylist2
                    // carries those changes into the stored string.
                    if (_notifylist2.getSize() > 1) {
                        state = 29;
                        continue;
                    }
                    state = 35;
                    continue;
                case 29:
                    state = 30;
                    continue;
                case 30:
                    state = 33;
                    step30 = 1;
                    limit30 = _notifylist2.getSize() - 1;
                    _i = 0;
                    state = 98;
                    continue;
                case 32:
                    state = 99;
                    _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _notifylist2.Get(_i));
                    _m.Remove("reminder");
                    _m.Put("force", true);
                    _l.Add(_m.getObject());
                    continue;
                case 33:
                    state = 36;
                    _g = new JSONParser.JSONGenerator();
                    _g.Initialize2(_notifylist2);
                    notification._reminder.Add(_g.ToString());
                    continue;
                case 35:
                    state = 36;
                    _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _notifylist2.Get(0));
                    // A single entry is stored with reminder false, so if this text comes back
                    // through _addtonotifylist it is not recorded a second time.
                    _m.Put("reminder", false);
                    _g = new JSONParser.JSONGenerator();
                    _g.Initialize(_m);
                    notification._reminder.Add(_g.ToString());
                    continue;
                case 36:
                    state = 39;
                    continue;
                case 38:
                    state = 39;
                    _m = _jp.NextObject();
                    _m.Put("reminder", false);
                    _g = new JSONParser.JSONGenerator();
                    _g.Initialize(_m);
                    notification._reminder.Add(_g.ToString());
                    continue;
                case 39:
                    state = 40;
                    matrix._setnotify(true);
                    continue;
                case 40:
                    state = 41;
                    continue;
                case 41:
                    state = 42;
                    continue;
                case 42:
                    state = 43;
                    // Every path reaches this point, so the head is always consumed, even when it
                    // is refused later. Speed and repeat are reset for the new entry.
                    notification._notifylist.RemoveAt(0);
                    notification._speed = 0;
                    notification._repeat = 0;
                    continue;
                case 43:
                    state = 46;
                    // Legacy key: text is moved to data with a logged hint, so showApp only ever
                    // reads data.
                    if (_notifymap.ContainsKey("text")) {
                        state = 45;
                    }
                    continue;
                case 45:
                    state = 46;
                    logger._write("JSON key \"text\" in notification is obsolet, please use \"data\" instead");
                    _t = BA.ObjectToString(_notifymap.Get("text"));
                    _notifymap.Put("data", _t);
                    _notifymap.Remove("text");
                    continue;
                case 46:
                    state = 49;
                    // The entry taken when the list has become empty, in a multi-entry payload, is
                    // forced, so the sequence ends on screen rather than in the app loop.
                    if (notification._notifylist.getSize() == 0 && notification._multinotify) {
                        state = 48;
                    }
                    continue;
                case 48:
                    state = 49;
                    _notifymap.Put("force", true);
                    continue;
                case 49:
                    state = 52;
                    // An entry with a remove key deletes the queued app of that name and is never
                    // shown itself. This path returns true before the force check.
                    if (_notifymap.ContainsKey("remove")) {
                        state = 51;
                    }
                    continue;
                case 51:
                    state = 52;
                    notification._deleteappfromqueue(BA.ObjectToString(_notifymap.Get("remove")));
                    logger._write("Notification removed");
                    Common.ReturnFromResumableSub(this, true);
                    return;
                case 52:
                    state = 95;
                    // Routing: force true shows the entry now, while force false or a missing
                    // force key appends it to the app loop.
                    if (_notifymap.ContainsKey("force")) {
                        state = 54;
                        continue;
                    }
                    state = 88;
                    continue;
                case 54:
                    state = 55;
                    continue;
                case 55:
                    state = 86;
                    if (BA.ObjectToBoolean(_notifymap.Get("force"))) {
                        state = 57;
                        continue;
                    }
                    state = 79;
                    continue;
                case 57:
                    state = 58;
                    // All six timers stop first, before the stopwatch and busy checks below.
                    notification._scrolltimer.setEnabled(false);
                    notification._icontimer1.setEnabled(false);
                    notification._icontimer2.setEnabled(false);
                    notification._icontimer3.setEnabled(false);
                    notification._icontimer4.setEnabled(false);
                    notification._externapptimer.setEnabled(false);
                    continue;
                case 58:
                    state = 61;
                    // While the stopwatch runs, forced entries are refused. The entry has already
                    // been removed from _notifylist, so it is dropped.
                    if (stopuhr._isactive) {
                        state = 60;
                    }
                    continue;
                case 60:
                    state = 61;
                    logger._write("Stopwatch is running");
                    Common.ReturnFromResumableSub(this, false);
                    return;
                case 61:
                    state = 62;
                    main._pause(true);
                    continue;
                case 62:
                    state = 71;
                    // Busy check: a forced entry is refused while _ispocessing is set or
                    // matrix._lock is held. Otherwise control falls through to state 71.
                    if (!notification._ispocessing && !matrix._lock) {
                        continue;
                    }
                    state = 64;
                    continue;
                case 64:
                    state = 65;
                    continue;
                case 65:
                    state = 70;
                    if (main._verbose) {
                        state = 67;
                    }
                    continue;
                case 67:
                    state = 70;
                    logger._write("ERROR: Last notification is still in progress, please try again");
                    continue;
                case 70:
                    state = 71;
                    logger._write("Youre sending too fast");
                    Common.ReturnFromResumableSub(this, false);
                    return;
                case 71:
                    state = 72;
                    notification._ispocessing = true;
                    continue;
                case 72:
                    state = 77;
                    if (main._verbose && notification._logthis) {
                        state = 74;
                    }
                    continue;
                case 74:
                    state = 77;
                    logger._write("Force notification");
                    continue;
                case 77:
                    state = 86;
                    // Stops the current notification and any falling text, then schedules showApp
                    // with the map through CallSubDelayed2, so showApp runs later from the event
                    // queue and not inside this sub.
                    notification._stop();
                    fallingtext._stop();
                    Common.CallSubDelayed2(ba, notification.getObject(), "showApp", _notifymap);
                    continue;
                case 79:
                    state = 80;
                    continue;
                case 80:
                    state = 85;
                    if (main._verbose && notification._logthis) {
                        state = 82;
                    }
                    continue;
                case 82:
                    state = 85;
                    logger._write("Add notification into Apploop");
                    continue;
                case 85:
                    state = 86;
                    // Unforced entries wait in the app loop, and _applistsize mirrors its new
                    // length.
                    notification._notificationlist.Add(_notifymap.getObject());
                    notification._applistsize = notification._notificationlist.getSize();
                    continue;
                case 86:
                    state = 95;
                    continue;
                case 88:
                    state = 89;
                    continue;
                case 89:
                    state = 94;
                    if (main._verbose && notification._logthis) {
                        state = 91;
                    }
                    continue;
                case 91:
                    state = 94;
                    logger._write("Add notification into Apploop");
                    continue;
                case 94:
                    state = 95;
                    notification._notificationlist.Add(_notifymap.getObject());
                    notification._applistsize = notification._notificationlist.getSize();
                    continue;
                case 95:
                    state = -1;
                    Common.ReturnFromResumableSub(this, true);
                    return;
                case 96:
                    state = 21;
                    if (index5 < groupLen5) {
                        state = 9;
                        _s = BA.ObjectToString(group5.Get(index5));
                    }
                    continue;
                case 97:
                    state = 96;
                    index5++;
                    continue;
                case 98:
                    state = 33;
                    if (step30 > 0 && _i <= limit30 || step30 < 0 && _i >= limit30) {
                        state = 32;
                    }
                    continue;
                case 99:
                    state = 98;
                    _i = 0 + _i + step30;
                    continue;
                default:
                    continue;
            }
        }
    }
}

/**
 * Removes the first app-loop entry whose name key equals appname and stops there, so later entries
 * with the same name stay. The stored name is compared with equals, so it must be a string equal
 * to appname.
 */
public static String _deleteappfromqueue(String appname) throws Exception {
    int last = _notificationlist.getSize() - 1;
    for (int i = 0; i <= last; i++) {
        Map data = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _notificationlist.Get(i));
        if (data.ContainsKey("name") && data.Get("name").equals(appname)) {
            _notificationlist.RemoveAt(i);
            _applistsize = _notificationlist.getSize();
            if (main._verbose) {
                logger._write("temporary notification " + appname + " removed");
            }
            return "";
        }
    }
    if (main._verbose) {
        logger._write("no temporary notification " + appname + " found");
    }
    return "";
}

/**
 * Event of _externapptimer. The scroll and tickOne paths also call it directly when content has
 * finished, and showApp calls it after an error.
 */
public static void _externappduration_tick() throws Exception {
    new ResumableSub_externAppDuration_tick(null).resume(ba, null);
}

/**
 * Ends the current notification. All timers stop, then the next pending entry of the payload is
 * processed. With none left in remind mode, periphery._showreminder runs if _reminder is empty,
 * and otherwise the saved payload is replayed forced. Outside remind mode the volume is restored
 * and, after 50 ms, main moves to the next app.
 */
public static class ResumableSub_externAppDuration_tick extends BA.ResumableSub {
    notification parent;

    public ResumableSub_externAppDuration_tick(notification parent) {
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
                    notification._icontimer1.setEnabled(false);
                    notification._icontimer2.setEnabled(false);
                    notification._icontimer3.setEnabled(false);
                    notification._icontimer4.setEnabled(false);
                    notification._scrolltimer.setEnabled(false);
                    notification._externapptimer.setEnabled(false);
                    continue;
                case 1:
                    state = 19;
                    // More queued notifications remain
                    if (notification._notifylist.getSize() > 0) {
                        state = 3;
                        continue;
                    }
                    state = 5;
                    continue;
                case 3:
                    state = 19;
                    // Pending entries take priority: the next one is processed and the app does
                    // not change.
                    notification._computenextnotify();
                    continue;
                case 5:
                    state = 6;
                    continue;
                case 6:
                    state = 13;
                    // In remind mode both branches return directly, so the app never advances from
                    // here.
                    if (periphery._remindmode) {
                        state = 8;
                    }
                    continue;
                case 8:
                    state = 9;
                    continue;
                case 9:
                    state = 12;
                    if (notification._reminder.getSize() == 0) {
                        state = 11;
                    }
                    continue;
                case 11:
                    state = 12;
                    periphery._showreminder();
                    return;
                case 12:
                    state = 13;
                    notification._externapptimer.setEnabled(false);
                    // Remind this notification again
                    notification._addtonotifylist(notification._savedjson, false, true);
                    return;
                case 13:
                    state = 18;
                    if (notification._volumechanged) {
                        state = 15;
                    }
                    continue;
                case 15:
                    state = 18;
                    // Restore the volume
                    matrix._volumemp3((int) BA.ObjectToNumber(settings._get("Volume")));
                    continue;
                case 18:
                    state = 19;
                    // A 50 ms resumable sleep before advancing, resuming in state 20, where
                    // main._changeapp moves to the app index after the active one.
                    Common.Sleep(ba, this, 50);
                    state = 20;
                    return;
                case 19:
                    state = -1;
                    continue;
                case 20:
                    state = 19;
                    main._changeapp(main._activeapp + 1, "", false);
                    continue;
                default:
                    continue;
            }
        }
    }
}

/**
 * Advances slot 1's animation by one frame. Example with 3 frames: counts 0, 1 and 2 show frames 0
 * to 2, then 3 exceeds the last index and wraps to 0. _run also calls it once directly so that the
 * first frame is in place before the timer fires.
 */
public static String _icontimer1_tick() throws Exception {
    try {
        JSONParser jp = new JSONParser();
        // The wrap check comes before the read. With an empty frame list the read at index 0
        // throws, and the catch stops this timer.
        if (_animcount1 > _animicon1.getSize() - 1) {
            _animcount1 = 0;
        }
        jp.Initialize(BA.ObjectToString(_animicon1.Get(_animcount1)));
        List iconlist = jp.NextArray();
        short[] iconarray = new short[iconlist.getSize()];
        int last = iconlist.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            // Each JSON number is narrowed to a short pixel value.
            iconarray[i] = (short) (int) BA.ObjectToNumber(iconlist.Get(i));
        }
        _icon1 = iconarray;
    } catch (Exception e) {
        ba.setLastException(e);
        Common.Log("Could not parse Icon in notification API (IconTimer1). Stoping Renderer");
        Common.Log(BA.ObjectToString(Common.LastException(ba)));
        _icontimer1.setEnabled(false);
    }
    _animcount1++;
    return "";
}

/**
 * Same frame stepping as _icontimer1_tick, for slot 2, using _animicon2, _animcount2, _icon2 and
 * _icontimer2.
 */
public static String _icontimer2_tick() throws Exception {
    try {
        JSONParser jp = new JSONParser();
        if (_animcount2 > _animicon2.getSize() - 1) {
            _animcount2 = 0;
        }
        jp.Initialize(BA.ObjectToString(_animicon2.Get(_animcount2)));
        List iconlist = jp.NextArray();
        short[] iconarray = new short[iconlist.getSize()];
        int last = iconlist.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            iconarray[i] = (short) (int) BA.ObjectToNumber(iconlist.Get(i));
        }
        _icon2 = iconarray;
    } catch (Exception e) {
        ba.setLastException(e);
        Common.Log("Could not parse Icon in notification API (IconTimer2). Stoping Renderer");
        Common.Log(BA.ObjectToString(Common.LastException(ba)));
        _icontimer2.setEnabled(false);
    }
    _animcount2++;
    return "";
}

/**
 * Same frame stepping as _icontimer1_tick, for slot 3, using _animicon3, _animcount3, _icon3 and
 * _icontimer3.
 */
public static String _icontimer3_tick() throws Exception {
    try {
        JSONParser jp = new JSONParser();
        if (_animcount3 > _animicon3.getSize() - 1) {
            _animcount3 = 0;
        }
        jp.Initialize(BA.ObjectToString(_animicon3.Get(_animcount3)));
        List iconlist = jp.NextArray();
        short[] iconarray = new short[iconlist.getSize()];
        int last = iconlist.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            iconarray[i] = (short) (int) BA.ObjectToNumber(iconlist.Get(i));
        }
        _icon3 = iconarray;
    } catch (Exception e) {
        ba.setLastException(e);
        Common.Log("Could not parse Icon in notification API (IconTimer3). Stoping Renderer");
        Common.Log(BA.ObjectToString(Common.LastException(ba)));
        _icontimer3.setEnabled(false);
    }
    _animcount3++;
    return "";
}

/**
 * Same frame stepping as _icontimer1_tick, for slot 4, using _animicon4, _animcount4, _icon4 and
 * _icontimer4.
 */
public static String _icontimer4_tick() throws Exception {
    try {
        JSONParser jp = new JSONParser();
        if (_animcount4 > _animicon4.getSize() - 1) {
            _animcount4 = 0;
        }
        jp.Initialize(BA.ObjectToString(_animicon4.Get(_animcount4)));
        List iconlist = jp.NextArray();
        short[] iconarray = new short[iconlist.getSize()];
        int last = iconlist.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            iconarray[i] = (short) (int) BA.ObjectToNumber(iconlist.Get(i));
        }
        _icon4 = iconarray;
    } catch (Exception e) {
        ba.setLastException(e);
        Common.Log("Could not parse Icon in notification API (IconTimer4). Stoping Renderer");
        Common.Log(BA.ObjectToString(Common.LastException(ba)));
        _icontimer4.setEnabled(false);
    }
    _animcount4++;
    return "";
}

/**
 * Must run after _process_globals, which created the objects initialized here. It sets up the
 * timers, lists, map and response, then reloads the saved custom apps.
 */
public static String _initialize() throws Exception {
    _scrolltimer.Initialize(ba, "scrolltext", BA.ObjectToLongNumber(settings._get("ScrollSpeed")));
    _notificationlist.Initialize();
    _reminder.Initialize();
    _barchart.Initialize();
    _linechart.Initialize();
    // Icon timers start at 500 ms; showApp replaces the interval with each animated icon's tick
    // value.
    _icontimer1.Initialize(ba, "IconTimer1", 500L);
    _icontimer2.Initialize(ba, "IconTimer2", 500L);
    _icontimer3.Initialize(ba, "IconTimer3", 500L);
    _icontimer4.Initialize(ba, "IconTimer4", 500L);
    _response.Initialize();
    _customappmap.Initialize();
    // The file's keys are strings. Each key is turned into an int so that the map matches the
    // numeric IDs _callbyid receives, and the value is read with the ID converted back to text.
    if (File.Exists(File.getDirApp() + "/config", "CustomApps")) {
        Map savedapps = File.ReadMap(File.getDirApp() + "/config", "CustomApps");
        BA.IterableList keys = savedapps.Keys();
        int size = keys.getSize();
        for (int i = 0; i < size; i++) {
            int id = (int) BA.ObjectToNumber(keys.Get(i));
            _customappmap.Put(id, savedapps.Get(functions._tostring(id)));
        }
    }
    return "";
}

/**
 * Reports only whether the scroll timer is enabled.
 */
public static boolean _isactive() throws Exception {
    return _scrolltimer.getEnabled();
}

/**
 * true stops all six timers. false restarts them, the scroll timer only when the current
 * notification allows scrolling and each icon timer only when its slot is animated.
 */
public static String _pause(boolean state) throws Exception {
    if (state) {
        _scrolltimer.setEnabled(false);
        _externapptimer.setEnabled(false);
        _icontimer1.setEnabled(false);
        _icontimer2.setEnabled(false);
        _icontimer3.setEnabled(false);
        _icontimer4.setEnabled(false);
    } else {
        if (_shouldscroll) {
            _scrolltimer.setEnabled(true);
        }
        _externapptimer.setEnabled(true);
        // As in _run, an icon timer restarts only where its slot is animated and exists.
        _icontimer1.setEnabled(_icon1isanimated && _icon1exists);
        _icontimer2.setEnabled(_icon2isanimated && _icon2exists);
        _icontimer3.setEnabled(_icon3isanimated && _icon3exists);
        _icontimer4.setEnabled(_icon4isanimated && _icon4exists);
    }
    return "";
}

/**
 * Creates the objects and resets every field to its start value. The static initializer leaves
 * them null, so this must run before _initialize and before any other method here. The module
 * references are not touched.
 */
public static String _process_globals() throws Exception {
    _externapptimer = new Timer();
    _scrolltimer = new Timer();
    _texttoscroll = "";
    _yeelighteffect = "";
    _ttstext = "";
    _textlength = 0;
    _multicolor = false;
    _hideicon = false;
    _moveicon = false;
    _wait = false;
    _ispocessing = false;
    _logthis = false;
    _counting = false;
    _repeaticon = false;
    _rainbow = false;
    _withframe = false;
    _isfallingtext = false;
    _isanimation = false;
    _multinotify = false;
    _isdrawing = false;
    _customappmap = new Map();
    _notificationlist = new List();
    // Icons start empty, so the length checks in the draw code treat every slot as unused until
    // showApp fills it.
    _icon1 = new short[0];
    _icon2 = new short[0];
    _icon3 = new short[0];
    _icon4 = new short[0];
    _color = new int[0];
    _backgroundcolor = new int[0];
    _progresscolor = new int[0];
    _progressbackground = new int[0];
    _framecolor = new int[0];
    _yeelightrepeat = 0;
    _mp3file = 0;
    _duration = 0;
    _progress = 0;
    _scrollcount = 0;
    _applistsize = 0;
    _scrollsdone = 0;
    _scrollposition = 0;
    _repeat = 0;
    _speed = 0;
    _response = new _response();
    _barchart = new List();
    _linechart = new List();
    _lastx = 0;
    _lasty = 0;
    _firstx = 0;
    _firsty = 0;
    _notifyname = "";
    _animicon1 = new List();
    _animicon2 = new List();
    _animicon3 = new List();
    _animicon4 = new List();
    _icon1exists = false;
    _icon2exists = false;
    _icon3exists = false;
    _icon4exists = false;
    _icon1isanimated = false;
    _icon2isanimated = false;
    _icon3isanimated = false;
    _icon4isanimated = false;
    _icontimer1 = new Timer();
    _icontimer2 = new Timer();
    _icontimer3 = new Timer();
    _icontimer4 = new Timer();
    _animcount1 = 0;
    _animcount2 = 0;
    _animcount3 = 0;
    _animcount4 = 0;
    _savedvolume = 0;
    _notifylist = new List();
    _savedjson = "";
    _reminder = new List();
    _volumechanged = false;
    _shouldscroll = false;
    return "";
}

/**
 * count is the number of scroll passes, or -1 for uncounted display. Starts showing the fields
 * that showApp has prepared.
 */
public static void _run(int count) throws Exception {
    new ResumableSub_run(null, count).resume(ba, null);
}

/**
 * Resets the app timer and stops main, drawing and animation output. It restarts animated icons,
 * sets the start scroll position, and starts the color flow and speech when requested. Then it
 * runs one mode. Only text mode waits for matrix._switchapp, starts the scroll timer, clears
 * _ispocessing and, unless _wait is set, starts the duration timer.
 */
public static class ResumableSub_run extends BA.ResumableSub {
    notification parent;
    int _count;

    public ResumableSub_run(notification parent, int count) {
        this.parent = parent;
        _count = count;
    }

    boolean _success = false;
    boolean _resp = false;

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    main._resetapptimer();
                    notification._scrollcount = _count;
                    notification._scrollsdone = 0;
                    main._pause(true);
                    drawing._stop();
                    animationhandler._stop();
                    notification._icontimer1.setEnabled(false);
                    notification._icontimer2.setEnabled(false);
                    notification._icontimer3.setEnabled(false);
                    notification._icontimer4.setEnabled(false);
                    continue;
                case 1:
                    state = 4;
                    // Each animated slot that exists gets one immediate tick, so its first frame
                    // is in place before the timer's first interval, and then its timer starts.
                    if (notification._icon1isanimated && notification._icon1exists) {
                        state = 3;
                    }
                    continue;
                case 3:
                    state = 4;
                    notification._icontimer1_tick();
                    notification._icontimer1.setEnabled(true);
                    continue;
                case 4:
                    state = 7;
                    if (notification._icon2isanimated && notification._icon2exists) {
                        state = 6;
                    }
                    continue;
                case 6:
                    state = 7;
                    notification._icontimer2_tick();
                    notification._icontimer2.setEnabled(true);
                    continue;
                case 7:
                    state = 10;
                    if (notification._icon3isanimated && notification._icon3exists) {
                        state = 9;
                    }
                    continue;
                case 9:
                    state = 10;
                    notification._icontimer3_tick();
                    notification._icontimer3.setEnabled(true);
                    continue;
                case 10:
                    state = 13;
                    if (notification._icon4isanimated && notification._icon4exists) {
                        state = 12;
                    }
                    continue;
                case 12:
                    state = 13;
                    notification._icontimer4_tick();
                    notification._icontimer4.setEnabled(true);
                    continue;
                case 13:
                    state = 14;
                    // Example with 32 columns: the first draw is at x 33, just beyond the right
                    // edge, before the first decrement.
                    notification._scrollposition = main._matrixwidth + 1;
                    continue;
                case 14:
                    state = 19;
                    // The color flow runs only when showApp found a repeat count above 0.
                    if (notification._yeelightrepeat > 0) {
                        state = 16;
                    }
                    continue;
                case 16:
                    state = 19;
                    yeelightcontroller._setcolorflow(notification._yeelightrepeat, notification._yeelighteffect);
                    continue;
                case 19:
                    state = 20;
                    continue;
                case 20:
                    state = 25;
                    if (notification._ttstext.length() > 0) {
                        state = 22;
                    }
                    continue;
                case 22:
                    state = 25;
                    // Speaks _ttstext with the fixed language tag de-de whenever showApp found a
                    // tts key.
                    tts._speak(notification._ttstext, "de-de");
                    continue;
                case 25:
                    state = 26;
                    continue;
                case 26:
                    // Mode priority: animation, then drawing, then falling text, then text. Only
                    // one runs, even when several flags are set.
                    state = 53;
                    if (notification._isanimation) {
                        state = 28;
                        continue;
                    }
                    if (notification._isdrawing) {
                        state = 30;
                        continue;
                    }
                    if (notification._isfallingtext) {
                        state = 32;
                        continue;
                    }
                    state = 34;
                    continue;
                case 28:
                    state = 53;
                    // Animation waits for matrix._dimdown, then in state 54 waits for
                    // icondownloader._getanimation with text, repeat and speed. This branch starts
                    // no timer.
                    Common.WaitFor("complete", ba, this, matrix._dimdown());
                    state = 54;
                    return;
                case 30:
                    state = 53;
                    drawing._setdraw(notification._texttoscroll, notification._repeat, notification._speed);
                    continue;
                case 32:
                    state = 53;
                    // Falling text also waits for the dim-down, then state 56 calls
                    // fallingtext._showmessage with the text, color, rainbow flag and speed.
                    Common.WaitFor("complete", ba, this, matrix._dimdown());
                    state = 56;
                    return;
                case 34:
                    state = 35;
                    // Text mode passes tickOne to matrix._switchapp and resumes in state 57 when
                    // that call completes.
                    Common.WaitFor("complete", ba, this, matrix._switchapp(notification.getObject(), "tickOne"));
                    state = 57;
                    return;
                case 35:
                    state = 40;
                    if (notification._shouldscroll) {
                        state = 37;
                    }
                    continue;
                case 37:
                    state = 40;
                    // The scroll timer starts only after the switch completes, and only if the
                    // notification allowed scrolling.
                    notification._scrolltimer.setEnabled(true);
                    continue;
                case 40:
                    state = 41;
                    // Allow new input
                    notification._ispocessing = false;
                    continue;
                case 41:
                    state = 52;
                    // With _wait false, a duration timer ends the notification. With _wait true
                    // none is started, and scrolling off screen ends it.
                    if (Common.Not(notification._wait)) {
                        state = 43;
                        continue;
                    }
                    state = 51;
                    continue;
                case 43:
                    state = 44;
                    continue;
                case 44:
                    state = 49;
                    if (notification._duration > 0) {
                        state = 46;
                        continue;
                    }
                    state = 48;
                    continue;
                case 46:
                    state = 49;
                    // Explicit duration in seconds, converted to milliseconds: 15 gives 15000.
                    notification._externapptimer.Initialize(ba, "externAppDuration", notification._duration * 1000);
                    continue;
                case 48:
                    state = 49;
                    // Without an explicit duration, the AppDuration setting in seconds is used:
                    // 7.5 gives 7500 ms.
                    notification._externapptimer.Initialize(ba, "externAppDuration",
                            (long) (BA.ObjectToNumber(settings._get("AppDuration")) * 1000.0));
                    continue;
                case 49:
                    state = 52;
                    notification._externapptimer.setEnabled(true);
                    continue;
                case 51:
                    state = 52;
                    continue;
                case 52:
                    state = 53;
                    continue;
                case 53:
                    state = -1;
                    continue;
                case 54:
                    state = 53;
                    _success = (Boolean) result[0];
                    Common.WaitFor("complete", ba, this, icondownloader._getanimation(notification._texttoscroll,
                            notification._repeat, notification._speed));
                    state = 55;
                    return;
                case 55:
                    state = 53;
                    _success = (Boolean) result[0];
                    continue;
                case 56:
                    state = 53;
                    _success = (Boolean) result[0];
                    fallingtext._showmessage(notification._texttoscroll, notification._color, notification._rainbow,
                            notification._speed);
                    continue;
                case 57:
                    state = 35;
                    _resp = (Boolean) result[0];
                    continue;
                default:
                    continue;
            }
        }
    }
}

// Event target for the Wait For ... Complete calls
public static void _complete(boolean success) throws Exception {}

/**
 * Event of _scrolltimer. Redraws the whole frame from the shared fields on each tick. When the
 * content has finished, it shows that frame and then ends the notification through
 * _externappduration_tick.
 */
public static String _scrolltext_tick() throws Exception {
    matrix._clear();
    boolean finish = false;
    // The background fill happens only when a background color was given; showApp sets null
    // otherwise.
    if (Common.Not(_backgroundcolor == null)) {
        matrix._fill(_backgroundcolor);
    }
    // Content priority: bar chart, then line chart, then counted scrolling, then text with or
    // without an icon. Charts draw no text.
    if (_barchart.getSize() > 0) {
        BA.IterableList group = _barchart;
        int size = group.getSize();
        for (int index = 0; index < size; index++) {
            Map m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) group.Get(index));
            // Bars grow up from the bottom. A val of 5 draws from y 3 with height 5, covering rows
            // 3 to 7, and Min caps the height at 8.
            matrix._drawfilledrect((int) BA.ObjectToNumber(m.Get("x")),
                    (int) (8.0 - BA.ObjectToNumber(m.Get("val"))), (int) BA.ObjectToNumber(m.Get("w")),
                    (int) Common.Min(BA.ObjectToNumber(m.Get("val")), 8.0), _color);
        }
    } else if (_linechart.getSize() > 0) {
        // Each frame restarts the line from the first point. Each y is 8 minus the scaled value,
        // so larger values sit higher.
        _lastx = _firstx;
        _lasty = 8 - _firsty;
        int last = _linechart.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            Map m1 = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _linechart.Get(i));
            matrix._drawline(_lastx, _lasty, (int) BA.ObjectToNumber(m1.Get("x")),
                    (int) (8.0 - BA.ObjectToNumber(m1.Get("val"))), _color);
            _lastx = (int) BA.ObjectToNumber(m1.Get("x"));
            _lasty = (int) (8.0 - BA.ObjectToNumber(m1.Get("val")));
        }
    } else if (Common.Not(_scrollcount == -1)) {
        if (_rainbow) {
            matrix._drawtext(_texttoscroll, _scrollposition, 1, matrix._rainbow(), _multicolor);
        } else {
            matrix._drawtext(_texttoscroll, _scrollposition, 1, _color, _multicolor);
        }
        _scrollposition--;
        // The text has fully left the screen once the position is below minus its width. Example:
        // 40-pixel text starting at x 33 needs 74 ticks to reach -41.
        if (_scrollposition < 0 - _textlength) {
            _scrollsdone++;
            if (_scrollsdone == _scrollcount) {
                finish = true;
            } else if (_wait && Common.Not(_counting)) {
                finish = true;
            } else {
                _scrollposition = main._matrixwidth;
            }
        }
    } else if (_icon1.length > 2) {
        if (_textlength > main._matrixwidth - 8) {
            if (_rainbow) {
                matrix._drawtext(_texttoscroll, _scrollposition, 1, matrix._rainbow(), _multicolor);
            } else {
                matrix._drawtext(_texttoscroll, _scrollposition, 1, _color, _multicolor);
            }
            _scrollposition--;
            if (_scrollposition < 0 - _textlength) {
                if (_wait) {
                    finish = true;
                } else {
                    _scrollposition = main._matrixwidth;
                }
            }
        } else if (_rainbow) {
            matrix._drawtext(_texttoscroll, (int) (main._matrixwidth / 2.0 - _textlength / 2.0 + 4.0), 1,
                    matrix._rainbow(), _multicolor);
        } else {
            matrix._drawtext(_texttoscroll, (int) (main._matrixwidth / 2.0 - _textlength / 2.0 + 4.0), 1, _color,
                    _multicolor);
        }
    } else {
        // Without an icon the same width test applies, and shorter text is centered on the full
        // width: (32 - 12) / 2 = 10.
        if (_textlength > main._matrixwidth - 8) {
            if (_rainbow) {
                matrix._drawtext(_texttoscroll, _scrollposition, 1, matrix._rainbow(), _multicolor);
            } else {
                matrix._drawtext(_texttoscroll, _scrollposition, 1, _color, _multicolor);
            }
            _scrollposition--;
            if (_scrollposition < 0 - _textlength) {
                if (_wait) {
                    finish = true;
                } else {
                    _scrollposition = main._matrixwidth;
                }
            }
        } else if (_rainbow) {
            matrix._drawtext(_texttoscroll, (int) ((main._matrixwidth - _textlength) / 2.0), 1, matrix._rainbow(),
                    _multicolor);
        } else {
            matrix._drawtext(_texttoscroll, (int) ((main._matrixwidth - _textlength) / 2.0), 1, _color,
                    _multicolor);
        }
    }
    // Icons are drawn after the content, so they sit on top of the text.
    if (_icon1.length > 2) {
        // Moving icon: it stays at x 0 while the text starts right of x 9. Then it is drawn 9
        // pixels left of the text's start and travels with it, so position 5 puts it at x -4.
        // Below -8 it is hidden unless repeatIcon is set. At exactly -8 it is neither drawn nor
        // hidden.
        if (_moveicon) {
            if (!_hideicon) {
                if (_scrollposition > 9) {
                    matrix._drawbmp(0, 0, _icon1, 8, 8);
                } else {
                    if (_scrollposition > -8) {
                        matrix._drawbmp(_scrollposition - 9, 0, _icon1, 8, 8);
                    }
                    if (_scrollposition < -8) {
                        if (_repeaticon) {
                            _hideicon = false;
                        } else {
                            _hideicon = true;
                        }
                    }
                }
            }
        } else {
            matrix._drawbmp(0, 0, _icon1, 8, 8);
        }
    }
    if (_icon2.length > 2) {
        matrix._drawbmp(8, 0, _icon2, 8, 8);
    }
    if (_icon3.length > 2) {
        matrix._drawbmp(16, 0, _icon3, 8, 8);
    }
    if (_icon4.length > 2) {
        matrix._drawbmp(24, 0, _icon4, 8, 8);
    }
    // A bar of _progress pixels on row 7, starting at x 9 beside an icon or at x 1 without one.
    // When set, the background line is drawn first up to the same end column, the width minus 2.
    // Example with an icon: 10 pixels span x 9 to 19.
    if (_progress > -1) {
        if (_icon1exists) {
            // Progress bar starts at x=9 next to the icon
            if (Common.Not(_progressbackground == null)) {
                matrix._drawline(9, 7, main._matrixwidth - 2, 7, _progressbackground);
                matrix._drawline(9, 7, (int) Common.Min(_progress + 9, main._matrixwidth - 2), 7, _progresscolor);
            } else {
                matrix._drawline(9, 7, (int) Common.Min(_progress + 9, main._matrixwidth - 2), 7, _progresscolor);
            }
        } else if (Common.Not(_progressbackground == null)) {
            matrix._drawline(1, 7, main._matrixwidth - 2, 7, _progressbackground);
            matrix._drawline(1, 7, (int) Common.Min(_progress + 1, main._matrixwidth - 2), 7, _progresscolor);
        } else {
            matrix._drawline(1, 7, (int) Common.Min(_progress + 1, main._matrixwidth - 2), 7, _progresscolor);
        }
    }
    if (_withframe) {
        matrix._drawrect(0, 0, main._matrixwidth, main._matrixheight, _framecolor);
    }
    matrix._show();
    // The finished frame is shown before the notification ends.
    if (finish) {
        _externappduration_tick();
    }
    return "";
}

/**
 * Starts the state machine below for one notification map.
 */
public static void _showapp(Map notifymap) throws Exception {
    new ResumableSub_showApp(null, notifymap).resume(ba, null);
}

/**
 * Turns one notification map into the shared display fields in a fixed order, then calls _run. The
 * order is icon reset, menu check, sound, name, text, special modes, charts, speed, colors,
 * duration, speech, color flow, icons (waiting for downloads), progress and repeat. Any exception
 * inside is logged with the map's JSON and ends the notification.
 */
public static class ResumableSub_showApp extends BA.ResumableSub {
    notification parent;
    Map _notifymap;

    public ResumableSub_showApp(notification parent, Map notifymap) {
        this.parent = parent;
        _notifymap = notifymap;
    }

    List _multcolortext = null;
    JSONParser.JSONGenerator _g = null;
    int _lenght = 0;
    Map _m = null;
    List _c = null;
    List _effect = null;
    Map _icon = null;
    List _iconroot = null;
    short[] _icondata = null;
    int _bm = 0;
    JSONParser.JSONGenerator _j = null;
    BA.IterableList group55;
    int index55;
    int groupLen55;
    int step219;
    int limit219;
    int step263;
    int limit263;
    int step307;
    int limit307;
    int step351;
    int limit351;

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            try {
                while (true) {
                    switch (state) {
                        case -1:
                            return;
                        case 0:
                            state = 1;
                            notification._icontimer1.setEnabled(false);
                            notification._icontimer2.setEnabled(false);
                            notification._icontimer3.setEnabled(false);
                            notification._icontimer4.setEnabled(false);
                            // One-element placeholders. The draw code needs more than 2 values, so
                            // these mark every slot empty until an icon is loaded.
                            notification._icon1 = new short[]{0};
                            notification._icon2 = new short[]{0};
                            notification._icon3 = new short[]{0};
                            notification._icon4 = new short[]{0};
                            continue;
                        case 1:
                            state = 10;
                            // While functions._dontproceed reports true, the notification is
                            // dropped only when the menu is open and remind mode is off. In every
                            // other case it continues.
                            if (functions._dontproceed()) {
                                state = 3;
                            }
                            continue;
                        case 3:
                            state = 4;
                            continue;
                        case 4:
                            state = 9;
                            if (Common.Not(periphery._remindmode) && functions._inmenu) {
                                state = 6;
                            }
                            continue;
                        case 6:
                            state = 9;
                            return;
                        case 9:
                            state = 10;
                            continue;
                        case 10:
                            state = 11;
                            notification._hideicon = false;
                            notification._duration = 0;
                            continue;
                        case 11:
                            state = 16;
                            // Stops the previous notification's duration timer. The check is
                            // needed because _run initializes that timer only the first time it
                            // reaches text mode.
                            if (notification._externapptimer.IsInitialized()) {
                                state = 13;
                            }
                            continue;
                        case 13:
                            state = 16;
                            notification._externapptimer.setEnabled(false);
                            continue;
                        case 16:
                            state = 17;
                            continue;
                        case 17:
                            // From here on an exception jumps to state 385 instead of escaping.
                            // State 386 restores normal handling.
                            state = 386;
                            catchState = 385;
                            state = 19;
                            continue;
                        case 19:
                            state = 20;
                            catchState = 385;
                            continue;
                        case 20:
                            state = 23;
                            // A map without any displayable key only resumes main. Its sound, name
                            // and other keys are then ignored as well.
                            if (Common.Not(_notifymap.ContainsKey("data")
                                    || _notifymap.ContainsKey("multiColorText")
                                    || _notifymap.ContainsKey("barchart") || _notifymap.ContainsKey("linechart")
                                    || _notifymap.ContainsKey("icon") || _notifymap.ContainsKey("icon2")
                                    || _notifymap.ContainsKey("icon3") || _notifymap.ContainsKey("icon4")
                                    || _notifymap.ContainsKey("animation") || _notifymap.ContainsKey("drawing"))) {
                                state = 22;
                            }
                            continue;
                        case 22:
                            state = 23;
                            main._pause(false);
                            return;
                        case 23:
                            state = 36;
                            // Volume is only considered together with soundfile. A numeric volume
                            // records the current setting, marks the volume for restoring and
                            // applies the new level.
                            if (_notifymap.ContainsKey("soundfile")) {
                                state = 25;
                                continue;
                            }
                            state = 35;
                            continue;
                        case 25:
                            state = 26;
                            notification._mp3file = (int) BA.ObjectToNumber(_notifymap.Get("soundfile"));
                            continue;
                        case 26:
                            state = 33;
                            if (_notifymap.ContainsKey("volume")) {
                                state = 28;
                            }
                            continue;
                        case 28:
                            state = 29;
                            continue;
                        case 29:
                            state = 32;
                            if (Common.IsNumber(BA.ObjectToString(_notifymap.Get("volume")))) {
                                state = 31;
                            }
                            continue;
                        case 31:
                            state = 32;
                            notification._savedvolume = (int) BA.ObjectToNumber(settings._get("Volume"));
                            notification._volumechanged = true;
                            matrix._volumemp3((int) BA.ObjectToNumber(_notifymap.Get("volume")));
                            continue;
                        case 32:
                            state = 33;
                            continue;
                        case 33:
                            state = 36;
                            continue;
                        case 35:
                            state = 36;
                            // Without a soundfile no MP3 plays, even if one played for the
                            // previous notification.
                            notification._mp3file = 0;
                            continue;
                        case 36:
                            state = 39;
                            if (_notifymap.ContainsKey("player")) {
                                state = 38;
                            }
                            continue;
                        case 38:
                            state = 39;
                            ffmeg._play(BA.ObjectToString(_notifymap.Get("player")));
                            continue;
                        case 39:
                            state = 42;
                            if (notification._mp3file > 0) {
                                state = 41;
                            }
                            continue;
                        case 41:
                            state = 42;
                            matrix._playmp3(notification._mp3file);
                            continue;
                        case 42:
                            state = 59;
                            // The active app is published on the activeApp MQTT topic: as JSON
                            // with the name when there is one, otherwise as the plain text
                            // Notification/CustomApp.
                            if (_notifymap.ContainsKey("name")) {
                                state = 44;
                                continue;
                            }
                            state = 52;
                            continue;
                        case 44:
                            state = 45;
                            continue;
                        case 45:
                            state = 50;
                            if (main._verbose) {
                                state = 47;
                            }
                            continue;
                        case 47:
                            state = 50;
                            logger._write("Switching to " + BA.ObjectToString(_notifymap.Get("name")));
                            continue;
                        case 50:
                            state = 59;
                            mqtt_client._send(true, "activeApp",
                                    "{\"activeApp\":\"" + Common.SmartStringFormatter("", _notifymap.Get("name"))
                                    + "\"}");
                            notification._notifyname = BA.ObjectToString(_notifymap.Get("name"));
                            continue;
                        case 52:
                            state = 53;
                            continue;
                        case 53:
                            state = 58;
                            if (main._verbose) {
                                state = 55;
                            }
                            continue;
                        case 55:
                            state = 58;
                            logger._write("Notification/CustomApp without name");
                            continue;
                        case 58:
                            state = 59;
                            mqtt_client._send(true, "activeApp", "Notification/CustomApp");
                            notification._notifyname = "Notification";
                            continue;
                        case 59:
                            state = 80;
                            // multiColorText applies only without charts, and its value must be
                            // the boolean true. data must then be a list of segment maps, and
                            // their text widths are summed. Example: segments 10 and 14 pixels
                            // wide give _textlength 24, while _texttoscroll holds the serialized
                            // list.
                            if (_notifymap.ContainsKey("multiColorText")
                                    && Common.Not(_notifymap.ContainsKey("barchart"))
                                    && Common.Not(_notifymap.ContainsKey("linechart"))) {
                                state = 61;
                                continue;
                            }
                            state = 79;
                            continue;
                        case 61:
                            state = 62;
                            continue;
                        case 62:
                            state = 77;
                            if (_notifymap.Get("multiColorText").equals(true)) {
                                state = 64;
                                continue;
                            }
                            state = 76;
                            continue;
                        case 64:
                            state = 65;
                            notification._multicolor = true;
                            continue;
                        case 65:
                            state = 74;
                            // If data is not a list, it is used as plain text even though
                            // multiColorText is true.
                            if (_notifymap.Get("data") instanceof java.util.List) {
                                state = 67;
                                continue;
                            }
                            state = 73;
                            continue;
                        case 67:
                            state = 68;
                            _multcolortext = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("data"));
                            _g = new JSONParser.JSONGenerator();
                            _g.Initialize2(_multcolortext);
                            _lenght = 0;
                            continue;
                        case 68:
                            state = 71;
                            _m = new Map();
                            group55 = _multcolortext;
                            index55 = 0;
                            groupLen55 = group55.getSize();
                            state = 387;
                            continue;
                        case 70:
                            state = 388;
                            _lenght = _lenght + functions._calctextlength(BA.ObjectToString(_m.Get("text")));
                            continue;
                        case 71:
                            state = 74;
                            notification._textlength = _lenght;
                            notification._texttoscroll = _g.ToString();
                            continue;
                        case 73:
                            state = 74;
                            notification._texttoscroll = BA.ObjectToString(_notifymap.Get("data"));
                            notification._textlength = functions._calctextlength(notification._texttoscroll);
                            notification._multicolor = false;
                            continue;
                        case 74:
                            state = 77;
                            continue;
                        case 76:
                            state = 77;
                            notification._texttoscroll = BA.ObjectToString(_notifymap.Get("data"));
                            notification._textlength = functions._calctextlength(notification._texttoscroll);
                            notification._multicolor = false;
                            continue;
                        case 77:
                            state = 80;
                            continue;
                        case 79:
                            state = 80;
                            notification._texttoscroll = BA.ObjectToString(_notifymap.Get("data"));
                            notification._textlength = functions._calctextlength(notification._texttoscroll);
                            notification._multicolor = false;
                            continue;
                        case 80:
                            state = 91;
                            // fallingText, animation and drawing are each taken only from a
                            // boolean value, and other types mean false. When the key exists,
                            // _texttoscroll is read again from data, which replaces any
                            // multi-color JSON set above.
                            if (_notifymap.ContainsKey("fallingText")) {
                                state = 82;
                                continue;
                            }
                            state = 90;
                            continue;
                        case 82:
                            state = 83;
                            continue;
                        case 83:
                            state = 88;
                            if (_notifymap.Get("fallingText") instanceof Boolean) {
                                state = 85;
                                continue;
                            }
                            state = 87;
                            continue;
                        case 85:
                            state = 88;
                            notification._isfallingtext = BA.ObjectToBoolean(_notifymap.Get("fallingText"));
                            continue;
                        case 87:
                            state = 88;
                            notification._isfallingtext = false;
                            continue;
                        case 88:
                            state = 91;
                            notification._texttoscroll = BA.ObjectToString(_notifymap.Get("data"));
                            continue;
                        case 90:
                            state = 91;
                            notification._isfallingtext = false;
                            continue;
                        case 91:
                            state = 102;
                            if (_notifymap.ContainsKey("animation")) {
                                state = 93;
                                continue;
                            }
                            state = 101;
                            continue;
                        case 93:
                            state = 94;
                            continue;
                        case 94:
                            state = 99;
                            if (_notifymap.Get("animation") instanceof Boolean) {
                                state = 96;
                                continue;
                            }
                            state = 98;
                            continue;
                        case 96:
                            state = 99;
                            notification._isanimation = BA.ObjectToBoolean(_notifymap.Get("animation"));
                            continue;
                        case 98:
                            state = 99;
                            notification._isanimation = false;
                            continue;
                        case 99:
                            state = 102;
                            notification._texttoscroll = BA.ObjectToString(_notifymap.Get("data"));
                            continue;
                        case 101:
                            state = 102;
                            notification._isanimation = false;
                            continue;
                        case 102:
                            state = 113;
                            if (_notifymap.ContainsKey("drawing")) {
                                state = 104;
                                continue;
                            }
                            state = 112;
                            continue;
                        case 104:
                            state = 105;
                            continue;
                        case 105:
                            state = 110;
                            if (_notifymap.Get("drawing") instanceof Boolean) {
                                state = 107;
                                continue;
                            }
                            state = 109;
                            continue;
                        case 107:
                            state = 110;
                            notification._isdrawing = BA.ObjectToBoolean(_notifymap.Get("drawing"));
                            continue;
                        case 109:
                            state = 110;
                            notification._isdrawing = false;
                            continue;
                        case 110:
                            state = 113;
                            notification._texttoscroll = BA.ObjectToString(_notifymap.Get("data"));
                            continue;
                        case 112:
                            state = 113;
                            notification._isdrawing = false;
                            continue;
                        case 113:
                            state = 116;
                            // Any of icon2 to icon4 clears the text and its width. State 367 does
                            // the same again after the icons are loaded.
                            if (!_notifymap.ContainsKey("icon2") && !_notifymap.ContainsKey("icon3")
                                    && !_notifymap.ContainsKey("icon4")) {
                                continue;
                            }
                            state = 115;
                            continue;
                        case 115:
                            state = 116;
                            notification._texttoscroll = "";
                            notification._textlength = 0;
                            continue;
                        case 116:
                            state = 121;
                            if (_notifymap.ContainsKey("linechart")) {
                                state = 118;
                                continue;
                            }
                            state = 120;
                            continue;
                        case 118:
                            state = 121;
                            // Charts are sized with the icon offset only when an icon key is
                            // present. A missing chart is cleared, so an earlier chart does not
                            // stay on screen.
                            notification._calclinechart((List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("linechart")), _notifymap.ContainsKey("icon"));
                            continue;
                        case 120:
                            state = 121;
                            notification._linechart.Clear();
                            continue;
                        case 121:
                            state = 126;
                            if (_notifymap.ContainsKey("barchart")) {
                                state = 123;
                                continue;
                            }
                            state = 125;
                            continue;
                        case 123:
                            state = 126;
                            notification._calcbarchart((List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("barchart")), _notifymap.ContainsKey("icon"));
                            continue;
                        case 125:
                            state = 126;
                            notification._barchart.Clear();
                            continue;
                        case 126:
                            state = 137;
                            // speed sets both the scroll interval in milliseconds and _speed.
                            // Without it the interval comes from ScrollSpeed, and _speed becomes
                            // 100 for animations or 400 for falling text, or otherwise keeps its
                            // current value.
                            if (_notifymap.ContainsKey("speed")) {
                                state = 128;
                                continue;
                            }
                            state = 130;
                            continue;
                        case 128:
                            state = 137;
                            notification._scrolltimer.setInterval(BA.ObjectToLongNumber(_notifymap.Get("speed")));
                            notification._speed = (int) BA.ObjectToNumber(_notifymap.Get("speed"));
                            continue;
                        case 130:
                            state = 131;
                            notification._scrolltimer.setInterval(BA.ObjectToLongNumber(settings._get("ScrollSpeed")));
                            continue;
                        case 131:
                            state = 136;
                            if (notification._isanimation) {
                                state = 133;
                                continue;
                            }
                            if (notification._isfallingtext) {
                                state = 135;
                            }
                            continue;
                        case 133:
                            state = 136;
                            notification._speed = 100;
                            continue;
                        case 135:
                            state = 136;
                            notification._speed = 400;
                            continue;
                        case 136:
                            state = 137;
                            continue;
                        case 137:
                            state = 142;
                            if (_notifymap.ContainsKey("rainbow")) {
                                state = 139;
                                continue;
                            }
                            state = 141;
                            continue;
                        case 139:
                            state = 142;
                            notification._rainbow = BA.ObjectToBoolean(_notifymap.Get("rainbow"));
                            continue;
                        case 141:
                            state = 142;
                            notification._rainbow = false;
                            continue;
                        case 142:
                            state = 149;
                            // scrolling changes _shouldscroll only when it is a boolean. Otherwise
                            // the true set by _addtonotifylist stays.
                            if (_notifymap.ContainsKey("scrolling")) {
                                state = 144;
                            }
                            continue;
                        case 144:
                            state = 145;
                            continue;
                        case 145:
                            state = 148;
                            if (_notifymap.Get("scrolling") instanceof Boolean) {
                                state = 147;
                            }
                            continue;
                        case 147:
                            state = 148;
                            notification._shouldscroll = BA.ObjectToBoolean(_notifymap.Get("scrolling"));
                            continue;
                        case 148:
                            state = 149;
                            continue;
                        case 149:
                            state = 160;
                            // The frame key sets the flag, and frameColor is read as [r, g, b] or
                            // falls back to the text color. Without a frame key the frame is off
                            // and its color is white.
                            if (_notifymap.ContainsKey("frame")) {
                                state = 151;
                                continue;
                            }
                            state = 159;
                            continue;
                        case 151:
                            state = 152;
                            notification._withframe = BA.ObjectToBoolean(_notifymap.Get("frame"));
                            continue;
                        case 152:
                            state = 157;
                            if (_notifymap.ContainsKey("frameColor")) {
                                state = 154;
                                continue;
                            }
                            state = 156;
                            continue;
                        case 154:
                            state = 157;
                            _c = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("frameColor"));
                            // Only the first three list values are used. A list with fewer values
                            // throws, and the notification ends through the catch at state 385.
                            notification._framecolor = new int[]{(int) BA.ObjectToNumber(_c.Get(0)),
                                    (int) BA.ObjectToNumber(_c.Get(1)), (int) BA.ObjectToNumber(_c.Get(2))};
                            continue;
                        case 156:
                            state = 157;
                            notification._framecolor = matrix._textcolor;
                            continue;
                        case 157:
                            state = 160;
                            continue;
                        case 159:
                            state = 160;
                            notification._withframe = false;
                            notification._framecolor = new int[]{255, 255, 255};
                            continue;
                        case 160:
                            state = 165;
                            if (_notifymap.ContainsKey("color")) {
                                state = 162;
                                continue;
                            }
                            state = 164;
                            continue;
                        case 162:
                            state = 165;
                            _c = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("color"));
                            notification._color = new int[]{(int) BA.ObjectToNumber(_c.Get(0)),
                                    (int) BA.ObjectToNumber(_c.Get(1)), (int) BA.ObjectToNumber(_c.Get(2))};
                            continue;
                        case 164:
                            state = 165;
                            notification._color = matrix._textcolor;
                            continue;
                        case 165:
                            state = 170;
                            if (_notifymap.ContainsKey("background")) {
                                state = 167;
                                continue;
                            }
                            state = 169;
                            continue;
                        case 167:
                            state = 170;
                            _c = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("background"));
                            notification._backgroundcolor = new int[]{(int) BA.ObjectToNumber(_c.Get(0)),
                                    (int) BA.ObjectToNumber(_c.Get(1)), (int) BA.ObjectToNumber(_c.Get(2))};
                            continue;
                        case 169:
                            state = 170;
                            // No background key means null, which the draw code skips.
                            notification._backgroundcolor = (int[]) Common.Null;
                            continue;
                        case 170:
                            state = 173;
                            // duration is set only when present; it was cleared to 0 at state 10.
                            if (_notifymap.ContainsKey("duration")) {
                                state = 172;
                            }
                            continue;
                        case 172:
                            state = 173;
                            notification._duration = (int) BA.ObjectToNumber(_notifymap.Get("duration"));
                            continue;
                        case 173:
                            state = 178;
                            if (_notifymap.ContainsKey("tts")) {
                                state = 175;
                                continue;
                            }
                            state = 177;
                            continue;
                        case 175:
                            state = 178;
                            notification._ttstext = BA.ObjectToString(_notifymap.Get("tts"));
                            continue;
                        case 177:
                            state = 178;
                            notification._ttstext = "";
                            continue;
                        case 178:
                            state = 204;
                            // yeelight expects [effect, repeat]. The effect is taken only when the
                            // first value is a string, and the repeat only when the second is an
                            // Integer, else 0. A list of another length leaves both fields as they
                            // were. Any other type, or no key, sets the repeat to 0.
                            if (_notifymap.ContainsKey("yeelight")) {
                                state = 180;
                                continue;
                            }
                            state = 203;
                            continue;
                        case 180:
                            state = 181;
                            continue;
                        case 181:
                            state = 201;
                            if (_notifymap.Get("yeelight") instanceof java.util.List) {
                                state = 183;
                                continue;
                            }
                            state = 200;
                            continue;
                        case 183:
                            state = 184;
                            _effect = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("yeelight"));
                            continue;
                        case 184:
                            state = 198;
                            if (_effect.getSize() == 2) {
                                state = 186;
                            }
                            continue;
                        case 186:
                            state = 187;
                            continue;
                        case 187:
                            state = 192;
                            if (_effect.Get(0) instanceof String) {
                                state = 189;
                                continue;
                            }
                            state = 191;
                            continue;
                        case 189:
                            state = 192;
                            notification._yeelighteffect = BA.ObjectToString(_effect.Get(0));
                            continue;
                        case 191:
                            state = 192;
                            notification._yeelightrepeat = 0;
                            continue;
                        case 192:
                            state = 197;
                            if (_effect.Get(1) instanceof Integer) {
                                state = 194;
                                continue;
                            }
                            state = 196;
                            continue;
                        case 194:
                            state = 197;
                            notification._yeelightrepeat = (int) BA.ObjectToNumber(_effect.Get(1));
                            continue;
                        case 196:
                            state = 197;
                            notification._yeelightrepeat = 0;
                            continue;
                        case 197:
                            state = 198;
                            continue;
                        case 198:
                            state = 201;
                            continue;
                        case 200:
                            state = 201;
                            notification._yeelightrepeat = 0;
                            continue;
                        case 201:
                            state = 204;
                            continue;
                        case 203:
                            state = 204;
                            notification._yeelightrepeat = 0;
                            continue;
                        case 204:
                            state = 209;
                            if (_notifymap.ContainsKey("moveIcon")) {
                                state = 206;
                                continue;
                            }
                            state = 208;
                            continue;
                        case 206:
                            state = 209;
                            notification._moveicon = BA.ObjectToBoolean(_notifymap.Get("moveIcon"));
                            continue;
                        case 208:
                            state = 209;
                            notification._moveicon = false;
                            continue;
                        case 209:
                            state = 214;
                            if (_notifymap.ContainsKey("repeatIcon")) {
                                state = 211;
                                continue;
                            }
                            state = 213;
                            continue;
                        case 211:
                            state = 214;
                            notification._repeaticon = BA.ObjectToBoolean(_notifymap.Get("repeatIcon"));
                            continue;
                        case 213:
                            state = 214;
                            notification._repeaticon = false;
                            continue;
                        case 214:
                            state = 245;
                            // icon comes in four forms. A number, a numeric string or any other
                            // string is fetched through icondownloader._geticonthread and waited
                            // for. A list is a literal pixel array, and a map is an inline
                            // animation with data frames and a tick interval. Any other type takes
                            // no branch but still marks the slot as existing.
                            if (_notifymap.ContainsKey("icon")) {
                                state = 216;
                                continue;
                            }
                            state = 244;
                            continue;
                        case 216:
                            state = 217;
                            continue;
                        case 217:
                            state = 242;
                            // Numbers are recognized from their string form, so 5 and "5" both
                            // take the download path.
                            if (Common.IsNumber(BA.ObjectToString(_notifymap.Get("icon")))) {
                                state = 219;
                                continue;
                            }
                            if (_notifymap.Get("icon") instanceof java.util.List) {
                                state = 227;
                                continue;
                            }
                            if (_notifymap.Get("icon") instanceof Map.MyMap) {
                                state = 233;
                                continue;
                            }
                            if (_notifymap.Get("icon") instanceof String) {
                                state = 235;
                            }
                            continue;
                        case 219:
                            state = 220;
                            // Slot 1 passes the notification name to the downloader, while slots 2
                            // to 4 pass the literal notification. The wait resumes in state 389,
                            // which stores the result map in _icon.
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon"),
                                    notification._notifyname, Common.Not(notification._logthis)));
                            state = 389;
                            return;
                        case 220:
                            state = 225;
                            // A downloaded result with a tick key is animated, with frames from
                            // data and the interval from tick. Without tick, data itself is the
                            // bitmap.
                            if (_icon.ContainsKey("tick")) {
                                state = 222;
                                continue;
                            }
                            state = 224;
                            continue;
                        case 222:
                            state = 225;
                            notification._icon1isanimated = true;
                            notification._animcount1 = 0;
                            notification._animicon1 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer1.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer1.setEnabled(true);
                            continue;
                        case 224:
                            state = 225;
                            notification._icon1isanimated = false;
                            notification._icon1 = (short[]) _icon.Get("data");
                            continue;
                        case 225:
                            state = 242;
                            continue;
                        case 227:
                            state = 228;
                            _iconroot = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("icon"));
                            // The list is copied into a short array one value at a time in states
                            // 390 and 391.
                            _icondata = new short[_iconroot.getSize()];
                            continue;
                        case 228:
                            state = 231;
                            step219 = 1;
                            limit219 = _iconroot.getSize() - 1;
                            _bm = 0;
                            state = 390;
                            continue;
                        case 230:
                            state = 391;
                            _icondata[_bm] = (short) (int) BA.ObjectToNumber(_iconroot.Get(_bm));
                            continue;
                        case 231:
                            state = 242;
                            notification._icon1 = _icondata;
                            notification._icon1isanimated = false;
                            continue;
                        case 233:
                            state = 242;
                            _icon = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                    (Map.MyMap) _notifymap.Get("icon"));
                            notification._icon1isanimated = true;
                            notification._animcount1 = 0;
                            notification._animicon1 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer1.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer1.setEnabled(true);
                            continue;
                        case 235:
                            state = 236;
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon"),
                                    notification._notifyname, Common.Not(notification._logthis)));
                            state = 392;
                            return;
                        case 236:
                            state = 241;
                            if (_icon.ContainsKey("tick")) {
                                state = 238;
                                continue;
                            }
                            state = 240;
                            continue;
                        case 238:
                            state = 241;
                            notification._icon1isanimated = true;
                            notification._animcount1 = 0;
                            notification._animicon1 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer1.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer1.setEnabled(true);
                            continue;
                        case 240:
                            state = 241;
                            notification._icon1isanimated = false;
                            notification._icon1 = (short[]) _icon.Get("data");
                            continue;
                        case 241:
                            state = 242;
                            continue;
                        case 242:
                            state = 245;
                            notification._icon1exists = true;
                            continue;
                        case 244:
                            state = 245;
                            notification._icon1exists = false;
                            continue;
                        case 245:
                            state = 276;
                            // Slots 2 to 4 repeat the slot 1 handling with their own fields,
                            // timers and resume states.
                            if (_notifymap.ContainsKey("icon2")) {
                                state = 247;
                                continue;
                            }
                            state = 275;
                            continue;
                        case 247:
                            state = 248;
                            continue;
                        case 248:
                            state = 273;
                            if (Common.IsNumber(BA.ObjectToString(_notifymap.Get("icon2")))) {
                                state = 250;
                                continue;
                            }
                            if (_notifymap.Get("icon2") instanceof java.util.List) {
                                state = 258;
                                continue;
                            }
                            if (_notifymap.Get("icon2") instanceof Map.MyMap) {
                                state = 264;
                                continue;
                            }
                            if (_notifymap.Get("icon2") instanceof String) {
                                state = 266;
                            }
                            continue;
                        case 250:
                            state = 251;
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon2"),
                                    "notification", Common.Not(notification._logthis)));
                            state = 393;
                            return;
                        case 251:
                            state = 256;
                            if (_icon.ContainsKey("tick")) {
                                state = 253;
                                continue;
                            }
                            state = 255;
                            continue;
                        case 253:
                            state = 256;
                            notification._icon2isanimated = true;
                            notification._animcount2 = 0;
                            notification._animicon2 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer2.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer2.setEnabled(true);
                            continue;
                        case 255:
                            state = 256;
                            notification._icon2isanimated = false;
                            notification._icon2 = (short[]) _icon.Get("data");
                            continue;
                        case 256:
                            state = 273;
                            continue;
                        case 258:
                            state = 259;
                            _iconroot = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("icon2"));
                            _icondata = new short[_iconroot.getSize()];
                            continue;
                        case 259:
                            state = 262;
                            step263 = 1;
                            limit263 = _iconroot.getSize() - 1;
                            _bm = 0;
                            state = 394;
                            continue;
                        case 261:
                            state = 395;
                            _icondata[_bm] = (short) (int) BA.ObjectToNumber(_iconroot.Get(_bm));
                            continue;
                        case 262:
                            state = 273;
                            notification._icon2 = _icondata;
                            notification._icon2isanimated = false;
                            continue;
                        case 264:
                            state = 273;
                            _icon = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                    (Map.MyMap) _notifymap.Get("icon2"));
                            notification._icon2isanimated = true;
                            notification._animcount2 = 0;
                            notification._animicon2 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer2.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer2.setEnabled(true);
                            continue;
                        case 266:
                            state = 267;
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon2"),
                                    "notification", Common.Not(notification._logthis)));
                            state = 396;
                            return;
                        case 267:
                            state = 272;
                            if (_icon.ContainsKey("tick")) {
                                state = 269;
                                continue;
                            }
                            state = 271;
                            continue;
                        case 269:
                            state = 272;
                            notification._icon2isanimated = true;
                            notification._animcount2 = 0;
                            notification._animicon2 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer2.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer2.setEnabled(true);
                            continue;
                        case 271:
                            state = 272;
                            notification._icon2isanimated = false;
                            notification._icon2 = (short[]) _icon.Get("data");
                            continue;
                        case 272:
                            state = 273;
                            continue;
                        case 273:
                            state = 276;
                            notification._icon2exists = true;
                            continue;
                        case 275:
                            state = 276;
                            notification._icon2exists = false;
                            continue;
                        case 276:
                            state = 307;
                            if (_notifymap.ContainsKey("icon3")) {
                                state = 278;
                                continue;
                            }
                            state = 306;
                            continue;
                        case 278:
                            state = 279;
                            continue;
                        case 279:
                            state = 304;
                            if (Common.IsNumber(BA.ObjectToString(_notifymap.Get("icon3")))) {
                                state = 281;
                                continue;
                            }
                            if (_notifymap.Get("icon3") instanceof java.util.List) {
                                state = 289;
                                continue;
                            }
                            if (_notifymap.Get("icon3") instanceof Map.MyMap) {
                                state = 295;
                                continue;
                            }
                            if (_notifymap.Get("icon3") instanceof String) {
                                state = 297;
                            }
                            continue;
                        case 281:
                            state = 282;
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon3"),
                                    "notification", Common.Not(notification._logthis)));
                            state = 397;
                            return;
                        case 282:
                            state = 287;
                            if (_icon.ContainsKey("tick")) {
                                state = 284;
                                continue;
                            }
                            state = 286;
                            continue;
                        case 284:
                            state = 287;
                            notification._icon3isanimated = true;
                            notification._animcount3 = 0;
                            notification._animicon3 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer3.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer3.setEnabled(true);
                            continue;
                        case 286:
                            state = 287;
                            notification._icon3isanimated = false;
                            notification._icon3 = (short[]) _icon.Get("data");
                            continue;
                        case 287:
                            state = 304;
                            continue;
                        case 289:
                            state = 290;
                            _iconroot = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("icon3"));
                            _icondata = new short[_iconroot.getSize()];
                            continue;
                        case 290:
                            state = 293;
                            step307 = 1;
                            limit307 = _iconroot.getSize() - 1;
                            _bm = 0;
                            state = 398;
                            continue;
                        case 292:
                            state = 399;
                            _icondata[_bm] = (short) (int) BA.ObjectToNumber(_iconroot.Get(_bm));
                            continue;
                        case 293:
                            state = 304;
                            notification._icon3 = _icondata;
                            notification._icon3isanimated = false;
                            continue;
                        case 295:
                            state = 304;
                            _icon = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                    (Map.MyMap) _notifymap.Get("icon3"));
                            notification._icon3isanimated = true;
                            notification._animcount3 = 0;
                            notification._animicon3 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer3.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer3.setEnabled(true);
                            continue;
                        case 297:
                            state = 298;
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon3"),
                                    "notification", Common.Not(notification._logthis)));
                            state = 400;
                            return;
                        case 298:
                            state = 303;
                            if (_icon.ContainsKey("tick")) {
                                state = 300;
                                continue;
                            }
                            state = 302;
                            continue;
                        case 300:
                            state = 303;
                            notification._icon3isanimated = true;
                            notification._animcount3 = 0;
                            notification._animicon3 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer3.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer3.setEnabled(true);
                            continue;
                        case 302:
                            state = 303;
                            notification._icon3isanimated = false;
                            notification._icon3 = (short[]) _icon.Get("data");
                            continue;
                        case 303:
                            state = 304;
                            continue;
                        case 304:
                            state = 307;
                            notification._icon3exists = true;
                            continue;
                        case 306:
                            state = 307;
                            notification._icon3exists = false;
                            continue;
                        case 307:
                            state = 338;
                            if (_notifymap.ContainsKey("icon4")) {
                                state = 309;
                                continue;
                            }
                            state = 337;
                            continue;
                        case 309:
                            state = 310;
                            continue;
                        case 310:
                            state = 335;
                            if (Common.IsNumber(BA.ObjectToString(_notifymap.Get("icon4")))) {
                                state = 312;
                                continue;
                            }
                            if (_notifymap.Get("icon4") instanceof java.util.List) {
                                state = 320;
                                continue;
                            }
                            if (_notifymap.Get("icon4") instanceof Map.MyMap) {
                                state = 326;
                                continue;
                            }
                            if (_notifymap.Get("icon4") instanceof String) {
                                state = 328;
                            }
                            continue;
                        case 312:
                            state = 313;
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon4"),
                                    "notification", Common.Not(notification._logthis)));
                            state = 401;
                            return;
                        case 313:
                            state = 318;
                            if (_icon.ContainsKey("tick")) {
                                state = 315;
                                continue;
                            }
                            state = 317;
                            continue;
                        case 315:
                            state = 318;
                            notification._icon4isanimated = true;
                            notification._animcount4 = 0;
                            notification._animicon4 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer4.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer4.setEnabled(true);
                            continue;
                        case 317:
                            state = 318;
                            notification._icon4isanimated = false;
                            notification._icon4 = (short[]) _icon.Get("data");
                            continue;
                        case 318:
                            state = 335;
                            continue;
                        case 320:
                            state = 321;
                            _iconroot = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("icon4"));
                            _icondata = new short[_iconroot.getSize()];
                            continue;
                        case 321:
                            state = 324;
                            step351 = 1;
                            limit351 = _iconroot.getSize() - 1;
                            _bm = 0;
                            state = 402;
                            continue;
                        case 323:
                            state = 403;
                            _icondata[_bm] = (short) (int) BA.ObjectToNumber(_iconroot.Get(_bm));
                            continue;
                        case 324:
                            state = 335;
                            notification._icon4 = _icondata;
                            notification._icon4isanimated = false;
                            continue;
                        case 326:
                            state = 335;
                            _icon = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                    (Map.MyMap) _notifymap.Get("icon4"));
                            notification._icon4isanimated = true;
                            notification._animcount4 = 0;
                            notification._animicon4 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer4.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer4.setEnabled(true);
                            continue;
                        case 328:
                            state = 329;
                            Common.WaitFor("complete", ba, this, icondownloader._geticonthread(_notifymap.Get("icon4"),
                                    "notification", Common.Not(notification._logthis)));
                            state = 404;
                            return;
                        case 329:
                            state = 334;
                            if (_icon.ContainsKey("tick")) {
                                state = 331;
                                continue;
                            }
                            state = 333;
                            continue;
                        case 331:
                            state = 334;
                            notification._icon4isanimated = true;
                            notification._animcount4 = 0;
                            notification._animicon4 = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _icon.Get("data"));
                            notification._icontimer4.setInterval(BA.ObjectToLongNumber(_icon.Get("tick")));
                            notification._icontimer4.setEnabled(true);
                            continue;
                        case 333:
                            state = 334;
                            notification._icon4isanimated = false;
                            notification._icon4 = (short[]) _icon.Get("data");
                            continue;
                        case 334:
                            state = 335;
                            continue;
                        case 335:
                            state = 338;
                            notification._icon4exists = true;
                            continue;
                        case 337:
                            state = 338;
                            notification._icon4exists = false;
                            continue;
                        case 338:
                            state = 365;
                            // A numeric progress value is capped at 100 and scaled below to bar
                            // pixels. Anything else, or no key, sets -1 and hides the bar.
                            if (_notifymap.ContainsKey("progress")) {
                                state = 340;
                                continue;
                            }
                            state = 364;
                            continue;
                        case 340:
                            state = 341;
                            continue;
                        case 341:
                            state = 362;
                            if (Common.IsNumber(BA.ObjectToString(_notifymap.Get("progress")))) {
                                state = 343;
                                continue;
                            }
                            state = 361;
                            continue;
                        case 343:
                            state = 344;
                            notification._progress = (int) Common.Min(BA.ObjectToNumber(_notifymap.Get("progress")),
                                    100.0);
                            continue;
                        case 344:
                            state = 349;
                            // progressColor is read as [r, g, b] or defaults to white.
                            // progressBackground is read the same way or is null, which means no
                            // background line.
                            if (_notifymap.ContainsKey("progressColor")) {
                                state = 346;
                                continue;
                            }
                            state = 348;
                            continue;
                        case 346:
                            state = 349;
                            _c = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("progressColor"));
                            notification._progresscolor = new int[]{(int) BA.ObjectToNumber(_c.Get(0)),
                                    (int) BA.ObjectToNumber(_c.Get(1)), (int) BA.ObjectToNumber(_c.Get(2))};
                            continue;
                        case 348:
                            state = 349;
                            notification._progresscolor = new int[]{255, 255, 255};
                            continue;
                        case 349:
                            state = 354;
                            if (_notifymap.ContainsKey("progressBackground")) {
                                state = 351;
                                continue;
                            }
                            state = 353;
                            continue;
                        case 351:
                            state = 354;
                            _c = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                    (java.util.List) _notifymap.Get("progressBackground"));
                            notification._progressbackground = new int[]{(int) BA.ObjectToNumber(_c.Get(0)),
                                    (int) BA.ObjectToNumber(_c.Get(1)), (int) BA.ObjectToNumber(_c.Get(2))};
                            continue;
                        case 353:
                            state = 354;
                            notification._progressbackground = (int[]) Common.Null;
                            continue;
                        case 354:
                            state = 359;
                            // Scale the progress to the available bar width
                            if (notification._icon1exists) {
                                state = 356;
                                continue;
                            }
                            state = 358;
                            continue;
                        case 356:
                            {
                                state = 359;
                                // Example with 32 columns and an icon: 100 / 21 ≈ 4.76 per pixel,
                                // so 50 becomes (int)10.5 = 10, and the bar spans x 9 to 19.
                                double clamped = Common.Min(notification._progress, 100);
                                notification._progress = (int) (clamped / (100.0 / (main._matrixwidth - 11)));
                                continue;
                            }
                        case 358:
                            {
                                state = 359;
                                // Without an icon: 100 / 30 ≈ 3.33 per pixel, so 50 becomes 15,
                                // and the bar spans x 1 to 16.
                                double clamped = Common.Min(notification._progress, 100);
                                notification._progress = (int) (clamped / (100.0 / (main._matrixwidth - 2)));
                                continue;
                            }
                        case 359:
                            state = 362;
                            continue;
                        case 361:
                            state = 362;
                            notification._progress = -1;
                            notification._progresscolor = new int[]{255, 0, 0};
                            continue;
                        case 362:
                            state = 365;
                            continue;
                        case 364:
                            state = 365;
                            notification._progress = -1;
                            notification._progresscolor = new int[]{255, 0, 0};
                            continue;
                        case 365:
                            state = 368;
                            // Extra icon slots also stop the moving icon and clear the text again,
                            // after the icon handling above.
                            if (!_notifymap.ContainsKey("icon2") && !_notifymap.ContainsKey("icon3")
                                    && !_notifymap.ContainsKey("icon4")) {
                                continue;
                            }
                            state = 367;
                            continue;
                        case 367:
                            state = 368;
                            notification._moveicon = false;
                            notification._texttoscroll = "";
                            notification._textlength = 0;
                            notification._hideicon = false;
                            continue;
                        case 368:
                            state = 383;
                            // repeat decides how _run is called. 0 or a missing key runs uncounted
                            // with a duration timer. Any other value counts passes only for text
                            // wider than 24 pixels, and shorter text falls back to uncounted
                            // display. Example: repeat 3 with 40-pixel text runs _run(3) and ends
                            // after the third pass.
                            if (_notifymap.ContainsKey("repeat")) {
                                state = 370;
                                continue;
                            }
                            state = 382;
                            continue;
                        case 370:
                            state = 371;
                            continue;
                        case 371:
                            state = 374;
                            if (0.0 == BA.ObjectToNumber(_notifymap.Get("repeat"))) {
                                state = 373;
                            }
                            continue;
                        case 373:
                            state = 374;
                            notification._wait = false;
                            notification._run(-1);
                            return;
                        case 374:
                            state = 375;
                            notification._repeat = (int) BA.ObjectToNumber(_notifymap.Get("repeat"));
                            continue;
                        case 375:
                            state = 380;
                            // Only text longer than 24 pixels is repeated
                            if (notification._textlength > 24) {
                                state = 377;
                                continue;
                            }
                            state = 379;
                            continue;
                        case 377:
                            state = 380;
                            notification._wait = true;
                            notification._counting = true;
                            notification._run(notification._repeat);
                            continue;
                        case 379:
                            state = 380;
                            notification._wait = false;
                            notification._run(-1);
                            continue;
                        case 380:
                            state = 383;
                            continue;
                        case 382:
                            state = 383;
                            notification._wait = false;
                            notification._run(-1);
                            continue;
                        case 383:
                            state = 386;
                            continue;
                        // Error path: the map is logged as JSON together with the exception, and
                        // the notification ends at once so the queue moves on.
                        case 385:
                            state = 386;
                            catchState = 0;
                            _j = new JSONParser.JSONGenerator();
                            _j.Initialize(_notifymap);
                            logger._writecritical("Error while reading notification-API Command (ShowApp):\n        "
                                    + BA.ObjectToString(Common.LastException(ba)) + "\n"
                                    + "         Data:" + _j.ToString());
                            notification._externappduration_tick();
                            continue;
                        case 386:
                            state = -1;
                            catchState = 0;
                            continue;
                        case 387:
                            state = 71;
                            if (index55 < groupLen55) {
                                state = 70;
                                _m = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                        (Map.MyMap) group55.Get(index55));
                            }
                            continue;
                        case 388:
                            state = 387;
                            index55++;
                            continue;
                        case 389:
                            state = 220;
                            _icon = (Map) result[0];
                            continue;
                        case 390:
                            state = 231;
                            if (step219 > 0 && _bm <= limit219 || step219 < 0 && _bm >= limit219) {
                                state = 230;
                            }
                            continue;
                        case 391:
                            state = 390;
                            _bm = 0 + _bm + step219;
                            continue;
                        case 392:
                            state = 236;
                            _icon = (Map) result[0];
                            continue;
                        case 393:
                            state = 251;
                            _icon = (Map) result[0];
                            continue;
                        case 394:
                            state = 262;
                            if (step263 > 0 && _bm <= limit263 || step263 < 0 && _bm >= limit263) {
                                state = 261;
                            }
                            continue;
                        case 395:
                            state = 394;
                            _bm = 0 + _bm + step263;
                            continue;
                        case 396:
                            state = 267;
                            _icon = (Map) result[0];
                            continue;
                        case 397:
                            state = 282;
                            _icon = (Map) result[0];
                            continue;
                        case 398:
                            state = 293;
                            if (step307 > 0 && _bm <= limit307 || step307 < 0 && _bm >= limit307) {
                                state = 292;
                            }
                            continue;
                        case 399:
                            state = 398;
                            _bm = 0 + _bm + step307;
                            continue;
                        case 400:
                            state = 298;
                            _icon = (Map) result[0];
                            continue;
                        case 401:
                            state = 313;
                            _icon = (Map) result[0];
                            continue;
                        case 402:
                            state = 324;
                            if (step351 > 0 && _bm <= limit351 || step351 < 0 && _bm >= limit351) {
                                state = 323;
                            }
                            continue;
                        case 403:
                            state = 402;
                            _bm = 0 + _bm + step351;
                            continue;
                        case 404:
                            state = 329;
                            _icon = (Map) result[0];
                            continue;
                        default:
                            continue;
                    }
                }
            } catch (Exception e) {
                // Exceptions outside a try region, where catchState is 0, propagate. Inside one
                // they resume at the catch state, with the exception recorded for
                // Common.LastException.
                if (catchState == 0) {
                    throw e;
                }
                state = catchState;
                ba.setLastException(e);
            }
        }
    }
}

/**
 * Shows the head of the app loop and then removes it. The removal runs once _showapp returns,
 * which can happen at its first wait for an icon download, so the entry is still queued until
 * then. An empty queue does nothing.
 */
public static String _startnextapp() throws Exception {
    if (_notificationlist.getSize() > 0) {
        _showapp((Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) _notificationlist.Get(0)));
        _notificationlist.RemoveAt(0);
        _applistsize = _notificationlist.getSize();
    }
    return "";
}

/**
 * Ends the current display: it reapplies the Volume setting if a notification changed it, clears
 * the processing flag, and stops all six timers and any falling text.
 */
public static String _stop() throws Exception {
    if (_volumechanged) {
        matrix._volumemp3((int) BA.ObjectToNumber(settings._get("Volume")));
    }
    _ispocessing = false;
    _scrolltimer.setEnabled(false);
    _externapptimer.setEnabled(false);
    _icontimer1.setEnabled(false);
    _icontimer2.setEnabled(false);
    _icontimer3.setEnabled(false);
    _icontimer4.setEnabled(false);
    fallingtext._stop();
    return "";
}

/**
 * Draws one frame of the text view as a resumable sub. _run passes its name to matrix._switchapp,
 * and it returns true after drawing.
 */
public static Common.ResumableSubWrapper _tickone() throws Exception {
    ResumableSub_tickOne rsub = new ResumableSub_tickOne(null);
    rsub.resume(ba, null);
    return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

/**
 * Draws one frame like _scrolltext_tick, with three differences. The color is always _color,
 * without rainbow. Uncounted text scrolls when it is wider than a fixed 24 pixels instead of the
 * matrix width minus 8. A moving icon is hidden once it leaves, regardless of repeatIcon. Finished
 * content also calls _externappduration_tick.
 */
public static class ResumableSub_tickOne extends BA.ResumableSub {
    notification parent;

    public ResumableSub_tickOne(notification parent) {
        this.parent = parent;
    }

    boolean _finish = false;
    Map _datapoint = null;
    int _i = 0;
    BA.IterableList group7;
    int index7;
    int groupLen7;
    int step13;
    int limit13;

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    Common.ReturnFromResumableSub(this, null);
                    return;
                case 0:
                    state = 1;
                    matrix._clear();
                    _finish = false;
                    continue;
                case 1:
                    state = 4;
                    if (Common.Not(notification._backgroundcolor == null)) {
                        state = 3;
                    }
                    continue;
                case 3:
                    state = 4;
                    matrix._fill(notification._backgroundcolor);
                    continue;
                case 4:
                    state = 79;
                    // Same content priority as the scroll tick: bars, then line, then counted
                    // scrolling, then text with or without an icon.
                    if (notification._barchart.getSize() > 0) {
                        state = 6;
                        continue;
                    }
                    if (notification._linechart.getSize() > 0) {
                        state = 12;
                        continue;
                    }
                    state = 18;
                    continue;
                case 6:
                    state = 7;
                    continue;
                case 7:
                    state = 10;
                    _datapoint = new Map();
                    group7 = notification._barchart;
                    index7 = 0;
                    groupLen7 = group7.getSize();
                    state = 140;
                    continue;
                case 9:
                    state = 141;
                    // States 140 and 141 loop over the bars. Each bar grows up from the bottom,
                    // starting at 8 minus its value.
                    matrix._drawfilledrect((int) BA.ObjectToNumber(_datapoint.Get("x")),
                            (int) (8.0 - BA.ObjectToNumber(_datapoint.Get("val"))),
                            (int) BA.ObjectToNumber(_datapoint.Get("w")),
                            (int) Common.Min(BA.ObjectToNumber(_datapoint.Get("val")), 8.0), notification._color);
                    continue;
                case 10:
                    state = 79;
                    continue;
                case 12:
                    state = 13;
                    notification._lastx = notification._firstx;
                    notification._lasty = 8 - notification._firsty;
                    continue;
                case 13:
                    state = 16;
                    step13 = 1;
                    limit13 = notification._linechart.getSize() - 1;
                    _i = 0;
                    state = 142;
                    continue;
                case 15:
                    state = 143;
                    _datapoint = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                            (Map.MyMap) notification._linechart.Get(_i));
                    matrix._drawline(notification._lastx, notification._lasty,
                            (int) BA.ObjectToNumber(_datapoint.Get("x")),
                            (int) (8.0 - BA.ObjectToNumber(_datapoint.Get("val"))), notification._color);
                    notification._lastx = (int) BA.ObjectToNumber(_datapoint.Get("x"));
                    notification._lasty = (int) (8.0 - BA.ObjectToNumber(_datapoint.Get("val")));
                    continue;
                case 16:
                    state = 79;
                    continue;
                case 18:
                    state = 19;
                    continue;
                case 19:
                    state = 78;
                    // Counted scrolling: the text moves one pixel per call, and passes are counted
                    // and ended as in the scroll tick.
                    if (Common.Not(notification._scrollcount == -1)) {
                        state = 21;
                        continue;
                    }
                    state = 39;
                    continue;
                case 21:
                    state = 22;
                    matrix._drawtext(notification._texttoscroll, notification._scrollposition, 1, notification._color,
                            notification._multicolor);
                    notification._scrollposition--;
                    continue;
                case 22:
                    state = 37;
                    if (notification._scrollposition < 0 - notification._textlength) {
                        state = 24;
                    }
                    continue;
                case 24:
                    state = 25;
                    notification._scrollsdone++;
                    continue;
                case 25:
                    state = 36;
                    if (notification._scrollsdone == notification._scrollcount) {
                        state = 27;
                        continue;
                    }
                    state = 29;
                    continue;
                case 27:
                    state = 36;
                    _finish = true;
                    continue;
                case 29:
                    state = 30;
                    continue;
                case 30:
                    state = 35;
                    if (notification._wait && Common.Not(notification._counting)) {
                        state = 32;
                        continue;
                    }
                    state = 34;
                    continue;
                case 32:
                    state = 35;
                    _finish = true;
                    continue;
                case 34:
                    state = 35;
                    notification._scrollposition = main._matrixwidth;
                    continue;
                case 35:
                    state = 36;
                    continue;
                case 36:
                    state = 37;
                    continue;
                case 37:
                    state = 78;
                    continue;
                case 39:
                    state = 40;
                    continue;
                case 40:
                    state = 77;
                    if (notification._icon1.length > 2) {
                        state = 42;
                        continue;
                    }
                    state = 60;
                    continue;
                case 42:
                    state = 43;
                    continue;
                case 43:
                    state = 58;
                    // Text wider than 24 pixels scrolls beside the icon; shorter text is centered
                    // in the area to its right.
                    if (notification._textlength > 24) {
                        state = 45;
                        continue;
                    }
                    state = 57;
                    continue;
                case 45:
                    state = 46;
                    matrix._drawtext(notification._texttoscroll, notification._scrollposition, 1, notification._color,
                            notification._multicolor);
                    notification._scrollposition--;
                    continue;
                case 46:
                    state = 55;
                    if (notification._scrollposition < 0 - notification._textlength) {
                        state = 48;
                    }
                    continue;
                case 48:
                    state = 49;
                    continue;
                case 49:
                    state = 54;
                    if (notification._wait) {
                        state = 51;
                        continue;
                    }
                    state = 53;
                    continue;
                case 51:
                    state = 54;
                    _finish = true;
                    continue;
                case 53:
                    state = 54;
                    notification._scrollposition = main._matrixwidth;
                    continue;
                case 54:
                    state = 55;
                    continue;
                case 55:
                    state = 58;
                    continue;
                case 57:
                    state = 58;
                    matrix._drawtext(notification._texttoscroll,
                            (int) (main._matrixwidth / 2.0 - notification._textlength / 2.0 + 4.0), 1,
                            notification._color, notification._multicolor);
                    continue;
                case 58:
                    state = 77;
                    continue;
                case 60:
                    state = 61;
                    continue;
                case 61:
                    state = 76;
                    if (notification._textlength > 24) {
                        state = 63;
                        continue;
                    }
                    state = 75;
                    continue;
                case 63:
                    state = 64;
                    matrix._drawtext(notification._texttoscroll, notification._scrollposition, 1, notification._color,
                            notification._multicolor);
                    notification._scrollposition--;
                    continue;
                case 64:
                    state = 73;
                    if (notification._scrollposition < 0 - notification._textlength) {
                        state = 66;
                    }
                    continue;
                case 66:
                    state = 67;
                    continue;
                case 67:
                    state = 72;
                    if (notification._wait) {
                        state = 69;
                        continue;
                    }
                    state = 71;
                    continue;
                case 69:
                    state = 72;
                    _finish = true;
                    continue;
                case 71:
                    state = 72;
                    notification._scrollposition = main._matrixwidth;
                    continue;
                case 72:
                    state = 73;
                    continue;
                case 73:
                    state = 76;
                    continue;
                case 75:
                    state = 76;
                    matrix._drawtext(notification._texttoscroll,
                            (int) ((main._matrixwidth - notification._textlength) / 2.0), 1, notification._color,
                            notification._multicolor);
                    continue;
                case 76:
                    state = 77;
                    continue;
                case 77:
                    state = 78;
                    continue;
                case 78:
                    state = 79;
                    continue;
                case 79:
                    state = 105;
                    if (notification._icon1.length > 2) {
                        state = 81;
                    }
                    continue;
                case 81:
                    state = 82;
                    continue;
                case 82:
                    state = 104;
                    if (notification._moveicon) {
                        state = 84;
                        continue;
                    }
                    state = 103;
                    continue;
                case 84:
                    state = 85;
                    continue;
                case 85:
                    state = 101;
                    if (!notification._hideicon) {
                        state = 87;
                    }
                    continue;
                case 87:
                    state = 88;
                    continue;
                case 88:
                    state = 100;
                    // Moving icon as in the scroll tick. Once the text is past x -8, the icon is
                    // hidden for the rest of the notification.
                    if (notification._scrollposition > 9) {
                        state = 90;
                        continue;
                    }
                    state = 92;
                    continue;
                case 90:
                    state = 100;
                    matrix._drawbmp(0, 0, notification._icon1, 8, 8);
                    continue;
                case 92:
                    state = 93;
                    continue;
                case 93:
                    state = 96;
                    if (notification._scrollposition > -8) {
                        state = 95;
                    }
                    continue;
                case 95:
                    state = 96;
                    matrix._drawbmp(notification._scrollposition - 9, 0, notification._icon1, 8, 8);
                    continue;
                case 96:
                    state = 99;
                    if (notification._scrollposition < -8) {
                        state = 98;
                    }
                    continue;
                case 98:
                    state = 99;
                    notification._hideicon = true;
                    continue;
                case 99:
                    state = 100;
                    continue;
                case 100:
                    state = 101;
                    continue;
                case 101:
                    state = 104;
                    continue;
                case 103:
                    state = 104;
                    matrix._drawbmp(0, 0, notification._icon1, 8, 8);
                    continue;
                case 104:
                    state = 105;
                    continue;
                case 105:
                    state = 108;
                    if (notification._icon2.length > 2) {
                        state = 107;
                    }
                    continue;
                case 107:
                    state = 108;
                    matrix._drawbmp(8, 0, notification._icon2, 8, 8);
                    continue;
                case 108:
                    state = 111;
                    if (notification._icon3.length > 2) {
                        state = 110;
                    }
                    continue;
                case 110:
                    state = 111;
                    matrix._drawbmp(16, 0, notification._icon3, 8, 8);
                    continue;
                case 111:
                    state = 114;
                    if (notification._icon4.length > 2) {
                        state = 113;
                    }
                    continue;
                case 113:
                    state = 114;
                    matrix._drawbmp(24, 0, notification._icon4, 8, 8);
                    continue;
                case 114:
                    state = 135;
                    // Progress bar on row 7, from x 9 with an icon or x 1 without one, as in the
                    // scroll tick.
                    if (notification._progress > -1) {
                        state = 116;
                    }
                    continue;
                case 116:
                    state = 117;
                    continue;
                case 117:
                    state = 134;
                    if (notification._icon1exists) {
                        state = 119;
                        continue;
                    }
                    state = 127;
                    continue;
                case 119:
                    state = 120;
                    continue;
                case 120:
                    state = 125;
                    if (Common.Not(notification._progressbackground == null)) {
                        state = 122;
                        continue;
                    }
                    state = 124;
                    continue;
                case 122:
                    state = 125;
                    matrix._drawline(9, 7, main._matrixwidth - 2, 7, notification._progressbackground);
                    matrix._drawline(9, 7, (int) Common.Min(notification._progress + 9, main._matrixwidth - 2), 7,
                            notification._progresscolor);
                    continue;
                case 124:
                    state = 125;
                    matrix._drawline(9, 7, (int) Common.Min(notification._progress + 9, main._matrixwidth - 2), 7,
                            notification._progresscolor);
                    continue;
                case 125:
                    state = 134;
                    continue;
                case 127:
                    state = 128;
                    continue;
                case 128:
                    state = 133;
                    if (Common.Not(notification._progressbackground == null)) {
                        state = 130;
                        continue;
                    }
                    state = 132;
                    continue;
                case 130:
                    state = 133;
                    matrix._drawline(1, 7, main._matrixwidth - 2, 7, notification._progressbackground);
                    matrix._drawline(1, 7, (int) Common.Min(notification._progress + 1, main._matrixwidth - 2), 7,
                            notification._progresscolor);
                    continue;
                case 132:
                    state = 133;
                    matrix._drawline(1, 7, (int) Common.Min(notification._progress + 1, main._matrixwidth - 2), 7,
                            notification._progresscolor);
                    continue;
                case 133:
                    state = 134;
                    continue;
                case 134:
                    state = 135;
                    continue;
                case 135:
                    state = 136;
                    if (notification._withframe) {
                        matrix._drawrect(0, 0, main._matrixwidth, main._matrixheight, notification._framecolor);
                    }
                    matrix._show();
                    continue;
                case 136:
                    state = 139;
                    // Finished content ends the notification after the frame is shown, and the sub
                    // then returns true.
                    if (_finish) {
                        state = 138;
                    }
                    continue;
                case 138:
                    state = 139;
                    notification._externappduration_tick();
                    continue;
                case 139:
                    state = -1;
                    Common.ReturnFromResumableSub(this, true);
                    return;
                case 140:
                    state = 10;
                    if (index7 < groupLen7) {
                        state = 9;
                        _datapoint = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(),
                                (Map.MyMap) group7.Get(index7));
                    }
                    continue;
                case 141:
                    state = 140;
                    index7++;
                    continue;
                case 142:
                    state = 16;
                    if (step13 > 0 && _i <= limit13 || step13 < 0 && _i >= limit13) {
                        state = 15;
                    }
                    continue;
                case 143:
                    state = 142;
                    _i = 0 + _i + step13;
                    continue;
                default:
                    continue;
            }
        }
    }
}
}
