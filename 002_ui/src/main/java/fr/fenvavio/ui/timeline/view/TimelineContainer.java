/*
 * Lays out one header and one timeline per channel on a panel with no layout manager, and paints a
 * shared hour grid behind them. addTimeline copies the container's settings into each timeline.
 * Every layout change then recomputes the bounds and rebuilds the time projector from timeExtent,
 * the projector points and the current width. start launches a thread that, every 100 ms, pushes
 * the current date into every timeline and refreshes each header. The projector reads timeExtent,
 * and reads timeProjectorType when assertions are on, so both are best set before the first
 * addTimeline or resize.
 */
package fr.fenvavio.ui.timeline.view;

import fr.fenvavio.ui.nds.NdsJPanel;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.timeline.model.event.EventCategoryConfiguration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

public class TimelineContainer extends NdsJPanel {
	/**
	 * This is the only projector type accepted by updateTimeProjector.
	 */
	private static final String PROJECTOR_LINEAR = "linear";
	private static final long serialVersionUID = 9097203904736796409L;
	
	/**
	 * Nombre de secondes sur l'axe du temps.
	 */
	private float timeExtent;
	
	/**
	 * Type du projecteur affichant le temps sur l'affichage.
	 */

	private String timeProjectorType;
	
	public final static Color FORECOLOR = Color.gray;
	
	private TimeUpdater timeUpdater;
	
	/**
	 * Stays null until the first geometry update, and drawTimeAxis skips drawing until then.
	 */
	private TimeProjector timeProjector = null;
	
	/**
	 * Each point's position is a fraction of the projector width, scaled when the projector is
	 * rebuilt.
	 */
	private List<TimeProjectorPoint> timeProjectorPoints = new ArrayList<>();
	private List<String> rowNames = new ArrayList<String>();
	private boolean orientationLTR=true;
	private boolean labelsOnLeft=true;
	private int shortListDepth = 5;
	
	private EventCategoryConfiguration config = new EventCategoryConfiguration();
	private List<String> channelIds = new ArrayList<String>();
	/**
	 * Keyed by channel id, while channelIds keeps insertion order for layout. Adding the same id
	 * twice lists it twice but keeps only the latest timeline.
	 */
	private HashMap<String, Timeline> timelines = new HashMap<String, Timeline>();
	private HashMap<String, TimelineHeader> headers = new HashMap<String, TimelineHeader>();
	
	// Marge des cases
	private int marginTop=0;
	private int marginRight=0;

	// Période de mise à jour du temps
	private static final long PERIOD_MS = 100;

	// Date associée à l'item le plus haut de la pile (haut = plus récent)
	float timeOffset = 0;
	
	// Unités de dessin
	private float uw, uh;
	
