/*
 * Holds the state behind one NHDS view and turns protocol frames, each a map of string keys to
 * string values called trame, into Swing components and data updates. processPdu puts each frame
 * on a single-threaded executor named after the view id, so the frames of one view run one at a
 * time in the order they were submitted. It dispatches on the frame type to a manageX method. That
 * method either creates a component the first time its ID appears and returns it, so processPdu
 * can place it on a layer of the view, or updates the stored one and returns null. Components are
 * kept in maps keyed by frame ID, which changeResolution rescales from their original bounds and
 * clean empties. validView queues the step that shows the view after all earlier frames, while
 * timeline data is handled by a separate updater thread that keeps only the newest payload.
 */
package fr.pelsator.nds.player.models;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import fr.sollafen.blackmagic.NameableThreadFactory;
import fr.fenvavio.com.nds.configModels.zimbra.ZimbraNCModel;
import fr.fenvavio.com.protocols.NHDSv2Protocol;
import fr.fenvavio.common.OperatingSystem;
import fr.fenvavio.common.Tools;
import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.Components.Arrows.ArrowLinkPanel;
import fr.fenvavio.ui.Components.DashedBorder;
import fr.fenvavio.ui.Components.DrawComponent;
import fr.fenvavio.ui.Components.DrawComponentPathData;
import fr.fenvavio.ui.OrchestratorJPanel;
import fr.fenvavio.ui.ProgressBarLabel;
import fr.fenvavio.ui.TrafficLights;
import fr.fenvavio.ui.agenda.model.AgendaModel;
import fr.fenvavio.ui.eventboard.controller.EventBoardConfigParser;
import fr.fenvavio.ui.eventboard.controller.EventBoardController;
import fr.fenvavio.ui.eventboard.controller.EventBoardDataParser;
import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventgroupcounters.controller.EventGroupCountersConfigParser;
import fr.fenvavio.ui.eventgroupcounters.controller.EventGroupCountersController;
import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCountersZoneConfigModel;
import fr.fenvavio.ui.eventgroupsummaries.controller.EventGroupSummariesConfigParser;
import fr.fenvavio.ui.eventgroupsummaries.controller.EventGroupSummariesController;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupSummariesConfigModel;
import fr.fenvavio.ui.eventlogs.model.EventLogCellModel;
import fr.fenvavio.ui.eventlogs.model.EventLogField;
import fr.fenvavio.ui.eventlogs.model.EventLogLineModel;
import fr.fenvavio.ui.eventlogs.model.EventLogModel;
import fr.fenvavio.ui.eventlogs.model.EventLogPatternModel;
import fr.fenvavio.ui.eventlogs.model.EventLogZoneModel;
import fr.fenvavio.ui.eventlogs.view.EventLogZonePanel;
import fr.fenvavio.ui.flat.Clock.CircleGaugeClock;
import fr.fenvavio.ui.flat.Clock.Clock;
import fr.fenvavio.ui.flat.Clock.ClockTimer;
import fr.fenvavio.ui.flat.Weather.CurrentWeather;
import fr.fenvavio.ui.flat.Weather.Weather;
import fr.fenvavio.ui.map.JComponentWaypoint;
import fr.fenvavio.ui.map.OSMapComponent;
import fr.fenvavio.ui.models.richobject.RichObjectDataParser;
import fr.fenvavio.ui.models.richobject.RichObjectElementModel;
import fr.fenvavio.ui.models.richobject.RichObjectServiceGroupModel;
import fr.fenvavio.ui.models.richobject.RichObjectServiceModel;
import fr.fenvavio.ui.stack.model.ElementModel;
import fr.fenvavio.ui.stack.model.StackModel;
import fr.fenvavio.ui.stack.view.DottedLine;
import fr.fenvavio.ui.stack.view.ElementPanel;
import fr.fenvavio.ui.stack.view.RemanentElementPanel;
import fr.fenvavio.ui.stack.view.StackPanel;
import fr.fenvavio.ui.timeline.controller.TimelineContainerConfigParser;
import fr.fenvavio.ui.timeline.model.TimelineModel;
import fr.fenvavio.ui.timeline.view.TimelineContainer;
import fr.fenvavio.ui.timeline_alerts.controller.TimeLineAlertZoneController;
import fr.fenvavio.ui.timeline_alerts.controller.TimelineAlertConfigParser;
import fr.fenvavio.ui.timeline_alerts.controller.TimelineAlertParser;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertModel;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertZoneConfigModel;
import fr.fenvavio.ui.train.controller.ConductorTrainManager;
import fr.fenvavio.ui.train.model.ZoneConfigModel;
import fr.fenvavio.ui.train.model.ZoneConfigModelParser;
import fr.fenvavio.ui.widget.CameraPanel2;
import fr.fenvavio.ui.widget.ImageViewer;
import fr.fenvavio.ui.widget.NdsPartnerWidget;
import fr.fenvavio.ui.widget.RssScrollingLabel;
import fr.fenvavio.ui.widget.RssSimpleJPanel;
import fr.fenvavio.ui.widget.TruViewConnex.NfSiteAppUsageTrendView;
import fr.fenvavio.ui.widget.Widget;
import fr.fenvavio.ui.widget.vlc.vlcPanel;
import fr.fenvavio.ui.workflow_subtitle_alerts.controller.WorkflowSubtitleAlertsConfigParser;
import fr.fenvavio.ui.workflow_subtitle_alerts.controller.WorkflowSubtitleAlertsController;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleAlertsConfigModel;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleIngestDataModel;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.common.global;
import fr.pelsator.nds.player.controllers.DetailsController;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.objects.CGraph;
import fr.pelsator.nds.player.objects.DetailsNhdsLabel;
import fr.pelsator.nds.player.objects.DragTV5Panel;
import fr.pelsator.nds.player.objects.DropTV5Panel;
import fr.pelsator.nds.player.objects.InfosPanel;
import fr.pelsator.nds.player.objects.Link;
import fr.pelsator.nds.player.objects.NDSObject;
import fr.pelsator.nds.player.objects.NDSObjectInterface;
import fr.pelsator.nds.player.objects.RectNhdsLabel;
import fr.pelsator.nds.player.objects.ScrollingInfosPanel;
import fr.pelsator.nds.player.views.NHDSView;
import fr.pelsator.nds.player.views.NHDSViewSwingUpdates;
import fr.pelsator.nds.player.views.agenda.AgendaPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.stream.XMLStreamException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jxmapviewer.viewer.GeoPosition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every registry is a ConcurrentHashMap except stackElementMap and stackPanelsMap, which are plain
 * HashMaps. Those two are read and written on the STACKDATA path of processPdu and are also handed
 * out live through their getters.
 */
public class NHDSModel {
	private static final Logger _log = LoggerFactory.getLogger(NHDSModel.class);

	/**
	 * Created by startDetailsManager when manageDetail first builds a detail label. It is null
	 * whenever no controller runs, and manageDetail relies on that to decide whether to start one.
	 */
	public DetailsController detailsManager;

	public boolean serialAdapterStatus;
	private NHDSController _controller;
	private NHDSView view;
	/**
	 * Fixed at construction. processPdu passes its negation to manageDetail as the
	 * startDetailsController argument.
	 */
	private final boolean graphicHeadLessMode;
	private String _name;
	private int id;
	/**
	 * Starts as the construction time in epoch milliseconds. setUpdateTime replaces it with
	 * whatever value the caller supplies.
	 */
	private long _updateTime;
	/**
	 * Counts frames in flight while loading. processPdu raises it before validation and lowers it
	 * in its finally block, validView resets it to 0, and view.updateLoadText runs after each
	 * change.
	 */
	private int currentProcess;
	/**
	 * Set by validView on the caller's thread before its queued task runs. From then on processPdu
	 * stops raising currentProcess.
	 */
	private boolean validIsReceived;
	/**
	 * Millisecond totals per frame kind, each built up by an addToProcessingTimeX call in
	 * processPdu and written to the log by validView.
	 */
	private long processingTimeRect;
	private long processingTimeInfos;
	private long processingTimeDetails;
	private long processingTimeGraphs;
	private long processingTimeLinks;
	private long processingTimeWidgets;
	private long processingTimeNla;
	private long processingTimeDraw;
	private long processingTimeAgenda;
	/**
	 * Design size taken from an INIT frame. It stays null until then, or when either side is 0.
	 * changeResolution divides by its width, so INIT must have set it first.
	 */
	private Dimension viewSize;
	private ArrowLinkPanel linksPanel;
	/**
	 * Time of the last link-panel repaint. The starting value -1 makes the first manageLink call
	 * repaint at once, because the current time minus -1 is far above 5000 ms.
	 */
	private long linksPanelLastUpdate;
	/**
	 * Single label shared by all frames with detail ID 0. manageDetail sets it up once and then
	 * reports detailPageInit as true.
	 */
	public ProgressBarLabel detailPage;
	public boolean detailPageInit;
	/**
	 * Set from the RECTINTERVAL, INFOSINTERVAL, DETAILSINTERVAL and GRAPHSINTERVAL keys of an INIT
	 * frame.
	 */
	public int intervalRect;
	public int intervalInfos;
	public int intervalDetails;
	public int intervalGraphs;
	/**
	 * Expected counts read from INIT. The matching nbLoaded fields below are raised by processPdu
	 * as frames of each kind are handled, so callers can compare the two.
	 */
	private int nbDetails;
	private int nbTrafficLigths;
	private int nbWidgets;
	private int nbLinks;
	private int nbGraphs;
	private int nbRect;
	private int nbInfos;
	private int nbLoadedDetails;
	private int nbLoadedTrafficLigths;
	private int nbLoadedWidgets;
	private int nbLoadedLinks;
	private int nbLoadedGraphs;
	private int nbLoadedRect;
	private int nbLoadedInfos;
	/**
	 * Default colours black and white until an INIT frame supplies BGCOLOR and BLINKCOLOR.
	 */
	public Color backgroundColor;
	public Color blinkRectColor;
	/**
	 * Keyed by the ID of a RECT frame. manageDetails looks entries up with the RECTID of a DETAILS
	 * frame, so that RECTID must equal the rect's ID for the SLA data to land.
	 */
	public final ConcurrentMap<Integer, RectNhdsLabel> rect;
	private final ConcurrentMap<Integer, InfosPanel> infos;
	/**
	 * Kept apart from infos, so one ID can have both a scrolling and a standard panel, depending
	 * on DEFIL and the text of each frame.
	 */
	private final ConcurrentMap<Integer, ScrollingInfosPanel> scrollinginfos;
	/**
	 * Keyed by the detail ID minus one. Detail ID 0 is detailPage and never enters this map.
	 */
	public final ConcurrentMap<Integer, DetailsNhdsLabel> details;
	private final ConcurrentMap<Integer, CGraph> graphs;
	private final ConcurrentMap<Integer, OSMapComponent> osmaps;
	/**
	 * Map waypoints keyed by the ID of the osMapRect frame, so manageOSMapRect can move an
	 * existing waypoint when its position changes.
	 */
	private final ConcurrentMap<Integer, JComponentWaypoint> osmapsComponents;
	private final ConcurrentMap<Integer, Widget> widgets;
	private final ConcurrentMap<Integer, TrafficLights> nla;
	private final ConcurrentMap<Integer, DrawComponent> draw;
	private final ConcurrentMap<String, AgendaPanel> agendaMap;
	private final ConcurrentMap<String, EventLogZoneModel> logZoneMap;
	private final ConcurrentMap<String, EventLogZonePanel> logZonePanelMap;
	private final ConcurrentMap<Integer, Link> links;
	/**
	 * Rebuilt as a new HashMap by purgeStackElementMap on every STACKDATA load, so a map obtained
	 * earlier from getStackElementMap goes stale.
	 */
	private HashMap<String, ElementModel> stackElementMap;
	private HashMap<String, StackPanel> stackPanelsMap;
	/**
	 * Stack models keyed by STACK frame ID. loadStackElements accepts an element only if its
	 * parent stack is registered here.
	 */
	private final ConcurrentMap<String, StackModel> stackMap;
	private final ConcurrentMap<String, TimelineContainer> timelineMap;

	/**
	 * Shared between the timeline configuration parser, which receives it in
	 * manageTimelineContainer, and TimelineModelUpdater, which looks models up in it by timeline
	 * id on its own thread.
	 */
	private final ConcurrentMap<String, TimelineModel> timelineModels;
	private final ConcurrentMap<String, TimeLineAlertZoneController> timelineAlertZoneControllerMap;
	/**
	 * Created lazily by the first TIMELINEDATA frame and stopped and nulled by clean.
	 */
	private TimelineModelUpdater timelineModelUpdater;
	private final ConductorTrainManager conductorTrainManager;
	private final ConcurrentMap<String, EventBoardController> eventBoardControllerMap;
	private final ConcurrentMap<String, EventGroupSummariesController> eventGroupSummariesControllerMap;
	private final ConcurrentMap<String, EventGroupCountersController> eventGroupCountersControllerMap;

	private final ConcurrentMap<String, WorkflowSubtitleAlertsController> workflowSubtitleAlertsControllerMap;
	private final ConcurrentMap<Integer, DropTV5Panel> droptv5;
	private final ConcurrentMap<Integer, DragTV5Panel> dragtv5;
	/**
	 * Single worker thread for this view. processPdu and validView both queue on it, which
	 * serialises frame handling and the validation step.
	 */
	private final ExecutorService executor;
	public static final int NUMBER_OF_DAYS_IN_PAST = 1;
	/**
	 * Passed to AgendaModel as its last constructor argument in manageAgendaPanel.
	 */
	public static final int NUMBER_OF_DAYS_IN_FUTURE = 5;
	/**
	 * Passed to each AgendaPanel together with ARC_RECT when the agenda is built.
	 */
	public static final int SCALE_HOUR = 128;
	public static final int ARC_RECT = 16;

	/**
	 * Sets every counter and total to zero, creates all registries empty, and creates this model's
	 * executor. The executor is shut down only in finalize, so the worker thread belongs to this
	 * model for its whole lifetime.
	 */
	public NHDSModel(NHDSController controller, int id, boolean graphicHeadLessMode) throws InvocationTargetException,
			InterruptedException {
		_name = "";
		this.id = -1;
		_updateTime = (new Date()).getTime();
		currentProcess = 0;
		validIsReceived = false;
		processingTimeRect = 0L;
		processingTimeInfos = 0L;
		processingTimeDetails = 0L;
		processingTimeGraphs = 0L;
		processingTimeLinks = 0L;
		processingTimeWidgets = 0L;
		processingTimeNla = 0L;
		processingTimeDraw = 0L;
		processingTimeAgenda = 0L;
		viewSize = null;
		linksPanelLastUpdate = -1L;
		detailPage = new ProgressBarLabel();
		detailPageInit = false;
		intervalRect = 0;
		intervalInfos = 0;
		intervalDetails = 0;
		intervalGraphs = 0;
		nbDetails = 0;
		nbTrafficLigths = 0;
		nbWidgets = 0;
		nbLinks = 0;
		nbGraphs = 0;
		nbRect = 0;
		nbInfos = 0;
		nbLoadedDetails = 0;
		nbLoadedTrafficLigths = 0;
		nbLoadedWidgets = 0;
		nbLoadedLinks = 0;
		nbLoadedGraphs = 0;
		nbLoadedRect = 0;
		nbLoadedInfos = 0;
		backgroundColor = Color.BLACK;
		blinkRectColor = Color.WHITE;
		rect = new ConcurrentHashMap<>(10);
		infos = new ConcurrentHashMap<>(10);
		scrollinginfos = new ConcurrentHashMap<>(1);
		details = new ConcurrentHashMap<>(0);
		graphs = new ConcurrentHashMap<>(0);
		osmaps = new ConcurrentHashMap<>(0);
		osmapsComponents = new ConcurrentHashMap<>(0);
		widgets = new ConcurrentHashMap<>(0);
		nla = new ConcurrentHashMap<>(0);
		draw = new ConcurrentHashMap<>(0);
		agendaMap = new ConcurrentHashMap<>(0);
		logZoneMap = new ConcurrentHashMap<>(0);
		logZonePanelMap = new ConcurrentHashMap<>(0);
		links = new ConcurrentHashMap<>(0);
		stackElementMap = new HashMap<>(0);
		stackPanelsMap = new HashMap<>(0);
		stackMap = new ConcurrentHashMap<>(0);
		timelineMap = new ConcurrentHashMap<>(0);
		timelineModels = new ConcurrentHashMap<>(0);
		timelineAlertZoneControllerMap = new ConcurrentHashMap<>();
		conductorTrainManager = new ConductorTrainManager();
		eventBoardControllerMap = new ConcurrentHashMap<>(0);
		eventGroupSummariesControllerMap = new ConcurrentHashMap<>(0);
		eventGroupCountersControllerMap = new ConcurrentHashMap<>(0);
		workflowSubtitleAlertsControllerMap = new ConcurrentHashMap<>(0);
		droptv5 = new ConcurrentHashMap<>(0);
		dragtv5 = new ConcurrentHashMap<>(0);
		_controller = controller;
		this.id = id;
		detailPage = new ProgressBarLabel();
		linksPanel = new ArrowLinkPanel();
		this.graphicHeadLessMode = graphicHeadLessMode;
		// Naming the worker after the view id, for example "View-3", tells the threads of several
		// views apart in logs and thread dumps.
		ThreadFactory threadFactory = new NameableThreadFactory("View-" + id);
		executor = Executors.newSingleThreadExecutor(threadFactory);
	}

	public ArrowLinkPanel getLinkPanel() {
		return linksPanel;
	}

	/**
	 * Stops any running controller first, so repeated calls replace the details thread instead of
	 * leaving two of them working on this model.
	 */
	public void startDetailsManager() {
		stopDetailsManager();
		detailsManager = new DetailsController(this);
		detailsManager.start();
	}

	/**
	 * stopThread is called before interrupt, and interrupt wakes the thread if it is waiting or
	 * sleeping. Nulling the field lets manageDetail start a fresh controller when the next new
	 * detail arrives.
	 */
	public void stopDetailsManager() {
		if (detailsManager != null) {
			detailsManager.stopThread();
			detailsManager.interrupt();
			detailsManager = null;
		}
	}

