package de.lannefen;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;

/**
 * Listens to the Fritz!Box call monitor on TCP port 1012. Each RING event becomes a notification,
 * which names the caller when the number is in the phonebook loaded from config/fritzbox.json.
 */
public class fritzbox {
    public static fritzbox mostCurrent = new fritzbox();
    public static BA ba = new StandardBA("de.lannefen", "de.lannefen.fritzbox", null);

 static {
        // Registers this module's subs with ba so that events raised with the "fritzbox" and
        // "fritzboxAstream" prefixes reach the methods below.
        ba.loadHtSubs(fritzbox.class);
        
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "de.lannefen.fritzbox", ba);
        }
        
    }
    
	public static Class<?> getObject() {
		return fritzbox.class;
	}

	 
    public static anywheresoftware.b4a.keywords.Common __c = null;
    public static anywheresoftware.b4a.objects.SocketWrapper _fritzsocket = null;
    public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _astream = null;
    /**
     * Maps phone numbers to contact names. Keys are normalized by loadjson from +49 or 0049 to a
     * leading 0, and lookups are exact string matches.
     */
    public static anywheresoftware.b4a.objects.collections.Map _telefonbuch = null;
    /**
     * Holds the text of fritzbox.json as last read by loadphonebook. CallMonitor compares it with
     * the file to tell whether the phonebook changed.
     */
    public static String _fritzfilephonebook = "";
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
 * Starts or stops the call monitor. Before starting, it migrates a legacy config/fritzbox file to
 * fritzbox.json. It then loads the phonebook, which connects afterwards, or connects at once when
 * no fritzbox.json exists.
 */
