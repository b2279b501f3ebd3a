package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;

/**
 * Plays a sound file through an external ffplay process. Each Play takes a new Shell, and only the
 * latest one's playback is tracked, through _isplaying.
 */
public class ffmeg {
    public static ffmeg mostCurrent = new ffmeg();
    public static BA ba = new StandardBA("de.lannefen", "de.lannefen.ffmeg", null);

 static {
        // Registers this module's subs with ba so that events raised with the "ffm" prefix reach
        // ffm_processcompleted below.
        ba.loadHtSubs(ffmeg.class);
        
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.lannefen.ffmeg", ba);
        }
        
    }
    
	public static Class<?> getObject() {
		return ffmeg.class;
	}

	 
    public static anywheresoftware.b4a.keywords.Common __c = null;
    public static anywheresoftware.b4j.objects.Shell _ffm = null;
    public static boolean _isplaying = false;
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
    public static de.lannefen.fritzbox _fritzbox = null;
    public static de.lannefen.ftp _ftp = null;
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
    /**
     * Raised when ffplay exits, whether it reached the end, was killed or failed. Success and exit
     * code are ignored; the flag is cleared unless a newer Play has replaced this Shell.
     */
    public static String  _ffm_processcompleted(boolean _success,int _exitcode,String _stdout,String _stderr) throws Exception{
 //BA.debugLineNum = 93;BA.debugLine="Private Sub ffm_ProcessCompleted (Success As Boole";
 //BA.debugLineNum = 94;BA.debugLine="isplaying=False";
if (anywheresoftware.b4a.keywords.Common.Sender(ba) != _ffm) return "";
_isplaying = anywheresoftware.b4a.keywords.Common.False;
 //BA.debugLineNum = 96;BA.debugLine="End Sub";
return "";
}
/**
 * Returns at once because Run is asynchronous. The timeout of -1 means none, so a long file plays
 * to its end instead of being cut off.
 */
public static String  _play(String _path) throws Exception{
 //BA.debugLineNum = 45;BA.debugLine="Sub Play(path As String)";
 //BA.debugLineNum = 46;BA.debugLine="If isplaying Then stop";
if (_isplaying) { 
// The Shell is replaced below and holds one process, so a running playback is killed before the
// new one starts.
_stop();};
 //BA.debugLineNum = 47;BA.debugLine="isplaying=True";
_isplaying = anywheresoftware.b4a.keywords.Common.True;
// The path is one list element, so spaces in it stay inside a single argument. -nodisp suppresses
// the video window. -autoexit makes ffplay quit at end of file, which raises ffm_ProcessCompleted.
_ffm = new anywheresoftware.b4j.objects.Shell();
_ffm.Initialize("ffm","ffplay",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{_path,"-nodisp","-autoexit"}));
 //BA.debugLineNum = 53;BA.debugLine="ffm.Run(ba,-1)";
_ffm.Run(ba,(long) (-1));
 //BA.debugLineNum = 54;BA.debugLine="End Sub";
return "";
}
public static String  _process_globals() throws Exception{
 //BA.debugLineNum = 15;BA.debugLine="Sub Process_Globals";
 //BA.debugLineNum = 16;BA.debugLine="Dim ffm As Shell";
_ffm = new anywheresoftware.b4j.objects.Shell();
 //BA.debugLineNum = 17;BA.debugLine="Dim isplaying As Boolean";
_isplaying = false;
 //BA.debugLineNum = 19;BA.debugLine="End Sub";
return "";
}
/**
 * _isplaying is cleared here only when KillProcess returns normally. If it throws, the flag keeps
 * its value and the error is recorded in ba with an empty log line.
 */
public static String  _stop() throws Exception{
 //BA.debugLineNum = 84;BA.debugLine="Sub stop";
 //BA.debugLineNum = 85;BA.debugLine="Try";
try { //BA.debugLineNum = 86;BA.debugLine="ffm.KillProcess";
_ffm.KillProcess();
 //BA.debugLineNum = 87;BA.debugLine="isplaying=False";
_isplaying = anywheresoftware.b4a.keywords.Common.False;
 } 
       catch (Exception e5) {
			ba.setLastException(e5);
anywheresoftware.b4a.keywords.Common.LogImpl("611665414","",0);
 };
 //BA.debugLineNum = 91;BA.debugLine="End Sub";
return "";
}
}
