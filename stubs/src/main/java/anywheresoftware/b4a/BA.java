// Stand-in for the B4J runtime's BA (no registry serves it): one message loop thread, and subs
// (the "_name" methods of a module) found by lowercase name and raised as events on that loop.
package anywheresoftware.b4a;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BA {
	public HashMap<String, Method> htSubs;
	public final Class<?> moduleClass;
	public final Object instance;
	private Throwable lastException;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	private static final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

	protected BA(String className, Object instance) {
		Class<?> c = null;
		try {
			c = Class.forName(className, false, BA.class.getClassLoader());
		} catch (ClassNotFoundException e) {
		}
		this.moduleClass = c;
		this.instance = instance;
	}

	public interface IterableList {
		int getSize();
		Object Get(int index);
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();
		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	/** A sub that can pause (Sleep, Wait For) and go on later from the state it stored. */
	public abstract static class ResumableSub {
		public int state;
		public int catchState;
		public boolean completed;
		public Object returnValue;
		public ResumableSub waiter;
		public BA waiterBA;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	/** Maps every "_name" method of the class to the lowercase name without the underscore. */
	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<String, Method>();
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(), m);
		}
	}

	/** Calls the sub now; a missing sub returns null, or throws when throwErrorIfMissing. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing,
			Object... params) {
		Method m = htSubs == null ? null : htSubs.get(event.toLowerCase());
		if (m == null) {
			if (throwErrorIfMissing)
				throw new RuntimeException("Sub " + event + " was not found.");
			return null;
		}
		senderHolder.set(sender);
		try {
			return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : instance, params);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getCause();
			setLastException(t);
			System.out.println("Error in sub " + event + ": " + t);
			t.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Raises the event later, on the message loop. */
	public void raiseEventFromDifferentThread(final Object sender, final String event, final Object... params) {
		post(new Runnable() {
			public void run() {
				raiseEvent(sender, event, params);
			}
		});
	}

	public static void post(Runnable r) {
		queue.add(r);
	}

	/** Runs the posted messages one after another on the calling thread, for ever. */
	public static void runMessageLoop() {
		while (true) {
			try {
				queue.take().run();
			} catch (InterruptedException e) {
				return;
			} catch (Throwable t) {
				System.out.println("Error in message loop: " + t);
				t.printStackTrace();
			}
		}
	}

	public void setLastException(Throwable e) {
		lastException = e;
	}

	public Throwable getLastException() {
		return lastException;
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	/** Text of a value; a list (as parsed from JSON) gives its JSON text. */
	public static String ObjectToString(Object o) {
		if (o == null)
			return "null";
		if (o instanceof java.util.List)
			return new org.json.JSONArray((java.util.List<?>) o).toString();
		if (o instanceof Double || o instanceof Float)
			return NumberToString(((Number) o).doubleValue());
		return String.valueOf(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Boolean)
			return ((Boolean) o) ? 1 : 0;
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static long ObjectToLongNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		return (long) ObjectToNumber(o);
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		return Boolean.parseBoolean(String.valueOf(o).trim());
	}

	public static String NumberToString(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
			return String.valueOf((long) d);
		return String.valueOf(d);
	}

	public static String NumberToString(int i) {
		return String.valueOf(i);
	}

	/** "[field=value, ...]" of the object's public fields. */
	public static String TypeToString(Object o, boolean clsInstance) {
		StringBuilder sb = new StringBuilder("[");
		for (java.lang.reflect.Field f : o.getClass().getFields()) {
			if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
				continue;
			if (sb.length() > 1)
				sb.append(", ");
			try {
				sb.append(f.getName()).append("=").append(f.get(o));
			} catch (IllegalAccessException e) {
				sb.append(f.getName()).append("=?");
			}
		}
		return sb.append("]").toString();
	}
}