public static String  _callmonitor(boolean _enable) throws Exception{
anywheresoftware.b4j.objects.collections.JSONParser _m = null;
anywheresoftware.b4a.objects.collections.Map _j = null;
anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator _g = null;
 //BA.debugLineNum = 80;BA.debugLine="Sub CallMonitor(Enable As Boolean)'@arg Enable\$: e";
 //BA.debugLineNum = 81;BA.debugLine="Dim m As JSONParser ,j As Map";
_m = new anywheresoftware.b4j.objects.collections.JSONParser();
_j = new anywheresoftware.b4a.objects.collections.Map();
// The call monitor only runs for premium users; in every other case an open connection is shut down
if (_enable && _functions._ispremium) { 
 //BA.debugLineNum = 84;BA.debugLine="If fritzsocket.Connected Then";
if (_fritzsocket.getConnected()) { 
 //BA.debugLineNum = 85;BA.debugLine="Return";
if (true) return "";
 };
 //BA.debugLineNum = 87;BA.debugLine="If (File.Exists(File.Combine(File.DirApp,\"config";
if ((anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox"))) { 
 //BA.debugLineNum = 88;BA.debugLine="Try";
try { //BA.debugLineNum = 89;BA.debugLine="m.Initialize(File.ReadString(File.Combine(File.";
// If the legacy file already holds a JSON object, its text is copied to fritzbox.json unchanged.
_m.Initialize(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox"));
 //BA.debugLineNum = 90;BA.debugLine="Dim j As Map=m.NextObject";
_j = new anywheresoftware.b4a.objects.collections.Map();
// NextObject throws when the text is not a JSON object, which sends the legacy file to the ReadMap
// path below.
_j = _m.NextObject();
 //BA.debugLineNum = 91;BA.debugLine="File.WriteString(File.Combine(File.DirApp,\"con";
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox.json",anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox"));
 } 
       catch (Exception e12) {
			ba.setLastException(e12); //BA.debugLineNum = 93;BA.debugLine="Dim j As Map = File.ReadMap(File.Combine(File.D";
// Reads the legacy key/value format. An exception here leaves CallMonitor, and the legacy file is
// then kept.
_j = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox");
 //BA.debugLineNum = 94;BA.debugLine="Dim g As JSONGenerator : g.Initialize(j)";
_g = new anywheresoftware.b4j.objects.collections.JSONParser.JSONGenerator();
// Writes the map as JSON indented by two spaces, so both legacy formats end up as JSON in
// fritzbox.json.
_g.Initialize(_j);
 //BA.debugLineNum = 95;BA.debugLine="File.WriteString(File.Combine(File.DirApp,\"con";
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox.json",_g.ToPrettyString((int) (2)));
 };
 //BA.debugLineNum = 97;BA.debugLine="File.Delete(File.Combine(File.DirApp,\"config\"),\"";
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox");
 };
 //BA.debugLineNum = 100;BA.debugLine="If File.Exists(File.Combine(File.DirApp,\"config\")";
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox.json")) { 
 //BA.debugLineNum = 101;BA.debugLine="If fritzfilephonebook <> File.ReadString(File.C";
if ((_fritzfilephonebook).equals(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox.json")) == false) { 
 //BA.debugLineNum = 102;BA.debugLine="If fritzsocket.Connected Then";
if (_fritzsocket.getConnected()) { 
 //BA.debugLineNum = 103;BA.debugLine="fritzsocket.Close";
_fritzsocket.Close();
 //BA.debugLineNum = 104;BA.debugLine="astream.Close";
_astream.Close();
 //BA.debugLineNum = 105;BA.debugLine="logger.Write(\"Restarting Fritz!Box CallMonitor";
_logger._write("Restarting Fritz!Box CallMonitor...");
 }else {
 //BA.debugLineNum = 107;BA.debugLine="logger.Write(\"Starting Fritz!Box CallMonitor..";
_logger._write("Starting Fritz!Box CallMonitor...");
 };
 };
 //BA.debugLineNum = 110;BA.debugLine="telefonbuch.Initialize";
_telefonbuch.Initialize();
 //BA.debugLineNum = 111;BA.debugLine="loadphonebook";
_loadphonebook();
 }else {
 //BA.debugLineNum = 113;BA.debugLine="Connect";
_connect();
 };
 }else {
 //BA.debugLineNum = 116;BA.debugLine="If fritzsocket.Connected Then";
if (_fritzsocket.getConnected()) { 
 //BA.debugLineNum = 117;BA.debugLine="astream.SendAllAndClose";
_astream.SendAllAndClose();
 //BA.debugLineNum = 118;BA.debugLine="fritzsocket.Close";
_fritzsocket.Close();
 };
 };
 //BA.debugLineNum = 121;BA.debugLine="End Sub";
return "";
}
/**
 * Opens the socket asynchronously, and the outcome arrives in fritzbox_Connected through the
 * "fritzbox" event prefix. The early return keeps repeated calls from the load paths to at most
 * one connection.
 */
public static String  _connect() throws Exception{
 //BA.debugLineNum = 25;BA.debugLine="Private Sub Connect";
 //BA.debugLineNum = 26;BA.debugLine="If fritzsocket.Connected Then Return";
if (_fritzsocket.getConnected()) { 
if (true) return "";};
 //BA.debugLineNum = 27;BA.debugLine="logger.Write(\"Connecting to Fritz!Box...\")";
_logger._write("Connecting to Fritz!Box...");
 //BA.debugLineNum = 28;BA.debugLine="fritzsocket.Initialize(\"Fritzbox\")";
_fritzsocket.Initialize("fritzbox");
 //BA.debugLineNum = 30;BA.debugLine="fritzsocket.Connect(ba,settings.get(\"FritzBoxIP\")";
_fritzsocket.Connect(ba,BA.ObjectToString(_settings._get("FritzBoxIP")),(int) (1012),(int) (0));
 //BA.debugLineNum = 32;BA.debugLine="End Sub";
return "";
}
/**
 * On success, wraps the socket streams with the "fritzboxAstream" prefix. Data then goes to
 * fritzboxAstream_NewData and closing to fritzboxAstream_Terminated. A failed attempt is only
 * logged, and no retry is made here.
 */