	public TimelineContainer() {
		super();
		setBackground(Color.black);
		// With no layout manager, children appear only where updateGeometry places them.
		setLayout(null);
		addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent e) {
			}
			@Override
			public void componentResized(ComponentEvent e) {
				updateGeometry();
			}
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
	}
	
	/**
	 * Arrête la mise à jour correctement.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Stops the updater thread when the panel is finalized. The finally block still runs
			// the parent finalizer if stop throws.
			stop();
		} finally {
			super.finalize();
		}
	}
	
	public void addRow(String rowName) {
		rowNames.add(rowName); 
	}

	public void addCategory(String name, Color color, boolean displayAlerts, int timeLimitToDisplayAlerts, String row) {
		config.put(name, color, displayAlerts, timeLimitToDisplayAlerts, row);
	}

	public void addDefaultCategory(Color color, String row) {
		config.putDefault(color, row);
	}
	
	public void addTimeProjectorPoint(float time, float position) {
		timeProjectorPoints.add(new TimeProjectorPoint(time, position));
	}

	/**
	 * Met à jour les tailles et position, en fonction notamment du nombre de revues (ou channel).
	 */
	private void updateGeometry() {
		// The width is split into 24 units: 2 for the header and 22 for the timeline.
		uw = getWidth()/24.0f;
		// The height holds one top-margin unit plus 4.5 units per timeline. For example, 1000 px
		// with 2 timelines gives uh = 100.
		uh = (int)((float)getHeight()/(1f + 4.5f * timelines.size()));
		marginTop = (int)uh;
		marginRight = 0;
		int i = 0;
		for(String channelId:channelIds) {
			TimelineHeader header = headers.get(channelId);
			Timeline timeline = timelines.get(channelId);
			// When labels are on the left, the header takes columns 0–2 and the timeline 2–24.
			// Otherwise the timeline starts at 0 and the header at 22 units.
			if(labelsOnLeft) {
				if(header!=null) 
					header.setBounds(0, (int)((marginTop + 4.5f * i * uh)), (int)(2*uw), (int)(4.5f * uh));
				if(timeline!=null) 
					timeline.setBounds((int)(2*uw),(int)(marginTop + 4.5f * i * uh), (int)(22 * uw), (int)(4.5f * uh));
			}
			else {
				if(header!=null) 
					header.setBounds((int)(22 * uw), (int)(marginTop + 4.5f * i * uh), (int)(2*uw), (int)(4.5f * uh));
				if(timeline!=null) 
					timeline.setBounds(0, (int)(marginTop + 4.5f * i * uh), (int)(22 * uw), (int)(4.5f * uh));
			}
			i++;
		}
		// The projector depends on uw, so it must be rebuilt after every width change.
		updateTimeProjector();
	}
	
	public synchronized TimeProjector getTimeProjector() {
		return timeProjector;
	}

	protected synchronized void updateTimeProjector() {
		// The time axis spans 21 of the 24 width units.
		float timeProjectorWidth = 21*uw;
		assert(timeProjectorType.equals(PROJECTOR_LINEAR)):"unsupported type of time projector"; 
		// The projector is replaced on every call, so points added earlier are reapplied from
		// timeProjectorPoints.
		timeProjector = new LinearTimeProjector(timeExtent, timeProjectorWidth);
		LinearTimeProjector p = (LinearTimeProjector)timeProjector;
		for(TimeProjectorPoint point:timeProjectorPoints) {
			// Example: position 0.5 with a width of 420 px puts the point at distance 210.
			p.addPoint(point.time, point.position*timeProjectorWidth);
		}
	}	
	
	/**
	 * This background thread drives the clock. It writes timeline dates and header state off the
	 * Swing thread, and the headers hand their repaint to invokeLater.
	 */
	private class TimeUpdater extends Thread {
		private boolean stopRequested=false;

		public void stopUpdating() {
			stopRequested = true;
			// The interrupt wakes the thread from sleep so it can see the stop flag at once
			// instead of waiting for the period to end.
			interrupt();
		}
		
		@Override
		public void run() {
			setName("TL-TimeUpdater");
			while(!stopRequested) {
				Date date = new Date();
				setT0(date);
				
				for(String channelId : timelines.keySet()) {
					Timeline timeline = timelines.get(channelId);
					// getTimeExtent is rounded to whole seconds before it is passed to the model's
					// tendency computation.
					headers.get(channelId).updateTendencyLevelIcon(timeline.getModel().getTendencyLevel(Math.round(getTimeExtent()), timeline, getConfig(), date));
					headers.get(channelId).updateStatusLabel(timeline.getModel().isBackup(), timeline.getModel().isFromCache(), !timeline.getModel().isUpToDate());
					headers.get(channelId).refresh();
				}
				
				try {
					sleep(PERIOD_MS); // 10 fois par seconde
				} catch (InterruptedException e) {
					// An interrupt without a stop request is ignored and the loop continues.
					if(stopRequested)
						return;
				}
			}
		}
	}

	public void start() {
		// Each start creates a fresh thread. A thread that has finished can't be restarted.
		timeUpdater = new TimeUpdater();
		timeUpdater.start();
	}

	public void stop() {
		timeUpdater.interrupt();
		timeUpdater.stopUpdating();
		timeUpdater = null;
	}

	public List<String> getRowNames() {
		return rowNames;
	}

	public EventCategoryConfiguration getConfig() {
		return config;
	}

	/**
	 * Dessine dans l'ordre, de l'arrière vers l'avant plan,
	 *  - le fond de la grille de la timeline
	 *  - la timeline (grille et curseurs) 
	 *  - les barres contenant les informations additionnelles (type de log, canal).
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// Les composants enfants sont dessinée apres l'image ci-dessous.
		Graphics2D g2 = (Graphics2D) g;
		int width = getWidth();
		// The grid height covers only the timeline rows (4.5 units each), not the top margin.
		int height = (int)(4.5*timelines.size()*uh);
		drawTimeAxis(g2, width, height);
	}

	/**
	 * Renvoie la position x corrigée par l'orientation des composants.
	 * Remarque: la position des événements est globale au container et non à leur composant.
	 */
	private int getOrientedX(int x) {
		// Maps a projector distance to a container x. With left-to-right and labels on the left, x
		// shifts by 3 units. With right-to-left, x is mirrored from the panel width, or from 21
		// units when labels are on the right.
		if(orientationLTR) {
			if(labelsOnLeft)
				x += 3f*uw;
		}
		else {
			if(labelsOnLeft)
				x = getWidth() - x;
			else
				x = (int)(21*uw - x);
		}
		return x;
	}

	/**
	 * Dessine la grille temporelle du fond.
	 */
	private void drawTimeAxis(Graphics2D g2, int width, int height) {
		if(timeProjector==null) {
			// le projector n'a pas encore été créé
			// on arrete là la fonction de dessin
			return;
		}
		// Whole hours within the extent, e.g. 7200 s gives lines at 0, 1 and 2 h. A partial final
		// hour gets no line.
		int hmax = (int)(timeExtent/3600f);
		for(int h=0;h<=hmax;h++) {
			int pos = (int)timeProjector.toDistance(h*3600);
			
			// Lignes grises
			g2.setColor(Color.DARK_GRAY);
			g2.drawLine(getOrientedX(pos), marginTop - 2, getOrientedX(pos), marginTop-2+height);			

			// graduations
			g2.setColor(FORECOLOR);
			// Shifts the "0" label 20 px so that, once mirrored right-to-left, it isn't drawn
			// against the panel edge.
			if(h==0 && labelsOnLeft && !orientationLTR)
				pos+=20;
			g2.drawString(Tools.formatDurationHMS(h*3600*1000), getOrientedX(pos), marginTop-5);
		}

		int i=0;
		for(TimeProjectorPoint point: timeProjectorPoints) {
			float time = point.time;
			int pos = (int)timeProjector.toDistance(time);
			i++;
			// The last point added is drawn in red and the others in dark orange.
			if(i==timeProjectorPoints.size())
				g2.setColor(Color.RED);
			else
				g2.setColor(Color.ORANGE.darker());
			g2.drawLine(getOrientedX(pos), marginTop - 2, getOrientedX(pos), marginTop-2+height);			
			g2.setColor(FORECOLOR);
			g2.drawString(Tools.formatDurationHMS((long)(time*1000)), getOrientedX(pos), marginTop - 5);
		}
	}

	/**
	 * Définit la nouvelle date correspondant au haut de la pile d'items pour afficher un pseudo-défilement du temps.
	 */
	public void setT0(Date date) {
		// Iterates channelIds, so every listed channel must have a timeline in the map.
		for(String channel:channelIds) {
			Timeline timeline = timelines.get(channel);
			timeline.setT0(date);
		}
	}


	public void addTimeline(String channelId, String channelName, Timeline timeline) {
		assert(channelId != null && timeline != null);
		channelIds.add(channelId);
		
		// The container's current font, renderer link and display settings are copied into the
		// timeline before it is shown.
		timeline.setFont(getFont());
		timeline.setContainer(this);
		timeline.setShortListDepth(shortListDepth);
		timeline.setOrientationLTR(orientationLTR);
		timeline.setLabelsOnLeft(labelsOnLeft);
		
		timelines.put(channelId, timeline);
		
		TimelineHeader header = new TimelineHeader(channelName);
		headers.put(channelId, header);
		
		add(header);
		add(timeline);
		
		// Re-lays out all rows, because each row's height depends on the number of timelines.
		updateGeometry();
	}

	public int getMarginRight() {
		return marginRight;
	}

	public int getMarginTop() {
		return marginTop;
	}
	
	private class TimeProjectorPoint {
		public TimeProjectorPoint(float time, float position) {
			this.time = time;
			this.position = position;
		}
		public float time, position;
	}

	public float getTimeExtent() {
		return timeExtent;
	}

	public void setTimeExtent(float timeExtent) {
		// The projector is not rebuilt here, so the new extent takes effect at the next geometry
		// update.
		this.timeExtent = timeExtent;
	}

	public String getTimeProjectorType() {
		return timeProjectorType;
	}

	public void setTimeProjectorType(String timeProjectorType) {
		this.timeProjectorType = timeProjectorType;
	}

	public boolean isOrientationLTR() {
		return orientationLTR;
	}

	public void setOrientationLTR(boolean orientationLTR) {
		this.orientationLTR = orientationLTR;
		// Propagated to timelines already added, and addTimeline applies the same value to later
		// ones.
		for(Timeline timeline:timelines.values()) {
			timeline.setOrientationLTR(orientationLTR);
		}
	}

	public boolean isLabelsOnLeft() {
		return labelsOnLeft;
	}

	public void setLabelsOnLeft(boolean labelsOnLeft) {
		this.labelsOnLeft = labelsOnLeft;
		for(Timeline timeline:timelines.values()) {
			timeline.setLabelsOnLeft(labelsOnLeft);
		}		
	}

	public int getShortListDepth() {
		return shortListDepth;
	}

	public void setShortListDepth(int shortListDepth) {
		this.shortListDepth = shortListDepth;
		for(Timeline timeline:timelines.values()) {
			timeline.setShortListDepth(shortListDepth);
		}				
	}
}
