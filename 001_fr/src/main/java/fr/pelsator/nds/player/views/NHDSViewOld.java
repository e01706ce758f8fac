/*
 * Builds a Swing panel that stacks five transparent layers in a JLayeredPane, shows a loading
 * label until the layers are made visible, and rescales the layers to follow its parent's size.
 * Ancestor and component listeners only set the markToBeRescaled flag; a timer queues rescale on
 * the event thread every second, and rescale resizes every layer and lets updateScale derive a
 * zoom factor from originalSize before calling applyZoom. setOriginalSize must be called before
 * any zoom or screenshot is produced, since both return early while it is null. An optional timer
 * saves full, half and quarter-size PNG screenshots every ten seconds, and cleanBeforDestroy
 * cancels both timers and detaches the listeners.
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
import java.awt.im.InputContext;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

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

/**
 * The view is its own ancestor and component listener from construction; it becomes its own
 * container listener only on the first resize, in componentResized.
 */
public class NHDSViewOld extends JPanel implements AncestorListener, ComponentListener, ContainerListener {
	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = -1072580033878633402L;

	/** system logger */
	private final static Logger _log = LoggerFactory.getLogger(NHDSViewOld.class);

	/**
	 * Loaded once per class, using the locale of the current input context rather than the default
	 * locale.
	 */
	private static ResourceBundle lang = ResourceBundle.getBundle(NHDSViewText.class.getName(),
	        InputContext.getInstance().getLocale());


	/**
	 * Last zoom applied by updateScale; componentAdded multiplies new children's bounds and font
	 * by it, and leaves them untouched while it is 1.
	 */
	private double currentFactor = 1d;

	/** JComponents array */
	private JComponent[] _layers;
	/** layered Pane */
	private JLayeredPane layers = new JLayeredPane();

	/** loading label */
	private JLabel _loading = new JLabel();

	/**
	 * Design size that zoom factors and screenshots are measured against; while null, updateScale
	 * and getScreenshot return without doing anything.
	 */
	private Dimension originalSize = null;
	/**
	 * Bounds last applied by rescale, compared with the parent's bounds to decide whether a resize
	 * is still pending; null until the first rescale or updateScale.
	 */
	private Rectangle currentBounds = null;

	/**
	 * Set by the ancestor and component listeners, cleared by rescale once the new bounds have
	 * been applied.
	 */
	private boolean markToBeRescaled = false;

	private Boolean validated = false;

	/**
	 * Created lazily by setScaleTimer and set back to null in ancestorRemoved, because a cancelled
	 * java.util.Timer rejects new tasks.
	 */
	private Timer scalingTimer = null;
	/**
	 * One permit; rescale takes it with tryAcquire, so a call that overlaps a running rescale is
	 * skipped rather than queued.
	 */
	private Semaphore scalingMutex = new Semaphore(1);
	
	private final NHDSModel model;

	/** number of layers */
	public static final int LAYERNUMBER = 5;
	/**
	 * Indices into _layers, which callers pass to addComponentToLayer.
	 */
	public static final int NDS_FRONTFRONT = 4;
	public static final int NDS_LINK = 3;
	public static final int NDS_BACKGROUND = 2;
	public static final int NDS_MIDDLE = 1;
	public static final int NDS_FRONT = 0;

	/** depths of the layers in the layered pane */
	private static final int LAYER_FRONTFRONT = 4;
	/**
	 * Depths inside the JLayeredPane, higher painted on top: background 0, middle 1, link 2, front
	 * 3, dimming overlay 4.
	 */
	private static final int LAYER_LINK = 2;
	private static final int LAYER_BACKGROUND = 0;
	private static final int LAYER_MIDDLE = 1;
	private static final int LAYER_FRONT = 3;