public static String  _fritzbox_connected(boolean _success) throws Exception{
 //BA.debugLineNum = 59;BA.debugLine="Private Sub fritzbox_Connected (Success As Boolean";
 //BA.debugLineNum = 60;BA.debugLine="If Success Then";
if (_success) { 
 //BA.debugLineNum = 61;BA.debugLine="logger.Write(\"Connected to Fritz!Box\")";
_logger._write("Connected to Fritz!Box");
 //BA.debugLineNum = 62;BA.debugLine="astream.Initialize(ba,fritzsocket.InputStream,f";
_astream.Initialize(ba,_fritzsocket.getInputStream(),_fritzsocket.getOutputStream(),"fritzboxAstream");
 }else {
 //BA.debugLineNum = 64;BA.debugLine="logger.Write(\"Cannot connect to Fritz!Box\")";
_logger._write("Cannot connect to Fritz!Box");
 };
 //BA.debugLineNum = 67;BA.debugLine="End Sub";
return "";
}
/**
 * Treats each received buffer as one message, and ignores any buffer that does not contain RING. A
 * monitor line has the form time;RING;connection;caller;called;line; so after splitting on ";"
 * index 3 is the caller. For example, "<time>;RING;0;0301234567;555;SIP0;" gives "0301234567".
 */
public static String  _fritzboxastream_newdata(byte[] _buffer) throws Exception{
String _notify = "";
String _ausgabe = "";
String[] _call = null;
 //BA.debugLineNum = 124;BA.debugLine="Private Sub fritzboxAstream_NewData(Buffer() As By";
 //BA.debugLineNum = 125;BA.debugLine="Dim notify As String = \"\",ausgabe As String,call(";
_notify = "";
_ausgabe = "";
_call = new String[(int) (0)];
java.util.Arrays.fill(_call,"");
 //BA.debugLineNum = 126;BA.debugLine="ausgabe=BytesToString(Buffer,0,Buffer.Length,\"UTF";
_ausgabe = anywheresoftware.b4a.keywords.Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8");
 //BA.debugLineNum = 127;BA.debugLine="If ausgabe.Contains(\"RING\") Then";
if (_ausgabe.contains("RING")) { 
 //BA.debugLineNum = 128;BA.debugLine="call=Regex.Split(\";\",ausgabe)";
_call = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_ausgabe);
// A shorter message, such as a partial line, would put call(3) out of range, so it is dropped
// without a notification.
if (_call.length < 4) { 
if (true) return "";};
 //BA.debugLineNum = 129;BA.debugLine="If call(3)=\"\" Then call(3)=\"Unknown Caller\"";
if ((_call[(int) (3)]).equals("")) { 
// call(3) is used as received, so a lookup hits only if it has the same normalized form as the
// phonebook keys. Known callers show the name in color 0,255,50. Others show the number in
// 0,255,25. The text is escaped because it is spliced into a JSON string literal.
_call[(int) (3)] = "Unknown Caller";};
 //BA.debugLineNum = 130;BA.debugLine="If telefonbuch.IsInitialized And telefonbuch.Siz";
if (_telefonbuch.IsInitialized() && _telefonbuch.getSize()>0) { 
 //BA.debugLineNum = 131;BA.debugLine="If telefonbuch.ContainsKey(call(3)) Then";
if (_telefonbuch.ContainsKey((Object)(_call[(int) (3)]))) { 
 //BA.debugLineNum = 132;BA.debugLine="notification.addtonotifylist(\"{\"\"force\"\":true,";
_notification._addtonotifylist("{\"force\":true,\"icon\":352,\"data\":\""+_jsonescape(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_telefonbuch.Get((Object)(_call[(int) (3)]))))+"\",\"repeat\":3,\"color\":[0,255,50]}",anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
 }else {
 //BA.debugLineNum = 134;BA.debugLine="notification.addtonotifylist(\"{\"\"force\"\":true,";
_notification._addtonotifylist("{\"force\":true,\"icon\":352,\"data\":\""+_jsonescape(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_call[(int) (3)]))+"\",\"repeat\":3,\"color\":[0,255,25]}",anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
 //BA.debugLineNum = 137;BA.debugLine="notification.addtonotifylist(\"{\"\"force\"\":true,\"\"";
_notification._addtonotifylist("{\"force\":true,\"icon\":352,\"data\":\""+_jsonescape(anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_call[(int) (3)]))+"\",\"repeat\":3,\"color\":[0,255,25]}",anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.False);
 };
 };
 //BA.debugLineNum = 141;BA.debugLine="End Sub";
