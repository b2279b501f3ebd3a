/*
 * Plays a list of frames on a timer. `_play` stores the frames, resets the counters, starts
 * `_animtimer` and draws the first frame at once. Each `_animtimer_tick` draws `_frames[_frame]`
 * as a full-matrix RGB565 bitmap and moves to the next frame. Once `_played` reaches `_repeat`,
 * the timer stops and `notification._externappduration_tick` ends the notification. The frame
 * position and counters are shared static state, so a new `_play` starts over from the first
 * frame.
 */
package de.lannefen;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Plays an animation, a list of full-matrix RGB565 frames, then ends the notification.
 */
public class animationhandler {
public static animationhandler mostCurrent = new animationhandler();
public static BA ba = new StandardBA("de.lannefen", "de.lannefen.animationhandler", null);
public static Timer _animtimer = null;
public static List _frames = null;
public static int _frame = 0;
public static int _played = 0;
public static int _repeat = 0;
static {
    ba.loadHtSubs(animationhandler.class);
}

public static Class<?> getObject() {
    return animationhandler.class;
}

public static String _process_globals() throws Exception {
    _animtimer = new Timer();
    _frames = new List();
    return "";
}

/**
 * Plays the frames repeat times (at least once), one every speed ms.
 */
public static String _play(List frames, int repeat, int speed) throws Exception {
    _frames = frames;
    // A repeat of 0 or less still plays one pass. Speed is held at 1 ms or more so the timer
    // always gets a positive interval.
    _repeat = Math.max(repeat, 1);
    _frame = 0;
    _played = 0;
    _animtimer.Initialize(ba, "animtimer", Math.max(speed, 1));
    _animtimer.setEnabled(true);
    // Called directly so the first frame shows without waiting one interval.
    _animtimer_tick();
    return "";
}

public static String _animtimer_tick() throws Exception {
    // The wrap is checked before drawing. With 3 frames and repeat 2, ticks draw 0, 1, 2, wrap
    // (played 1), draw 0, 1, 2, wrap (played 2) and stop. An empty list wraps on every tick, so it
    // ends after repeat ticks without drawing anything.
    if (_frame == _frames.getSize()) {
        _frame = 0;
        _played++;
    }
    if (_played >= _repeat) {
        _stop();
        notification._externappduration_tick();
        return "";
    }
    matrix._drawbmp(0, 0, icondownloader._toshorts((List) AbsObjectWrapper.ConvertToWrapper(new List(),
            (java.util.List) _frames.Get(_frame))), main._matrixwidth, main._matrixheight);
    matrix._show();
    _frame++;
    return "";
}

public static String _stop() throws Exception {
    _animtimer.setEnabled(false);
    return "";
}
}
