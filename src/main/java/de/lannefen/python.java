/*
 * Gives callers matrix drawing through thin static wrappers. Each draw, fill, clear and show
 * method passes its arguments to the matching matrix method and returns an empty string. _finish
 * ends a game: it clears functions._gameactive, stops main's tick timer, moves main to the next
 * app and restarts main's app timer. _dojobs only yields once with a zero-length sleep and then
 * ends.
 */
package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;

import b4j.example.dateutils;

public class python {
	public static python mostCurrent = new python();
	public static BA ba;
	static {
		// Creates the module's BA and loads its sub table from this class; SHELL and CREATE are
		// raised only under a BA whose class name ends in ShellBA.
		ba = new StandardBA(
				"de.lannefen", "de.lannefen.python", null);
		ba.loadHtSubs(python.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.lannefen.python", ba);
		}

	}

	public python() {
	}

	public static Class<?> getObject() {
		return python.class;
	}

	public static String _clear() throws Exception {
		_matrix._clear();
		return "";
	}

	public static void _dojobs() throws Exception {
// Each call gets a fresh state machine with a null parent, and nothing in it reads parent.
ResumableSub_dojobs rsub = new ResumableSub_dojobs(null);
rsub.resume(ba, null);
}
public static class ResumableSub_dojobs extends BA.ResumableSub {
public ResumableSub_dojobs(de.lannefen.python parent) {
this.parent = parent;
}
de.lannefen.python parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
// The state is set to -1 before Sleep and to 1 right after it, so the resumed sub lands in case 1,
// which ends it. Even a zero delay returns control to the caller before that resume.
this.state = -1;
__c.Sleep(ba,this,(int) (0));
this.state = 1;
return;
case 1:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public static String _drawbmp(int _posx,int _posy,short[] _bmp,int _x,int _y) throws Exception{
_matrix._drawbmp(_posx,_posy,_bmp,_x,_y);
return "";
}
/**
 * Arguments reach matrix._drawcircle in the order received.
 */
public static String _drawcircle(int _cirlex,int _cirley,int _r,int[] _color) throws Exception{
_matrix._drawcircle(_cirlex,_cirley,_r,_color);
return "";
}
/**
 * Height comes before width here (_widht as named), and matrix gets the same order. For example,
 * drawfilledrect(2, 3, 4, 10, c) means height 4 and width 10.
 */
public static String _drawfilledrect(int _x,int _y,int _height,int _widht,int[] _color) throws Exception{
_matrix._drawfilledrect(_x,_y,_height,_widht,_color);
return "";
}
public static String _drawline(int _x1,int _y1,int _x2,int _y2,int[] _color) throws Exception{
_matrix._drawline(_x1,_y1,_x2,_y2,_color);
return "";
}
public static String _drawpixel(int _posx,int _posy,int[] _color) throws Exception{
_matrix._drawpixel(_posx,_posy,_color);
return "";
}
public static String _drawrect(int _x,int _y,int _height,int _widht,int[] _color) throws Exception{
_matrix._drawrect(_x,_y,_height,_widht,_color);
return "";
}
public static String _drawtext(String _text,int _x,int _y,int[] _color) throws Exception{
// The fifth matrix argument is always False here, so callers of this wrapper cannot set it.
_matrix._drawtext(_text,_x,_y,_color,__c.False);
return "";
}
public static String _fill(int[] _color) throws Exception{
_matrix._fill(_color);
return "";
}
public static String _fillcircle(int _centerx,int _centery,int _r,int[] _color) throws Exception{
_matrix._fillcircle(_centerx,_centery,_r,_color);
return "";
}
// Ends the running game and moves on to the next app.
public static String _finish() throws Exception{
// The tick timer is stopped before _changeapp, and the app timer is restarted only after it. The
// new index is _activeapp + 1, e.g. 3 becomes 4, with no range check in this method.
_functions._gameactive = __c.False;
_main._ticktimer.setEnabled(__c.False);
_main._changeapp((int) (_main._activeapp+1),"",__c.False);
_main._apptimer.setEnabled(__c.True);
return "";
}
/**
 * The module keeps no globals of its own, so there is nothing to create.
 */
public static String _process_globals() throws Exception {
return "";
}
public static String _show() throws Exception{
_matrix._show();
return "";
}
/**
 * Module references start as null and nothing here assigns them. Every wrapper dereferences
 * _matrix, and _finish uses _functions and _main, so these must be set before use.
 */
public static Common __c = null;
public static dateutils _dateutils = null;
public static main _main = null;
public static alarmclock _alarmclock = null;
public static analytic _analytic = null;
public static animationhandler _animationhandler = null;
public static api_settings _api_settings = null;
public static matrix _matrix = null;
public static acn _acn = null;
public static basics _basics = null;
public static changelogs _changelogs = null;
public static cloudconnection _cloudconnection = null;
public static compareobject _compareobject = null;
public static drawing _drawing = null;
public static fallingtext _fallingtext = null;
public static ffmeg _ffmeg = null;
public static fritzbox _fritzbox = null;
public static ftp _ftp = null;
public static functions _functions = null;
public static hassio _hassio = null;
public static httputils2service _httputils2service = null;
public static icondownloader _icondownloader = null;
public static lang _lang = null;
public static logger _logger = null;
public static mqtt_broker _mqtt_broker = null;
public static mqtt_client _mqtt_client = null;
public static nodeserver _nodeserver = null;
public static notification _notification = null;
public static notify2 _notify2 = null;
public static oauthhelper _oauthhelper = null;
public static periphery _periphery = null;
public static polling _polling = null;
public static pushover _pushover = null;
public static pythonloader _pythonloader = null;
public static settings _settings = null;
public static sinric _sinric = null;
public static sleepmode _sleepmode = null;
public static stopuhr _stopuhr = null;
public static telegrambot _telegrambot = null;
public static temporaryapp _temporaryapp = null;
public static timerapp _timerapp = null;
public static tts _tts = null;
public static weathermodule _weathermodule = null;
public static webserver _webserver = null;
public static webutils _webutils = null;
public static yeelightcontroller _yeelightcontroller = null;
public static b4xcollections _b4xcollections = null;
}