	/**
	 * Puts the drag and drop panels back in their starting state: each drag panel is shown again
	 * and each drop panel's reset is called.
	 */
	public void resetTV5() {
		for (DragTV5Panel dtp : dragtv5.values()) {
			dtp.setVisible(true);
		}
		for (DropTV5Panel dtp : droptv5.values()) {
			dtp.reset();
		}
	}

	/**
	 * Needs a running manager. With detailsManager null, for example after stopDetailsManager or
	 * before any detail frame, this throws NullPointerException.
	 */
	public boolean getDetailsManagerIsAlive() {
		return detailsManager.isAlive();
	}

	/**
	 * Hides every widget, then uses getWidgetType to pick the class it casts to and the stop call:
	 * 1 CameraPanel2, 5 NdsPartnerWidget, 4 vlcPanel (release), 3 either RSS class, 7 ImageViewer,
	 * 8 NfSiteAppUsageTrendView. Other types are only hidden. Entries stay in the map; clean
	 * empties it afterwards.
	 */
	public void stopAllWidget() {
		if (widgets == null) {
			return;
		}
		for (Widget widget : widgets.values()) {
			if (widget == null) {
				continue;
			}

			widget.setVisible(false);
			if (widget.getWidgetType() == 1) {
				CameraPanel2 cp = (CameraPanel2) widget;
				cp.stop();
			}
			if (widget.getWidgetType() == 5) {
				NdsPartnerWidget npw = (NdsPartnerWidget) widget;
				npw.stop();
			}
			if (widget.getWidgetType() == 4) {
				vlcPanel vlcPanel = (vlcPanel) widget;
				vlcPanel.release();
			}
			if (widget.getWidgetType() == 3) {
				// Type 3 covers both RSS widget classes, so the concrete class decides which stop
				// method runs.
				if (widget instanceof RssSimpleJPanel) {
					((RssSimpleJPanel) widget).stop();
				} else if (widget instanceof RssScrollingLabel) {
					((RssScrollingLabel) widget).stop();
				}
			}
			if (widget.getWidgetType() == 7) {
				ImageViewer imageViewer = (ImageViewer) widget;
				imageViewer.stop();
			}
			if (widget.getWidgetType() == 8) {
				NfSiteAppUsageTrendView nfSiteAppUsageTrendView = (NfSiteAppUsageTrendView) widget;
				nfSiteAppUsageTrendView.stop();
			}

		}
	}

	/**
	 * Runs clean and shuts the executor down when the garbage collector finalizes this model.
	 * super.finalize runs even if either step throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			clean();
			executor.shutdown();

		} finally {
			super.finalize();
		}
	}

	/**
	 * Stops running parts before dropping them: the details thread, the widgets, the timeline
	 * updater, then each timeline container and agenda, and only then clears the maps. Log zone
	 * panels lose their child components before their maps are cleared. The executor keeps
	 * running, so frames queued after clean are applied to the now-empty maps.
	 */
	public void clean() {
		_log.info("clean() was called!");
		stopDetailsManager();
		stopAllWidget();

		// requestExit sets the exit flag and interrupts the updater's blocking take. Nulling the
		// field makes the next TIMELINEDATA frame start a new updater.
		if (timelineModelUpdater != null) {
			timelineModelUpdater.requestExit();
			timelineModelUpdater = null;
		}

		for (TimelineContainer tl : timelineMap.values()) {
			tl.stop();
			tl = null;
		}
		timelineModels.clear();
		timelineMap.clear();
		for (AgendaPanel ap : agendaMap.values()) {
			ap.stop();
		}
		agendaMap.clear();
		// The shared arrow panel survives clean. It is emptied and repainted rather than replaced,
		// so components that hold it through getLinkPanel keep a valid reference.
		linksPanel.clear();
		linksPanel.repaint();
		infos.clear();

		droptv5.clear();

		dragtv5.clear();

		details.clear();

		graphs.clear();

		links.clear();

		rect.clear();

		osmaps.clear();
		osmapsComponents.clear();

		nla.clear();

		timelineAlertZoneControllerMap.clear();

		widgets.clear();

		stackMap.clear();
		stackPanelsMap.clear();
		stackElementMap.clear();

		eventBoardControllerMap.clear();

		// Conductor train controllers and models live inside the manager, which is kept but
		// emptied here.
		conductorTrainManager.clearControllersAndModels();

		for (EventLogZonePanel elzp : logZonePanelMap.values()) {
			elzp.getEventLogPanel().removeAll();
			elzp.removeAll();
		}
		logZonePanelMap.clear();
		logZoneMap.clear();

		System.gc();
	}

	/**
	 * Creates a Link the first time an ID appears, which needs all six of X, Y, X2, Y2, X3 and Y3.
	 * After that, every frame reapplies the styles and texts and calls refresh. A frame without ID
	 * uses key -1. Integer.decode reads "0x1F" as 31 and "010" as octal 8.
	 */
	public void manageLink(HashMap<String, String> trame) {
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}
		if (!links.containsKey(id)) {
			int x1 = Integer.decode((String) trame.get("X"));
			int y1 = Integer.decode((String) trame.get("Y"));
			int x2 = Integer.decode((String) trame.get("X2"));
			int y2 = Integer.decode((String) trame.get("Y2"));
			int x3 = Integer.decode((String) trame.get("X3"));
			int y3 = Integer.decode((String) trame.get("Y3"));
			Link link = new Link(linksPanel, x1, y1, x2, y2, x3, y3);
			this.links.put(Integer.valueOf(id), link);
			// Text positions are optional. A missing or non-numeric value is printed and skipped,
			// and a failure on the In value also skips the Out value of the same pair. The
			// stroke-size pair below follows the same rule.
			try {
				link._InTextPosition = Integer.decode((String) trame.get("InTextPosition"));
				link._OutTextPosition = Integer.decode((String) trame.get("OutTextPosition"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				link._InStrokeSize = Float.valueOf((String) trame.get("InStrokeSize"));
				link._OutStrokeSize = Float.valueOf((String) trame.get("OutStrokeSize"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Past this check the link exists, whether it was made just now or earlier. Each colour
		// and dash key below is applied only when present, so an update can change one colour and
		// keep the rest. The three texts that follow are assigned even when their key is absent,
		// which sets them to null.
		if (!links.containsKey(id)) {
			return;
		}
		/* le lien est ou a ete ajoute */
		if (trame.get("InArrowColor") != null) {
			((Link) links.get(id))._InArrowColor = Color.decode((String) trame.get("InArrowColor"));
		}
		if (trame.get("OutArrowColor") != null) {
			((Link) links.get(id))._OutArrowColor = Color.decode((String) trame.get("OutArrowColor"));
		}
		if (trame.get("InDashed") != null) {
			((Link) links.get(id))._InArrowDashed = Boolean.valueOf((String) trame.get("InDashed")).booleanValue();
		}
		if (trame.get("OutDashed") != null) {
			((Link) links.get(id))._OutArrowDashed = Boolean.valueOf((String) trame.get("OutDashed")).booleanValue();
		}
		if (trame.get("InArrowTextColor") != null) {
			((Link) links.get(id))._InArrowTextColor = Color.decode((String) trame.get("InArrowTextColor"));
		}
		if (trame.get("OutArrowTextColor") != null) {
			((Link) links.get(id))._OutArrowTextColor = Color.decode((String) trame.get("OutArrowTextColor"));
		}
		if (trame.get("InBorderColor") != null) {
			((Link) links.get(id))._InBorderColor = Color.decode((String) trame.get("InBorderColor"));
		}
		if (trame.get("OutBorderColor") != null) {
			((Link) links.get(id))._OutBorderColor = Color.decode((String) trame.get("OutBorderColor"));
		}
		((Link) links.get(id))._text = ((String) trame.get("TEXT"));
		((Link) links.get(id))._InArrowText = ((String) trame.get("InArrowText"));
		((Link) links.get(id))._OutArrowText = ((String) trame.get("OutArrowText"));
		((Link) links.get(id)).refresh();
		// Repaints the whole arrow panel at most once every 5000 ms. If the last repaint was at
		// t=0, a call at t=2000 skips it and a call at t=6000 repaints. refresh above still runs
		// on every frame.
		if (System.currentTimeMillis() - this.linksPanelLastUpdate > 5000L) {
			this.linksPanelLastUpdate = System.currentTimeMillis();
			linksPanel.repaint();
		}
	}

	/**
	 * Returns the new CGraph only the first time its ID appears, so processPdu places it on its
	 * m_iLayer exactly once. Later frames return null and only update colour, status and data
	 * before createOrUpdate.
	 */
	public NDSObject manageGraph(HashMap<String, String> trame) {
		NDSObject retour = null;
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}
		if (!graphs.containsKey(id)) {

			graphs.put(Integer.valueOf(id), new CGraph());
			retour = (NDSObject) graphs.get(id);
			((CGraph) graphs.get(id)).m_iId = id;
			((CGraph) graphs.get(id)).m_iLayer = 1;
			((CGraph) graphs.get(id)).m_sIconFilename = ((String) trame.get("ICON"));
			((CGraph) graphs.get(id)).m_sGraphType = ((String) trame.get("GRAPHTYPE"));
			if (trame.get("FONT") != null) {
				((CGraph) graphs.get(id)).setFont(Font.decode((String) trame.get("FONT")));
			}
			// Bounds, and the original bounds that changeResolution scales from, are set only when
			// all four of X, Y, WIDTH and HEIGHT are present.
			if (trame.get("X") != null && trame.get("Y") != null && trame.get("WIDTH") != null
					&& trame.get("HEIGHT") != null) {
				Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
						Integer.decode((String) trame.get("Y")).intValue(),
						Integer.decode((String) trame.get("WIDTH")).intValue(),
						Integer.decode((String) trame.get("HEIGHT")).intValue());
				((CGraph) graphs.get(id)).setBounds(bounds);
				((CGraph) graphs.get(id)).setOriginalBounds(bounds);
			}
			// Layer was preset to 1 above and is replaced only when LAYER is sent.
			if (trame.get("LAYER") != null) {
				((CGraph) graphs.get(id)).m_iLayer = Integer.valueOf((String) trame.get("LAYER")).intValue();
			}
			if (trame.get("DEFIL") != null) {
				((CGraph) graphs.get(id)).m_bDefil = Boolean.valueOf((String) trame.get("DEFIL")).booleanValue();
			}
			if (trame.get("TEXT") != null) {
				((CGraph) graphs.get(id)).m_sText = NHDSv2Protocol.replaceDateByLocalDate((String) trame.get("TEXT"));
			}
			if (trame.get("HALIGNEMENT") != null) {
				((CGraph) graphs.get(id)).m_iHAlignement = Integer.decode((String) trame.get("HALIGNEMENT"));
			}
			if (trame.get("VALIGNEMENT") != null) {
				((CGraph) graphs.get(id)).m_iVAlignement = Integer.decode((String) trame.get("VALIGNEMENT"));
			}
			if (trame.get("FOREGROUND1") != null) {
				((CGraph) graphs.get(id)).m_cForeground = Color.decode((String) trame.get("FOREGROUND1"));
			}
			if (trame.get("GRAPHDURATION") != null) {
				((CGraph) graphs.get(id)).m_iDuration = Integer.parseInt((String) trame.get("GRAPHDURATION"));
			}
			((CGraph) graphs.get(id)).setVisible(true);
		}
		// Runs for new graphs as well as existing ones. GRAPHDATA and DATA are assigned even when
		// absent, so createOrUpdate always works from the values in this frame.
		if (graphs.containsKey(id)) {

			if (trame.get("color") != null) {
				((CGraph) graphs.get(id)).m_cColor = Color.decode((String) trame.get("color"));
			}
			if (trame.get("status") != null) {
				((CGraph) graphs.get(id)).m_sStatus = ((String) trame.get("status"));
			}
			((CGraph) graphs.get(id)).m_sData = ((String) trame.get("GRAPHDATA"));
			((CGraph) graphs.get(id)).xml = ((String) trame.get("DATA"));
			((CGraph) graphs.get(id)).createOrUpdate();
		}
		return retour;
	}

	/**
	 * Copies the SLA fields of a DETAILS frame onto the rect whose key equals RECTID, localises
	 * their dates, and builds the HTML info text and the tooltip. A frame whose RECTID matches no
	 * rect, or that has no RECTID and so uses -1, is only logged as an error.
	 */
	public void manageDetails(HashMap<String, String> trame) {
		int rec_id = -1;
		if (trame.get("RECTID") != null) {
			rec_id = Integer.decode((String) trame.get("RECTID"));
		}
		if (rect.containsKey(rec_id)) {

			rect.get(rec_id).m_SLA_ExecutionDate = ((String) trame.get("SLA_EXECUTIONDATE"));
			rect.get(rec_id).m_SLA_ExecutionText = ((String) trame.get("SLA_EXECUTIONTEXT"));
			rect.get(rec_id).m_SLA_ExecutionComment = ((String) trame.get("SLA_EXECUTIONCOMMENT"));
			rect.get(rec_id).m_SLA_ReactionDate = ((String) trame.get("SLA_REACTIONDATE"));
			rect.get(rec_id).m_SLA_ReactionText = ((String) trame.get("SLA_REACTIONTEXT"));
			rect.get(rec_id).m_SLA_TotalTime = ((String) trame.get("DETAILSTOTALTIME"));
			// Raw SLA dates may be absent, so they are localised only when present.
			if (rect.get(rec_id).m_SLA_ExecutionDate != null) {
				rect.get(rec_id).m_SLA_ExecutionDate = NHDSv2Protocol
						.replaceDateByLocalDate(rect.get(rec_id).m_SLA_ExecutionDate);
			}
			if (rect.get(rec_id).m_SLA_ReactionDate != null) {
				rect.get(rec_id).m_SLA_ReactionDate = NHDSv2Protocol
						.replaceDateByLocalDate(rect.get(rec_id).m_SLA_ReactionDate);
			}
			// Acknowledgement changes only when the key is sent. Otherwise the rect keeps its
			// earlier state.
			if (trame.get("DETAILSACKNOWLEDGED") != null) {
				rect.get(rec_id).m_isAcknowledged = Boolean.parseBoolean((String) trame.get("DETAILSACKNOWLEDGED"));
			}
			// DETAILSINFO is wrapped in html tags and each literal two-character sequence of
			// backslash and n becomes a line break. For example "Job late\nRetry" turns into
			// "<html>Job late<br/>Retry</html>".
			if (trame.get("DETAILSINFO") != null) {
				rect.get(rec_id).m_info = "<html>" + (String) trame.get("DETAILSINFO") + "</html>";
				rect.get(rec_id).m_info = NHDSv2Protocol.replaceDateByLocalDate(rect.get(rec_id).m_info);
				rect.get(rec_id).m_info = rect.get(rec_id).m_info.replace("\\n", "<br/>");
				// A non-empty execution comment takes priority as the tooltip and gets the same
				// date localisation and line-break handling. Otherwise the info text becomes the
				// tooltip.
				if (rect.get(rec_id).m_SLA_ExecutionComment != null
						&& !rect.get(rec_id).m_SLA_ExecutionComment.isEmpty()) {
					rect.get(rec_id).m_SLA_ExecutionComment = (NHDSv2Protocol
							.replaceDateByLocalDate(rect.get(rec_id).m_SLA_ExecutionComment));
					rect.get(rec_id).m_SLA_ExecutionComment = ("<html>"
							+ (rect.get(Integer.valueOf(rec_id))).m_SLA_ExecutionComment.replace("\\n", "<br/>")
							+ "</html>");
					rect.get(rec_id).setToolTipText(rect.get(rec_id).m_SLA_ExecutionComment);
				} else {
					rect.get(rec_id).setToolTipText(rect.get(rec_id).m_info);
				}
			} else {
				// Without DETAILSINFO the info text is a fixed apology and the tooltip is set to
				// an empty string.
				rect.get(rec_id).m_info = "<html>Sorry, no informations are available</html>";
				rect.get(rec_id).setToolTipText("");
			}
			// Both progress values share one try block. If the execution value is missing or not a
			// number (parseInt throws NumberFormatException for null too), the reaction value
			// keeps its previous number.
			try {
				rect.get(rec_id).m_SLA_ExecutionProgress = Integer
						.parseInt((String) trame.get("SLA_EXECUTIONPROGRESS"));
				rect.get(rec_id).m_SLA_ReactionProgress = Integer.parseInt((String) trame.get("SLA_REACTIONPROGRESS"));
			} catch (NumberFormatException e) {
				_log.debug("Detail treatment error", e);
			}
		} else {
			_log.error("Didn't found rect for detail. RECID is {}", Integer.valueOf(rec_id));
		}
	}

	/**
	 * Handles DETAILSPOSITION frames. ID 0 sets up the shared detailPage once. An ID n of 1 or
	 * more creates a hidden DetailsNhdsLabel stored under key n-1, so ID 4 lands under 3. Only a
	 * component created by this call is returned, and processPdu adds it to layer 0.
	 */
	public JComponent manageDetail(HashMap<String, String> trame, boolean startDetailsController)
			throws InvocationTargetException, InterruptedException {
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}
		boolean create = false;
		// detailPageInit turns later ID-0 frames into no-ops, so the page keeps the geometry and
		// colours of the first frame.
		if (id == 0) {
			if (this.detailPageInit) {
				return null;
			}
			Font font = Font.decode((String) trame.get("FONT"));
			int ha = Integer.decode((String) trame.get("HALIGNEMENT")).intValue();
			int ht = Integer.decode((String) trame.get("HTEXTPOSITION")).intValue();
			int va = Integer.decode((String) trame.get("VALIGNEMENT")).intValue();
			int vt = Integer.decode((String) trame.get("VTEXTPOSITION")).intValue();
			Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
					Integer.decode((String) trame.get("Y")).intValue(),
					Integer.decode((String) trame.get("WIDTH")).intValue(),
					Integer.decode((String) trame.get("HEIGHT")).intValue());
			this.detailPage.setGradientColor2(Color.DARK_GRAY);

			// NHDSViewSwingUpdates performs the font, bounds, alignment and colour changes on the
			// label; this method only decodes the frame.
			NHDSViewSwingUpdates.updateDetailsPage(this.detailPage, font, bounds, ha, ht, va, vt, Color.black,
					Color.black);
			this.detailPageInit = true;
			return this.detailPage;
		}
		// New labels start hidden and record their original bounds, which changeResolution scales
		// from later.
		if (!details.containsKey(id - 1)) {
			details.put(Integer.valueOf(id - 1), new DetailsNhdsLabel());
			create = true;
			Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
					Integer.decode((String) trame.get("Y")).intValue(),
					Integer.decode((String) trame.get("WIDTH")).intValue(),
					Integer.decode((String) trame.get("HEIGHT")).intValue());
			(details.get(Integer.valueOf(id - 1))).setVisible(false);
			(details.get(Integer.valueOf(id - 1))).setOriginalBounds(bounds);

			NHDSViewSwingUpdates.updateDetail(details.get(id - 1), bounds);
		}
		// A new detail also starts the details controller when none is running, since that
		// controller works on these labels. An existing ID returns null.
		if (create) {
			if (this.detailsManager == null) {
				_log.info("Start details thread");
				startDetailsManager();
			}
			return details.get(id - 1);
		}
		return null;
	}

