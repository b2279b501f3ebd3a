/*
 * Runs an FTP server over the application directory, with its port and password taken from the
 * settings module. _process_globals creates the server object, and it must run before _init,
 * because _init calls into _server at once and would fail on null. _init then binds the server to
 * this class and starts it only when the FtpActive setting is true. _start can be called again
 * later to restart the server with the current settings, and _stop halts it if it is running. The
 * other module fields stay null here, and only _settings is read.
 */
package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;

public class ftp {
public static ftp mostCurrent = new ftp();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.ftp", null);
public static Common __c = null;
/**
 * Single server instance shared by _init, _start and _stop, and created only in _process_globals.
 */
public static ftpserver _server = null;
public static b4j.example.dateutils _dateutils = null;
public static de.lannefen.main _main = null;
public static de.lannefen.alarmclock _alarmclock = null;
public static de.lannefen.analytic _analytic = null;
public static de.lannefen.animationhandler _animationhandler = null;
public static de.lannefen.api_settings _api_settings = null;
public static de.lannefen.matrix _matrix = null;
public static de.lannefen.acn _acn = null;
public static de.lannefen.basics _basics = null;
public static de.lannefen.changelogs _changelogs = null;
public static de.lannefen.cloudconnection _cloudconnection = null;
public static de.lannefen.compareobject _compareobject = null;
public static de.lannefen.drawing _drawing = null;
public static de.lannefen.fallingtext _fallingtext = null;
public static de.lannefen.ffmeg _ffmeg = null;
public static de.lannefen.fritzbox _fritzbox = null;
public static de.lannefen.functions _functions = null;
public static de.lannefen.hassio _hassio = null;
public static de.lannefen.httputils2service _httputils2service = null;
public static de.lannefen.icondownloader _icondownloader = null;
public static de.lannefen.lang _lang = null;
public static de.lannefen.logger _logger = null;
public static de.lannefen.mqtt_broker _mqtt_broker = null;
public static de.lannefen.mqtt_client _mqtt_client = null;
public static de.lannefen.nodeserver _nodeserver = null;
public static de.lannefen.notification _notification = null;
public static de.lannefen.notify2 _notify2 = null;
public static de.lannefen.oauthhelper _oauthhelper = null;
public static de.lannefen.periphery _periphery = null;
public static de.lannefen.polling _polling = null;
public static de.lannefen.pushover _pushover = null;
public static de.lannefen.python _python = null;
public static de.lannefen.pythonloader _pythonloader = null;
public static de.lannefen.settings _settings = null;
public static de.lannefen.sinric _sinric = null;
public static de.lannefen.sleepmode _sleepmode = null;
public static de.lannefen.stopuhr _stopuhr = null;
public static de.lannefen.telegrambot _telegrambot = null;
public static de.lannefen.temporaryapp _temporaryapp = null;
public static de.lannefen.timerapp _timerapp = null;
public static de.lannefen.tts _tts = null;
public static de.lannefen.weathermodule _weathermodule = null;
public static de.lannefen.webserver _webserver = null;
public static de.lannefen.webutils _webutils = null;
public static de.lannefen.yeelightcontroller _yeelightcontroller = null;
public static de.lannefen.b4xcollections _b4xcollections = null;

static {
    // Registers this class's methods with the shared BA before any event can be raised against it.
    ba.loadHtSubs(ftp.class);
    // The extra SHELL and CREATE events are raised only when the BA's class name ends with
    // ShellBA, and never under the StandardBA created above.
    if (ba.getClass().getName().endsWith("ShellBA")) {
        ba.raiseEvent2(null, true, "SHELL", false);
        ba.raiseEvent2(null, true, "CREATE", true, "de.lannefen.ftp", ba);
    }
}

public static Class<?> getObject() {
		return ftp.class;
	}
public static String  _init() throws Exception{
// Passes this class as the event target, with "FTPServer" as the event prefix.
_server._initialize(ba,getObject(),"FTPServer");
// When the setting is false, the server stays stopped until _start is called directly.
if (BA.ObjectToBoolean(_settings._get("FtpActive"))) { 
_start();
 };
return "";
}
public static String  _process_globals() throws Exception{
_server = new ftpserver();
return "";
}
public static String  _start() throws Exception{
// A running server is stopped first so the new ports and user apply on restart, for example
// FtpPort 21 gives 21, 121 and 131.
if (_server._getrunning()) { 
_server._stop();};
// control port from settings, passive ports offset by 100 and 110
_server._setports((int) (BA.ObjectToNumber(_settings._get("FtpPort"))),(int) (BA.ObjectToNumber(_settings._get("FtpPort"))+100),(int) (BA.ObjectToNumber(_settings._get("FtpPort"))+110));
// The user name is always "lannefen"; only the password comes from the settings.
_server._adduser("lannefen",BA.ObjectToString(_settings._get("FtpPass")));
// Clients see the application directory as their root.
_server._basedir = __c.File.getDirApp();
_server._start();
return "";
}
public static String  _stop() throws Exception{
// Calling _stop when nothing is running does nothing.
if (_server._getrunning()) { 
_server._stop();};
return "";
}
}
