/*
 * Class module with no subs of its own beyond an empty _class_globals. innerInitialize gives each
 * instance its own BA on the first call and shares one sub table across all instances through the
 * static htSubs. It then runs class_globals, by reflection in shell mode and as an event
 * otherwise. callSub does no dispatch: it records the sender and reports every name as not found.
 */
package de.lannefen;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class pythonapp extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    public static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        // A BA is created only once per instance; later calls reuse it and skip straight to
        // class_globals.
        if (ba == null) {
            ba = new StandardBA("de.lannefen", "de.lannefen.pythonapp", this);
            // Reflection over the class runs only for the first instance. Later instances take the
            // cached table, so every instance's BA holds the same map object.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
            
        }
        // In shell mode the method is looked up and invoked through reflection; otherwise it is
        // raised as the "class_globals" event.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", de.lannefen.pythonapp.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 /**
  * Instance references to the other modules start as null, and nothing in this class reads them.
  */
 public anywheresoftware.b4a.keywords.Common __c = null;
public b4j.example.dateutils _dateutils = null;
public de.lannefen.main _main = null;
public de.lannefen.alarmclock _alarmclock = null;
public de.lannefen.analytic _analytic = null;
public de.lannefen.animationhandler _animationhandler = null;
public de.lannefen.api_settings _api_settings = null;
public de.lannefen.matrix _matrix = null;
public de.lannefen.acn _acn = null;
public de.lannefen.basics _basics = null;
public de.lannefen.changelogs _changelogs = null;
public de.lannefen.cloudconnection _cloudconnection = null;
public de.lannefen.compareobject _compareobject = null;
public de.lannefen.drawing _drawing = null;
public de.lannefen.fallingtext _fallingtext = null;
public de.lannefen.ffmeg _ffmeg = null;
public de.lannefen.fritzbox _fritzbox = null;
public de.lannefen.ftp _ftp = null;
public de.lannefen.functions _functions = null;
public de.lannefen.hassio _hassio = null;
public de.lannefen.httputils2service _httputils2service = null;
public de.lannefen.icondownloader _icondownloader = null;
public de.lannefen.lang _lang = null;
public de.lannefen.logger _logger = null;
public de.lannefen.mqtt_broker _mqtt_broker = null;
public de.lannefen.mqtt_client _mqtt_client = null;
public de.lannefen.nodeserver _nodeserver = null;
public de.lannefen.notification _notification = null;
public de.lannefen.notify2 _notify2 = null;
public de.lannefen.oauthhelper _oauthhelper = null;
public de.lannefen.periphery _periphery = null;
public de.lannefen.polling _polling = null;
public de.lannefen.pushover _pushover = null;
public de.lannefen.python _python = null;
public de.lannefen.pythonloader _pythonloader = null;
public de.lannefen.settings _settings = null;
public de.lannefen.sinric _sinric = null;
public de.lannefen.sleepmode _sleepmode = null;
public de.lannefen.stopuhr _stopuhr = null;
public de.lannefen.telegrambot _telegrambot = null;
public de.lannefen.temporaryapp _temporaryapp = null;
public de.lannefen.timerapp _timerapp = null;
public de.lannefen.tts _tts = null;
public de.lannefen.weathermodule _weathermodule = null;
public de.lannefen.webserver _webserver = null;
public de.lannefen.webutils _webutils = null;
public de.lannefen.yeelightcontroller _yeelightcontroller = null;
public de.lannefen.b4xcollections _b4xcollections = null;
public String  _class_globals() throws Exception{
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// The sender is stored before returning, so code reading BA.senderHolder sees this call's caller.
// SubNotFound comes back for every name because no subs are routed here.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
