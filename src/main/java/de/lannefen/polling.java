/*
 * Runs plugins' polling on a five-second timer. _process_globals creates the shared timer and
 * _polllist map, _init initializes them and ties the timer's "poll" event to _poll_tick, and
 * _getpollapps refills the map from each plugin's configuration and switches the timer on. Each
 * tick walks the map's keys. An entry with a null value asks its plugin whether it is ready, waits
 * for main to update it and, if the plugin wants to be shown, switches the display to it and ends
 * the walk. An entry holding a sub name has the plugin's "poll" run with that name.
 */
package de.lannefen;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;

import b4j.example.dateutils;

public class polling {
	public static polling mostCurrent = new polling();
	public static BA ba;
	static {
		// Builds the module's BA with no owning object and loads this class's subs into it; SHELL
		// and CREATE are raised only when the BA's class name ends in ShellBA.
		ba = new StandardBA(
				"de.lannefen", "de.lannefen.polling", null);
		ba.loadHtSubs(polling.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.lannefen.polling",
					ba);
		}

	}

	public polling() {
	}

	public static Class<?> getObject() {
		return polling.class;
	}

	// Collects the plugins with polling enabled, mapped to their poll sub (or Null).
	public static String _getpollapps() throws Exception {
		Object _pluginname = null;
		Map _pluginconfig = null;
		Map _poll = null;
		_pluginconfig = new Map();
		_poll = new Map();
		// The timer is off while the map is cleared and refilled and is switched on only after the
		// loop, so no new tick starts from a half-built map; if the loop throws, the timer stays
		// off.
		_polltimer.setEnabled(__c.False);
		_polllist.Clear();
		final BA.IterableList group1 = _main._pluginlist;
		final int groupLen1 = group1.getSize();
		for (int index1 = 0;index1 < groupLen1 ;index1++){
			_pluginname = group1.Get(index1);
			// Only the "poll" entry of the plugin's configuration is read, and it must itself be a
			// map.
			_pluginconfig = _main._getplugininfos(BA.ObjectToString(_pluginname));
			if (_pluginconfig.ContainsKey((Object)("poll"))) { 
				// Wraps the raw java.util.Map in a Map wrapper so Get can be used on it.
				_poll = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_pluginconfig.Get((Object)("poll"))));
				if (BA.ObjectToBoolean(_poll.Get((Object)("enable")))) { 
					final String _sub = BA.ObjectToString(_poll.Get((Object)("sub")));
					// An empty sub name is stored as Null, which the tick reads as having no poll
					// sub. For example, sub "" stores name→Null and the plugin takes the
					// isReady/update path, while sub "fetch" stores name→"fetch" and gets "poll"
					// run with it.
					if ((_sub).equals("")) { 
						_polllist.Put(_pluginname,(Object)(__c.Null));
					}else if(_sub.length()>0) { 
						_polllist.Put(_pluginname,(Object)(_sub));
					};
				};
			};
		}
;
		// Re-enabled even when no plugin has polling on; ticks then walk an empty map and do
		// nothing.
		_polltimer.setEnabled(__c.True);
		return "";
	}

	public static String _init() throws Exception {
		_polllist.Initialize();
		// Prefix "poll" routes ticks to _poll_tick every 5000 ms. Only _getpollapps enables the
		// timer, and it clears the map and toggles the timer, so this must run first.
		_polltimer.Initialize(ba,"poll",5000);
		return "";
	}

	public static void _poll_tick() throws Exception {
// Starts a new state machine on every tick. The parent is null, but the parent fields it reads are
// static, so Java resolves them without an instance. A tick that fires while an earlier one still
// waits starts its own walk.
ResumableSub_poll_tick rsub = new ResumableSub_poll_tick(null);
rsub.resume(ba, null);
}
// Apps without a poll sub are updated and shown when ready; the others get their poll sub called.
public static class ResumableSub_poll_tick extends BA.ResumableSub {
public ResumableSub_poll_tick(de.lannefen.polling parent) {
this.parent = parent;
}
de.lannefen.polling parent;
String _app = "";
boolean _isready = false;
boolean _resp = false;
boolean _shouldshow = false;
/**
 * Loop variables live in fields because resume returns at WaitFor and must find the same key list
 * and index when called again.
 */
BA.IterableList group1;
int index1;
int groupLen1;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 18;
// Keys are fetched once per walk, and the index then steps through them via states 19, 3 and on to
// 20.
group1 = parent._polllist.Keys();
index1 = 0;
groupLen1 = group1.getSize();
this.state = 19;
if (true) break;

case 19:
this.state = 18;
// When the index reaches the end, the state stays 18 and the walk finishes.
if (index1 < groupLen1) {
this.state = 3;
_app = BA.ObjectToString(group1.Get(index1));}
if (true) break;

case 20:
this.state = 19;
index1++;
 if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 17;
if (parent._polllist.Get((Object)(_app))== null) { 
this.state = 6;
}else {
this.state = 16;
}if (true) break;

case 6:
this.state = 7;
// isReady gets a Null-wrapped map as its argument, and its result is read as a boolean.
_isready = BA.ObjectToBoolean(parent._main._plugin.RunPlugin(_app,"isReady",(Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(__c.Null)))));
 if (true) break;

case 7:
this.state = 10;
if (__c.Not(_isready)) { 
this.state = 9;
}if (true) break;

case 9:
// not ready: go on with the next app
this.state = 20;
if (true) break;

case 10:
this.state = 11;
// Suspends: the state is set to 21 and resume returns. When "complete" from _updatebyname fires,
// resume runs again with the value in result[0].
__c.WaitFor("complete", ba, this, (Object)(parent._main._updatebyname(_app,__c.True)));
this.state = 21;
return;
case 21:
this.state = 11;
_resp = (Boolean) result[0];
;
_shouldshow = BA.ObjectToBoolean(parent._main._plugin.RunPlugin(_app,"shouldShow",(Map)(AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(__c.Null)))));
if (true) break;

case 11:
this.state = 14;
// Needs both a true shouldShow and a false _dontproceed; otherwise the walk moves on to the next
// key.
if (_shouldshow==__c.True && __c.Not(parent._functions._dontproceed())) { 
this.state = 13;
}if (true) break;

case 13:
this.state = 14;
// Notification, drawing and animation are stopped before _changeapp receives index 0 and the app
// name.
parent._notification._stop();
parent._drawing._stop();
parent._animationhandler._stop();
parent._main._changeapp((int) (0),_app,__c.False);
// leave the loop once an app has been shown
this.state = 18;
 if (true) break;

case 14:
this.state = 17;
;
 if (true) break;

case 16:
this.state = 17;
// Passes the stored sub name under key "sub". Nothing waits on this call, so the walk continues at
// once.
parent._main._plugin.RunPlugin(_app,"poll",__c.createMap(new Object[] {(Object)("sub"),parent._polllist.Get((Object)(_app))}));
 if (true) break;

case 17:
this.state = 20;
;
 if (true) break;

case 18:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
public static void _complete(boolean _success) throws Exception{
}
public static String _process_globals() throws Exception {
_polltimer = new Timer();
_polllist = new Map();
return "";
}
/**
 * Module references start as null and nothing here assigns them. The tick dereferences _main,
 * _functions, _notification, _drawing and _animationhandler, so those must be set before the timer
 * first fires.
 */
public static Common __c = null;
public static Timer _polltimer = null;
public static Map _polllist = null;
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
public static pushover _pushover = null;
public static python _python = null;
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
