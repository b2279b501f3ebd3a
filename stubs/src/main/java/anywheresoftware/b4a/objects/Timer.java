// Stand-in for the B4J runtime's Timer: while enabled it raises <event>_tick on the message loop
// every interval ms.
package anywheresoftware.b4a.objects;

import java.util.TimerTask;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class Timer {
	private BA ba;
	private String event;
	private long interval;
	private boolean enabled;
	private TimerTask task;

	public void Initialize(BA ba, String eventName, long interval) {
		setEnabled(false);
		this.ba = ba;
		this.event = eventName.toLowerCase() + "_tick";
		this.interval = interval;
	}

	public boolean IsInitialized() {
		return ba != null;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		if (task != null)
			task.cancel();
		task = null;
		enabled = value;
		if (value)
			schedule();
	}

	public long getInterval() {
		return interval;
	}

	/** A new interval starts the period afresh when the timer runs. */
	public void setInterval(long value) {
		interval = value;
		if (enabled)
			setEnabled(true);
	}

	private void schedule() {
		final TimerTask[] me = new TimerTask[1];
		me[0] = Common.runLater(interval, new Runnable() {
			public void run() {
				if (!enabled || task != me[0])
					return;
				schedule();
				ba.raiseEvent(Timer.this, event);
			}
		});
		task = me[0];
	}
}
