/*
 * Drives every clock widget from a single static Swing timer that fires once per second and calls
 * updateTime on each instance registered by the constructor.
 */
package fr.fenvavio.ui.flat.Clock;

import fr.fenvavio.ui.widget.Widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public abstract class ClockTimer extends Widget {

	private static final long serialVersionUID = 1L;

	private static final Timer t;
	private static final List<ClockTimer> cts;
	
	static {
		t = new Timer(1000, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					for (ClockTimer ct : cts) {
						if (ct!=null)
							ct.updateTime();
					}
				}
			});
		cts = new ArrayList<>();
	}
	
	public ClockTimer() {
		super(9);
		// With a zero initial delay the first tick fires as soon as start is called, not one
		// second later.
		t.setInitialDelay(0);
		cts.add(this);
	}
	
	public static void start() {
		// Stopping first makes start act as a restart.
		stop();
		t.start();
	}

	public static void stop() {
		if (t!=null)
			t.stop();
	}

	protected abstract String getTimeZone();
	protected abstract void setTime(int hour, int minute, int second);
	protected abstract void updateTime();
}