	/**
	 * Constructor
	 *
	 * @param launchScreenshotTimer
	 */
	public NHDSViewOld(NHDSModel model, boolean launchScreenshotTimer) throws InvocationTargetException, InterruptedException {
		super();
		addAncestorListener(this);
		addComponentListener(this);
		this.model = model;
		// _loading already exists through its field initializer, so the overridden setName can
		// write its text here.
		setName("View start");

		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/LCD2U___.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/TRANA___.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/TRANGA__.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ALPNSCND.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ELEKTRA_.ttf"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ZEROTHRE.TTF"));

		// Builds the GUI on the event thread and blocks until it is done, so _layers is filled
		// when the constructor returns; for the same reason the constructor must not be called
		// from the event thread, where invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(this::initGUI);

		if (launchScreenshotTimer) {
			startScreenshotTimer();
		}
	}

	/**
	 * Both timers are cancelled and purged, and the listeners removed, so no further rescale or
	 * screenshot runs are scheduled from this view.
	 */
	public void cleanBeforDestroy() {
		if (scalingTimer != null) {
			scalingTimer.cancel();
			scalingTimer.purge();
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		removeAncestorListener(this);
		removeComponentListener(this);
		removeContainerListener(this);
	}

	/**
	 * Build the view
	 */
	private void initGUI() {

		// With no layout manager, every child is placed only through the setBounds calls in
		// rescale.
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
		// Runs after the constructor's setName, so this text without a view name is shown until
		// setName is called again.
		_loading.setText(lang.getString("text_view_loading")+" "+lang.getString("text_inprogress")+" ...");

		// The loading label is only added when splash is enabled, although its visibility is still
		// toggled otherwise.
		if (NDS._conf._splashEnabled) {
			add(_loading);
		}

		// create the JComponent array
		this._layers = new JComponent[LAYERNUMBER];
		
		// create the background layer (depth 0)
		_layers[NDS_BACKGROUND] = new ViewPanel();
		// Each layer is transparent with a null layout, so lower layers show through and children
		// keep their own bounds.
		_layers[NDS_BACKGROUND].setLayout(null);
		_layers[NDS_BACKGROUND].setOpaque(false);

		this.layers.add(_layers[NDS_BACKGROUND], Integer.valueOf(LAYER_BACKGROUND));

		// create the middle layer (depth 1)
		_layers[LAYER_MIDDLE] = new ViewPanel();
		_layers[LAYER_MIDDLE].setLayout(null);
		_layers[LAYER_MIDDLE].setOpaque(false);
		this.layers.add(_layers[LAYER_MIDDLE], Integer.valueOf(LAYER_MIDDLE));
		
		// create the link layer (depth 2)
		_layers[NDS_LINK] = new ViewPanel();
		_layers[NDS_LINK].setLayout(null);
		_layers[NDS_LINK].setOpaque(false);

		this.layers.add(_layers[NDS_LINK], Integer.valueOf(LAYER_LINK));

		// create the foreground layer (depth 3)
		_layers[NDS_FRONT] = new ViewPanel();
		_layers[NDS_FRONT].setLayout(null);
		_layers[NDS_FRONT].setOpaque(false);
		this.layers.add(_layers[NDS_FRONT], Integer.valueOf(LAYER_FRONT));
		
		// Topmost overlay, hidden until setExpired(true); it tints everything beneath it.
		_layers[NDS_FRONTFRONT] = new JPanel() {

			private static final long serialVersionUID = -3029573179649213713L;

			@Override
			public void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D)g;
				g2d.setColor(getBackground());
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				// SRC_OVER at 0.5 alpha paints the dark gray background at half strength over the
				// lower layers.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));

				g2d.fillRect(0, 0, getWidth(), getHeight());

				super.paintComponent(g2d);
			}

		};
		_layers[NDS_FRONTFRONT].setLayout(null);
		_layers[NDS_FRONTFRONT].setOpaque(false);
		_layers[NDS_FRONTFRONT].setBackground(Color.DARK_GRAY);
		_layers[NDS_FRONTFRONT].setVisible(false);
		this.layers.add(_layers[NDS_FRONTFRONT], Integer.valueOf(LAYER_FRONTFRONT));

		this.layers.setOpaque(false);
		// The layered pane starts with zero size; rescale later gives it and every layer the
		// view's bounds.
		add(this.layers);

		// by default set them invisible
		setLayersVisible(false);
	}

	/**
	 * Set the link layer
	 *
	 * @param panel
	 */
	public void setLayerLink(final ArrowLinkPanel panel)
	{
		// Index LAYER_FRONT (3) is the NDS_LINK slot, so the link layer is replaced by the given
		// panel and added back at depth LAYER_LINK, which lets applyZoom reach its ArrowLinkPanel
		// branch.
		SwingUtilities.invokeLater(() -> {
			layers.remove(_layers[LAYER_FRONT]);
			_layers[LAYER_FRONT] = panel;
			layers.add(_layers[LAYER_FRONT], Integer.valueOf(LAYER_LINK));
		});
	}

	/**
	 * Apply a zoom on each layer
	 *
	 * @param zoomFactor
	 */
	public void applyZoom(double zoomFactor)
	{
		// Only ArrowLinkPanel and ViewPanel layers take the factor; the plain overlay panel keeps
		// its size.
		for (final JComponent panel : _layers)
		{
			if (panel instanceof ArrowLinkPanel)
			{
				((ArrowLinkPanel)panel).setScale(zoomFactor, zoomFactor);
				((ArrowLinkPanel)panel).repaint();
			}
			if (panel instanceof ViewPanel)
			{
				((ViewPanel)panel).setScale(zoomFactor, zoomFactor);
			}
		}
	}

	@Override
	public void setName(String name)
	{
		super.setName(name);
		// The name is shown in bold inside HTML; this also runs from the constructor.
		_loading.setText("<html>"+lang.getString("text_view_loading")+" \"<b>"+name+"</b>\" "+lang.getString("text_inprogress")+" ...</html>");
	}

	/**
	 * Set the loading visible
	 *
	 * @param visible
	 */
	public void setLoadingVisible(boolean visible) {

		// Runs at once on the event thread, otherwise queues the same steps there, so it may be
		// called from any thread.
		if (!SwingUtilities.isEventDispatchThread())
			SwingUtilities.invokeLater(() -> {
				_loading.setBounds(getBounds());
				_loading.setVisible(visible);
			});
		else
		{
			_loading.setBounds(getBounds());
			_loading.setVisible(visible);
		}
	}

	/**
	 * Set all layers visible
	 *
	 * @param visible
	 */
	public void setLayersVisible(boolean visible) {
		// The loading label and the layers are toggled as opposites: showing the layers hides the
		// label.
		if (!SwingUtilities.isEventDispatchThread())
			SwingUtilities.invokeLater(() -> {
				_log.info("AWT Set visible {}", visible);
				setLoadingVisible(!visible);
				layers.setVisible(visible);
				_log.info("AWT Set visible {} End", visible);
			});
		else
		{
			_log.info("Set visible {}", visible);
			setLoadingVisible(!visible);
			layers.setVisible(visible);
			_log.info("Set visible {} End", visible);
		}
	}

	/**
	 * Add a widget to layer
	 *
	 * the layer is one of the NDS_* indices
	 *
	 * @param comp
	 * @param layer
	 */
	public void addComponentToLayer(final JComponent comp, final int layer) {
		// Only the upper index is checked; adding at position 0 makes the component the first
		// child, which Swing paints last, so it appears above earlier children of that layer.
		if (layer < _layers.length) {
			SwingUtilities.invokeLater(() -> {
				_layers[layer].add(comp, 0);
			});
		}
	}

	/**
	 * Add a widget to layer
	 *
	 * the layer is one of the NDS_* indices
	 *
	 * @param comp
	 * @param layer
	 */
	public void addComponentToLayer(final Canvas comp, final int layer) {
		// Same as the JComponent overload, for heavyweight AWT canvases.
		if (layer < _layers.length) {
			SwingUtilities.invokeLater(() -> {
				_layers[layer].add(comp, 0);
			});
		}
	}

	/** Screenshot Timer */
	private Timer timer = null;
	/**
	 * Launch screenshot timer
	 */
	private void startScreenshotTimer() {
		// new Timer(name) runs a non-daemon thread, which keeps the JVM alive until
		// cleanBeforDestroy cancels it.
		timer = new Timer("Screenshot");

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					// For an 800x600 view this writes images of 800x600, 400x300 and 200x150,
					// named after the view with no suffix, "_moy" and "_mini".
					Image img = getScaledScreenshot(getWidth(), getHeight());
					if (img != null) {
						FileUtils.saveImage(img, NDS._conf._imageOutputPath + File.separatorChar + getName() + ".png");
						_log.info("Save image {}", NDS._conf._imageOutputPath + File.separatorChar + getName() + ".png");
					}

					img = getScaledScreenshot(getWidth()/2, getHeight()/2);
					if (img != null) {
						FileUtils.saveImage(img, NDS._conf._imageOutputPath + File.separatorChar + getName() + "_moy.png");
						_log.info("Save image {}", NDS._conf._imageOutputPath + File.separatorChar + getName() + "_moy.png");
					}

					img = getScaledScreenshot(getWidth()/4, getHeight()/4);
					if (img != null) {
						FileUtils.saveImage(img, NDS._conf._imageOutputPath + File.separatorChar + getName() + "_mini.png");
						_log.info("Save image {}", NDS._conf._imageOutputPath + File.separatorChar + getName() + "_mini.png");
					}
				} catch (Exception e) {
					// Catching here keeps the timer alive, since an exception escaping a TimerTask
					// ends the Timer thread and its later runs.
					_log.error("Save screenshot", e);
				}
			}
		};
		// First run immediately, then every 10,000 ms at a fixed rate.
		timer.scheduleAtFixedRate(timerTask, 0, 10 * 1000);
	}

	/**
	 * Get a scaled screenshot
	 * 
	 * @param width
	 * @param height
	 * 
	 * @return
	 */
	public Image getScaledScreenshot(final int width, final int height) {
		BufferedImage img = getScreenshot();
		if (img != null) {
			// The screenshot is always drawn at originalSize and then resized to the requested
			// size.
			return img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		}

		return null;
	}
	/**
	 * @return BufferedImage the screenshot
	 */
	public BufferedImage getScreenshot() {
		// Returns null until setOriginalSize is called.
		if (originalSize==null) return null;

		// The image is sized from originalSize, not from the current bounds, so anything painted
		// beyond originalSize is cut off.
		final BufferedImage img = new BufferedImage(originalSize.width, originalSize.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		paint(g2);
		g2.dispose();

		return img;
	}

	/**
	 * @return the originalSize
	 */
	public Dimension getOriginalSize() {
		return this.originalSize;
	}

	/**
	 * @param originalSize the originalSize to set
	 */
	public void setOriginalSize(Dimension originalSize) {
		this.originalSize = originalSize;
	}

	/**
	 * Searches every stack panel for the element id and runs the progress animation synchronously
	 * on each ElementPanel match; nothing happens when no panel holds the id.
	 */
	public void updateProgressValueInElement(HashMap<String, StackPanel> stackPanelsMap, String elementId) {
		for (final String stackPanelKey : stackPanelsMap.keySet()) {
			if (stackPanelsMap.get(stackPanelKey).getElementComponentsMap().containsKey(elementId)
					&& stackPanelsMap.get(stackPanelKey).getElementComponentsMap()
							.get(elementId) instanceof ElementPanel) {
				UpdateProgressValueOfElementAnimation updateProgressValueOfElementAnimation = new UpdateProgressValueOfElementAnimation(
						(ElementPanel)stackPanelsMap.get(stackPanelKey).getElementComponentsMap().get(elementId));
				updateProgressValueOfElementAnimation.run();
			}
		}
	}

	public void moveElement(HashMap<String, StackPanel> stackPanelsMap, String elementId) {
		for (final String stackPanelKey : stackPanelsMap.keySet()) {
			if (stackPanelsMap.get(stackPanelKey).getElementComponentsMap().containsKey(elementId)
					&& stackPanelsMap.get(stackPanelKey).getElementComponentsMap()
							.get(elementId) instanceof ElementPanel) {
				ElementPanel elementPanel = (ElementPanel)stackPanelsMap.get(stackPanelKey).getElementComponentsMap()
						.get(elementId);
				// The previous and new stacks are looked up in the same map by the element model's
				// ids; Map.get gives null for an id that is absent.
				MoveElementAnimation moveElementAnimation = new MoveElementAnimation(elementPanel,
						stackPanelsMap.get(elementPanel.getElementModel().getPrevParentStackId()),
						stackPanelsMap.get(elementPanel.getElementModel().getParentStackId()), this);
				moveElementAnimation.run();
			}
		}
	}
	
	@Override
	public void ancestorAdded(AncestorEvent event) {
		_log.debug("Ancestor added");
		// Each call schedules another one-second task on the shared scaling timer.
		setScaleTimer();

		// While currentBounds is still null, equals fails, so the first ancestor with a parent
		// always marks a rescale.
		if (event.getAncestorParent() != null
				&& !isMarkToBeRescaled()
				&& !event.getAncestorParent().getBounds().equals(currentBounds)) {
			setMarkToBeRescaled(true);
		}
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		_log.debug("Ancestor removed");
		// The timer is cancelled and dropped so the next setScaleTimer builds a fresh one.
		if (scalingTimer != null) {
			scalingTimer.cancel();
			scalingTimer.purge();
		}
		scalingTimer = null;
	}

	private void setScaleTimer() {
		if (scalingTimer == null) {
			scalingTimer = new Timer("Scaling Timer ");
		}
		if (scalingTimer != null) {
			// The task only queues rescale with invokeLater, so all resizing happens on the event
			// thread.
			scalingTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(NHDSViewOld.this::rescale);
				}
			}, 0, 1000);
		}
	}

	public void rescale() {
		// tryAcquire never waits: if another rescale holds the permit, this call does nothing.
		if (scalingMutex.tryAcquire()) {
			try {
				// In headless mode the view keeps its own bounds and only resizes when marked.
				if (GraphicsEnvironment.isHeadless() && isMarkToBeRescaled()) {
					Rectangle bounds = getBounds();
					_log.info("Headless Start resize view from {} to {}", currentBounds, bounds);
					for (JComponent layer : _layers) {
						layer.setBounds(bounds);
					}
					layers.setBounds(bounds);
					_loading.setBounds(bounds);
					updateScale(bounds);
					currentBounds = bounds;
					setBounds(bounds);
					setMarkToBeRescaled(false);
				}
				else if ((isMarkToBeRescaled() || !getBounds().equals(currentBounds))
						&& getParent() != null) {
					Rectangle bounds = getParent().getBounds();
					_log.info("Start resize view from {} to {}", currentBounds, bounds);
					for (JComponent layer : _layers) {
						layer.setBounds(bounds);
					}
					layers.setBounds(bounds);
					_loading.setBounds(bounds);
					// updateScale runs before currentBounds is updated because it compares the old
					// bounds with the new ones; swapping the order would make them equal and skip
					// the zoom.
					updateScale(bounds);
					currentBounds = bounds;
					setBounds(bounds);
					setMarkToBeRescaled(false);
				}
			} finally {
				scalingMutex.release();
			}
		}
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
		// Unlike ancestorAdded, this only marks a rescale and starts no timer.
		_log.debug("Ancestor moved");
		if (event.getAncestorParent() != null
				&& !isMarkToBeRescaled()
				&& !event.getAncestorParent().getBounds().equals(currentBounds)) {
			setMarkToBeRescaled(true);
		}
	}

	private void updateScale(final Rectangle newBounds) {
		if (newBounds == null || getOriginalSize() == null) {
			return;
		}

		// On the first call the view's current bounds stand in for the previous ones.
		if (currentBounds == null) {
			currentBounds = getBounds();
		}
		Rectangle targetBounds = newBounds;
		Rectangle actualBounds = currentBounds;

		_log.info("Resize view from {} to {}", actualBounds, targetBounds);
		
		Dimension size = getOriginalSize();

		double zoomFactor = 1d;

		// A change of position alone keeps the current zoom.
		if (actualBounds.height != targetBounds.height
				|| actualBounds.width != targetBounds.width) {
			double zoomW = targetBounds.width / size.getWidth();
			double zoomH = targetBounds.height / size.getHeight();
			
			// With originalSize 800x600: a 1600x900 target gives 2 and 1.5, both at least 1, so 2;
			// 400x600 gives 0.5 and 1, so 0.5; 1600x300 gives 2 and 0.5, so 0.5.
			if (zoomW >= 1 && zoomH >= 1)
				zoomFactor = Math.max(zoomW, zoomH);
			else
				zoomFactor = Math.min(zoomW, zoomH);

			_log.info("Actual  zoom {}", currentFactor);
			_log.info("Applied zoom {}", zoomFactor);
			
			currentFactor = zoomFactor;

			applyZoom(zoomFactor);
		}
	}

	@Override
	public void componentHidden(ComponentEvent event) { }

	@Override
	public void componentMoved(ComponentEvent event) { }

	@Override
	public void componentResized(ComponentEvent event) {
		// Checking for existing container listeners attaches this view only once; in headless mode
		// the scale timer is also started here, not only from ancestorAdded.
		if (getContainerListeners().length == 0) {
			addContainerListener(this);
			_log.info("Listener added {}", event.getComponent().getBounds());

			if (GraphicsEnvironment.isHeadless()) {
				setScaleTimer();
			}

		}

		_log.info("AWT View Resized to {}", event.getComponent().getBounds());

		// Every resize marks a rescale, which the next timer tick applies.
		setMarkToBeRescaled(true);
	}

	@Override
	public void componentShown(ComponentEvent event) {
		// LAYER_FRONT is 3, the NDS_LINK slot, so this repaints the link layer.
		_layers[LAYER_FRONT].repaint();
	}

	@Override
	public void componentAdded(ContainerEvent event) {
		// Children added to this panel are scaled by currentFactor, with truncation: at factor 2,
		// bounds (10,20,100,30) with a 12 pt font become (20,40,200,60) at 24 pt, and at 1.5 a
		// width of 15 becomes 22.
		if (currentFactor == 1d) return;
		Component c = event.getChild();
		c.setBounds((int)(c.getBounds().x * currentFactor), (int)(c.getBounds().y * currentFactor)
				, (int)(c.getBounds().width * currentFactor), (int)(c.getBounds().height * currentFactor));

		c.setFont(c.getFont().deriveFont((float)(c.getFont().getSize() * currentFactor)));
	}

	@Override
	public void componentRemoved(ContainerEvent event) {
		for (JComponent panel : _layers) {
			panel.remove(event.getComponent());
		}
	}

	/**
	 * @return the validated
	 */
	public Boolean isValidated() {
		return validated;
	}

	/**
	 * @param validated the validated to set
	 */
	public void setValidated(Boolean validated) {
		this.validated = validated;
	}

	/**
	 * @param expired
	 */
	public void setExpired(boolean expired) {

		// The overlay is shown or hidden only when splash is enabled; otherwise the call has no
		// effect.
		if (NDS._conf._splashEnabled) {
			_layers[NDS_FRONTFRONT].setVisible(expired);
		}
	}

	/**
	 * @return the markToBeRescaled
	 */
	public boolean isMarkToBeRescaled() {
		return markToBeRescaled;
	}

	/**
	 * @param markToBeRescaled the markToBeRescaled to set
	 */
	public void setMarkToBeRescaled(boolean markToBeRescaled) {
		// Every change of the flag is logged at info level, timer ticks included.
		_log.info("Mark to rescale {}", markToBeRescaled);
		this.markToBeRescaled = markToBeRescaled;
	}
	
	public NHDSModel getModel() {
		return model;
	}
}
