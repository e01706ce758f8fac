/*
 * Shows one model's view as a panel that holds a JLayeredPane of five stacked layers. A loading
 * label covers the panel until showView hides the label and reveals the layers. The constructor
 * loads fonts, builds the GUI synchronously on the event thread and starts hidden. The rescale
 * method, reached from ancestorAdded, componentResized and showView, sizes every layer to the
 * parent's bounds and passes a zoom factor, derived from originalSize and the previous bounds, to
 * the scalable layers. Components enter layers by array slot through addComponentToLayer. In
 * headless graphic mode a timer saves PNG snapshots and a MjpegStreamer is created with this view
 * as its JpegImageSource; cleanBeforDestroy stops both.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.common.FileUtils;
import fr.fenvavio.common.OperatingSystem;
import fr.fenvavio.ui.Components.Arrows.ArrowLinkPanel;
import fr.fenvavio.ui.stack.controller.MoveElementAnimation;
import fr.fenvavio.ui.stack.controller.UpdateProgressValueOfElementAnimation;
import fr.fenvavio.ui.stack.view.ElementPanel;
import fr.fenvavio.ui.stack.view.StackPanel;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.languages.NHDSViewText;
import fr.pelsator.nds.player.models.NHDSModel;

import java.awt.AlphaComposite;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NHDSView extends JPanel implements AncestorListener, ComponentListener, ContainerListener, JpegImageSource {
	private static final long serialVersionUID = -1072580033878633402L;

	private static final Logger _log = LoggerFactory.getLogger(NHDSView.class);

	/**
	 * Static, so the bundle is resolved once with whatever NDS.currentLocale holds when the class
	 * loads.
	 */
	private static ResourceBundle lang = ResourceBundle.getBundle(NHDSViewText.class.getName(), NDS.currentLocale);

	/**
	 * Last zoom factor passed to applyZoom. A value of 1 means no zoom has been applied yet, or
	 * the last computed zoom was exactly 1; updateScale then measures the zoom against
	 * originalSize.
	 */
	private double currentFactor = 1;

	private JComponent[] _layers;
	private JLayeredPane layers = new JLayeredPane();

	private JLabel _loading = new JLabel();
	/**
	 * Design size of the view. While it is null, updateScale returns early and every screenshot
	 * method returns null.
	 */
	private Dimension originalSize = null;
	/**
	 * Bounds applied by the last rescale that changed anything; it starts as null.
	 */
	private Rectangle currentBounds = null;

	private Boolean initialized = false;
	private Boolean validated = false;

	/**
	 * Holds one permit and is only taken with tryAcquire, so a rescale that overlaps a running one
	 * is dropped, not queued.
	 */
	private Semaphore scalingMutex = new Semaphore(1);
	private final NHDSModel model;

	/**
	 * Public slot indices into _layers, paired with the JLayeredPane depth each slot gets in
	 * initGUI (higher depths paint on top): NDS_BACKGROUND slot 2 at depth 0, NDS_MIDDLE slot 1 at
	 * depth 1, NDS_LINK slot 3 at depth 2, NDS_FRONT slot 0 at depth 3, NDS_FRONTFRONT slot 4 at
	 * depth 4.
	 */
	public static final int LAYERNUMBER = 5;
	public static final int NDS_FRONTFRONT = LAYERNUMBER - 1;
	public static final int NDS_LINK = NDS_FRONTFRONT - 1;
	public static final int NDS_BACKGROUND = NDS_LINK - 1;
	public static final int NDS_MIDDLE = NDS_BACKGROUND - 1;
	public static final int NDS_FRONT = NDS_MIDDLE - 1;

	/**
	 * Slot indices used inside initGUI. The depth of each slot comes from the Integer passed to
	 * layers.add there, not from these values; for example, LAYER_BACKGROUND is slot 0 and sits at
	 * depth 3.
	 */
	private static final int LAYER_FRONTFRONT = 4;
	private static final int LAYER_FRONT = 3;
	private static final int LAYER_LINK = 2;
	private static final int LAYER_MIDDLE = 1;
	private static final int LAYER_BACKGROUND = 0;

	private MjpegStreamer streamer = null;

	public NHDSView(NHDSModel model) throws InvocationTargetException, InterruptedException {
		addAncestorListener(this);
		addComponentListener(this);
		this.model = model;
		// This name acts as a marker: the screenshot task skips every run while the view still
		// carries it.
		setName("View start");

		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/LCD2U___.TTF"));

		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/TRANA___.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/TRANGA__.TTF"));

		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ALPNSCND.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ELEKTRA_.ttf"));

		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ZEROTHRE.TTF"));

		// Built with invokeAndWait so that _layers and the label exist before hideView queues work
		// on them; invokeAndWait throws if the constructor itself runs on the event thread.
		SwingUtilities.invokeAndWait(this::initGUI);
		hideView();
		if (model.isGraphicHeadLessMode()) {
			startScreenshotTimer();
			try {
				// The second argument is 10000 plus the model id, for example 10003 for id 3. If
				// construction fails, the trace is printed and streamer stays null, which
				// cleanBeforDestroy tolerates.
				streamer = new MjpegStreamer(this, 10000 + model.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancelling the timer lets a task that is already running finish but stops later runs;
	 * afterwards the view no longer reacts to ancestor or resize events.
	 */
	public void cleanBeforDestroy() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		removeAncestorListener(this);
		removeComponentListener(this);
		removeContainerListener(this);
		if (streamer != null) {
			streamer.stop();
		}
	}

	private void initGUI() {

		// A null layout means no child is placed automatically; rescale and setLoadingVisible set
		// every bound explicitly.
		setLayout(null);
		if (!GraphicsEnvironment.isHeadless()) {
			setOpaque(true);
			setBackground(Color.black);
		} else {
			setOpaque(false);
		}

		_loading.setOpaque(true);
		_loading.setVisible(true);
		_loading.setBackground(Color.black);
		_loading.setForeground(Color.darkGray);
		_loading.setHorizontalAlignment(SwingConstants.CENTER);
		_loading.setVerticalAlignment(SwingConstants.CENTER);
		_loading.setText(lang.getString("text_view_loading") + " " + lang.getString("text_inprogress") + " ...");
		// Without the splash option the label is never added, so the show and hide calls on it
		// have no visible effect.
		if (NDS._conf._splashEnabled) {
			add(_loading);
		}
		// Add layers
		_layers = new JComponent[LAYERNUMBER];

		// LAYER_BACKGROUND
		_layers[LAYER_LINK] = new ViewPanel();
		_layers[LAYER_LINK].setLayout(null);
		_layers[LAYER_LINK].setOpaque(false);
		// Slot 2 (NDS_BACKGROUND) goes to depth 0, the bottom of the stack.
		layers.add(_layers[LAYER_LINK], new Integer(0));

		// LAYER_MIDDLE
		_layers[LAYER_MIDDLE] = new ViewPanel();
		_layers[LAYER_MIDDLE].setLayout(null);
		_layers[LAYER_MIDDLE].setOpaque(false);
		layers.add(_layers[LAYER_MIDDLE], new Integer(1));

		// LAYER_FRONT
		_layers[LAYER_FRONT] = new ViewPanel();
		_layers[LAYER_FRONT].setLayout(null);
		_layers[LAYER_FRONT].setOpaque(false);
		layers.add(_layers[LAYER_FRONT], new Integer(2));

		// LAYER_BACKGROUND
		_layers[LAYER_BACKGROUND] = new ViewPanel();
		_layers[LAYER_BACKGROUND].setLayout(null);
		_layers[LAYER_BACKGROUND].setOpaque(false);
		// Slot 0 (NDS_FRONT) goes to depth 3, just below the overlay.
		layers.add(_layers[LAYER_BACKGROUND], new Integer(3));

		// LAYER_FRONTFRONT
		_layers[LAYER_FRONTFRONT] = new JPanel() {
			private static final long serialVersionUID = -3029573179649213713L;

			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(getBackground());

				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				g2d.fillRect(0, 0, getWidth(), getHeight());
				// Because the panel is not opaque, the superclass does not fill the background
				// again, so only the 50% fill shows.
				super.paintComponent(g2d);
			}
		};
		_layers[LAYER_FRONTFRONT].setLayout(null);
		_layers[LAYER_FRONTFRONT].setOpaque(false);
		_layers[LAYER_FRONTFRONT].setBackground(Color.DARK_GRAY);
		// Stays hidden until setExpired(true) is called with the splash option on.
		_layers[LAYER_FRONTFRONT].setVisible(false);
		layers.add(_layers[LAYER_FRONTFRONT], new Integer(4));

		layers.setOpaque(false);

		add(layers);
	}

	/**
	 * Swaps the panel in slot 3 (NDS_LINK). The array slot changes at once on the calling thread,
	 * while the container swap is queued on the event thread at depth 2, the depth slot 3 had in
	 * initGUI.
	 */
	public void setLayerLink(ArrowLinkPanel panel) {
		JComponent previous = _layers[NDS_LINK];
		_layers[NDS_LINK] = panel;
		SwingUtilities.invokeLater(() -> {
			layers.remove(previous);
			layers.add(_layers[NDS_LINK], new Integer(NDS_FRONTFRONT - 2));
		});
	}

	/**
	 * Only ArrowLinkPanel and ViewPanel layers take a scale; the plain overlay panel in slot 4 is
	 * left unscaled.
	 */
	public void applyZoom(double zoomFactor) {
		for (JComponent panel : _layers) {
			if (panel instanceof ArrowLinkPanel) {
				ArrowLinkPanel arrowLinkPanel = (ArrowLinkPanel) panel;
				arrowLinkPanel.setScale(zoomFactor, zoomFactor);
				arrowLinkPanel.repaint();
			}
			if (panel instanceof ViewPanel) {
				((ViewPanel) panel).setScale(zoomFactor, zoomFactor);
			}

		}
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		_loading.setText("<html>" + lang.getString("text_view_loading") + " \"<b>" + name + "</b>\" " + lang.getString("text_inprogress") + " ...</html>");
	}

	public void updateLoadText() {
		// Adds up seven object categories; for example, with 3 rects and 2 links, of which 4 are
		// loaded, the label ends with "4/5".
		int totalObjects = model.getNbRect() + model.getNbDetails() + model.getNbGraphs() + model.getNbInfos() + model.getNbLinks() + model.getNbTrafficLigths() + model.getNbWidgets();
		int totalLoadedObjects = model.getNbLoadedRect() + model.getNbLoadedDetails() + model.getNbLoadedGraphs() + model.getNbLoadedInfos() + model.getNbLoadedLinks() + model.getNbLoadedTrafficLigths()
				+ model.getNbLoadedWidgets();
		_loading.setText("<html>" + lang.getString("text_view_loading") + " \"<b>" + model.getName() + "</b>\" " + lang.getString("text_inprogress") + " ... " + totalLoadedObjects + "/" + totalObjects + "<br/></html>");
	}

	private void setLoadingVisible(boolean visible) {
		// Resizes the label to the panel before toggling it, running inline on the event thread or
		// queuing itself otherwise.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> {
				_loading.setBounds(0, 0, getBounds().width, getBounds().height);
				_loading.setVisible(visible);
			});
		} else {
			_loading.setBounds(0, 0, getBounds().width, getBounds().height);
			_loading.setVisible(visible);
		}
	}

	/**
	 * The queued tasks run in submission order: layers are shown first, then every layer repaints,
	 * then the label is hidden. The rescale in between runs on the caller's thread.
	 */
	public void showView() {
		SwingUtilities.invokeLater(() -> {
			_log.info("Show view");
			layers.setVisible(true);
		});

		rescale();

		for (JComponent jc : _layers) {
			SwingUtilities.invokeLater(() -> jc.repaint());
		}

		SwingUtilities.invokeLater(() -> {
			setLoadingVisible(false);
			repaint();
		});
	}

	public void hideView() {
		_log.info("Hide view");
		SwingUtilities.invokeLater(() -> {
			setLoadingVisible(true);
			layers.setVisible(false);
		});
	}

	public void addComponentToLayer(JComponent comp, int layer) {
		// Slot indices follow the NDS_ constants. Index -1 appends the component on top of the
		// layer's children, and a negative layer passes the guard and fails later on the event
		// thread.
		if (layer < _layers.length)
			SwingUtilities.invokeLater(() -> _layers[layer].add(comp, -1));
	}

	/**
	 * Canvas is not a JComponent, so this overload is needed for AWT canvases.
	 */
	public void addComponentToLayer(Canvas comp, int layer) {
		if (layer < _layers.length)
			SwingUtilities.invokeLater(() -> _layers[layer].add(comp, -1));
	}

	private Timer timer = null;

	/**
	 * Uses a named, non-daemon Timer thread, so cleanBeforDestroy must cancel it.
	 */
	private void startScreenshotTimer() {
		timer = new Timer("Screenshot");

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				try {

					// Skips runs until the view has been renamed away from the name the
					// constructor sets.
					if (getName().equalsIgnoreCase("View start"))
						return;
					Image img = getScaledScreenshot(getWidth(), getHeight());

					if (img != null) {
						// The target is <output path>/<name>/; for example, a view named "Hall" is
						// written to Hall/Hall.png and Hall/Hall_2.png.
						String path = NDS._conf._imageOutputPath + File.separatorChar + getName() + File.separatorChar;
						FileUtils.createFolderIfNotExist(path);
						FileUtils.saveImage(img, path + getName() + ".png");
						// The same Image object is written a second time, 500 ms later, under the
						// _2 suffix.
						Thread.sleep(500);
						FileUtils.saveImage(img, path + getName() + "_2.png");

						_log.info("Save image {}", NDS._conf._imageOutputPath + File.separatorChar + getName() + ".png");
					}
				} catch (Exception e) {
					// Every exception is caught here because an exception escaping a TimerTask
					// would end the Timer thread and stop all later snapshots.
					_log.error("Save screenshot", e);
				}
			}
		};
		// The first run fires immediately and later runs follow every 10 seconds.
		timer.scheduleAtFixedRate(timerTask, 0, 10000);
	}

	/**
	 * Returns null when originalSize is unset; otherwise it resamples the ARGB capture to the
	 * requested size.
	 */
	public Image getScaledScreenshot(int width, int height) {
		BufferedImage img = getScreenshot();
		if (img != null) {
			return img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		}
		return null;
	}

	/**
	 * The image is sized to originalSize, not to the current bounds, so after an enlarging rescale
	 * only the top-left originalSize region is captured.
	 */
	public BufferedImage getScreenshot() {

		if (originalSize == null)
			return null;

		BufferedImage img = new BufferedImage(originalSize.width, originalSize.height, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		// print renders the panel and its children into the offscreen image instead of the screen.
		print(g2);

		g2.dispose();
		return img;
	}

	/**
	 * RGB variant used for JPEG, which has no alpha channel. Pixels start at zero, so areas the
	 * non-opaque headless panel leaves unpainted come out black.
	 */
	public BufferedImage getRGBScreenshot() {
		if (originalSize == null)
			return null;
		BufferedImage img = new BufferedImage(originalSize.width, originalSize.height, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		print(g2);

		g2.dispose();
		return img;
	}

	public Dimension getOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize(Dimension originalSize) {
		this.originalSize = originalSize;
	}

	/**
	 * Runs the progress animation on the calling thread for every stack whose components map holds
	 * elementId as an ElementPanel, so an id found in two stacks is animated twice.
	 */
	public void updateProgressValueInElement(HashMap<String, StackPanel> stackPanelsMap, String elementId) {
		for (String stackPanelKey : stackPanelsMap.keySet()) {
			if (stackPanelsMap.get(stackPanelKey).getElementComponentsMap().containsKey(elementId)) {
				if (stackPanelsMap.get(stackPanelKey).getElementComponentsMap().get(elementId) instanceof ElementPanel) {
					UpdateProgressValueOfElementAnimation updateProgressValueOfElementAnimation = new UpdateProgressValueOfElementAnimation(
							(ElementPanel) stackPanelsMap.get(stackPanelKey).getElementComponentsMap().get(elementId));
					updateProgressValueOfElementAnimation.run();
				}
			}
		}
	}

	public void moveElement(HashMap<String, StackPanel> stackPanelsMap, String elementId) {
		for (String stackPanelKey : stackPanelsMap.keySet()) {
			if (stackPanelsMap.get(stackPanelKey).getElementComponentsMap().containsKey(elementId)) {
				if (stackPanelsMap.get(stackPanelKey).getElementComponentsMap().get(elementId) instanceof ElementPanel) {
					ElementPanel elementPanel = (ElementPanel) stackPanelsMap.get(stackPanelKey).getElementComponentsMap()
							.get(elementId);
					// Both stacks are looked up by id in the same map; an id that is absent yields
					// null, since HashMap.get returns null.
					MoveElementAnimation moveElementAnimation = new MoveElementAnimation(elementPanel,
							stackPanelsMap.get(elementPanel.getElementModel().getPrevParentStackId()),
							stackPanelsMap.get(elementPanel.getElementModel().getParentStackId()), this);
					moveElementAnimation.run();
				}
			}
		}
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Fires when the view or an ancestor is added or made visible, so the layers are fitted
		// before they are first shown.
		rescale();
		System.out.println("View is added to screensurface");
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}

	/**
	 * The target is always anchored at 0,0. In headless mode it uses the panel's own size,
	 * otherwise the parent's size, and falls back to 1920x1080 with an error when there is no
	 * parent.
	 */
	public void rescale() {
		Rectangle bounds = null;
		if (GraphicsEnvironment.isHeadless()) {
			bounds = new Rectangle(0, 0, getBounds().width, getBounds().height);
		} else if (getParent() != null) {
			bounds = new Rectangle(0, 0, getParent().getBounds().width, getParent().getBounds().height);
		} else {
			bounds = new Rectangle(0, 0, 1920, 1080);
			_log.error("Can't get parent bounds !!! Rescale based on 1920x1080 ");
		}

		if (scalingMutex.tryAcquire()) {
			try {
				if (!bounds.equals(currentBounds)) {
					_log.info("Start resize view from {} to {}", currentBounds, bounds);
					setBounds(bounds);
					layers.setBounds(bounds);
					for (JComponent layer : _layers) {
						layer.setBounds(bounds);
					}
					// updateScale must run before currentBounds is overwritten, because it reads
					// currentBounds as the size being scaled from.
					updateScale(bounds);
					// Once this is set, a later call with the same bounds, such as the one the
					// resize event from setBounds may trigger, takes the no-op branch.
					currentBounds = bounds;

				} else {
					_log.info("No resizing is needed, original Size = " + originalSize + ", currentBounds = "
							+ currentBounds + ", current Factor = " + currentFactor);
				}

				// The label is resized even when the layers are not, so it always covers the whole
				// view.
				_loading.setBounds(bounds);
			} finally {
				scalingMutex.release();
			}
		} else {
			_log.error("Scaling mutex is busy, cancel task");
		}
	}

	private void updateScale(Rectangle newBounds) {
		if (newBounds == null || getOriginalSize() == null)
			return;

		// On the first scaling the view is treated as being at its original size.
		if (currentBounds == null) {
			currentBounds = new Rectangle(0, 0, originalSize.width, originalSize.height);
		}

		final Rectangle targetBounds = newBounds;
		final Rectangle actualBounds = currentBounds;

		double zoomFactor = 1.0;

		if ((actualBounds.height != targetBounds.height) || (actualBounds.width != targetBounds.width)) {

			_log.info("Resize view from {} to {}", actualBounds, targetBounds);

			Dimension size = getOriginalSize();
			double zoomW = targetBounds.width / size.getWidth();
			double zoomH = targetBounds.height / size.getHeight();
			// After a non-1 zoom, the factor becomes relative to the previous bounds. Example:
			// original 1280x720 scaled to 1920x1080 gives 1.5; a later resize to 960x540 gives
			// 960/1920 = 0.5, not 0.75.
			if (currentFactor != 1) {
				zoomW = targetBounds.width / actualBounds.getWidth();
				zoomH = targetBounds.height / actualBounds.getHeight();
			}
			// Both ratios at least 1 means growing, and the larger one wins; otherwise the smaller
			// one wins. Example: from 1280x720 to 1920x600 gives 1.5 and 0.83, so 0.83 is used.
			if (zoomW >= 1 && zoomH >= 1) {
				zoomFactor = Math.max(zoomW, zoomH);
			} else {
				zoomFactor = Math.min(zoomW, zoomH);
			}

			_log.info("Actual  zoom {}", currentFactor);
			_log.info("Target  zoom {}", zoomFactor);
			currentFactor = zoomFactor;
			applyZoom(zoomFactor);
		}
	}

	@Override
	public void componentHidden(ComponentEvent event) {
	}

	@Override
	public void componentMoved(ComponentEvent event) {
	}

	@Override
	public void componentResized(ComponentEvent event) {
		// The label follows the new size at once, while the layers go through rescale and its
		// bounds check.
		SwingUtilities.invokeLater(
				() -> _loading.setBounds(0, 0, event.getComponent().getWidth(), event.getComponent().getHeight()));
		rescale();
	}

	@Override
	public void componentShown(ComponentEvent event) {
		SwingUtilities.invokeLater(() -> {
			// Slot 3 is the slot that setLayerLink replaces.
			_layers[LAYER_FRONT].repaint();
			repaint();
		});
	}

	@Override
	public void componentAdded(ContainerEvent event) {
		// Scales a newly added child by the current factor. Example: at 1.5, a 12 pt font becomes
		// 18 pt and bounds (10,20,100,40) become (15,30,150,60); the int casts truncate, so 75 *
		// 0.5 gives 37.
		if (currentFactor == 1)
			return;

		Component c = event.getChild();
		c.setFont(c.getFont().deriveFont((float) (c.getFont().getSize() * currentFactor)));

		c.setBounds((int) (c.getBounds().x * currentFactor), (int) (c.getBounds().y * currentFactor),
				(int) (c.getBounds().width * currentFactor), (int) (c.getBounds().height * currentFactor));
	}

	@Override
	public void componentRemoved(ContainerEvent event) {
		for (JComponent panel : _layers) {
			panel.remove(event.getComponent());
		}
	}

	public Boolean isValidated() {
		return validated;
	}

	/**
	 * The repaint is queued so the new flag is reflected whichever thread calls this.
	 */
	public void setValidated(Boolean validated) {
		this.validated = validated;
		SwingUtilities.invokeLater(() -> repaint());
	}

	/**
	 * Toggles the half-transparent overlay in slot 4, but only when the splash option is on.
	 */
	public void setExpired(boolean expired) {
		if (NDS._conf._splashEnabled)
			_layers[LAYERNUMBER - 1].setVisible(expired);
	}

	public NHDSModel getModel() {
		return model;
	}

	public Boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(Boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * JPEG bytes of the RGB capture.
	 */
	@Override
	public byte[] getImage() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			BufferedImage img = getRGBScreenshot();
			if (img != null) {
				ImageIO.write(img, "jpg", baos);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Yields an empty array when originalSize is unset or the write fails.
		return baos.toByteArray();
	}

}
