package de.lannefen;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.collections.JSONParser;

/**
 * Icons and animations by id or name. Each is a JSON file, icons/<icon>.json or
 * animations/<name>.json, taken from that folder in the app dir, or else downloaded from the
 * IconServer setting's URL and then kept there. An icon file is a list of 64 RGB565 values, or an
 * animated icon {"tick": ms, "data": [frame, ...]}; an animation is a list of full-matrix frames.
 */
public class icondownloader {
public static icondownloader mostCurrent = new icondownloader();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.icondownloader", null);
static {
    ba.loadHtSubs(icondownloader.class);
}

public static Class<?> getObject() {
    return icondownloader.class;
}

public static String _process_globals() throws Exception {
    return "";
}

/**
 * The file's text from the cache folder, or from the icon server, then cached.
 */
public static String _fetch(String folder, String name, boolean silent) throws Exception {
    String file = URLEncoder.encode(name, "UTF-8") + ".json";
    String dir = File.Combine(File.getDirApp(), folder);
    if (File.Exists(dir, file)) {
        return File.ReadString(dir, file);
    }
    HttpURLConnection con = (HttpURLConnection) new URL(BA.ObjectToString(settings._get("IconServer")) + folder + "/"
            + file).openConnection();
    con.setConnectTimeout(3000);
    con.setReadTimeout(5000);
    String text;
    try (InputStream in = con.getInputStream()) {
        text = new String(in.readAllBytes(), "UTF-8");
    }
    File.MakeDir(File.getDirApp(), folder);
    File.WriteString(dir, file, text);
    if (Common.Not(silent)) {
        logger._write("Downloaded " + folder + "/" + file);
    }
    return text;
}

/**
 * Completes with a Map whose "data" is the icon's short[], or the animated icon's frames with
 * "tick"; an icon that can't be had gives an empty icon.
 */
public static Common.ResumableSubWrapper _geticonthread(Object icon, String name, boolean silent) throws Exception {
    ResumableSub_getIconThread rsub = new ResumableSub_getIconThread(null, BA.ObjectToString(icon), name, silent);
    rsub.resume(ba, null);
    return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static class ResumableSub_getIconThread extends BA.ResumableSub {
    icondownloader parent;
    String _icon;
    String _name;
    boolean _silent;

    public ResumableSub_getIconThread(icondownloader parent, String icon, String name, boolean silent) {
        this.parent = parent;
        _icon = icon;
        _name = name;
        _silent = silent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = -1;
                    Map m = new Map();
                    m.Initialize();
                    try {
                        String text = _fetch("icons", _icon, _silent).trim();
                        JSONParser jp = new JSONParser();
                        jp.Initialize(text);
                        if (text.startsWith("{")) {
                            m = jp.NextObject();
                        } else {
                            m.Put("data", _toshorts(jp.NextArray()));
                        }
                    } catch (Exception e) {
                        ba.setLastException(e);
                        logger._write("Icon " + _icon + " for " + _name + " not available: " + e);
                        m.Put("data", new short[] {0});
                    }
                    Common.ReturnFromResumableSub(this, m);
                    return;
                default:
                    continue;
            }
        }
    }
}

public static short[] _toshorts(List values) {
    short[] data = new short[values.getSize()];
    for (int i = 0; i < data.length; i++) {
        data[i] = (short) (int) BA.ObjectToNumber(values.Get(i));
    }
    return data;
}

/**
 * Hands the animation to animationhandler to play repeat times, a frame every speed ms, and
 * completes with true; one that can't be had is logged and completes with false.
 */
public static Common.ResumableSubWrapper _getanimation(String name, int repeat, int speed) throws Exception {
    ResumableSub_getAnimation rsub = new ResumableSub_getAnimation(null, name, repeat, speed);
    rsub.resume(ba, null);
    return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

public static class ResumableSub_getAnimation extends BA.ResumableSub {
    icondownloader parent;
    String _name;
    int _repeat;
    int _speed;

    public ResumableSub_getAnimation(icondownloader parent, String name, int repeat, int speed) {
        this.parent = parent;
        _name = name;
        _repeat = repeat;
        _speed = speed;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = -1;
                    List frames = new List();
                    frames.Initialize();
                    boolean success = true;
                    try {
                        JSONParser jp = new JSONParser();
                        jp.Initialize(_fetch("animations", _name, false));
                        frames = jp.NextArray();
                    } catch (Exception e) {
                        ba.setLastException(e);
                        logger._write("Animation " + _name + " not available: " + e);
                        success = false;
                    }
                    animationhandler._play(frames, _repeat, _speed);
                    Common.ReturnFromResumableSub(this, success);
                    return;
                default:
                    continue;
            }
        }
    }
}
}
