package de.lannefen;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.collections.JSONParser;

/**
 * Yeelight bulbs, addressed by the YeelightBulbs setting (a list of host or host:port), over their
 * LAN protocol: one JSON command a line on TCP port 55443.
 */
public class yeelightcontroller {
public static yeelightcontroller mostCurrent = new yeelightcontroller();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.yeelightcontroller", null);
static {
    ba.loadHtSubs(yeelightcontroller.class);
}

public static Class<?> getObject() {
    return yeelightcontroller.class;
}

public static String _process_globals() throws Exception {
    return "";
}

/**
 * Starts the colour flow effect on every bulb, repeat times, then the bulbs go back to their state.
 */
public static String _setcolorflow(int repeat, String effect) throws Exception {
    JSONParser.JSONGenerator g = new JSONParser.JSONGenerator();
    g.Initialize(Common.createMap(new Object[] {"id", 1, "method", "start_cf", "params",
            java.util.Arrays.asList(repeat, 0, effect)}));
    final byte[] line = (g.ToString() + "\r\n").getBytes("UTF-8");
    List bulbs = (List) AbsObjectWrapper.ConvertToWrapper(new List(),
            (java.util.List) settings._get("YeelightBulbs"));
    for (int i = 0; i < bulbs.getSize(); i++) {
        final String[] address = BA.ObjectToString(bulbs.Get(i)).split(":");
        new Thread(() -> {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(address[0], address.length > 1 ? Integer.parseInt(address[1]) : 55443),
                        2000);
                OutputStream out = s.getOutputStream();
                out.write(line);
                out.flush();
            } catch (Exception e) {
                System.out.println("Yeelight " + address[0] + " not reached: " + e);
            }
        }).start();
    }
    return "";
}
}