	/**
	 * Builds a new map component with an empty waypoint set on every call, even for a known ID;
	 * the new one replaces the stored entry and is returned. A frame without ID returns null
	 * before any bounds are decoded.
	 */
	public JComponent manageOSMap(HashMap<String, String> trame) {
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}
		if (id == -1) {
			return null;
		}
		Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
				Integer.decode((String) trame.get("Y")).intValue(),
				Integer.decode((String) trame.get("WIDTH")).intValue(),
				Integer.decode((String) trame.get("HEIGHT")).intValue());

		Set<JComponentWaypoint> waypoints = new HashSet<>();
		OSMapComponent osm = new OSMapComponent(waypoints);
		osm.setBounds(bounds);

		osmaps.put(Integer.valueOf(id), osm);

		return osm;
	}

	/**
	 * Places a rect on a map given by PARENTID. manageRect builds or updates the label itself, and
	 * the label is shown through a waypoint on the parent map rather than as a view layer. That is
	 * why this method returns null even when it creates something.
	 */
	public JComponent manageOSMapRect(HashMap<String, String> trame) {
		int parentId = -1;
		if (trame.get("PARENTID") != null) {
			parentId = Integer.decode((String) trame.get("PARENTID"));
		}
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}
		// Both IDs are needed: the parent picks the map and the ID keys the waypoint.
		if (parentId == -1 || id == -1) {
			return null;
		}
		System.out.println("update rect : " + trame);
		JComponent rect = manageRect(trame);
		String geocoords = trame.get("LONGITUDE");
		// A missing LONGITUDE, or one equal to "-1.0", skips placement on the map. The rect update
		// above still applies.
		if (geocoords != null && !geocoords.equalsIgnoreCase("-1.0")) {
			GeoPosition position = new GeoPosition(Double.parseDouble(trame.get("LATITUDE")),
					Double.parseDouble(trame.get("LONGITUDE")));
			// A non-null rect means manageRect just created it, so a waypoint is made and attached
			// to the parent map. Otherwise the stored waypoint moves, but only when both latitude
			// and longitude differ from its current position.
			if (rect != null) {
				JComponentWaypoint jcw = new JComponentWaypoint(rect, position);
				osmapsComponents.put(id, jcw);
				osmaps.get(parentId).addWaypoint(jcw);
			} else if (position.getLatitude() != ((JComponentWaypoint) osmapsComponents.get(Integer.valueOf(id)))
					.getPosition().getLatitude()
					&& position.getLongitude() != ((JComponentWaypoint) osmapsComponents.get(Integer.valueOf(id)))
							.getPosition().getLongitude()) {

				((OSMapComponent) osmaps.get(parentId)).setNewPosition((JComponentWaypoint) osmapsComponents.get(id),
						position);
			}
		}

		return null;
	}

	/**
	 * Chooses between a scrolling and a standard info panel for each frame, creates it and returns
	 * it the first time its ID appears, and afterwards updates only the action, the text and the
	 * painting before returning null.
	 */
	public JComponent manageInfos(HashMap<String, String> trame) throws InvocationTargetException, InterruptedException {
		boolean defil;
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}

		// Boolean.valueOf turns a missing or non-"true" DEFIL into false, which leads to the
		// standard panel.
		defil = Boolean.valueOf((String) trame.get("DEFIL"));
		String text = NHDSv2Protocol.replaceDateByLocalDate((String) trame.get("TEXT"));
		// A scrolling panel needs DEFIL true and non-empty localised text. A DEFIL frame with
		// empty or missing text falls through to InfosPanel, which is built with defil still true.
		if (defil && text != null && !text.isEmpty()) {
			ScrollingInfosPanel retunedObject = scrollinginfos.get(id);

			// A new panel is registered before subManageScrollingInfos applies its style, so later
			// frames with the same ID find it in the map.
			if (retunedObject == null) {
				retunedObject = new ScrollingInfosPanel(this);
				scrollinginfos.put(id, (ScrollingInfosPanel) retunedObject);
				subManageScrollingInfos((ScrollingInfosPanel) retunedObject, trame);

				return (JComponent) retunedObject;
			}
			// Update path: only ACTIONUUID, when present, and the text change. Position, colours
			// and font keep the values from the creating frame.
			String action = (String) trame.get("ACTIONUUID");
			if (action != null) {
				((ScrollingInfosPanel) retunedObject).setAction(action);
			}

			((ScrollingInfosPanel) retunedObject).setText(text);
			((ScrollingInfosPanel) retunedObject).repaint();
			return null;
		}

		// standard
		InfosPanel retunedObject = (InfosPanel) infos.get(id);
		// Same create-then-update pattern as the scrolling branch, using the infos map.
		if (retunedObject == null) {

			retunedObject = new InfosPanel(this, defil);
			infos.put(id, retunedObject);

			subManageInfos((InfosPanel) retunedObject, trame);

			return (JComponent) retunedObject;
		}
		String action = (String) trame.get("ACTIONUUID");
		if (action != null) {
			((InfosPanel) retunedObject).setAction(action);
		}

		((InfosPanel) retunedObject).setText(text);
		((InfosPanel) retunedObject).repaint();
		return null;
	}

	/**
	 * Applies the full style of a new scrolling panel. Each decoded key (HALIGNEMENT,
	 * HTEXTPOSITION, VALIGNEMENT, VTEXTPOSITION, LAYER, OPAQUE, X, Y, WIDTH, HEIGHT) must be
	 * present, because a null value throws and processPdu then logs the frame as malformed.
	 */
	public void subManageScrollingInfos(ScrollingInfosPanel object, HashMap<String, String> trame)
			throws InvocationTargetException, InterruptedException {
		object.m_ColForeground2 = Tools.getColor(trame.get("FOREGROUND2"));

		object.m_ColBackground2 = Tools.getColor(trame.get("BACKGROUND2"));
		object.m_iHAlignement = Integer.decode((String) trame.get("HALIGNEMENT")).intValue();
		object.m_iHTextPosition = Integer.decode((String) trame.get("HTEXTPOSITION")).intValue();
		object.m_iVAlignement = Integer.decode((String) trame.get("VALIGNEMENT")).intValue();
		object.m_iVTextPosition = Integer.decode((String) trame.get("VTEXTPOSITION")).intValue();
		object.m_iLayer = Integer.valueOf((String) trame.get("LAYER")).intValue();
		object.m_sIconFilename = (String) trame.get("ICON");

		String fontStr = (String) trame.get("FONT");
		// On macOS the lowercase name "arial" is swapped for "dialog". The replacement is
		// case-sensitive, so "arial-BOLD-14" becomes "dialog-BOLD-14" while "Arial-BOLD-14" stays
		// as it is.
		if (OperatingSystem.is_OS_MAC) {
			fontStr = fontStr.replace("arial", "dialog");
		}
		object.setFont(Font.decode(fontStr));

		object.setForeground(Tools.getColor(trame.get("FOREGROUND1")));
		String opaque = (String) trame.get("OPAQUE");
		// Only the exact texts "1" and "true" make the panel opaque. "TRUE", "yes" or "0" leave it
		// transparent.
		if (opaque.equals("1") || opaque.equals("true")) {
			object.setOpaque(true);
		} else {
			object.setOpaque(false);
		}
		object.setBackground(Tools.getColor(trame.get("BACKGROUND1")));
		Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
				Integer.decode((String) trame.get("Y")).intValue(),
				Integer.decode((String) trame.get("WIDTH")).intValue(),
				Integer.decode((String) trame.get("HEIGHT")).intValue());
		object.setBounds(bounds);
		object.setOriginalBounds(bounds);
		object.setVisible(true);

		// border_size is required once border_type is present. Type "line" gives a gray line
		// border and "work_in_progress" a dashed dark-gray and yellow one with 20-unit dashes. Any
		// other type adds no border.
		if (trame.get("border_type") != null) {
			int size = Integer.decode((String) trame.get("border_size")).intValue();
			if (((String) trame.get("border_type")).equals("line")) {
				object.setBorder(BorderFactory.createLineBorder(Color.gray, size));
			} else if (((String) trame.get("border_type")).equals("work_in_progress")) {
				object.setBorder(
						new DashedBorder(size, Color.DARK_GRAY, Color.yellow.darker(), new float[] { 20.0F, 20.0F }));
			}
		}
		// An ACTIONUUID attaches the action and changes the cursor, so clickable panels look
		// different under the mouse.
		String action = (String) trame.get("ACTIONUUID");
		if (action != null) {
			object.setAction(action);
			object.setCursor(new Cursor(12));
		}

		object.setText(NHDSv2Protocol.replaceDateByLocalDate((String) trame.get("TEXT")));

		object.invalidate();
	}

	/**
	 * Same setup as subManageScrollingInfos but through the label's alignment setters, with an
	 * icon path built from global.imagePath plus ICON. TEXT is applied before the opacity and
	 * bounds here.
	 */
	public void subManageInfos(InfosPanel object, HashMap<String, String> trame) throws InvocationTargetException,
			InterruptedException {
		object.setHorizontalAlignment(Integer.decode((String) trame.get("HALIGNEMENT")).intValue());
		object.setHorizontalTextPosition(Integer.decode((String) trame.get("HTEXTPOSITION")).intValue());
		object.setVerticalAlignment(Integer.decode((String) trame.get("VALIGNEMENT")).intValue());
		object.setVerticalTextPosition(Integer.decode((String) trame.get("VTEXTPOSITION")).intValue());
		object.m_iLayer = Integer.valueOf((String) trame.get("LAYER")).intValue();
		String fontStr = (String) trame.get("FONT");
		if (OperatingSystem.is_OS_MAC) {
			fontStr = fontStr.replace("arial", "dialog");
		}
		object.setFont(Font.decode(fontStr));
		object.setForeground(Tools.getColor(trame.get("FOREGROUND1")));
		object.setText(NHDSv2Protocol.replaceDateByLocalDate((String) trame.get("TEXT")));
		object.setImage(global.imagePath + (String) trame.get("ICON"));
		String opaque = (String) trame.get("OPAQUE");
		if (opaque.equals("1") || opaque.equals("true")) {
			object.setOpaque(true);
		} else {
			object.setOpaque(false);
		}
		object.setBackground(Tools.getColor(trame.get("BACKGROUND1")));
		Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
				Integer.decode((String) trame.get("Y")).intValue(),
				Integer.decode((String) trame.get("WIDTH")).intValue(),
				Integer.decode((String) trame.get("HEIGHT")).intValue());
		object.setBounds(bounds);
		object.setOriginalBounds(bounds);
		object.setVisible(true);
		if (trame.get("border_type") != null) {
			int size = Integer.decode((String) trame.get("border_size")).intValue();
			if (((String) trame.get("border_type")).equals("line")) {
				object.setBorder(BorderFactory.createLineBorder(Color.gray, size));
			} else if (((String) trame.get("border_type")).equals("work_in_progress")) {
				object.setBorder(
						new DashedBorder(size, Color.DARK_GRAY, Color.yellow.darker(), new float[] { 20.0F, 20.0F }));
			}
		}
		String action = (String) trame.get("ACTIONUUID");
		if (action != null) {
			object.setAction(action);
			object.setCursor(new Cursor(12));
		}

		object.invalidate();
	}

	/**
	 * Creates and returns a drop panel the first time an ID appears, with a fixed dark background,
	 * and returns null on later frames without changing the stored panel.
	 */
	public JComponent manageDropTV5(HashMap<String, String> trame) {
		DropTV5Panel retour = null;
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}
		if (!droptv5.containsKey(id)) {
			droptv5.put(Integer.valueOf(id), new DropTV5Panel(this));
			retour = droptv5.get(id);

			(droptv5.get(id)).setFont(Font.decode((String) trame.get("FONT")));
			(droptv5.get(id)).setForeground(Tools.getColor(trame.get("FOREGROUND1")));
			(droptv5.get(id)).setOpaque(true);
			(droptv5.get(id)).setBackground(new Color(64, 64, 64));

			(droptv5.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
					Integer.decode((String) trame.get("Y")).intValue(),
					Integer.decode((String) trame.get("WIDTH")).intValue(),
					Integer.decode((String) trame.get("HEIGHT")).intValue());

			(droptv5.get(id)).setVisible(true);
			// Actions come from the "actions" child of the XML root in DATA. When DATA is absent
			// the panel has no actions, and a parse error is only logged.
			String actions = (String) trame.get("DATA");
			try {
				if (actions != null) {
					(droptv5.get(id)).setActions(
							Xml2Utils.getRootElement(actions).getChild("actions"));
				}
			} catch (JDOMException e) {
				_log.error("Actions", e);
			} catch (IOException e) {
				_log.error("Actions", e);
			}
		}
		return retour;
	}

	/**
	 * Creates and returns a transparent drag panel the first time an ID appears, with its icon
	 * loaded from global.imagePath plus backImage. Later frames return null. resetTV5 makes these
	 * panels visible again.
	 */
	public JComponent manageDragTV5(HashMap<String, String> trame) {
		DragTV5Panel retour = null;
		int id = -1;
		if (trame.get("ID") != null) {
			id = Integer.decode((String) trame.get("ID"));
		}
		if (!dragtv5.containsKey(id)) {
			dragtv5.put(Integer.valueOf(id), new DragTV5Panel());
			retour = dragtv5.get(id);
			(dragtv5.get(id)).setFont(Font.decode((String) trame.get("FONT")));
			(dragtv5.get(id)).setForeground(Tools.getColor(trame.get("FOREGROUND1")));
			(dragtv5.get(id)).setOpaque(false);
			(dragtv5.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
					Integer.decode((String) trame.get("Y")).intValue(),
					Integer.decode((String) trame.get("WIDTH")).intValue(),
					Integer.decode((String) trame.get("HEIGHT")).intValue());
			(dragtv5.get(id)).setVisible(true);

			(dragtv5.get(id)).setIcon(new ImageIcon(global.imagePath + (String) trame.get("backImage")));
		}
		return retour;
	}

	/**
	 * On the first STACK frame for an ID, builds a StackModel and registers it in stackMap, where
	 * loadStackElements looks up parent stacks. It also builds a StackPanel and registers it in
	 * stackPanelsMap, which STACKDATA handling and changeResolution walk. Repeat IDs return null.
	 */
	public JComponent manageStackPanel(HashMap<String, String> trame) {
		StackPanel retour = null;
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		if (!stackMap.containsKey(id)) {
			String title = (String) trame.get("TEXT");
			Font titleFont = Font.decode((String) trame.get("FONT"));
			int maxElements = Integer.decode((String) trame.get("ZONE_NB_RECT")).intValue();
			int xPosition = Integer.decode((String) trame.get("X")).intValue();
			int yPosition = Integer.decode((String) trame.get("Y")).intValue();
			int panelWidth = Integer.decode((String) trame.get("WIDTH")).intValue();
			int panelHeight = Integer.decode((String) trame.get("HEIGHT")).intValue();
			Color backgroundColor = null;
			// BACKGROUND1 is optional, and without it the model gets a null background. Border
			// colour, title colour and border thickness are fixed.
			if (trame.get("BACKGROUND1") != null) {
				backgroundColor = Color.decode((String) trame.get("BACKGROUND1"));
			}
			Color borderColor = Color.LIGHT_GRAY;
			int borderThickness = 1;
			Color titleColor = Color.white;
			StackModel stackModel = new StackModel(id, title, titleColor, titleFont, maxElements, xPosition,
					yPosition, panelWidth, panelHeight, backgroundColor, borderColor, 1);
			stackMap.put(id, stackModel);
			retour = new StackPanel(stackModel);
			retour.setOriginalBounds(new Rectangle(xPosition, yPosition, panelWidth, panelHeight));
			stackPanelsMap.put(id, retour);
			retour.setOpaque(false);
			retour.initComponents();
		}
		return retour;
	}

	/**
	 * Builds a timeline alert zone the first time an ID appears and returns its view. A frame
	 * without DATA returns null before anything is stored, so a later frame with DATA can still
	 * create the zone.
	 */
	public JComponent manageTimelineAlertContainer(HashMap<String, String> trame) {
		JComponent retour = null;
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		if (!timelineAlertZoneControllerMap.containsKey(id)) {
			int x = Integer.decode((String) trame.get("X")).intValue();
			int y = Integer.decode((String) trame.get("Y")).intValue();
			int width = Integer.decode((String) trame.get("WIDTH")).intValue();
			int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
			boolean opaque = Boolean.parseBoolean((String) trame.get("OPAQUE"));
			Font font = Font.decode((String) trame.get("FONT"));
			String labelText = (String) trame.get("TEXT");
			String xml = (String) trame.get("DATA");
			if (xml == null) {
				return null;
			}
			TimelineAlertConfigParser configParser = new TimelineAlertConfigParser();
			TimelineAlertZoneConfigModel model = configParser.parseConfig(x, y, width, height, opaque, font,
					labelText, xml);
			timelineAlertZoneControllerMap.put(id, new TimeLineAlertZoneController(model));
			retour = ((TimeLineAlertZoneController) timelineAlertZoneControllerMap.get(id)).getView();
		}
		return retour;
	}

	/**
	 * Parses DATA once and gives the same list to every registered alert zone controller, whatever
	 * its ID. Any failure is printed and leaves all zones unchanged.
	 */
	public void manageTimelineAlertData(HashMap<String, String> trame) {
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		try {
			TimelineAlertParser dataParser = new TimelineAlertParser();
			ArrayList<TimelineAlertModel> elementsList = dataParser.parse(xml);
			for (TimeLineAlertZoneController controller : timelineAlertZoneControllerMap.values()) {
				controller.updateData(elementsList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike most containers there is no ID check here. The configuration is parsed on every
	 * frame, the manager's setConfigModel decides what is returned for the ID, and processPdu adds
	 * only a non-null result.
	 */
	public JComponent manageConductorTrainContainer(HashMap<String, String> trame) {
		_log.debug("received ConductorTrainContainer frame : {}", trame);
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		int x = Integer.decode((String) trame.get("X")).intValue();
		int y = Integer.decode((String) trame.get("Y")).intValue();
		int width = Integer.decode((String) trame.get("WIDTH")).intValue();
		int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
		boolean opaque = true;
		Font font = Font.decode((String) trame.get("FONT"));
		String labelText = (String) trame.get("TEXT");
		ZoneConfigModel configModel = ZoneConfigModelParser.parseConfig(x, y, width, height, true, font,
				labelText, (String) trame.get("DATA"));
		return conductorTrainManager.setConfigModel(id, configModel);
	}

	/**
	 * Forwards only the DATA payload. Parsing and routing to trains happen inside the conductor
	 * train manager; the three methods below follow the same pattern for other message kinds.
	 */
	public void manageNewsConductorData(HashMap<String, String> trame) {
		_log.debug("received NewsConductorData frame : {}", trame);
		conductorTrainManager.handleNewsConductorData((String) trame.get("DATA"));
	}

	public void manageNewsSignalMessage(HashMap<String, String> trame) {
		_log.debug("received NewsSignalMessage frame : {}", trame);
		conductorTrainManager.handleNewsSignalMessage((String) trame.get("DATA"));
	}

	public void manageAsrunMessage(HashMap<String, String> trame) {
		_log.debug("received AsrunMessage frame : {}", trame);
		conductorTrainManager.handleAsrunMessage((String) trame.get("DATA"));
	}

	public void manageAirspeedFileSizeUpdateMessage(HashMap<String, String> trame) {
		_log.debug("received AirspeedFileSizeUpdateMessage frame : {}", trame);
		conductorTrainManager.handleAirspeedFileSizeUpdateMessage((String) trame.get("DATA"));
	}

	/**
	 * Creates a new empty panel with a white border on every call, with no ID registry, so each
	 * CONDUCTORALERTS frame adds another panel to the view.
	 */
	public JComponent manageConductorAlertsContainer(HashMap<String, String> trame) {
		_log.debug("received ConductorAlertsContainer frame:  {}", trame);
		int x = Integer.decode((String) trame.get("X")).intValue();
		int y = Integer.decode((String) trame.get("Y")).intValue();
		int width = Integer.decode((String) trame.get("WIDTH")).intValue();
		int height = Integer.decode((String) trame.get("HEIGHT")).intValue();

		JPanel container = new JPanel();
		container.setBounds(x, y, width, height);
		container.setBorder(BorderFactory.createLineBorder(Color.WHITE));

		return container;
	}

	public void manageConductorAlertsData(HashMap<String, String> trame) {
	}

	/**
	 * Parses the configuration before the ID check, so a repeated frame still pays for parsing,
	 * drops the result and returns null. Only the first frame per ID creates a controller and
	 * returns its view.
	 */
	public JComponent manageEventBoardContainer(HashMap<String, String> trame) {
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		int x = Integer.decode((String) trame.get("X")).intValue();
		int y = Integer.decode((String) trame.get("Y")).intValue();
		int width = Integer.decode((String) trame.get("WIDTH")).intValue();
		int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
		boolean opaque = true;
		Font font = Font.decode((String) trame.get("FONT"));
		String labelText = (String) trame.get("TEXT");
		String xml = (String) trame.get("DATA");

		EventBoardConfigParser eventBoardConfigParser = new EventBoardConfigParser();
		EventBoardModel configModel = eventBoardConfigParser.parseConfig(x, y, width, height, true, font,
				labelText, xml);

		if (!eventBoardControllerMap.containsKey(id)) {
			EventBoardController ebc = new EventBoardController(configModel);
			eventBoardControllerMap.put(id, ebc);
			return ebc.getView();
		} else {
			return null;
		}
	}

	/**
	 * Parses the same XML once per board, each time with that board's own sorting, severity, level
	 * field, time-window and purge settings, so N boards mean N parses. A parse error stops the
	 * loop, and boards later in the iteration keep their old data.
	 */
	public void manageEventBoardData(HashMap<String, String> trame) {
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		try {
			EventBoardDataParser dataParser = new EventBoardDataParser();

			for (EventBoardController controller : eventBoardControllerMap.values()) {
				Map<Integer, Set<EventModel>> elementMap = dataParser.parse(xml,
						controller.getConfigModel().getFieldForSorting(),
						controller.getConfigModel().getEventSortingMode(),
						controller.getConfigModel().getSeverity(),
						controller.getConfigModel().getFieldForLevel(),
						controller.getConfigModel().getTimeWindowFieldReference(),
						controller.getConfigModel().isSlidingTimeWindow(),
						controller.getConfigModel().getTimeWindowUnit(),
						controller.getConfigModel().getTimeWindowInf(),
						controller.getConfigModel().getTimeWindowSup(),
						controller.getConfigModel().getPurgeAfter(),
						controller.getConfigModel().getPurgeTimeLimitFieldReference());
				controller.updateData(elementMap);
			}
		} catch (XMLStreamException e) {
			_log.error("EventBoard data parsing", e);
		}

	}

	/**
	 * Same create-once rule as manageEventBoardContainer, for event group summaries.
	 */
	public JComponent manageEventGroupSummariesContainer(HashMap<String, String> trame) {
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		int x = Integer.decode((String) trame.get("X")).intValue();
		int y = Integer.decode((String) trame.get("Y")).intValue();
		int width = Integer.decode((String) trame.get("WIDTH")).intValue();
		int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
		boolean opaque = true;
		Font font = Font.decode((String) trame.get("FONT"));
		String labelText = (String) trame.get("TEXT");
		String xml = (String) trame.get("DATA");

		EventGroupSummariesConfigParser eventGroupSummariesConfigParser = new EventGroupSummariesConfigParser();
		EventGroupSummariesConfigModel configModel = eventGroupSummariesConfigParser.parseConfig(x, y,
				width, height, true, font, labelText, xml);

		if (!eventGroupSummariesControllerMap.containsKey(id)) {
			EventGroupSummariesController egsc = new EventGroupSummariesController(configModel);
			eventGroupSummariesControllerMap.put(id, egsc);
			return eventGroupSummariesControllerMap.get(id).getView();
		} else {
			return null;
		}
	}

	/**
	 * Reuses the event board parser. Compared with a board, the sorting field and the purge-limit
	 * field both take the time-window field, sorting mode is fixed at 1, severity and purge-after
	 * are -1, and the status id takes the level-field position.
	 */
	public void manageEventGroupSummariesData(HashMap<String, String> trame) {
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		try {
			EventBoardDataParser dataParser = new EventBoardDataParser();
			for (EventGroupSummariesController controller : eventGroupSummariesControllerMap.values()) {
				Map<Integer, Set<EventModel>> elementMap = dataParser.parse(xml,
						controller.getConfigModel().getTimeWindowFieldReference(), 1, -1,
						controller.getConfigModel().getStatusId(),
						controller.getConfigModel().getTimeWindowFieldReference(),
						controller.getConfigModel().isSlidingTimeWindow(),
						controller.getConfigModel().getTimeWindowUnit(),
						controller.getConfigModel().getTimeWindowInf(),
						controller.getConfigModel().getTimeWindowSup(), -1,
						controller.getConfigModel().getTimeWindowFieldReference());
				// Writes every parsed map to standard error, once per controller and frame.
				System.err.println("Update event group summ " + elementMap);
				controller.updateDataModel(elementMap);
			}
		} catch (XMLStreamException e) {
			_log.error("EventGroupSummaries data parsing", e);
		}

	}

	/**
	 * Same create-once rule as the event board, for group counters. Note that this parser takes
	 * the font before the opaque flag.
	 */
	public JComponent manageEventGroupCountersContainer(HashMap<String, String> trame) {
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		int x = Integer.decode((String) trame.get("X")).intValue();
		int y = Integer.decode((String) trame.get("Y")).intValue();
		int width = Integer.decode((String) trame.get("WIDTH")).intValue();
		int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
		boolean opaque = true;
		Font font = Font.decode((String) trame.get("FONT"));
		String labelText = (String) trame.get("TEXT");
		String xml = (String) trame.get("DATA");

		EventGroupCountersConfigParser eventGroupCountersConfigParser = new EventGroupCountersConfigParser();
		EventGroupCountersZoneConfigModel configModel = eventGroupCountersConfigParser.parseConfig(x, y,
				width, height, font, true, labelText, xml);

		if (!eventGroupCountersControllerMap.containsKey(id)) {
			EventGroupCountersController egcc = new EventGroupCountersController(configModel);
			eventGroupCountersControllerMap.put(id, egcc);
			return eventGroupCountersControllerMap.get(id).getView();
		} else {
			return null;
		}
	}

	/**
	 * Same parser arguments as manageEventGroupSummariesData, but the result goes to updateData.
	 * Errors are logged under the event board label.
	 */
	public void manageEventGroupCountersData(HashMap<String, String> trame) {
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		try {
			EventBoardDataParser dataParser = new EventBoardDataParser();
			for (EventGroupCountersController controller : eventGroupCountersControllerMap.values()) {
				Map<Integer, Set<EventModel>> elementMap = dataParser.parse(xml,
						controller.getConfigModel().getTimeWindowFieldReference(), 1, -1,
						controller.getConfigModel().getStatusId(),
						controller.getConfigModel().getTimeWindowFieldReference(),
						controller.getConfigModel().isSlidingTimeWindow(),
						controller.getConfigModel().getTimeWindowUnit(),
						controller.getConfigModel().getTimeWindowInf(),
						controller.getConfigModel().getTimeWindowSup(), -1,
						controller.getConfigModel().getTimeWindowFieldReference());
				controller.updateData(elementMap);
			}
		} catch (XMLStreamException e) {
			_log.error("EventBoard data parsing", e);
		}

	}

	/**
	 * Same create-once rule as the event board. Here OPAQUE is read from the frame instead of
	 * being fixed at true.
	 */
	public JComponent manageWorkflowSubtitleAlertsContainer(HashMap<String, String> trame) {
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		int x = Integer.decode((String) trame.get("X")).intValue();
		int y = Integer.decode((String) trame.get("Y")).intValue();
		int width = Integer.decode((String) trame.get("WIDTH")).intValue();
		int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
		boolean opaque = Boolean.parseBoolean((String) trame.get("OPAQUE"));
		Font font = Font.decode((String) trame.get("FONT"));
		String labelText = (String) trame.get("TEXT");
		String xml = (String) trame.get("DATA");

		WorkflowSubtitleAlertsConfigParser workflowSubtitleAlertsConfigParser = new WorkflowSubtitleAlertsConfigParser();
		WorkflowSubtitleAlertsConfigModel configModel = workflowSubtitleAlertsConfigParser.parseConfig(x, y,
				width, height, opaque, font, labelText, xml);

		if (!workflowSubtitleAlertsControllerMap.containsKey(id)) {
			WorkflowSubtitleAlertsController wsac = new WorkflowSubtitleAlertsController(configModel);
			workflowSubtitleAlertsControllerMap.put(id, wsac);
			return workflowSubtitleAlertsControllerMap.get(id).getView();
		} else {
			return null;
		}
	}

	/**
	 * Only service groups of type "alerts" are routed. Each service key goes to the controllers
	 * whose indicator id equals that key, after its elements are wrapped as ingest models. Keys
	 * with no matching controller are dropped.
	 */
	public void manageWorkflowSubtitleAlertsData(HashMap<String, String> trame) {
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		try {
			RichObjectDataParser parser = new RichObjectDataParser();
			RichObjectServiceGroupModel data = parser.parse(xml);

			if (data.getType().equals("alerts")) {
				for (String serviceKey : data.getServiceMap().keySet()) {

					for (WorkflowSubtitleAlertsController controller : workflowSubtitleAlertsControllerMap.values()) {
						// Every matching controller gets its own freshly built list, so
						// controllers never share one list instance.
						if (controller.getConfigModel().getIndicatorId().equals(serviceKey)) {

							List<WorkflowSubtitleIngestDataModel> ingestModelList = new ArrayList<>();
							for (RichObjectElementModel element : ((RichObjectServiceModel) data.getServiceMap()
									.get(serviceKey)).getElementList()) {
								ingestModelList.add(new WorkflowSubtitleIngestDataModel(element));
							}
							controller.updateModelData(ingestModelList);
						}
					}
				}
			}
		} catch (XMLStreamException e) {
			_log.error("WorkflowSubtitle data parsing", e);
		}

	}

	/**
	 * On first sight of an ID, parses DATA into a container, then sets its font if given, sizes
	 * it, stores it and starts it. Repeat IDs return null. A frame without DATA returns null
	 * before anything is stored.
	 */
	public JComponent manageTimelineContainer(HashMap<String, String> trame) {
		TimelineContainer retour = null;
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		if ((id != null) && (!timelineMap.containsKey(id))) {
			int x = Integer.decode((String) trame.get("X")).intValue();
			int y = Integer.decode((String) trame.get("Y")).intValue();
			int width = Integer.decode((String) trame.get("WIDTH")).intValue();
			int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
			TimelineContainerConfigParser configParser = new TimelineContainerConfigParser();
			String xml = (String) trame.get("DATA");
			if (xml == null) {
				return null;
			}
			// The shared timelineModels map goes to the parser. TimelineModelUpdater later looks
			// up the models of these containers in that same map.
			retour = configParser.parseCongig(xml, timelineModels);
			if (trame.get("FONT") != null) {
				retour.setFont(Font.decode((String) trame.get("FONT")));
			}
			retour.setBounds(x, y, width, height);
			retour.setOriginalBounds(new Rectangle(x, y, width, height));
			timelineMap.put(id, retour);
			retour.start();
		}
		return retour;
	}

	/**
	 * Hands the payload to the background updater instead of parsing here, so large timeline data
	 * never holds up other frames on the view executor. The updater is created and started on the
	 * first call, at priority 1.
	 */
	public void manageTimelineData(HashMap<String, String> trame) throws JDOMException, IOException {
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		_log.info("Received timeline model data");
		if (timelineModelUpdater == null) {
			timelineModelUpdater = new TimelineModelUpdater();
			timelineModelUpdater.setPriority(1);
			timelineModelUpdater.setName("TL-TimeLineUpdater");
			timelineModelUpdater.start();
		}
		timelineModelUpdater.submit(xml);
	}

	/**
	 * Background thread that applies timeline XML to the shared models. submit queues payloads,
	 * run always applies only the newest one, and requestExit stops the loop.
	 */
	private final class TimelineModelUpdater extends Thread {
		/**
		 * Unbounded deque, so put never waits for space and submit returns at once.
		 */
		final BlockingDeque<String> queue = new LinkedBlockingDeque<>();
		private boolean exitRequested;
		private boolean hasExited;

		public TimelineModelUpdater() {
			setName("TimelineModelUpdater-" + getId());
		}

		/**
		 * Two passes over the channel elements. The first marks each model up to date only if some
		 * channel id contains its timeline id. The second clears and refills each matched model
		 * from the events of its channel. If several timeline ids are contained in one channel id,
		 * the one iterated last wins.
		 */
		protected void updateTimelineModel(String xml) {
			_log.debug("{} : Starting timeline model update", Integer.valueOf(id));
			try {
				Element channels = Xml2Utils.getRootElement(xml);
				for (String timelineId : timelineModels.keySet()) {
					timelineModels.get(timelineId).setUpToDate(false);

					for (Element channel : channels.getChildren()) {
						String channelId = channel.getAttributeValue("id");
						// Matching uses contains, not equals: channel "ch-TV1" matches model
						// "TV1".
						if ((channelId.contains(timelineId))) {
							timelineModels.get(timelineId).setUpToDate(true);
						}
					}
				}
				for (Element channel : channels.getChildren()) {
					TimelineModel timelineModel = null;
					String channelId = channel.getAttributeValue("id");
					for (String timelineId : timelineModels.keySet()) {
						_log.debug(channelId + "-" + timelineId);
						if (channelId.contains(timelineId)) {
							timelineModel = (TimelineModel) timelineModels.get(timelineId);
						}
					}
					if (timelineModel == null) {
						_log.warn("{} : Ignoring data for channel id:{}", Integer.valueOf(id), channelId);
					} else {
						// A model is cleared before refilling, so the payload replaces its events
						// instead of adding to them.
						timelineModel.clear();
						int nb = 0;
						timelineModel.setBackup(Boolean.parseBoolean(channel.getAttributeValue("backup")));
						timelineModel.setFromCache(Boolean.parseBoolean(channel.getAttributeValue("fromCache")));
						// One bad event is logged with its XML and skipped; the remaining events
						// of the channel are still loaded and counted in nb.
						for (Element event : channel.getChildren()) {
							try {
								timelineModel.addEventFromXml(event);
								nb++;
							} catch (Exception e) {
								_log.warn(Xml2Utils.toString(event));
								_log.warn("{} Event parsing", Integer.valueOf(id), e);
							}
						}
						// updateEvents runs once per channel after all of its events are added.
						timelineModel.updateEvents();
						_log.info(
								"{} : Done loading data for channel id : " + channelId + " (" + nb
										+ " events processed)",
							Integer.valueOf(id));
					}
				}
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			_log.debug("{} : Finished timeline model update", Integer.valueOf(id));
		}

		/**
		 * Returns 0 when the payload was queued and 1 when exit was already requested or the put
		 * was interrupted.
		 */
		public int submit(String xml) {
			int res = 1;
			if (!exitRequested) {
				try {
					queue.put(xml);
					res = 0;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return res;
		}

		/**
		 * Waits for a payload, then drops everything older. If "a", "b" and "c" are queued while
		 * an update runs, only "c" is applied next. An interrupt without the exit flag just
		 * restarts the wait.
		 */
		@Override
		public void run() {
			String xml = null;
			while (!exitRequested) {
				try {
					xml = queue.takeLast();
					// The clear runs after takeLast, so anything submitted between the two calls
					// is also discarded.
					queue.clear();
					updateTimelineModel(xml);
				} catch (InterruptedException ignored) {
				}
			}
			queue.clear();
			hasExited = true;
		}

		/**
		 * Setting the flag before interrupting makes sure the loop sees the flag when the
		 * interrupted take returns.
		 */
		public void requestExit() {
			exitRequested = true;
			interrupt();
		}
	}

	/**
	 * Handles calendar widgets. The first frame for an ID builds an AgendaPanel with fixed task
	 * colours and the _OPTIONS settings, starts it, and returns it. Every frame, new or not, then
	 * updates the title and tasks from DATA and refreshes the task panels. Later frames return
	 * null.
	 */
	public JComponent manageAgendaPanel(HashMap<String, String> trame) {
		AgendaPanel retour = null;
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}
		// A missing TEXT becomes an empty title instead of null, since the title is applied on
		// every frame.
		String title = (String) trame.get("TEXT");
		if (title == null) {
			title = "";
		}

		if (!agendaMap.containsKey(id)) {
			int x = Integer.decode((String) trame.get("X")).intValue();
			int y = Integer.decode((String) trame.get("Y")).intValue();
			int width = Integer.decode((String) trame.get("WIDTH")).intValue();
			int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
			String agendaId = (String) trame.get("WIDGETID");
			String options = (String) trame.get("_OPTIONS");
			HashMap<String, Color> colorMap = new HashMap<>();
			Color switchedTaskColor = new Color(30, 144, 255, 200);
			Color validatedAutoSwitchingTaskColor = new Color(0, 120, 0, 200);
			Color validatedManualSwitchingTaskColor = new Color(0, 0, 255, 128);
			Color notValidatedTaskColor = new Color(255, 165, 0, 200);
			colorMap.put("SWITCHED_TASK_COLOR", switchedTaskColor);
			colorMap.put("VALITADED_AUTO_SWITCHING_TASK_COLOR", validatedAutoSwitchingTaskColor);
			colorMap.put("VALITADED_MANUAL_SWITCHING_TASK_COLOR", validatedManualSwitchingTaskColor);
			colorMap.put("NOT_VALIDATED_TASK_COLOR", notValidatedTaskColor);
			boolean actionsAreEnabled = false;
			ZimbraNCModel zncm = null;
			try {
				// XStream is set up with its default security, and only types from the package of
				// ZimbraNCModel and its subpackages may be created from _OPTIONS.
				XStream xstream = new XStream(new DomDriver());
				XStream.setupDefaultSecurity(xstream);
				xstream.allowTypesByWildcard(new String[] { ZimbraNCModel.class.getPackage().getName() + ".**" });
				xstream.processAnnotations(ZimbraNCModel.class);
				xstream.setMode(1001);
				zncm = (ZimbraNCModel) xstream.fromXML(options);
			} catch (Exception e) {
				_log.error("Zimbra Model error", e);
			}
			// A missing or unreadable _OPTIONS is logged and replaced by a default ZimbraNCModel,
			// so the agenda is still built.
			if (zncm == null) {
				zncm = new ZimbraNCModel();
			}
			AgendaModel agendaModel = new AgendaModel(title, agendaId, 1,
					NUMBER_OF_DAYS_IN_FUTURE);
			retour = new AgendaPanel(getController(), false, agendaModel, ARC_RECT, SCALE_HOUR, "Futura",
					Color.DARK_GRAY, Color.GRAY, Color.GRAY, Color.BLACK, Color.GRAY, colorMap, zncm);
			retour.setBounds(x, y, width, height);
			retour.setOriginalBounds(retour.getBounds());
			retour.start();
			// The panel is registered after it is started, so the update below finds it in the
			// same call.
			agendaMap.put(id, retour);
		}
		// The assert is checked only when assertions are on. Otherwise a null DATA reaches
		// setTasks.
		String xml = (String) trame.get("DATA");
		assert xml != null;
		if (agendaMap.containsKey(id)) {
			try {
				(agendaMap.get(id)).getAgendaModel().setTitle(title);
				(agendaMap.get(id)).getAgendaModel().setTasks(xml);
				(agendaMap.get(id)).getSchedulePanel().updateTaskPanels();
			} catch (JDOMException e) {
				_log.error("Agenda", e);
			} catch (IOException e) {
				_log.error("Agenda", e);
			}
		}
		return retour;
	}

	/**
	 * STACKDATA entry point. Frames without DATA are ignored and the stacks keep their contents.
	 */
	public void manageStackElement(HashMap<String, String> trame) {
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		loadStackElements(xml);
	}

	/**
	 * Syncs the stack elements with the XML by marking and sweeping. Every known element is first
	 * marked for removal. Each element listed in the XML is created or updated and unmarked.
	 * Elements still marked are purged, and every stack's element list is then rebuilt from what
	 * remains.
	 */
	public void loadStackElements(String xml) {
		// Marking first means any element missing from this payload is dropped by the purge below.
		for (String elementKey : stackElementMap.keySet()) {
			stackElementMap.get(elementKey).setToRemove(true);
		}
		// If the XML cannot be parsed, the error is logged, nothing is unmarked, and the purge
		// below removes every element.
		try {
			Element rootNode = Xml2Utils.getRootElement(xml);
			for (Object o : rootNode.getChildren("element")) {
				Element element = (Element) o;
				String id = element.getAttributeValue("id");
				// New element: every listed child and attribute must be present. It is stored only
				// if its parent stack exists; otherwise it is skipped and tried again as new on
				// the next payload.
				if (!stackElementMap.containsKey(id)) {
					String iconName = element.getAttributeValue("icon");
					String parentStackId = element.getChild("parentStacks").getChildText("parentStackId");
					String prevParentStackId = element.getChild("prevParentStacks").getChildText("prevParentStackId");
					String text = element.getChildText("text");
					String textFont = element.getChild("text").getAttributeValue("fontName");
					int textSize = Integer.parseInt(element.getChild("text").getAttributeValue("size"));
					String textWeight = element.getChild("text").getAttributeValue("weight");
					String textStyle = element.getChild("text").getAttributeValue("style");
					String textColor = element.getChild("text").getAttributeValue("color");
					Date broadcastDate = new Date(Long.parseLong(element.getChildText("broadcastDate")));
					Date requestDate = new Date(Long.parseLong(element.getChildText("requestDate")));
					// Colours are hex numbers without a prefix. "FF0000" parses to 16711680, which
					// is red.
					Color backgroundColor = new Color(Integer.parseInt(element.getChildText("backColor"), 16));
					Color borderColor = new Color(
							Integer.parseInt(element.getChild("border").getAttributeValue("color"), 16));
					int borderThickness = Integer.parseInt(element.getChild("border").getAttributeValue("thickness"));
					Color progressColor = new Color(
							Integer.parseInt(element.getChild("progress").getAttributeValue("color"), 16));
					int progressValue = Integer.parseInt(element.getChild("progress").getAttributeValue("percentage"));
					boolean isBlinking = Boolean.parseBoolean(element.getChildText("isBlinking"));
					if (stackMap.containsKey(parentStackId)) {
						ElementModel elementModel = new ElementModel(id, iconName, parentStackId, text, textFont,
								textSize, textWeight, textStyle, textColor, broadcastDate, requestDate,
								backgroundColor, borderColor, borderThickness, progressColor, progressValue,
							isBlinking, Color.red, false);
						// The previous stack is used only if it is named and registered; otherwise
						// it equals the parent, which means the element is not moving.
						if ((prevParentStackId != null) && (!prevParentStackId.isEmpty())
								&& (stackMap.containsKey(prevParentStackId))) {
							elementModel.setPrevParentStackId(prevParentStackId);
						} else {
							elementModel.setPrevParentStackId(parentStackId);
						}
						// Previous progress starts equal to the current progress, so processPdu
						// sees no progress change for a new element.
						elementModel.setPrevProgressValue(progressValue);
						stackElementMap.put(id, elementModel);
					}
				} else {
					// Known element: it is unmarked first, so it survives the purge even when only
					// some of its fields are sent.
					ElementModel elementModel = stackElementMap.get(id);
					elementModel.setToRemove(false);
					String parentStackId = element.getChild("parentStacks").getChildText("parentStackId");
					String prevParentStackId = element.getChild("prevParentStacks").getChildText("prevParentStackId");
					// A move is accepted only to a different, registered stack. The previous stack
					// comes from the XML if it is registered; otherwise it is set to the new
					// parent.
					if (parentStackId != null) {
						if ((!parentStackId.isEmpty()) && (!parentStackId.equals(elementModel.getParentStackId()))
								&& (stackMap.containsKey(parentStackId))) {
							if ((prevParentStackId != null) && (stackMap.containsKey(prevParentStackId))) {
								elementModel.setPrevParentStackId(prevParentStackId);
							} else {
								elementModel.setPrevParentStackId(parentStackId);
							}
							elementModel.setParentStackId(parentStackId);
							// moving is set only when the parent really differs from the recorded
							// previous stack. processPdu then asks the view to animate the
							// element.
							if (!parentStackId.equals(elementModel.getPrevParentStackId())) {
								elementModel.setMoving(true);
							}
						} else if (parentStackId.isEmpty()) {
							// An empty parent id takes the element out: both stack ids are cleared
							// where a stack still lists it, and it is removed from the map at
							// once. The fields below still update the detached model.
							if ((stackMap.containsKey(elementModel.getParentStackId()))
									&& (stackMap.get(elementModel.getParentStackId()).getElementModels()
											.contains(elementModel))) {
								elementModel.setParentStackId("");
							}
							if ((stackMap.containsKey(elementModel.getPrevParentStackId()))
									&& (stackMap.get(elementModel.getPrevParentStackId()).getElementModels()
											.contains(elementModel))) {
								elementModel.setPrevParentStackId("");
							}
							stackElementMap.remove(id);
						}
					}
					// Progress changes only when the value differs, so the previous value is left
					// for processPdu to compare against.
					if (element.getChild("progress") != null) {
						String progressValue = element.getChild("progress").getAttributeValue("percentage");
						if ((progressValue != null)
								&& (Integer.parseInt(progressValue) != elementModel.getProgressValue())) {
							elementModel.setProgressValue(Integer.parseInt(progressValue));
						}
					}
					if (element.getChild("broadcastDate") != null) {
						Date broadcastDate = new Date(Long.parseLong(element.getChildText("broadcastDate")));
						elementModel.setBroadcastDate(broadcastDate);
					}
					if (element.getChild("requestDate") != null) {
						Date requestDate = new Date(Long.parseLong(element.getChildText("requestDate")));
						elementModel.setRequestDate(requestDate);
					}
					if (element.getChild("error") != null) {
						elementModel
								.setInError(Boolean.parseBoolean(element.getChild("error").getAttributeValue("isInError")));
					}
				}
			}
		} catch (IOException io) {
			_log.error(io.getMessage());
		} catch (JDOMException jdomex) {
			_log.error(jdomex.getMessage());
		}
		// The purge happens after the XML loop, so unmarking works for every element listed in the
		// payload.
		purgeStackElementMap();
		// All stacks are emptied and refilled from the surviving elements, so no stack keeps a
		// removed element.
		for (String stackKey : stackMap.keySet()) {
			stackMap.get(stackKey).removeAllElementModels();
		}
		for (String elementKey : stackElementMap.keySet()) {
			ElementModel elementModel = stackElementMap.get(elementKey);
			if (stackMap.containsKey(elementModel.getParentStackId())) {
				stackMap.get(elementModel.getParentStackId()).addElementModel(elementModel);
			}
			// A moving element is also added to its previous stack, so both stacks list it while
			// the move is shown.
			if ((!elementModel.getParentStackId().equals(elementModel.getPrevParentStackId()))
					&& (stackMap.containsKey(elementModel.getPrevParentStackId()))) {
				stackMap.get(elementModel.getPrevParentStackId()).addElementModel(elementModel);
			}
		}
	}

	/**
	 * Builds a copy without the marked elements and swaps it in, rather than removing entries from
	 * the map that is being iterated.
	 */
	public void purgeStackElementMap() {
		HashMap<String, ElementModel> copyOfStackElementMap = new HashMap<>(stackElementMap);
		for (String elementKey : stackElementMap.keySet()) {
			if ((stackElementMap.get(elementKey)).toRemove()) {
				copyOfStackElementMap.remove(elementKey);
			}
		}
		stackElementMap = copyOfStackElementMap;
	}

	/**
	 * Builds an event log zone from the XML in DATA the first time an ID appears. The title, font,
	 * capacity, background, direction and each pattern's lines and cells are required. Without a
	 * patterns node, or without DATA, it returns null and registers nothing, so a later frame can
	 * still create the zone.
	 */
	public JComponent manageEventLogZonePanel(HashMap<String, String> trame) {
		EventLogZonePanel logZonePanel = null;
		String id = "-1";
		if (trame.get("ID") != null) {
			id = (String) trame.get("ID");
		}

		if (!logZoneMap.containsKey(id)) {
			int xPosition = Integer.decode((String) trame.get("X")).intValue();
			int yPosition = Integer.decode((String) trame.get("Y")).intValue();
			int panelWidth = Integer.decode((String) trame.get("WIDTH")).intValue();
			int panelHeight = Integer.decode((String) trame.get("HEIGHT")).intValue();
			String xml = (String) trame.get("DATA");
			if (xml == null) {
				return null;
			}
			try {
				Element rootNode = Xml2Utils.getRootElement(xml);
				String zoneTitle = rootNode.getChildText("title");
				String foreground = rootNode.getChild("title").getAttributeValue("foreground");
				// Colour strings shorter than 8 characters get "FF" appended, so "#1A2B3C" becomes
				// "#1A2B3CFF". Border, background and cell colours are padded the same way.
				if (foreground.length() < 8) {
					foreground = foreground + "FF";
				}
				int titleHeight = Integer.parseInt(rootNode.getChild("font").getAttributeValue("size"));
				String fontFamily = rootNode.getChild("font").getAttributeValue("family");
				String fontStyle = rootNode.getChild("font").getAttributeValue("style");
				int capacity = Integer.parseInt(rootNode.getChildText("capacity"));
				// Border is optional and defaults to colour "#00000000" with size 0.
				String borderColor = "#00000000";
				int borderSize = 0;
				if (rootNode.getChild("border") != null) {
					borderColor = rootNode.getChild("border").getAttributeValue("color");
					if (borderColor.length() < 8) {
						borderColor = borderColor + "FF";
					}
					borderSize = Integer.parseInt(rootNode.getChild("border").getAttributeValue("size"));
				}
				String background = rootNode.getChild("background").getAttributeValue("color");
				if (background.length() < 8) {
					background = background + "FF";
				}
				// Only the exact text "asc" gives direction 1; anything else gives 0.
				int direction = rootNode.getChildText("direction").equals("asc") ? 1 : 0;
				Map<String, EventLogPatternModel> logPatterns = new HashMap<String, EventLogPatternModel>();

				Element patternsNode = rootNode.getChild("patterns");
				// Line height for the patterns is the same font size used for the title height.
				if (patternsNode != null) {
					String patternsDefaultForeground = patternsNode.getAttributeValue("foreground");
					int patternsLineHeight = Integer.parseInt(rootNode.getChild("font").getAttributeValue("size"));
					for (Object o : patternsNode.getChildren("pattern")) {
						Element patternElement = (Element) o;
						String patternId = patternElement.getAttributeValue("id");
						String patternName = patternElement.getAttributeValue("name");
						List<EventLogLineModel> logLines = new ArrayList<EventLogLineModel>();
						for (Object o1 : patternElement.getChild("lines").getChildren()) {
							Element line = (Element) o1;
							List<EventLogCellModel> logCells = new LinkedList<EventLogCellModel>();
							for (Object o2 : line.getChildren()) {
								Element logCellElement = (Element) o2;
								String cellId = logCellElement.getAttributeValue("id");
								StringBuilder cellWidthSB = new StringBuilder(logCellElement.getAttributeValue("width"));
								// The last character of the width is cut before parsing, so "25%"
								// gives 25.
								int width = Integer.parseInt(cellWidthSB.substring(0, cellWidthSB.length() - 1));
								String defaultBackground = logCellElement.getAttributeValue("background");
								if (defaultBackground.length() < 8) {
									defaultBackground = defaultBackground + "FF";
								}
								String defaultForeground = logCellElement.getAttributeValue("foreground");
								if (defaultForeground.length() < 8) {
									defaultForeground = defaultForeground + "FF";
								}
								String textAlign = logCellElement.getAttributeValue("align");
								int cellBorderSize = Integer
										.parseInt((String) logCellElement.getAttributeValue("border-size"));
								logCells.add(new EventLogCellModel(cellId, width, textAlign, defaultBackground,
										defaultForeground, cellBorderSize));
							}
							logLines.add(new EventLogLineModel(logCells));
						}
						logPatterns.put(patternId, new EventLogPatternModel(patternId, patternName, logLines));
					}
					EventLogZoneModel logZoneModel = new EventLogZoneModel(xPosition, yPosition, panelWidth,
							panelHeight, zoneTitle, titleHeight, capacity, borderColor, borderSize, foreground,
							background, direction, patternsDefaultForeground, fontFamily, fontStyle, patternsLineHeight,
							logPatterns);
					// The model and its panel are registered under the same ID, because
					// manageEventLogZoneData needs both to accept data.
					logZoneMap.put(id, logZoneModel);
					logZonePanel = new EventLogZonePanel(logZoneModel);
					logZonePanelMap.put(id, logZonePanel);
					return logZonePanel;
				}
				return null;
			} catch (JDOMException e) {
				_log.error("EventLogZone creation", e);
			} catch (IOException e) {
				_log.error("EventLogZone creation", e);
			}
		}
		return logZonePanel;
	}

	/**
	 * Appends log events to the zone named by EVENTSLOGID, not ID. A frame is ignored unless both
	 * the zone model and its panel are registered and DATA is present.
	 */
	public void manageEventLogZoneData(HashMap<String, String> trame) {
		String id = "-1";
		if (trame.get("EVENTSLOGID") != null) {
			id = (String) trame.get("EVENTSLOGID");
		}

		EventLogZonePanel logZonePanel = (EventLogZonePanel) logZonePanelMap.get(id);
		EventLogZoneModel logZoneModel = (EventLogZoneModel) logZoneMap.get(id);
		if ((logZonePanel == null) || (logZoneModel == null)) {
			return;
		}
		String xml = (String) trame.get("DATA");
		if (xml == null) {
			return;
		}
		try {
			Element rootNode = Xml2Utils.getRootElement(xml);
			// Events keep their document order in the deque before the model adds them; the
			// capacity and ordering rules belong to the model.
			ArrayDeque<EventLogModel> logs = new ArrayDeque<EventLogModel>();
			for (Object o : rootNode.getChildren("event")) {
				Element eventLogElement = (Element) o;
				String patternId = eventLogElement.getAttributeValue("pattern");
				Map<String, EventLogField> eventLogFields = new HashMap<String, EventLogField>();
				for (Object o1 : eventLogElement.getChildren("cell")) {
					Element eventLogFieldElement = (Element) o1;
					String fieldId = eventLogFieldElement.getAttributeValue("id");
					String text = eventLogFieldElement.getText();
					String background = eventLogFieldElement.getAttributeValue("background");
					// Cell colours are optional. Those present are padded to 8 characters with
					// "FF", and missing ones stay null.
					if ((background != null) && (background.length() < 8)) {
						background = background + "FF";
					}
					String foreground = eventLogFieldElement.getAttributeValue("foreground");
					if ((foreground != null) && (foreground.length() < 8)) {
						foreground = foreground + "FF";
					}
					eventLogFields.put(fieldId, new EventLogField(fieldId, text, background, foreground));
				}
				logs.add(new EventLogModel(patternId, eventLogFields));
			}
			logZoneModel.addEventLogs(logs);
			logZonePanel.updateContent();
		} catch (JDOMException e) {
			_log.error("EventLogZone update", e);
		} catch (IOException e) {
			_log.error("EventLogZone update", e);
		}
	}

	/**
	 * Builds a RectNhdsLabel the first time an ID appears, then on every frame reapplies opacity,
	 * actions, layer, detail flag, icons, text and colours before repainting. It returns the label
	 * only when it was created here, which processPdu and manageOSMapRect use to detect a new
	 * rect.
	 */
	public RectNhdsLabel manageRect(HashMap<String, String> trame) {
		boolean created = false;
		String labelId = (String) trame.get("ID");
		if (labelId == null) {
			_log.error("Fail to determine ID : {}", trame);
			return null;
		}
		int id = Integer.decode(labelId);
		RectNhdsLabel rnl = (RectNhdsLabel) rect.get(Integer.valueOf(id));
		if (rnl == null) {
			rnl = new RectNhdsLabel(this);
			// m_iId takes RECTID, while the map key below is ID, so the two numbers can differ.
			rnl.m_iId = Integer.decode((String) trame.get("RECTID")).intValue();
			rnl.m_bDefil = Boolean.valueOf((String) trame.get("DEFIL")).booleanValue();
			String fontStr = (String) trame.get("FONT");
			Font font = Font.decode(fontStr);
			if (font != null) {
				rnl.setFont(font);
			}
			String text = (String) trame.get("TEXT");
			if (text != null) {
				rnl.setText(NHDSv2Protocol.replaceDateByLocalDate(text));
			}
			Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
					Integer.decode((String) trame.get("Y")).intValue(),
					Integer.decode((String) trame.get("WIDTH")).intValue(),
					Integer.decode((String) trame.get("HEIGHT")).intValue());
			int ha = Integer.decode((String) trame.get("HALIGNEMENT")).intValue();
			int ht = Integer.decode((String) trame.get("HTEXTPOSITION")).intValue();
			int va = Integer.decode((String) trame.get("VALIGNEMENT")).intValue();
			int vt = Integer.decode((String) trame.get("VTEXTPOSITION")).intValue();
			rnl.setOriginalBounds(bounds);
			rnl.setHorizontalAlignment(ha);
			rnl.setHorizontalTextPosition(ht);
			rnl.setVerticalAlignment(va);
			rnl.setVerticalTextPosition(vt);
			if (bounds != null) {
				rnl.setBounds(bounds);
			}
			String action = (String) trame.get("ACTIONUUID");
			if (action != null) {
				rnl.setAction(action);
				rnl.setCursor(new Cursor(12));
			}
			// The label is registered only after its creation setup succeeds. A frame missing a
			// creation key throws before registration, and the next frame tries again from
			// scratch.
			rect.put(Integer.valueOf(id), rnl);
			created = true;
		}
		// Boolean.valueOf makes a missing OPAQUE false, so every update that omits it turns the
		// label transparent.
		Boolean opaque = Boolean.valueOf((String) trame.get("OPAQUE"));
		rnl.setOpaque(opaque.booleanValue());
		String action = (String) trame.get("ACTIONUUID");
		if (action != null) {
			rnl.setAction(action);
		}
		String actions = (String) trame.get("ACTION");
		try {
			if (actions != null) {
				rnl.setActions(Xml2Utils.getRootElement(actions));
			}
		} catch (JDOMException e) {
			_log.error("Actions", e);
		} catch (IOException e) {
			_log.error("Actions", e);
		}

		// LAYER is required on every frame, not only on creation.
		rnl.m_iLayer = Integer.valueOf((String) trame.get("LAYER")).intValue();
		rnl.m_haveDetail = Boolean.parseBoolean((String) trame.get("HAVEDETAILS"));
		// Without details and outside layer 2, any earlier info text and tooltip are cleared, so a
		// rect that loses its details stops showing their text.
		if ((!rnl.m_haveDetail) && (rnl.m_iLayer != 2)) {
			rnl.m_info = "";

			if (rnl.getToolTipText() != null) {
				rnl.setToolTipText(null);
			}
		}
		String backImage = (String) trame.get("backImage");
		String quarterImage = (String) trame.get("quarterImage");
		// A backImage and quarterImage pair takes priority over ICON. Each one is used as a path
		// under global.imagePath, and an empty string clears it.
		if ((backImage != null) && (quarterImage != null)) {
			if (!"".equals(backImage)) {
				rnl.setIconFilename(global.imagePath + backImage);
			} else {
				rnl.setIconFilename(null);
			}
			if (!"".equals(quarterImage)) {
				rnl.setIconBottomRightFilename(global.imagePath + quarterImage);
			} else {
				rnl.setIconBottomRightFilename(null);
			}
		} else {
			String icon = (String) trame.get("ICON");
			// An ICON of the form "a.png_b.png" is split at the first ".png_": the main icon is
			// "a.png" and the corner icon is "Common/b.png". Both are under global.imagePath.
			if ((icon != null) && (icon.indexOf(".png_") > -1)) {
				rnl.setIconFilename(global.imagePath + icon.substring(0, icon.indexOf(".png_") + 4));
				rnl.setIconBottomRightFilename(global.imagePath + "Common/" + icon.substring(icon.indexOf(".png_") + 5));
			} else if ((icon != null) && (!icon.equals("null"))) {
				// A plain ICON sets only the main icon. The literal "null", or no ICON, clears
				// both icons.
				rnl.setIconFilename(global.imagePath + icon);
				rnl.setIconBottomRightFilename(null);
			} else {
				rnl.setIconFilename(null);
				rnl.setIconBottomRightFilename(null);
			}
		}
		String text = (String) trame.get("TEXT");
		if (text != null) {
			rnl.setText(NHDSv2Protocol.replaceDateByLocalDate(text));
		}

		try {
			// An empty or missing ColorChangeDest turns colour change off, and an undecodable one
			// is logged and also turns it off.
			if ((trame.get("ColorChangeDest") == null) || (((String) trame.get("ColorChangeDest")).isEmpty())) {
				rnl.setIconColorChange(null);
			} else {
				rnl.setIconColorChange(Color.decode((String) trame.get("ColorChangeDest")));
			}
		} catch (Exception e) {
			_log.error("Color", e);
			rnl.setIconColorChange(null);
		}
		RectNhdsLabel srnl = rnl;
		// All four colours must decode. One missing value throws before any is assigned, so the
		// rect keeps all its old colours and the error is printed.
		try {
			Color bg1 = Color.decode((String) trame.get("BACKGROUND1"));
			Color bg2 = Color.decode((String) trame.get("BACKGROUND2"));
			Color fg1 = Color.decode((String) trame.get("FOREGROUND1"));
			Color fg2 = Color.decode((String) trame.get("FOREGROUND2"));
			if ((rnl != null) || (bg1 != rnl.m_ColBackground1) || (bg2 != rnl.m_ColBackground2)
					|| (fg1 != rnl.m_ColForeground1) || (fg2 != rnl.m_ColForeground2)) {
				srnl.m_ColBackground1 = bg1;
				srnl.m_ColForeground1 = fg1;
				srnl.m_ColBackground2 = bg2;
				srnl.m_ColForeground2 = fg2;
				srnl.setBackground(bg1, bg2);
				srnl.setForeground(fg1, fg2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The image is refreshed on every frame because the icons, colour change and colours may
		// all have changed above.
		srnl.refreshImage();
		srnl.repaint();
		if (created) {
			return rnl;
		}
		return null;
	}

	/**
	 * Builds a DrawComponent from the path XML in DATA the first time an ID appears, then applies
	 * the fill, stroke, line width and dash pattern on every frame. Without an ID, or without DATA
	 * for a new ID, it returns null and stores nothing.
	 */
	public DrawComponent manageDraw(HashMap<String, String> trame) {
		DrawComponent retour = null;
		String labelId = (String) trame.get("ID");
		if (labelId == null) {
			_log.error("Fail to determine ID : {}", trame);
			return null;
		}
		int id = Integer.decode(labelId);
		if (!draw.containsKey(id)) {
			String data = (String) trame.get("DATA");
			if (data == null) {
				return null;
			}
			this.draw.put(Integer.valueOf(id), new DrawComponent());
			retour = draw.get(id);
			try {
				Document xml = Xml2Utils.getDocument(data);
				// Each <elements> under the root's <path> becomes one separate path, with its own
				// fill and stroke flags.
				for (Object elements1 : xml.getRootElement().getChild("path").getChildren("elements")) {
					Element elements = (Element) elements1;
					GeneralPath shape = new GeneralPath();
					for (Object o : elements.getChildren()) {
						Element step = (Element) o;
						// Steps are applied in document order and unknown step names are ignored.
						// Each listed step needs its numeric attributes, or getDoubleValue throws.
						switch (step.getName()) {
						case "moveTo":
							shape.moveTo(step.getAttribute("x").getDoubleValue(),
									step.getAttribute("y").getDoubleValue());
							break;
						case "lineTo":
							shape.lineTo(step.getAttribute("x").getDoubleValue(),
									step.getAttribute("y").getDoubleValue());
							break;
						case "curveTo":
							shape.curveTo(step.getAttribute("x").getDoubleValue(),
									step.getAttribute("y").getDoubleValue(),
									step.getAttribute("controlPoint1X").getDoubleValue(),
									step.getAttribute("controlPoint1Y").getDoubleValue(),
									step.getAttribute("controlPoint2X").getDoubleValue(),
									step.getAttribute("controlPoint2Y").getDoubleValue());
							break;
						case "quadCurveTo":
							shape.quadTo(step.getAttribute("x").getDoubleValue(),
									step.getAttribute("y").getDoubleValue(),
									step.getAttribute("controlPointX").getDoubleValue(),
									step.getAttribute("controlPointY").getDoubleValue());
							break;
						case "closePath":
							shape.closePath();
							break;
						}
					}
					DrawComponentPathData dcpd = new DrawComponentPathData();
					dcpd.setGeneralPath(shape);
					// The "fill" and "stroke" attributes are required, and any letter case of
					// "true" switches them on.
					dcpd.setFill(elements.getAttributeValue("fill").equalsIgnoreCase("true"));
					dcpd.setStroke(elements.getAttributeValue("stroke").equalsIgnoreCase("true"));
					draw.get(id).addPath(dcpd);
				}
			} catch (JDOMException | IOException e) {
				e.printStackTrace();
			}

			Rectangle bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
					Integer.decode((String) trame.get("Y")).intValue(),
					Integer.decode((String) trame.get("WIDTH")).intValue(),
					Integer.decode((String) trame.get("HEIGHT")).intValue());
			draw.get(id).setBounds(bounds);
		}
		// The whole style block shares one try. A missing or bad value is printed, and the rest,
		// including the repaint, is skipped for that frame.
		try {
			draw.get(id).setFillColor(Tools.getColor(trame.get("fillColor")));
			draw.get(id).setStrokeColor(Tools.getColor(trame.get("strokeColor")));
			draw.get(id).setLineWidth(Float.parseFloat(trame.get("lineWidth")));

			// The dash pattern is split on "-", so "10-5" gives {10.0, 5.0}.
			String[] pattern = trame.get("lineDashPattern").split("-");
			float[] pat = new float[pattern.length];
			int i = 0;
			for (String step : pattern) {
				pat[i] = Float.parseFloat(step);
				i++;
			}
			draw.get(id).setLineDashPattern(pat);

			draw.get(id).repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retour;
	}

	/**
	 * Handles traffic-light frames. A new ID builds the light, squares its size and optionally
	 * binds a click action. Every frame then updates state, text and tooltip. Font, colour and
	 * bounds are set only by the creating frame, because they stay null on later ones.
	 */
	public JComponent manageNla(HashMap<String, String> trame) {
		int id = 0;
		TrafficLights retour;
		try {
			// A missing or non-numeric ID returns null before anything is touched.
			id = Integer.decode((String) trame.get("ID")).intValue();
			retour = null;
		} catch (Exception e) {
			return null;
		}
		// STATE defaults to 5 when missing or not a number. The value is used as an index into
		// TrafficLights.Mode.values().
		int state = 5;
		try {
			state = Integer.decode((String) trame.get("STATE")).intValue();
		} catch (Exception localException1) {
		}
		Rectangle bounds = null;
		Font font = null;
		String text = NHDSv2Protocol.replaceDateByLocalDate((String) trame.get("TEXT"));
		Color foreground = null;
		String tooltips = (String) trame.get("TOOLTIP");
		if (!nla.containsKey(id)) {
			retour = new TrafficLights();
			nla.put(Integer.valueOf(id), retour);
			font = Font.decode((String) trame.get("FONT"));
			foreground = Color.white;
			int width = Integer.decode((String) trame.get("WIDTH")).intValue();
			int height = Integer.decode((String) trame.get("HEIGHT")).intValue();
			// The longer side is cut to three times the shorter one. 90x20 becomes a horizontal
			// 60x20, 20x90 becomes 20x60, and an equal 30x30 takes the else branch and becomes
			// 30x90.
			if (width > height) {
				retour.set_orientation(TrafficLights.ORIENTATION_HORIZONTAL);
				width = 3 * height;
			} else {
				height = 3 * width;
			}
			bounds = new Rectangle(Integer.decode((String) trame.get("X")).intValue(),
					Integer.decode((String) trame.get("Y")).intValue(), width, height);
			retour.setOriginalBounds(bounds);

			String action = (String) trame.get("ACTIONUUID");
			if (action != null) {
				retour.setCursor(new Cursor(12));
				// Clicks send the ACTIONUUID through the controller. A send failure is logged, and
				// the other mouse events do nothing.
				retour.addMouseListener(new MouseListener() {
					public void mouseClicked(MouseEvent e) {
						try {
							_controller.sendAction(action);
						} catch (IOException e1) {
							_log.error("Action", e1);
						}
					}

					public void mouseEntered(MouseEvent e) {
					}

					public void mouseExited(MouseEvent e) {
					}

					public void mousePressed(MouseEvent e) {
					}

					public void mouseReleased(MouseEvent e) {
					}
				});
			}
		}
		// Each property changes only when it differs, to avoid repaints from unchanged updates.
		TrafficLights tl = nla.get(Integer.valueOf(id));
		if (tl.getState() != TrafficLights.Mode.values()[state]) {
			tl.setState(TrafficLights.Mode.values()[state]);
		}
		if ((font != null) && (font != tl.getFont())) {
			tl.setFont(font);
		}
		if ((text != null) && (!text.equals(tl.getText()))) {
			tl.setText(text);
		}
		if ((foreground != null) && (foreground != tl.getForeground())) {
			tl.setForeground(foreground);
		}
		if ((bounds != null) && (bounds != tl.getBounds())) {
			tl.setBounds(bounds);
		}
		if ((tooltips != null) && (!tooltips.equals(tl.getToolTipText()))) {
			tl.setToolTipText(tooltips);
		}
		return retour;
	}

	/**
	 * Creates a widget on first sight of its ID, dispatching on the type text, mostly
	 * case-insensitively. It returns the new widget or null. Later frames for a known ID mostly do
	 * nothing; the orchestrator type refreshes its body text and "calendar" always goes to
	 * manageAgendaPanel.
	 */
	public JComponent manageWidgetPDU(HashMap<String, String> trame, String type) {
		// ID is required for every type, including calendar, and a missing one throws.
		int id = Integer.decode((String) trame.get("ID")).intValue();
		if (type.equalsIgnoreCase("ipcamera")) {
			if (widgets.get(id) == null) {
				widgets.put(id, new CameraPanel2((String) trame.get("WIDGETADDRESS"),
						(String) trame.get("WIDGETUSERNAME"), (String) trame.get("WIDGETPASSWORD")));
				((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
						Integer.decode((String) trame.get("Y")).intValue(),
						Integer.decode((String) trame.get("WIDTH")).intValue(),
						Integer.decode((String) trame.get("HEIGHT")).intValue());
				((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
				((Widget) widgets.get(id)).setFont(Font.decode((String) trame.get("FONT")));
				((Widget) widgets.get(id)).setTitleText((String) trame.get("TEXT"));
				((CameraPanel2) widgets.get(id)).start();
				return (JComponent) widgets.get(id);
			}
		} else if (type.equalsIgnoreCase("rss")) {
			// Both RSS types read WIDGETDESCRIPTION and multiply it by 3600. "2" gives 7200, and a
			// missing or non-numeric value leaves 0.
			if (widgets.get(id) == null) {
				int maxAge = 0;
				try {
					maxAge = Integer.parseInt((String) trame.get("WIDGETDESCRIPTION")) * 60 * 60;
				} catch (Exception localException) {
				}
				try {
					widgets.put(id, new RssSimpleJPanel(
							new URL(((String) trame.get("WIDGETADDRESS")).replaceAll("feed://", "http://")),
							(String) trame.get("WIDGETUSERNAME"), (String) trame.get("WIDGETPASSWORD"), maxAge));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
						Integer.decode((String) trame.get("Y")).intValue(),
						Integer.decode((String) trame.get("WIDTH")).intValue(),
						Integer.decode((String) trame.get("HEIGHT")).intValue());
				((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
				((Widget) widgets.get(id)).setTitleText((String) trame.get("TEXT"));
				((Widget) widgets.get(id)).setFont(Font.decode((String) trame.get("FONT")));
				((RssSimpleJPanel) widgets.get(id)).start();
				return (JComponent) widgets.get(id);
			}
		} else if (type.equalsIgnoreCase("rss-scrolling")) {
			if (widgets.get(id) == null) {
				int maxAge = 0;
				try {
					maxAge = Integer.parseInt((String) trame.get("WIDGETDESCRIPTION")) * 60 * 60;
				} catch (Exception localException) {
				}
				try {
					Widget retour = new RssScrollingLabel(
							new URL(((String) trame.get("WIDGETADDRESS")).replaceAll("feed://", "http://")),
							(String) trame.get("WIDGETUSERNAME"), (String) trame.get("WIDGETPASSWORD"), maxAge);
					widgets.put(id, retour);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
						Integer.decode((String) trame.get("Y")).intValue(),
						Integer.decode((String) trame.get("WIDTH")).intValue(),
						Integer.decode((String) trame.get("HEIGHT")).intValue());
				((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
				((Widget) widgets.get(id)).setTitleText((String) trame.get("TEXT"));

				((RssScrollingLabel) widgets.get(id)).setBodyFont(Font.decode((String) trame.get("FONT")));

				((RssScrollingLabel) widgets.get(id)).start();
				return (JComponent) widgets.get(id);
			}
		} else if ((type.equalsIgnoreCase("vlc")) && (NDS._enableVlc)) {
			// VLC widgets are built only when NDS._enableVlc is on. Otherwise "vlc" matches no
			// branch and null is returned.
			if (widgets.get(id) == null) {
				int x = Integer.decode((String) trame.get("X")).intValue();
				int y = Integer.decode((String) trame.get("Y")).intValue();
				int w = Integer.decode((String) trame.get("WIDTH")).intValue();
				int h = Integer.decode((String) trame.get("HEIGHT")).intValue();
				Dimension od = new Dimension(w, h);
				// The crop string is made from negative offsets: X=-40, Y=10 gives "40:0:0:0" and
				// X=5, Y=-30 gives "0:30:0:0". The panel gets the declared size as od, and its
				// bounds come from values decoded again from the frame.
				String crop = "";
				if (x < 0) {
					crop = crop + Math.abs(x);
					w -= Math.abs(x);
					x = 0;
				} else {
					crop = crop + "0";
				}
				crop = crop + ":";
				if (y < 0) {
					crop = crop + Math.abs(y);
					h -= Math.abs(y);
					y = 0;
				} else {
					crop = crop + "0";
				}
				crop = crop + ":0:0";
				x = Integer.decode((String) trame.get("X")).intValue();
				y = Integer.decode((String) trame.get("Y")).intValue();
				w = Integer.decode((String) trame.get("WIDTH")).intValue();
				h = Integer.decode((String) trame.get("HEIGHT")).intValue();

				String addr = (String) trame.get("WIDGETADDRESS");

				widgets.put(id, new vlcPanel(addr, crop, od));

				((Widget) widgets.get(id)).setVisible(true);
				((Widget) widgets.get(id)).setBounds(x, y, w, h);
				((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
				((Widget) widgets.get(id)).setFont(Font.decode((String) trame.get("FONT")));
				((Widget) widgets.get(id)).setTitleText((String) trame.get("TEXT"));
				return (JComponent) widgets.get(id);
			}
		} else if (type.equalsIgnoreCase("partner")) {
			// Partner widgets are built inside one try; any failure is printed and null is
			// returned.
			if (widgets.get(id) == null) {
				try {
					widgets.put(id, new NdsPartnerWidget((String) trame.get("WIDGETADDRESS"), 45123));
					((Widget) widgets.get(id)).setVisible(true);
					((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
							Integer.decode((String) trame.get("Y")).intValue(),
							Integer.decode((String) trame.get("WIDTH")).intValue(),
							Integer.decode((String) trame.get("HEIGHT")).intValue());
					((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
					((NdsPartnerWidget) widgets.get(id)).setFont(Font.decode((String) trame.get("FONT")));
					((NdsPartnerWidget) widgets.get(id)).setRequestId((String) trame.get("TEXT"));
					((NdsPartnerWidget) widgets.get(id)).start();
					return (JComponent) widgets.get(id);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} else if (type.equalsIgnoreCase("orchestrator")) {
			if (widgets.get(id) == null) {
				widgets.put(id, new OrchestratorJPanel());
				((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
						Integer.decode((String) trame.get("Y")).intValue(),
						Integer.decode((String) trame.get("WIDTH")).intValue(),
						Integer.decode((String) trame.get("HEIGHT")).intValue());
				((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
				((Widget) widgets.get(id)).setFont(Font.decode((String) trame.get("FONT")));
				return (JComponent) widgets.get(id);
			}
			// Update path for an existing orchestrator: one fixed HTML head element is removed
			// from TEXT before it becomes the body text.
			String text = (String) trame.get("TEXT");
			text = text.replace("<head><meta http-equiv=Content-Type content=\"text/html; charset=utf-8\" /></head>",
					"");
			((OrchestratorJPanel) widgets.get(id)).getBodyText().setText(text);
		} else {
			// "calendar" is compared case-sensitively and goes to the agenda registry, which is
			// keyed by the string ID rather than the widgets map.
			if (type.equals("calendar")) {
				return manageAgendaPanel(trame);
			}
			if (type.equalsIgnoreCase("imageviewer")) {
				if (widgets.get(id) == null) {
					try {
						URL url = new URL((String) trame.get("WIDGETADDRESS"));
						widgets.put(id, new ImageViewer(url));
						((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
								Integer.decode((String) trame.get("Y")).intValue(),
								Integer.decode((String) trame.get("WIDTH")).intValue(),
								Integer.decode((String) trame.get("HEIGHT")).intValue());
						((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
						((Widget) widgets.get(id)).setFont(Font.decode((String) trame.get("FONT")));
						((Widget) widgets.get(id)).setTitleText((String) trame.get("TEXT"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (JComponent) widgets.get(id);
				}
			} else if (type.equalsIgnoreCase("j3tel")) {
				if (widgets.get(id) == null) {
					try {
						URL url = new URL((String) trame.get("WIDGETADDRESS"));
						widgets.put(id, new NfSiteAppUsageTrendView(url));
						((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
								Integer.decode((String) trame.get("Y")).intValue(),
								Integer.decode((String) trame.get("WIDTH")).intValue(),
								Integer.decode((String) trame.get("HEIGHT")).intValue());
						((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
						((Widget) widgets.get(id)).setFont(Font.decode((String) trame.get("FONT")));
						((Widget) widgets.get(id)).setTitleText((String) trame.get("TEXT"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (JComponent) widgets.get(id);
				}
			} else if (type.equalsIgnoreCase("circleGaugeClock")) {
				if (widgets.get(id) == null) {
					try {
						String timezone = (String) trame.get("WIDGETADDRESS");
						widgets.put(id, new CircleGaugeClock(timezone));
						((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
								Integer.decode((String) trame.get("Y")).intValue(),
								Integer.decode((String) trame.get("WIDTH")).intValue(),
								Integer.decode((String) trame.get("HEIGHT")).intValue());
						((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
						((CircleGaugeClock) widgets.get(id)).setText(Font.decode((String) trame.get("FONT")),
								(String) trame.get("WIDGETDESCRIPTION"));
						// The shared clock timer is started each time a clock widget is created.
						ClockTimer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (JComponent) widgets.get(id);
				}
			} else if (type.equalsIgnoreCase("clock")) {
				if (widgets.get(id) == null) {
					try {
						String timezone = (String) trame.get("WIDGETADDRESS");
						widgets.put(id, new Clock(timezone));
						((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
								Integer.decode((String) trame.get("Y")).intValue(),
								Integer.decode((String) trame.get("WIDTH")).intValue(),
								Integer.decode((String) trame.get("HEIGHT")).intValue());
						((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
						((Clock) widgets.get(id)).setText(Font.decode((String) trame.get("FONT")),
								(String) trame.get("WIDGETDESCRIPTION"));
						ClockTimer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (JComponent) widgets.get(id);
				}
			} else if ((type.equalsIgnoreCase("weather")) || (type.equalsIgnoreCase("meteo"))) {
				// "weather" and "meteo" build the same widget, and only its location and bounds
				// come from the frame.
				if (widgets.get(id) == null) {
					try {
						String location = (String) trame.get("WIDGETADDRESS");
						widgets.put(id, new Weather(location));
						((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
								Integer.decode((String) trame.get("Y")).intValue(),
								Integer.decode((String) trame.get("WIDTH")).intValue(),
								Integer.decode((String) trame.get("HEIGHT")).intValue());
						((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return (JComponent) widgets.get(id);
				}
			} else if ((type.equalsIgnoreCase("currentweather")) && (widgets.get(id) == null)) {
				// The ID check is part of the type test here, so a known ID falls through and null
				// is returned.
				try {
					String location = (String) trame.get("WIDGETADDRESS");
					widgets.put(id, new CurrentWeather(location));
					((Widget) widgets.get(id)).setBounds(Integer.decode((String) trame.get("X")).intValue(),
							Integer.decode((String) trame.get("Y")).intValue(),
							Integer.decode((String) trame.get("WIDTH")).intValue(),
							Integer.decode((String) trame.get("HEIGHT")).intValue());
					((Widget) widgets.get(id)).setOriginalBounds(((Widget) widgets.get(id)).getBounds());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return (JComponent) widgets.get(id);
			}
		}
		return null;
	}

	/**
	 * Reads the INIT frame into counts, intervals, colours and the configuration name. Each of
	 * these keys is required, and a missing one throws before viewSize is touched.
	 */
	public void manageInitPDU(HashMap<String, String> trame) {
		nbDetails = Integer.decode((String) trame.get("NBDETAILS")).intValue();
		nbTrafficLigths = Integer.decode((String) trame.get("NBNLA")).intValue();
		nbWidgets = Integer.decode((String) trame.get("NBWIDGETS")).intValue();
		nbLinks = Integer.decode((String) trame.get("NBLINKS")).intValue();
		nbGraphs = Integer.decode((String) trame.get("NBGRAPHS")).intValue();
		nbRect = Integer.decode((String) trame.get("NBRECT")).intValue();
		nbInfos = Integer.decode((String) trame.get("NBINFOS")).intValue();
		intervalRect = Integer.decode((String) trame.get("RECTINTERVAL")).intValue();
		intervalInfos = Integer.decode((String) trame.get("INFOSINTERVAL")).intValue();
		intervalDetails = Integer.decode((String) trame.get("DETAILSINTERVAL")).intValue();
		intervalGraphs = Integer.decode((String) trame.get("GRAPHSINTERVAL")).intValue();
		backgroundColor = Color.decode((String) trame.get("BGCOLOR"));
		blinkRectColor = Color.decode((String) trame.get("BLINKCOLOR"));
		_name = (String) trame.get("CONFNAME");

		// Size is optional. "1920" by "1080" sets viewSize, while a missing side leaves the
		// earlier value and a zero side resets it to null.
		String width = (String) trame.get("WIDTH");
		String height = (String) trame.get("HEIGHT");
		_log.info("Init view {} with size {}x{}", Integer.valueOf(id), width, height);
		if ((width != null) && (height != null)) {
			viewSize = new Dimension(Integer.decode(width).intValue(), Integer.decode(height).intValue());
			if ((viewSize.width == 0) || (viewSize.height == 0)) {
				viewSize = null;
			}
		}
	}

	public String getName() {
		return _name;
	}

	public NHDSController getController() {
		return _controller;
	}

	public void setUpdateTime(long time) {
		_updateTime = time;
	}

	public long getUpdateTime() {
		return _updateTime;
	}

	/**
	 * Returns the live map, not a copy. processPdu reads panels through it while handling
	 * STACKDATA.
	 */
	public HashMap<String, StackPanel> getStackPanelsMap() {
		return stackPanelsMap;
	}

	protected void setStackPanelsMap(HashMap<String, StackPanel> stackPanelsMap) {
		this.stackPanelsMap = stackPanelsMap;
	}

	/**
	 * Returns the current map, which the next purge replaces, so callers should fetch it again
	 * after each STACKDATA load.
	 */
	public HashMap<String, ElementModel> getStackElementMap() {
		return stackElementMap;
	}

	protected void setStackElementMap(HashMap<String, ElementModel> stackElementMap) {
		this.stackElementMap = stackElementMap;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCurrentProcess() {
		return currentProcess;
	}

	public void setCurrentProcess(int currentProcess) {
		this.currentProcess = currentProcess;
	}

	public boolean isValidIsReceived() {
		return validIsReceived;
	}

	public void setValidIsReceived(boolean validIsReceived) {
		this.validIsReceived = validIsReceived;
	}

	public long getProcessingTimeRect() {
		return processingTimeRect;
	}

	public void setProcessingTimeRect(long processingTimeRect) {
		this.processingTimeRect = processingTimeRect;
	}

	/**
	 * Adds to the running total rather than replacing it. processPdu passes the milliseconds spent
	 * on one frame.
	 */
	public void addToProcessingTimeRect(long processingTimeRect) {
		this.processingTimeRect += processingTimeRect;
	}

	public long getProcessingTimeInfos() {
		return processingTimeInfos;
	}

	public void setProcessingTimeInfos(long processingTimeInfos) {
		this.processingTimeInfos = processingTimeInfos;
	}

	public void addToProcessingTimeInfos(long processingTimeInfos) {
		this.processingTimeInfos += processingTimeInfos;
	}

	public long getProcessingTimeDetails() {
		return processingTimeDetails;
	}

	public void setProcessingTimeDetails(long processingTimeDetails) {
		this.processingTimeDetails = processingTimeDetails;
	}

	public void addToProcessingTimeDetails(long processingTimeDetails) {
		this.processingTimeDetails += processingTimeDetails;
	}

	public long getProcessingTimeGraphs() {
		return processingTimeGraphs;
	}

	public void setProcessingTimeGraphs(long processingTimeGraphs) {
		this.processingTimeGraphs = processingTimeGraphs;
	}

	public void addToProcessingTimeGraphs(long processingTimeGraphs) {
		this.processingTimeGraphs += processingTimeGraphs;
	}

	public long getProcessingTimeLinks() {
		return processingTimeLinks;
	}

	public void setProcessingTimeLinks(long processingTimeLinks) {
		this.processingTimeLinks = processingTimeLinks;
	}

	public void addToProcessingTimeLinks(long processingTimeLinks) {
		this.processingTimeLinks += processingTimeLinks;
	}

	public long getProcessingTimeWidgets() {
		return processingTimeWidgets;
	}

	public void setProcessingTimeWidgets(long processingTimeWidgets) {
		this.processingTimeWidgets = processingTimeWidgets;
	}

	public void addToProcessingTimeWidgets(long processingTimeWidgets) {
		this.processingTimeWidgets += processingTimeWidgets;
	}

	public long getProcessingTimeNla() {
		return processingTimeNla;
	}

	public void setProcessingTimeNla(long processingTimeNla) {
		this.processingTimeNla = processingTimeNla;
	}

	public void addToProcessingTimeNla(long processingTimeNla) {
		this.processingTimeNla += processingTimeNla;
	}

	public long getProcessingTimeDraw() {
		return processingTimeDraw;
	}

	public void setProcessingTimeDraw(long processingTimeDraw) {
		this.processingTimeDraw = processingTimeDraw;
	}

	public void addToProcessingTimeDraw(long processingTimeDraw) {
		this.processingTimeDraw += processingTimeDraw;
	}

	public long getProcessingTimeAgenda() {
		return processingTimeAgenda;
	}

	public void setProcessingTimeAgenda(long processingTimeAgenda) {
		this.processingTimeAgenda = processingTimeAgenda;
	}

	public void addToProcessingTimeAgenda(long processingTimeAgenda) {
		this.processingTimeAgenda += processingTimeAgenda;
	}

	/**
	 * Only type-4 widgets, handled here as vlcPanel, are hidden; all others stay visible.
	 * showOverlayWidgets below makes them visible again.
	 */
	public void hideOverlayWidgets() {
		if (widgets == null) {
			return;
		}
		for (Widget widget : widgets.values()) {
			if ((widget == null) || (widget.getWidgetType() != 4)) {
				continue;
			}
			vlcPanel vlcPanel = (vlcPanel) widget;
			vlcPanel.setVisible(false);
		}
	}

	public void showOverlayWidgets() {
		if (widgets == null) {
			return;
		}
		for (Widget widget : widgets.values()) {
			if ((widget == null) || (widget.getWidgetType() != 4)) {
				continue;
			}
			vlcPanel vlcPanel = (vlcPanel) widget;
			vlcPanel.setVisible(true);
		}
	}

	/**
	 * Scales one component from its original bounds. The new font and bounds are computed on the
	 * calling thread and applied on the Swing event thread. Original bounds (100,40,200,50) at
	 * scale 1.5 become (150,60,300,75). The font is derived from the component's current font
	 * size.
	 */
	private void applyToClassicObjectChangeResolution(JComponent c, Rectangle originalBounds, double xScale,
			double yScale) {
		Font ofont = c.getFont();
		Font cfont = ofont.deriveFont((float) (ofont.getSize() * yScale));
		// Casting to int truncates, so an original width of 33 at scale 0.75 becomes 24, not 25.
		Rectangle bounds = new Rectangle((int) (originalBounds.getX() * xScale),
				(int) (originalBounds.getY() * yScale), (int) (originalBounds.getWidth() * xScale),
				(int) (originalBounds.getHeight() * yScale));

		SwingUtilities.invokeLater(() -> {

			c.setFont(cfont);

			c.setBounds(bounds);
		});
	}

	/**
	 * Scales every registered component so the design width viewSize.width fills resolution.width.
	 * A 1280-wide design shown at 1920 gives a scale of 1.5. viewSize must be set, which means
	 * INIT sent a non-zero size.
	 */
	public void changeResolution(Dimension resolution) {
		double xScale = (resolution.width * 1.0D) / (viewSize.width * 1.0D);
		// The height scale copies the width scale, which keeps the aspect ratio; resolution.height
		// is not used.
		double yScale = xScale;
		// The arrow panel and the draw components get the scale factors themselves instead of new
		// bounds.
		linksPanel.setScale(xScale, yScale);
		linksPanel.repaint();

		applyToClassicObjectChangeResolution(detailPage, detailPage.getOriginalBounds(), xScale, yScale);
		for (RectNhdsLabel c : rect.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (InfosPanel c : infos.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (DrawComponent c : draw.values()) {
			c.setScale(xScale, yScale);
		}

		for (ScrollingInfosPanel c : scrollinginfos.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (DetailsNhdsLabel c : details.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (CGraph c : graphs.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (Widget c : widgets.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (TrafficLights c : nla.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (AgendaPanel c : agendaMap.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (EventLogZonePanel c : logZonePanelMap.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (StackPanel c : stackPanelsMap.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (TimelineContainer c : timelineMap.values()) {
			applyToClassicObjectChangeResolution(c, c.getOriginalBounds(), xScale, yScale);
		}
		for (EventBoardController c : eventBoardControllerMap.values()) {
			applyToClassicObjectChangeResolution(c.getView(), c.getView().getOriginalBounds(), xScale, yScale);
		}
		for (EventGroupSummariesController c : eventGroupSummariesControllerMap.values()) {
			applyToClassicObjectChangeResolution(c.getView(), c.getView().getOriginalBounds(), xScale, yScale);
		}
		for (EventGroupCountersController c : eventGroupCountersControllerMap.values()) {
			applyToClassicObjectChangeResolution(c.getView(), c.getView().getOriginalBounds(), xScale, yScale);
		}
		for (WorkflowSubtitleAlertsController c : workflowSubtitleAlertsControllerMap.values()) {
			applyToClassicObjectChangeResolution(c.getView(), c.getView().getOriginalBounds(), xScale, yScale);
		}
	}

	public Dimension getViewSize() {
		return viewSize;
	}

	public void setViewSize(Dimension viewSize) {
		this.viewSize = viewSize;
	}

	public NHDSView getView() {
		return view;
	}

	public void setView(NHDSView view) {
		this.view = view;
	}

	/**
	 * Queues the frame on this view's single worker, so frames are handled one by one in
	 * submission order, away from the caller's thread. value selects the handler. Created
	 * components are added to view layers and counters and timing totals are updated. Unknown
	 * values do nothing but still pass through the load-count bookkeeping.
	 */
	public void processPdu(String value, HashMap<String, String> trame) {
		executor.execute(() -> {
			try {
				long start = System.currentTimeMillis();
				// Before validation each frame raises the in-flight count; the finally block
				// lowers it and refreshes the load text.
				if (!isValidIsReceived()) {
					setCurrentProcess(getCurrentProcess() + 1);
				}
				try {

					// contentEquals compares exactly, so frame names are case-sensitive: "osMap"
					// and "RECT" must match as written.
					if (value.contentEquals("RECT")) {
						RectNhdsLabel component = manageRect(trame);
						if (component != null) {
							view.addComponentToLayer(component, component.m_iLayer);
							component.setVisible(true);
						}
						nbLoadedRect += 1;
						addToProcessingTimeRect(System.currentTimeMillis() - start);
					} else if (value.contentEquals("DETAILS")) {
						manageDetails(trame);
						addToProcessingTimeDetails(System.currentTimeMillis() - start);
					} else if (value.contentEquals("DETAILSPOSITION")) {

						// manageDetail returns either a new detail label or the detail page. Both
						// go on layer 0.
						JComponent component = manageDetail(trame, !graphicHeadLessMode);
						if (component != null) {
							if ((component instanceof DetailsNhdsLabel)) {
								view.addComponentToLayer(component, 0);
							}
							if ((component instanceof ProgressBarLabel)) {
								view.addComponentToLayer(component, 0);
							}
						}
						nbLoadedDetails += 1;
					} else if (value.contentEquals("osMap")) {
						JComponent component = manageOSMap(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("osMapRect")) {
						manageOSMapRect(trame);
					} else if (value.contentEquals("INFOS")) {

						// Info panels are placed on the layer they report through
						// NDSObjectInterface, and only creations count as loaded.
						JComponent component = manageInfos(trame);
						if (component != null) {
							view.addComponentToLayer(component,
									((NDSObjectInterface) component).getLayer());
							component.setVisible(true);
							nbLoadedInfos += 1;
						}
						addToProcessingTimeInfos(System.currentTimeMillis() - start);
					} else if (value.contentEquals("NLA")) {
						JComponent component = manageNla(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
						}
						nbLoadedTrafficLigths += 1;
					} else if (value.contentEquals("GRAPH")) {
						NDSObject component = manageGraph(trame);
						if (component != null) {
							view.addComponentToLayer(component, component.m_iLayer);
							component.setVisible(true);
						}
						nbLoadedGraphs += 1;
						addToProcessingTimeGraphs(System.currentTimeMillis() - start);
					} else if (value.contentEquals("LINK")) {
						manageLink(trame);
						nbLoadedLinks += 1;

						addToProcessingTimeLinks(System.currentTimeMillis() - start);
					} else if (value.contentEquals("DRAW")) {
						JComponent component = manageDraw(trame);
						if (component != null) {
							view.addComponentToLayer(component, 3);
							component.setVisible(true);
						}
						addToProcessingTimeDraw(System.currentTimeMillis() - start);
					} else if ((value.contentEquals("INIT")) && (!view.isInitialized())) {
						manageInitPDU(trame);
						view.setName(getName());
					} else if (value.contentEquals("WIDGET")) {
						String type = (String) trame.get("WIDGETTYPE");
						JComponent component = manageWidgetPDU(trame, type);
						if (component != null) {
							// The widget layer is read again from the frame, so LAYER is required
							// for every widget that gets created.
							view.addComponentToLayer(component,
									Integer.decode((String) trame.get("LAYER")).intValue());
							component.setVisible(true);
						}
						nbLoadedWidgets += 1;
						addToProcessingTimeWidgets(System.currentTimeMillis() - start);
					} else if (value.contentEquals("STACK")) {
						JComponent component = manageStackPanel(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("STACKDATA")) {
						// After the elements are reloaded, every stack panel redraws, then
						// remanent panels are linked to the element's panel in its new stack by a
						// dotted line, then moves and progress changes are sent to the view.
						manageStackElement(trame);
						for (String stackPanelKey : getStackPanelsMap().keySet()) {
							((StackPanel) getStackPanelsMap().get(stackPanelKey)).refreshStack();
						}
						// For each element with a remanent panel, a dotted line is created once
						// and kept on the remanent panel, shared with the current element panel,
						// and added to the remanent panel's grandparent when that exists.
						for (String stackPanelKey : getStackPanelsMap().keySet()) {
							HashMap<String, Component> elementComponentMap = ((StackPanel) getStackPanelsMap()
									.get(stackPanelKey)).getElementComponentsMap();
							for (String elementComponentKey : elementComponentMap.keySet()) {
								if (((StackPanel) getStackPanelsMap().get(stackPanelKey))
										.getRemanentElementByModelId(elementComponentKey) != null) {
									RemanentElementPanel remanentElementPanel = ((StackPanel) getStackPanelsMap()
											.get(stackPanelKey)).getRemanentElementByModelId(elementComponentKey);
									if ((getStackPanelsMap()
											.containsKey(remanentElementPanel.getElementModel().getParentStackId()))
											&& (((StackPanel) getStackPanelsMap()
													.get(remanentElementPanel.getElementModel().getParentStackId()))
															.getElementByModelId(elementComponentKey) != null)) {
										ElementPanel elementPanel = ((StackPanel) getStackPanelsMap()
												.get(remanentElementPanel.getElementModel().getParentStackId()))
														.getElementByModelId(elementComponentKey);
										DottedLine dottedLine;
										// The new line spans the whole view, so it can connect
										// panels anywhere in it.
										if (remanentElementPanel.getDottedLine() == null) {
											dottedLine = new DottedLine(0, 0, 0, 0);
											dottedLine.setBounds(0, 0, view.getWidth(), view.getHeight());
											remanentElementPanel.setDottedLine(dottedLine);
										} else {
											dottedLine = remanentElementPanel.getDottedLine();
										}
										elementPanel.setDottedLine(dottedLine);
										if ((remanentElementPanel.getParent() != null)
												&& (remanentElementPanel.getParent().getParent() != null)) {
											remanentElementPanel.getParent().getParent().add(dottedLine);
										}
									}
								}
							}
						}
						// moving and progress flags come from loadStackElements, and the view
						// animates each changed element.
						HashMap<String, ElementModel> elementMap = getStackElementMap();
						for (String elementKey : elementMap.keySet()) {
							ElementModel elementModel = (ElementModel) elementMap.get(elementKey);
							if (elementModel.isMoving()) {
								view.moveElement(getStackPanelsMap(), elementKey);
							}
							if (elementModel.getProgressValue() != elementModel.getPrevProgressValue()) {
								view.updateProgressValueInElement(getStackPanelsMap(), elementKey);
							}
						}
						// The dotted line points of every stack panel are updated twice in a row.
						for (int i = 0; i < 2; i++) {
							for (String stackPanelKey : getStackPanelsMap().keySet()) {
								((StackPanel) getStackPanelsMap().get(stackPanelKey)).updateDottedLinePoints();
							}
						}
						view.revalidate();
						view.repaint();
					} else if (value.contentEquals("TIMELINE")) {
						JComponent component = manageTimelineContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("TIMELINEDATA")) {
						try {
							manageTimelineData(trame);
						} catch (JDOMException e) {
							_log.error("TimeLine", e);
						} catch (IOException e) {
							_log.error("TimeLine", e);
						}
					} else if (value.contentEquals("workflow")) {
						JComponent component = manageTimelineAlertContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("workflowData")) {
						manageTimelineAlertData(trame);
					} else if (value.contentEquals("EVENTSLOG")) {
						JComponent component = manageEventLogZonePanel(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("EVENTSLOGDATA")) {
						manageEventLogZoneData(trame);
					} else if (value.contentEquals("DROPTV5")) {
						JComponent component = manageDropTV5(trame);
						if (component != null) {
							view.addComponentToLayer(component, 1);
							component.setVisible(true);
						}
					} else if (value.contentEquals("DRAGTV5")) {
						JComponent component = manageDragTV5(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("EVENTBOARD")) {
						JComponent component = manageEventBoardContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("EVENTBOARDDATA")) {
						manageEventBoardData(trame);
					} else if (value.contentEquals("EVENTGROUPSUMMARIES")) {
						JComponent component = manageEventGroupSummariesContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("EVENTGROUPSUMMARIESDATA")) {
						manageEventGroupSummariesData(trame);
					} else if (value.contentEquals("EVENTGROUPCOUNTERS")) {
						JComponent component = manageEventGroupCountersContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("EVENTGROUPCOUNTERSDATA")) {
						manageEventGroupCountersData(trame);
					} else if (value.contentEquals("WORKFLOWSUBTITLEALERTS")) {
						JComponent component = manageWorkflowSubtitleAlertsContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("WORKFLOWSUBTITLEALERTSDATA")) {
						manageWorkflowSubtitleAlertsData(trame);
					} else if (value.contentEquals("CONDUCTORTRAIN")) {
						JComponent component = manageConductorTrainContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("NEWSCONDUCTORDATA")) {
						manageNewsConductorData(trame);
					} else if (value.contentEquals("NEWSCONDUCTORMESSAGE")) {
						manageNewsSignalMessage(trame);
					} else if (value.contentEquals("ASRUNMESSAGE")) {
						manageAsrunMessage(trame);
					} else if (value.contentEquals("AIRSPEEDMESSAGE")) {
						manageAirspeedFileSizeUpdateMessage(trame);
					} else if (value.contentEquals("CONDUCTORALERTS")) {
						JComponent component = manageConductorAlertsContainer(trame);
						if (component != null) {
							view.addComponentToLayer(component, 0);
							component.setVisible(true);
						}
					} else if (value.contentEquals("CONDUCTORALERTDATA")) {
						manageConductorAlertsData(trame);
					}
				} catch (Exception e) {
					_log.error("Malformed data", e);
					// widget credentials must not reach the log
					HashMap<String, String> loggedTrame = new HashMap<>(trame);
					if (loggedTrame.containsKey("WIDGETPASSWORD")) {
						loggedTrame.put("WIDGETPASSWORD", "***");
					}
					_log.error("Original data = " + loggedTrame.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {

				// Runs even when the outer catch returns, so the in-flight count is always lowered
				// and the load text refreshed.
				setCurrentProcess(getCurrentProcess() - 1);

				view.updateLoadText();
			}
		});
	}

	public boolean isGraphicHeadLessMode() {
		return graphicHeadLessMode;
	}

	/**
	 * Marks the model valid right away on the caller's thread, but queues the view setup behind
	 * every frame submitted earlier. The view is therefore sized, flagged and shown only after
	 * those frames ran, and then the per-kind timing totals are logged.
	 */
	public void validView() {
		setValidIsReceived(true);
		executor.execute(() -> {
			_log.info("Validating view");
			// Original size is the INIT size, or null when INIT sent none or a zero side.
			view.setOriginalSize(getViewSize());
			view.setInitialized(true);
			view.setValidated(true);
			view.setExpired(false);
			view.showView();
			// Resets the in-flight count after showing the view, since loading is over.
			setCurrentProcess(0);
			_log.info("Rects\t{}ms", Long.valueOf(getProcessingTimeRect()));
			_log.info("Infos\t{}ms", Long.valueOf(getProcessingTimeInfos()));
			_log.info("Details\t{}ms", Long.valueOf(getProcessingTimeDetails()));
			_log.info("Graphs\t{}ms", Long.valueOf(getProcessingTimeGraphs()));
			_log.info("Links\t{}ms", Long.valueOf(getProcessingTimeLinks()));
			_log.info("Widgets\t{}ms", Long.valueOf(getProcessingTimeWidgets()));
			_log.info("Nla\t\t{}ms", Long.valueOf(getProcessingTimeNla()));
			_log.info("Draw\t\t{}ms", Long.valueOf(getProcessingTimeDraw()));
			_log.info("Agenda\t{}ms", Long.valueOf(getProcessingTimeAgenda()));
		});
	}

	/**
	 * Expected counts from INIT. The matching getNbLoaded methods return how many frames of each
	 * kind processPdu has handled so far.
	 */
	public int getNbDetails() {
		return nbDetails;
	}

	public void setNbDetails(int nbDetails) {
		this.nbDetails = nbDetails;
	}

	public int getNbTrafficLigths() {
		return nbTrafficLigths;
	}

	public void setNbTrafficLigths(int nbTrafficLigths) {
		this.nbTrafficLigths = nbTrafficLigths;
	}

	public int getNbWidgets() {
		return nbWidgets;
	}

	public void setNbWidgets(int nbWidgets) {
		this.nbWidgets = nbWidgets;
	}

	public int getNbLinks() {
		return nbLinks;
	}

	public void setNbLinks(int nbLinks) {
		this.nbLinks = nbLinks;
	}

	public int getNbGraphs() {
		return nbGraphs;
	}

	public void setNbGraphs(int nbGraphs) {
		this.nbGraphs = nbGraphs;
	}

	public int getNbRect() {
		return nbRect;
	}

	public void setNbRect(int nbRect) {
		this.nbRect = nbRect;
	}

	public int getNbInfos() {
		return nbInfos;
	}

	public void setNbInfos(int nbInfos) {
		this.nbInfos = nbInfos;
	}

	public int getNbLoadedDetails() {
		return nbLoadedDetails;
	}

	public void setNbLoadedDetails(int nbLoadedDetails) {
		this.nbLoadedDetails = nbLoadedDetails;
	}

	public int getNbLoadedTrafficLigths() {
		return nbLoadedTrafficLigths;
	}

	public void setNbLoadedTrafficLigths(int nbLoadedTrafficLigths) {
		this.nbLoadedTrafficLigths = nbLoadedTrafficLigths;
	}

	public int getNbLoadedWidgets() {
		return nbLoadedWidgets;
	}

	public void setNbLoadedWidgets(int nbLoadedWidgets) {
		this.nbLoadedWidgets = nbLoadedWidgets;
	}

	public int getNbLoadedLinks() {
		return nbLoadedLinks;
	}

	public void setNbLoadedLinks(int nbLoadedLinks) {
		this.nbLoadedLinks = nbLoadedLinks;
	}

	public int getNbLoadedGraphs() {
		return nbLoadedGraphs;
	}

	public void setNbLoadedGraphs(int nbLoadedGraphs) {
		this.nbLoadedGraphs = nbLoadedGraphs;
	}

	public int getNbLoadedRect() {
		return nbLoadedRect;
	}

	public void setNbLoadedRect(int nbLoadedRect) {
		this.nbLoadedRect = nbLoadedRect;
	}

	public int getNbLoadedInfos() {
		return nbLoadedInfos;
	}

	public void setNbLoadedInfos(int nbLoadedInfos) {
		this.nbLoadedInfos = nbLoadedInfos;
	}
}