return "";
}
private static String _jsonescape(String _s) {
StringBuilder _sb = new StringBuilder();
for (char _c : _s.toCharArray()) {
switch (_c) {
case '"': _sb.append("\\\""); break;
case '\\': _sb.append("\\\\"); break;
default:
if (_c < 0x20) { _sb.append(String.format("\\u%04x", (int) _c)); } else { _sb.append(_c); }
}
}
return _sb.toString();
}
/**
 * Only logs, and only when main.verbose is set. The connection is not reopened here, so the
 * monitor stays down until Connect runs again.
 */
public static String  _fritzboxastream_terminated() throws Exception{
 //BA.debugLineNum = 72;BA.debugLine="Private Sub fritzboxAstream_Terminated";
 //BA.debugLineNum = 73;BA.debugLine="If main.verbose Then logger.Write(\"Fritz!Box Call";
if (_main._verbose) { 
_logger._write("Fritz!Box Call Monitor closed");};
 //BA.debugLineNum = 74;BA.debugLine="End Sub";
return "";
}
/**
 * Creates the empty phonebook so the IsInitialized check in fritzboxAstream_NewData holds before
 * any file is loaded.
 */
public static String  _initialize() throws Exception{
 //BA.debugLineNum = 34;BA.debugLine="Public Sub Initialize()";
 //BA.debugLineNum = 35;BA.debugLine="telefonbuch.Initialize";
_telefonbuch.Initialize();
 //BA.debugLineNum = 36;BA.debugLine="End Sub";
return "";
}
/**
 * Reads one of two JSON layouts: a top-level "phonebook" list of contacts, or "phonebooks" then
 * "phonebook" then "contact". The name comes from person.realName. telephony.number is either one
 * map or a list of maps, with the number under "#text". Connect runs after loading on every path,
 * including errors, so the monitor works even without names.
 */
