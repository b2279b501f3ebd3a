package de.lannefen;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.collections.JSONParser;

/**
 * Drawing mode of a notification. The data is a JSON list of commands, each an object with one
 * key, the matrix primitive, and the list of its arguments, colours as [r, g, b]:
 * {"clear": []}, {"fill": [c]}, {"drawPixel": [x, y, c]}, {"drawLine": [x1, y1, x2, y2, c]},
 * {"drawRect": [x, y, w, h, c]}, {"drawFilledRect": [x, y, w, h, c]}, {"drawCircle": [x, y, r, c]},
 * {"fillCircle": [x, y, r, c]}, {"drawText": [text, x, y, c]}, {"drawBMP": [x, y, [RGB565...], w, h]}.
 */
public class drawing {
public static drawing mostCurrent = new drawing();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.drawing", null);
public static Timer _drawtimer = null;
public static String _data = "";
public static int _repeat = 0;
public static int _count = 0;
static {
    ba.loadHtSubs(drawing.class);
}

public static Class<?> getObject() {
    return drawing.class;
}

public static String _process_globals() throws Exception {
    _drawtimer = new Timer();
    _data = "";
    _repeat = 0;
    _count = 0;
    return "";
}

/**
 * Shows the drawing repeat times (at least once), each for speed ms (AppDuration without a
 * speed), then ends the notification.
 */
public static String _setdraw(String data, int repeat, int speed) throws Exception {
    _data = data;
    _repeat = Math.max(repeat, 1);
    _count = 0;
    _drawtimer.Initialize(ba, "drawtimer",
            speed > 0 ? speed : (long) (BA.ObjectToNumber(settings._get("AppDuration")) * 1000.0));
    _drawtimer_tick();
    return "";
}

public static String _drawtimer_tick() throws Exception {
    if (_count == _repeat) {
        _stop();
        notification._externappduration_tick();
        return "";
    }
    _count++;
    matrix._clear();
    try {
        _drawcommands(_data);
    } catch (Exception e) {
        ba.setLastException(e);
        logger._writecritical("Error in drawing:\n        " + BA.ObjectToString(Common.LastException(ba)));
    }
    matrix._show();
    _drawtimer.setEnabled(true);
    return "";
}

public static String _stop() throws Exception {
    _drawtimer.setEnabled(false);
    return "";
}

private static int[] _color(List args, int index) {
    List c = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) args.Get(index));
    return new int[] {(int) BA.ObjectToNumber(c.Get(0)), (int) BA.ObjectToNumber(c.Get(1)),
            (int) BA.ObjectToNumber(c.Get(2))};
}

private static int _int(List args, int index) {
    return (int) BA.ObjectToNumber(args.Get(index));
}

/**
 * Draws the commands of the JSON list on the matrix.
 */
public static String _drawcommands(String json) throws Exception {
    JSONParser jp = new JSONParser();
    jp.Initialize(json);
    List commands = jp.NextArray();
    for (int i = 0; i < commands.getSize(); i++) {
        Map command = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) commands.Get(i));
        for (int k = 0; k < command.getSize(); k++) {
            String name = BA.ObjectToString(command.Keys().Get(k));
            List a = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) command.Get(name));
            switch (name) {
                case "clear":
                    matrix._clear();
                    break;
                case "fill":
                    matrix._fill(_color(a, 0));
                    break;
                case "drawPixel":
                    matrix._drawpixel(_int(a, 0), _int(a, 1), _color(a, 2));
                    break;
                case "drawLine":
                    matrix._drawline(_int(a, 0), _int(a, 1), _int(a, 2), _int(a, 3), _color(a, 4));
                    break;
                case "drawRect":
                    matrix._drawrect(_int(a, 0), _int(a, 1), _int(a, 2), _int(a, 3), _color(a, 4));
                    break;
                case "drawFilledRect":
                    matrix._drawfilledrect(_int(a, 0), _int(a, 1), _int(a, 2), _int(a, 3), _color(a, 4));
                    break;
                case "drawCircle":
                    matrix._drawcircle(_int(a, 0), _int(a, 1), _int(a, 2), _color(a, 3));
                    break;
                case "fillCircle":
                    matrix._fillcircle(_int(a, 0), _int(a, 1), _int(a, 2), _color(a, 3));
                    break;
                case "drawText":
                    matrix._drawtext(BA.ObjectToString(a.Get(0)), _int(a, 1), _int(a, 2), _color(a, 3), false);
                    break;
                case "drawBMP":
                    List p = (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) a.Get(2));
                    short[] bmp = new short[p.getSize()];
                    for (int b = 0; b < bmp.length; b++) {
                        bmp[b] = (short) _int(p, b);
                    }
                    matrix._drawbmp(_int(a, 0), _int(a, 1), bmp, _int(a, 3), _int(a, 4));
                    break;
                default:
                    logger._write("Unknown drawing command " + name);
            }
        }
    }
    return "";
}
}
