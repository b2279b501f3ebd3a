/*
 * _speak runs espeak-ng in the background with a 30 s limit. The Shell event name "espeak" routes
 * its end to _espeak_processcompleted, which plays the WAV through ffmeg or logs stderr. _file is
 * shared between the two so the handler plays the path that _speak wrote.
 */
package de.lannefen;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Shell;

/**
 * Speech: espeak-ng writes the text to tts.wav in the app dir, and ffmeg plays it.
 */
public class tts {
public static tts mostCurrent = new tts();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.tts", null);
public static Shell _espeak = null;
public static String _file = "";
static {
    ba.loadHtSubs(tts.class);
}

public static Class<?> getObject() {
    return tts.class;
}

public static String _process_globals() throws Exception {
    _espeak = new Shell();
    _file = "";
    return "";
}

public static String _speak(String text, String lang) throws Exception {
    _file = File.Combine(File.getDirApp(), "tts.wav");
    // The arguments go as a list, so the text needs no shell quoting. -w makes espeak-ng write the
    // WAV file instead of speaking aloud.
    _espeak.Initialize("espeak", "espeak-ng", Common.ArrayToList(new String[] {"-v", lang, "-w", _file, text}));
    _espeak.Run(ba, 30000);
    return "";
}

public static String _espeak_processcompleted(boolean success, int exitcode, String stdout, String stderr)
        throws Exception {
    if (success) {
        ffmeg._play(_file);
    } else {
        logger._write("Speech failed: " + stderr);
    }
    return "";
}
}