public static String  _loadjson(String _data) throws Exception{
anywheresoftware.b4j.objects.collections.JSONParser _m = null;
anywheresoftware.b4a.objects.collections.Map _j = null;
anywheresoftware.b4a.objects.collections.List _ph = null;
anywheresoftware.b4a.objects.collections.List _liste = null;
anywheresoftware.b4a.objects.collections.Map _k = null;
anywheresoftware.b4a.objects.collections.Map _p = null;
anywheresoftware.b4a.objects.collections.Map _n = null;
String _name = "";
String _nummer = "";
String _a = "";
anywheresoftware.b4a.objects.collections.Map _l = null;
 //BA.debugLineNum = 146;BA.debugLine="Sub loadjson(data As String)";
 //BA.debugLineNum = 147;BA.debugLine="Dim m As JSONParser,j As Map,ph As List,liste As";
_m = new anywheresoftware.b4j.objects.collections.JSONParser();
_j = new anywheresoftware.b4a.objects.collections.Map();
_ph = new anywheresoftware.b4a.objects.collections.List();
_liste = new anywheresoftware.b4a.objects.collections.List();
_k = new anywheresoftware.b4a.objects.collections.Map();
_p = new anywheresoftware.b4a.objects.collections.Map();
_n = new anywheresoftware.b4a.objects.collections.Map();
_name = "";
_nummer = "";
_a = "";
_l = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 148;BA.debugLine="Try";
try { //BA.debugLineNum = 149;BA.debugLine="logger.Write(\"Loading Fritz!Box phonebook..\")";
_logger._write("Loading Fritz!Box phonebook..");
 //BA.debugLineNum = 150;BA.debugLine="m.Initialize(data)";
_m.Initialize(_data);
 //BA.debugLineNum = 151;BA.debugLine="Dim j As Map=m.NextObject";
_j = new anywheresoftware.b4a.objects.collections.Map();
_j = _m.NextObject();
 //BA.debugLineNum = 152;BA.debugLine="If j.ContainsKey(\"phonebook\") Then";
if (_j.ContainsKey((Object)("phonebook"))) { 
 //BA.debugLineNum = 153;BA.debugLine="Dim ph As List=j.Get(\"phonebook\")";
_ph = new anywheresoftware.b4a.objects.collections.List();
_ph.setObject((java.util.List)(_j.Get((Object)("phonebook"))));
 //BA.debugLineNum = 154;BA.debugLine="Dim k As Map";
_k = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 155;BA.debugLine="For Each k As Map In ph";
{
final anywheresoftware.b4a.BA.IterableList group10 = _ph;
final int groupLen10 = group10.getSize();
for (int index10 = 0;index10 < groupLen10 ;index10++){
// Each contact is read inside its own Try, so a malformed one is logged and skipped while the rest
// are still read.
_k.setObject((java.util.Map)(group10.Get(index10)));
 //BA.debugLineNum = 156;BA.debugLine="Try";
try { //BA.debugLineNum = 157;BA.debugLine="Dim p As Map=k.Get(\"person\")";
_p = new anywheresoftware.b4a.objects.collections.Map();
_p.setObject((java.util.Map)(_k.Get((Object)("person"))));
 //BA.debugLineNum = 158;BA.debugLine="Dim name As String=p.Get(\"realName\")";
_name = BA.ObjectToString(_p.Get((Object)("realName")));
 //BA.debugLineNum = 159;BA.debugLine="Dim n As Map=k.Get(\"telephony\")";
_n = new anywheresoftware.b4a.objects.collections.Map();
// Numbers are normalized by replacing +49 and 0049 with 0, so +4930123456 and 004930123456 both
// become 030123456. The replacement hits every occurrence, not only a leading one. A number that
// appears twice keeps the name of the later contact.
_n.setObject((java.util.Map)(_k.Get((Object)("telephony"))));
 //BA.debugLineNum = 160;BA.debugLine="If n.Get(\"number\") Is Map Then";
if (_n.Get((Object)("number")) instanceof java.util.Map) {
 //BA.debugLineNum = 161;BA.debugLine="Dim nummer As String=n.Get(\"number\").As(Map).Ge";
_nummer = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(),(java.util.Map)(_n.Get((Object)("number"))))).Get((Object)("#text"))).replace("+49","0").replace("0049","0");
 //BA.debugLineNum = 162;BA.debugLine="telefonbuch.Put(nummer,name)";
_telefonbuch.Put((Object)(_nummer),(Object)(_name));
 }else {
 //BA.debugLineNum = 164;BA.debugLine="Dim liste As List=n.Get(\"number\")";
_liste = new anywheresoftware.b4a.objects.collections.List();
// In the list form, entries without "#text" are skipped.
_liste.setObject((java.util.List)(_n.Get((Object)("number"))));
 //BA.debugLineNum = 165;BA.debugLine="Dim a As String";
_a = "";
 //BA.debugLineNum = 166;BA.debugLine="For Each l As Map In liste";
_l = new anywheresoftware.b4a.objects.collections.Map();
{
final anywheresoftware.b4a.BA.IterableList group22 = _liste;
final int groupLen22 = group22.getSize();
for (int index22 = 0;index22 < groupLen22 ;index22++){
_l.setObject((java.util.Map)(group22.Get(index22)));
 //BA.debugLineNum = 167;BA.debugLine="If l.ContainsKey(\"#text\") Then";
if (_l.ContainsKey((Object)("#text"))) { 
 //BA.debugLineNum = 168;BA.debugLine="a=l.Get(\"#text\").As(String).Replace(\"+49\",\"0\"";
_a = BA.ObjectToString(_l.Get((Object)("#text"))).replace("+49","0").replace("0049","0");
 //BA.debugLineNum = 169;BA.debugLine="telefonbuch.Put(a,name)";
_telefonbuch.Put((Object)(_a),(Object)(_name));
 };
 }
};
 };
 } 
       catch (Exception e36) {
			ba.setLastException(e36);
_logger._writecritical("Error while reading Fritz!Box Phonebook:\n        "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
 };
 }
};
 //BA.debugLineNum = 177;BA.debugLine="Connect";
_connect();
 //BA.debugLineNum = 178;BA.debugLine="logger.Write(telefonbuch.Size&\" contacts extract";
_logger._write(BA.NumberToString(_telefonbuch.getSize())+" contacts extracted");
 }else {
 //BA.debugLineNum = 180;BA.debugLine="Dim l As Map=j.Get(\"phonebooks\")";
_l = new anywheresoftware.b4a.objects.collections.Map();
// The wrapper l is rebound twice to reach phonebooks.phonebook, and ph takes the contact list
// before l is reused for number entries. Only a list under "contact" is read, so a single contact
// map adds nothing and 0 contacts are reported.
_l.setObject((java.util.Map)(_j.Get((Object)("phonebooks"))));
 //BA.debugLineNum = 181;BA.debugLine="Dim l As Map=l.Get(\"phonebook\")";
_l.setObject((java.util.Map)(_l.Get((Object)("phonebook"))));
 //BA.debugLineNum = 182;BA.debugLine="If l.Get(\"contact\") Is List Then";
if (_l.Get((Object)("contact")) instanceof java.util.List) {
 //BA.debugLineNum = 183;BA.debugLine="Dim ph As List=l.Get(\"contact\")";
_ph = new anywheresoftware.b4a.objects.collections.List();
_ph.setObject((java.util.List)(_l.Get((Object)("contact"))));
 //BA.debugLineNum = 184;BA.debugLine="Dim k As Map";
_k = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 185;BA.debugLine="For Each k As Map In ph";
{
final anywheresoftware.b4a.BA.IterableList group45 = _ph;
final int groupLen45 = group45.getSize();
for (int index45 = 0;index45 < groupLen45 ;index45++){
// Same per-contact handling as in the first layout: one Try each, the same normalization, and a
// later duplicate wins.
_k.setObject((java.util.Map)(group45.Get(index45)));
 //BA.debugLineNum = 186;BA.debugLine="Try";
try { //BA.debugLineNum = 187;BA.debugLine="Dim p As Map=k.Get(\"person\")";
_p = new anywheresoftware.b4a.objects.collections.Map();
_p.setObject((java.util.Map)(_k.Get((Object)("person"))));
 //BA.debugLineNum = 188;BA.debugLine="Dim name As String=p.Get(\"realName\")";
_name = BA.ObjectToString(_p.Get((Object)("realName")));
 //BA.debugLineNum = 189;BA.debugLine="Dim n As Map=k.Get(\"telephony\")";
_n = new anywheresoftware.b4a.objects.collections.Map();
_n.setObject((java.util.Map)(_k.Get((Object)("telephony"))));
 //BA.debugLineNum = 190;BA.debugLine="If n.Get(\"number\") Is Map Then";
if (_n.Get((Object)("number")) instanceof java.util.Map) {
 //BA.debugLineNum = 191;BA.debugLine="Dim nummer As String=n.Get(\"number\").As(Map).Ge";
_nummer = BA.ObjectToString(((anywheresoftware.b4a.objects.collections.Map) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(),(java.util.Map)(_n.Get((Object)("number"))))).Get((Object)("#text"))).replace("+49","0").replace("0049","0");
 //BA.debugLineNum = 192;BA.debugLine="telefonbuch.Put(nummer,name)";
_telefonbuch.Put((Object)(_nummer),(Object)(_name));
 }else {
 //BA.debugLineNum = 194;BA.debugLine="Dim liste As List=n.Get(\"number\")";
_liste = new anywheresoftware.b4a.objects.collections.List();
_liste.setObject((java.util.List)(_n.Get((Object)("number"))));
 //BA.debugLineNum = 195;BA.debugLine="Dim a As String";
_a = "";
 //BA.debugLineNum = 196;BA.debugLine="For Each l As Map In liste";
_l = new anywheresoftware.b4a.objects.collections.Map();
{
final anywheresoftware.b4a.BA.IterableList group57 = _liste;
final int groupLen57 = group57.getSize();
for (int index57 = 0;index57 < groupLen57 ;index57++){
_l.setObject((java.util.Map)(group57.Get(index57)));
 //BA.debugLineNum = 197;BA.debugLine="If l.ContainsKey(\"#text\") Then";
if (_l.ContainsKey((Object)("#text"))) { 
 //BA.debugLineNum = 198;BA.debugLine="a=l.Get(\"#text\").As(String).Replace(\"+49\",\"0\"";
_a = BA.ObjectToString(_l.Get((Object)("#text"))).replace("+49","0").replace("0049","0");
 //BA.debugLineNum = 199;BA.debugLine="telefonbuch.Put(a,name)";
_telefonbuch.Put((Object)(_a),(Object)(_name));
 };
 }
};
 };
 } 
       catch (Exception e68) {
			ba.setLastException(e68);
_logger._writecritical("Error while reading Fritz!Box Phonebook:\n        "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
 };
 }
};
 };
 //BA.debugLineNum = 207;BA.debugLine="Connect";
_connect();
 //BA.debugLineNum = 208;BA.debugLine="logger.Write(telefonbuch.Size&\" contacts extract";
_logger._write(BA.NumberToString(_telefonbuch.getSize())+" contacts extracted");
 };
 } 
       catch (Exception e114) {
			// A failure in the outer parse is logged and the monitor still connects, with whatever
			// entries were stored before the error.
			ba.setLastException(e114);
_logger._writecritical("Error while reading Fritz!Box Phonebook:\n        "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
 //BA.debugLineNum = 246;BA.debugLine="Connect";
_connect();
 };
 //BA.debugLineNum = 248;BA.debugLine="End Sub";
return "";
}
/**
 * Fallback when fritzbox.json is not a JSON object. It reads the file as a key/value map file and
 * replaces telefonbuch with it as a whole, so keys are not normalized. Connect runs whether the
 * read succeeds or not.
 */
