/*
 * Opens a Swing window that shows four timelines sharing one event model read from
 * resources/channel.xml under the working directory. A java.util.Timer task moves the container's
 * reference time forward or backward every PERIOD_MS milliseconds. The step size comes from the
 * speed field, which a slider's change listener sets. Closing the window ends the JVM.
 */
package fr.fenvavio.ui.timeline.junit;

import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.timeline.model.TimelineModel;
import fr.fenvavio.ui.timeline.view.TimeProjector;
import fr.fenvavio.ui.timeline.view.Timeline;
import fr.fenvavio.ui.timeline.view.TimelineContainer;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * to test the timeline in a main
 */
public class TestTimeline extends JFrame implements ChangeListener, ActionListener {
	
	private static final long serialVersionUID = 1L;
	private static final String PROJECTOR_LINEAR = "linear";
	private static final String PROJECTOR_HYPERBOLIC = "hyperbolic";
	/**
	 * Interval between timer ticks; the speed formula below assumes 100 ms to give real-time
	 * playback at speed 1.
	 */
	private static final long PERIOD_MS = 100;
	
	private Timer timer = new Timer();
	private int speed;
	/**
	 * Offset in minutes from the fixed base instant, accumulated by the timer task.
	 */
	float timeOffset = 0;	
	TimelineContainer tlContainer;
	/**
	 * Updated by actionPerformed with the command of the triggering action.
	 */
	String timeProjectorType = PROJECTOR_LINEAR;
	TimeProjector projector;

    public TestTimeline()
            throws JDOMException, IOException {

        super("Test timeline");

        getContentPane().setBackground(Color.black);
        addWindowListener(new WindowAdapter() {
            // Exits the whole JVM, which also stops the non-daemon timer thread.
            public void windowClosing(WindowEvent e) { System.exit(0);}
        });
        // One column with as many rows as there are components.
        setLayout(new GridLayout(0,1));


        tlContainer = new TimelineContainer();
        add(tlContainer);

        String testFile = System.getProperty("user.dir")+"/resources/channel.xml";

        // All four alert kinds are enabled so every alert condition can show.
        TimelineModel model = new TimelineModel(true, true, true, true);

        Element events = Xml2Utils.getRootElement (new File(testFile));
		
		// Every child of the root is read as an event; one that fails date parsing is printed and
		// skipped, and the rest still load.
		for (Element event : events.getChildren()) {
			try {
				model.addEventFromXml(event);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

        Timeline timeline = new Timeline();
        // The same model instance backs all four timelines, so they show identical events under
        // different channel ids.
        timeline.setModel(model);
        // adds a time line for testing purpose only
        tlContainer.addTimeline("1-Europe N","EUR", timeline);

        timeline = new Timeline();
        timeline.setModel(model);
        // adds a time line for testing purpose only
        tlContainer.addTimeline("FBS","FBS", timeline);

        timeline = new Timeline();
        timeline.setModel(model);
        // adds a time line for testing purpose only
        tlContainer.addTimeline("3-Afrique N","AFR", timeline);

        timeline = new Timeline();
        timeline.setModel(model);
        // adds a time line for testing purpose only
        tlContainer.addTimeline("7-Orient N","ORI", timeline);


        // Range -15..15: the sign sets direction and the magnitude sets speed, with 0 freezing
        // time.
        JSlider slider = new JSlider(JSlider.HORIZONTAL, -15, 15, 0);
        slider.addChangeListener(this);

        // Turn on labels at major tick marks.
        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        
        pack();
        setVisible(true);
        // Called after pack, so it replaces the packed size.
        setSize(1100,700);

	// can use the Timer class to change the time (use for testing purpose only)
	 TimerTask task = new TimerTask() {
		 
			@Override
			public void run() {
			
	           // At speed 0 the reference time is left untouched.
	           if(speed == 0) {
	                return;
	            }
	          
	            // Step in minutes doubles with each speed unit: at speed 1 it is 1/600 min = 0.1 s
	            // per 100 ms tick (real time), and at speed 4 it is 8/600 min = 0.8 s per tick
	            // (8x).
	            float delta = (float) (1.f / 600.f * Math.pow(2, Math.abs(speed) - 1));
	            if(speed > 0) {
	                timeOffset += delta;
	            } else {
	                timeOffset -= delta;
	            }
	                 
	            // Rebuilt on every tick from the same fixed instant, so the displayed time is
	            // always base plus timeOffset.
	            Calendar calendar = new GregorianCalendar(2013, 0, 23, 4, 0, 0);
	            Date date = calendar.getTime();
	            // Minutes are converted to milliseconds: an offset of 1.5 adds 90 000 ms.
	            date.setTime(date.getTime() + (long) (timeOffset *60 * 1000));
	            // Runs on the timer's own thread, not on the Swing event thread.
	            tlContainer.setT0(date);
	            
		
			}
		};
		
		// First tick after one second, then every PERIOD_MS at a fixed rate.
		this.timer.scheduleAtFixedRate(task, 1000, PERIOD_MS);

        // Moving the slider from 0 to 1 fires stateChanged, which sets speed to 1 and starts
        // real-time playback.
        slider.setValue(1);
	}

    public void actionPerformed(ActionEvent e) {
        timeProjectorType = e.getActionCommand();
    }

      public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider)e.getSource();
         // Read by the timer task on its next tick.
         speed = source.getValue();
    }


    public static void main(String[] args)
            throws JDOMException, IOException {
        new TestTimeline();
    }
}
