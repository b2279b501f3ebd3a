// Stand-in for the B4J runtime's Common keywords (no registry serves them): Sleep, Wait For,
// CallSub and the other keywords the modules call, all run through BA's one message loop.
package anywheresoftware.b4a.keywords;

import java.util.Timer;
import java.util.TimerTask;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
	public static final Regex Regex = new Regex();
	static final Timer scheduler = new Timer("b4j-scheduler", true);

	/** The handle of a running resumable sub, so that a caller can Wait For it. */
	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}

	/** Hands the message loop to the calling thread; it never returns. */
	public static void StartMessageLoop(BA ba) {
		BA.runMessageLoop();
	}

	/** Runs the task on the message loop after the delay. */
	public static TimerTask runLater(long ms, final Runnable r) {
		TimerTask t = new TimerTask() {
			public void run() {
				BA.post(r);
			}
		};
		scheduler.schedule(t, Math.max(0, ms));
		return t;
	}

	public static void Sleep(final BA ba, final BA.ResumableSub rs, int ms) {
		runLater(ms, new Runnable() {
			public void run() {
				resume(ba, rs, null);
			}
		});
	}

	/** Resumes rs with the sub's return value once the awaited resumable sub has returned. */
	public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
		final BA.ResumableSub awaited = ((ResumableSubWrapper) sender).getObject();
		awaited.waiter = rs;
		awaited.waiterBA = ba;
		if (awaited.completed)
			deliver(awaited);
	}

	public static void ReturnFromResumableSub(BA.ResumableSub rs, Object value) {
		if (rs.completed)
			return;
		rs.completed = true;
		rs.returnValue = value;
		if (rs.waiter != null)
			deliver(rs);
	}

	private static void deliver(final BA.ResumableSub awaited) {
		final BA.ResumableSub waiter = awaited.waiter;
		awaited.waiter = null;
		BA.post(new Runnable() {
			public void run() {
				resume(awaited.waiterBA, waiter, new Object[] { awaited.returnValue });
			}
		});
	}

	private static void resume(BA ba, BA.ResumableSub rs, Object[] result) {
		try {
			rs.resume(ba, result);
		} catch (Exception e) {
			ba.setLastException(e);
			System.out.println("Error in resumable sub: " + e);
			e.printStackTrace();
		}
	}

	/** CallSub: calls the module's sub now and returns its result. */
	public static Object CallSubNew(BA ba, Class<?> module, String sub) throws Exception {
		return moduleBA(module).raiseEvent2(null, true, sub, true);
	}

	/** CallSubDelayed2: calls the module's sub with the argument later, on the message loop. */
	public static void CallSubDelayed2(BA ba, Class<?> module, String sub, Object arg) throws Exception {
		moduleBA(module).raiseEventFromDifferentThread(null, sub, arg);
	}

	private static BA moduleBA(Class<?> module) throws Exception {
		return (BA) module.getField("ba").get(null);
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static boolean IsNumber(String s) {
		try {
			Double.parseDouble(s.trim());
			return !s.trim().isEmpty();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String SmartStringFormatter(String format, Object o) {
		return BA.ObjectToString(o);
	}

	/** The object that raised the event now running. */
	public static Object Sender(BA ba) {
		return BA.senderHolder.get();
	}

	public static Object LastException(BA ba) {
		return ba.getLastException();
	}

	public static void Log(String s) {
		System.out.println(s);
	}

	public static void LogImpl(String id, String s, int color) {
		System.out.println(s);
	}

	public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
		return new String(data, start, length, "UTF8".equalsIgnoreCase(charset) ? "UTF-8" : charset);
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.Initialize();
		for (Object o : array)
			l.Add(o);
		return l;
	}

	public static Map createMap(Object[] keysValues) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i + 1 < keysValues.length; i += 2)
			m.Put(keysValues[i], keysValues[i + 1]);
		return m;
	}
}