public static String  _loadlist() throws Exception{
 //BA.debugLineNum = 250;BA.debugLine="Sub loadlist";
 //BA.debugLineNum = 251;BA.debugLine="Try";
try { //BA.debugLineNum = 252;BA.debugLine="logger.Write(\"Loading Fritz!Box phonebook..\")";
_logger._write("Loading Fritz!Box phonebook..");
 //BA.debugLineNum = 260;BA.debugLine="telefonbuch=File.ReadMap(File.Combine(File.DirAp";
_telefonbuch = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox.json");
 //BA.debugLineNum = 261;BA.debugLine="logger.Write(telefonbuch.Size&\" contacts extracte";
_logger._write(BA.NumberToString(_telefonbuch.getSize())+" contacts extracted");
 //BA.debugLineNum = 262;BA.debugLine="Connect";
_connect();
 } 
       catch (Exception e7) {
			ba.setLastException(e7);
_logger._writecritical("Error while reading Fritz!Box Phonebook:\n        "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)));
 //BA.debugLineNum = 265;BA.debugLine="Connect";
_connect();
 };
 //BA.debugLineNum = 267;BA.debugLine="End Sub";
return "";
}
/**
 * Reloads the phonebook and connects. When FritzCaller is false it returns without connecting, so
 * with a fritzbox.json present CallMonitor never connects. The map is cleared before reading, so a
 * failed read leaves it empty. Text shorter than 10 characters counts as no phonebook, yet the
 * monitor still connects.
 */
