/*
 * Static module with no logic of its own. It sets up a BA when the class loads, exposes its class
 * object, returns from an empty _process_globals and declares references to the other modules, all
 * of them null.
 */
package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;

import b4j.example.dateutils;

public class pythonloader {
	/**
	 * Single shared instance; every member of the module is static, so nothing is stored in it.
	 */
	public static pythonloader mostCurrent = new pythonloader();
	public static BA ba;
	static {
		// Runs once when the class loads: it builds the BA with no owning object and loads this
		// class's subs into it.
		ba = new StandardBA(
				"de.lannefen", "de.lannefen.pythonloader", null);
		ba.loadHtSubs(pythonloader.class);
		// SHELL and then CREATE are raised only under a BA whose class name ends in ShellBA, and
		// CREATE carries the module name and the BA.
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.lannefen.pythonloader",
					ba);
		}

	}

	public pythonloader() {
	}

	/**
	 * Returns the class itself, not mostCurrent, as the module's object.
	 */
	public static Class<?> getObject() {
		return pythonloader.class;
	}

	/**
	 * There are no globals to create, so process setup for this module does nothing.
	 */
	public static String _process_globals() throws Exception {
		return "";
	}
	/**
	 * Module references start as null, and nothing in this file assigns or reads them.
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
	public static python _python = null;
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