public static String  _loadphonebook() throws Exception{
anywheresoftware.b4j.objects.collections.JSONParser _m = null;
anywheresoftware.b4a.objects.collections.Map _j = null;
 //BA.debugLineNum = 270;BA.debugLine="private Sub loadphonebook";
 //BA.debugLineNum = 271;BA.debugLine="If settings.get(\"FritzCaller\") = False Then Retur";
if (anywheresoftware.b4a.keywords.Common.Not(BA.ObjectToBoolean(_settings._get("FritzCaller")))) { 
if (true) return "";};
 //BA.debugLineNum = 272;BA.debugLine="telefonbuch.Clear";
_telefonbuch.Clear();
 //BA.debugLineNum = 273;BA.debugLine="fritzfilephonebook = File.ReadString(File.Combine";
_fritzfilephonebook = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.Combine(anywheresoftware.b4a.keywords.Common.File.getDirApp(),"config"),"fritzbox.json");
 //BA.debugLineNum = 274;BA.debugLine="If fritzfilephonebook.Length < 10 Then";
if (_fritzfilephonebook.length()<10) { 
 //BA.debugLineNum = 275;BA.debugLine="logger.Write(\"No Phonebook found\")";
_logger._write("No Phonebook found");
 //BA.debugLineNum = 276;BA.debugLine="Connect";
_connect();
 //BA.debugLineNum = 277;BA.debugLine="Return";
if (true) return "";
 };
 //BA.debugLineNum = 279;BA.debugLine="Dim m As JSONParser";
_m = new anywheresoftware.b4j.objects.collections.JSONParser();
 //BA.debugLineNum = 280;BA.debugLine="m.Initialize(fritzfilephonebook)";
_m.Initialize(_fritzfilephonebook);
 //BA.debugLineNum = 281;BA.debugLine="Try";
try { //BA.debugLineNum = 282;BA.debugLine="Dim j As Map=m.NextObject";
// A text that is not a JSON object throws here, and the catch falls back to loadlist. A JSON
// object without "phonebook" or "phonebooks" is itself the number-to-name map.
_j = new anywheresoftware.b4a.objects.collections.Map();
_j = _m.NextObject();
 //BA.debugLineNum = 283;BA.debugLine="If j.ContainsKey(\"phonebook\") Or j.ContainsKey(";
if (_j.ContainsKey((Object)("phonebook")) || _j.ContainsKey((Object)("phonebooks"))) { 
 //BA.debugLineNum = 284;BA.debugLine="loadjson(fritzfilephonebook)";
_loadjson(_fritzfilephonebook);
 }else {
_telefonbuch = _j;
_logger._write(BA.NumberToString(_telefonbuch.getSize())+" contacts extracted");
_connect();
 };
 } 
       catch (Exception e15) {
			ba.setLastException(e15); //BA.debugLineNum = 288;BA.debugLine="loadlist";
_loadlist();
 };
 //BA.debugLineNum = 291;BA.debugLine="End Sub";
return "";
}
/**
 * Creates the socket, stream and map that the Connected and IsInitialized checks query.
 * fritzfilephonebook starts empty, so the first CallMonitor run with a fritzbox.json counts as a
 * change.
 */
public static String  _process_globals() throws Exception{
 //BA.debugLineNum = 15;BA.debugLine="Sub Process_Globals";
 //BA.debugLineNum = 16;BA.debugLine="Dim fritzsocket As Socket";
_fritzsocket = new anywheresoftware.b4a.objects.SocketWrapper();
 //BA.debugLineNum = 17;BA.debugLine="Dim astream As AsyncStreams";
_astream = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
 //BA.debugLineNum = 18;BA.debugLine="Dim telefonbuch As Map";
_telefonbuch = new anywheresoftware.b4a.objects.collections.Map();
 //BA.debugLineNum = 19;BA.debugLine="Dim fritzfilephonebook As String=\"\"";
_fritzfilephonebook = "";
 //BA.debugLineNum = 21;BA.debugLine="End Sub";
return "";
}
}
