/*
 * Builds an undecorated full-screen window that stacks a content view, an internal-frame layer, a
 * blur overlay, a hidden dock of control buttons and a status bar inside one layered pane. The
 * constructor loads fonts, builds the layers, shows the frame and starts a repeating task; every
 * move or resize then relays out all layers through updateBounds. Mouse activity shows the dock,
 * either through the strip-shaped sensor label or through the toolkit-wide listener, and the
 * periodic task hides it again once the pointer is off it. Most visible changes are queued on the
 * Swing event thread, so they take effect after the calling method returns.
 */
package fr.pelsator.nds.player.views;


import fr.fenvavio.common.BuildInfo;
import fr.fenvavio.common.OperatingSystem;
import fr.fenvavio.ui.Components.JLabelImage;
import fr.fenvavio.ui.Dock;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.common.global;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.objects.StatusBar;
import fr.pelsator.nds.player.views.dragndrop.MyGlassPane;

import ij.ImagePlus;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenSurface extends JFrame implements ComponentListener, AWTEventListener
{

	private static final long serialVersionUID = -4442940276289103770L;
	private static final Logger _log = LoggerFactory.getLogger(ScreenSurface.class);
	
	/**
	 * Invisible strip along the bottom edge; hovering over it or moving across it brings up the
	 * dock.
	 */
	private final JLabel _dockSensor = new JLabel(); 
	private final Dock _dock = new Dock();
	/**
	 * Holds internal frames such as the settings frame; it is shown only while a frame is open and
	 * hidden when the last one closes.
	 */
	private final JDesktopPane _UILayer = new JDesktopPane();
	/**
	 * Parent of the current view and, when the splash is enabled, of the status bar;
	 * getViewScreenshot prints only this layer, so the dock and internal frames are left out of
	 * the image.
	 */
	private final JPanel _ViewLayer = new JPanel();
	
	/**
	 * Paints a Gaussian-blurred copy of output over everything else, since its layer number of 15
	 * is the highest in the pane.
	 */
	private final JPanel _BlurLayer;
	
	private final JLayeredPane layered = new JLayeredPane();
	private final PopupPanel popup = new PopupPanel();
	private final NHDSController _controller;
	private final String _displayStringId;
	private final JLabelImage play = new JLabelImage();
	private final MyGlassPane glass = new MyGlassPane();
	
	/**
	 * Latest screenshot of the view layer, set by setBlur and by the blur timer and read by the
	 * blur layer when it paints.
	 */
	BufferedImage output = null;
	
	/**
	 * Last known frame bounds in screen coordinates; eventDispatched subtracts its origin to turn
	 * screen points into surface points.
	 */
	private Rectangle bounds;
	private NHDSView view;
	public StatusBar statusBar = new StatusBar();
	private JLabel splash_label;
	private boolean _splashEnabled;
	/**
	 * While true, the periodic hide task leaves the dock visible.
	 */
	private boolean forceHidden;
	private int screenDeviceId = -1;

	public MyGlassPane getGlass()
	{
		return glass;
	}
	
	public void setProgressBarValue(int percentage)
	{		
		statusBar.setProgressBarValue(percentage);
	}
	
	public void setProgressBarText(String text)
	{
		statusBar.setSubtitle(text, Color.green);
	}
	
	public void setProgressBarFinished()
	{
		statusBar.setProgressBarFinished();
	}
	public ScreenSurface(NHDSController controller, Rectangle screenBounds, boolean splashEnabled, String displayId, int deviceId) throws InvocationTargetException, InterruptedException
	{
		// Registering here, before initGUI calls setBounds and setVisible, means the first resize
		// already reaches updateBounds.
		addComponentListener(this);
		//add a listener to know when mouse is on dock position
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
		
		//load needed font resources
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/LCD2U___.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/TRANA___.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/TRANGA__.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ALPNSCND.TTF"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ELEKTRA_.ttf"));
		OperatingSystem.loadFontResource(NDS.class.getResourceAsStream("/resources/ZEROTHRE.TTF"));
		
		bounds = screenBounds;
		_controller = controller;
		_splashEnabled = splashEnabled;
		_displayStringId = displayId;
		screenDeviceId = deviceId;
		// Built here rather than in a field initializer because the anonymous class reads output
		// and NDS._conf; initGUI below configures it, so it must exist first.
		_BlurLayer = new JPanel(){
			private static final long serialVersionUID = -3029573179649213713L;

			@Override
			public void paintComponent(Graphics g) {
			    
				// Blurs a fresh ImageJ copy on every paint using the configured sigma. Because the
				// panel is not opaque, super.paintComponent fills no background over the drawn
				// image.
				ImagePlus imp = new ImagePlus("Image", output);
				imp.getProcessor().blurGaussian(NDS._conf.getBlur());
				Graphics2D g2d = (Graphics2D) g;
			    g2d.setColor(getBackground());
			    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			    g2d.drawImage(imp.getBufferedImage(), null, 0, 0);
			    super.paintComponent(g2d);
			}
		};
		
		initGUI();
		
		startHideDockTimer();
		
		_log.info("Full screen OSX ? " + global.is_OS_MAC_OSX + ", version = " + global.OS_VERSION);
		
		// Applied last, after initGUI has made the frame visible.
		setAlwaysOnTop(NDS._conf.isAlwaysOnTop());
	}
	
	
	private void initGUI()
	{
		setGlassPane(glass);
		
		setTitle("NDS Player");
		getContentPane().setBackground(Color.black);
		getContentPane().setLayout(new BorderLayout());
		// Frame.setUndecorated throws once the frame is displayable, so it must run before the
		// setVisible call at the end of this method.
		setUndecorated(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setIconImage(new ImageIcon(ScreenSurface.class.getResource("/resources/NDSx32.png")).getImage());
		
		_UILayer.setLayout(null);
		_UILayer.setOpaque(false);
		_UILayer.setVisible(false);
		
		_ViewLayer.setLayout(null);
		_ViewLayer.setOpaque(false);
		_dockSensor.setOpaque(false);
		
		_BlurLayer.setLayout(null);
		_BlurLayer.setOpaque(false);
		_BlurLayer.setVisible(false);
		
		// Higher layer numbers paint on top: view 10, internal frames 11, sensor 13, dock 14, blur
		// 15.
		layered.add(_ViewLayer, new Integer(10));
		layered.add(_UILayer, new Integer(11));
		layered.add(_BlurLayer, new Integer(15));
		layered.add(_dockSensor, new Integer(13));
		layered.add(_dock, new Integer(14));

		getContentPane().add(layered, BorderLayout.CENTER);
		
		JLabelImage next = new JLabelImage();
		JLabelImage back = new JLabelImage();
		JLabelImage settings = new JLabelImage();
		JLabelImage close = new JLabelImage();
		
		// Dock buttons are added in order: back, play, next, settings, close.
		_dock.addJLabel(back);
		back.setOpaque(false);
		back.setHorizontalAlignment(JLabel.CENTER);
		back.setPreferredSize(new Dimension(50,50));
		back.setImageRessource("/resources/Dock-Previous-64.png");
		back.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				_controller.previousView();
			}

			@Override
			public void mouseEntered(MouseEvent arg0){}

			@Override
			public void mouseExited(MouseEvent arg0){}

			@Override
			public void mousePressed(MouseEvent arg0){}

			@Override
			public void mouseReleased(MouseEvent arg0){}
		});
		
		_dock.addJLabel(play);
		play.setOpaque(false);
		play.setHorizontalAlignment(JLabel.CENTER);
		play.setPreferredSize(new Dimension(50,50));
		
		// The icon reflects the controller: while view switching is on it shows Play, otherwise
		// Pause.
		if(_controller.isViewSwitching()){
			play.setImageRessource("/resources/Dock-Play-64.png");
		}else{
			play.setImageRessource("/resources/Dock-Pause-64.png");
		}
			
		
		play.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				// Toggles first and then reads the new state back from the controller, so the icon
				// always matches the controller and never just flips locally.
				_controller.switchPlayPause();
				
				if(_controller.isViewSwitching()){
					((JLabelImage)arg0.getSource()).setImageRessource("/resources/Dock-Play-64.png");
				}else{
					((JLabelImage)arg0.getSource()).setImageRessource("/resources/Dock-Pause-64.png");
				}
				

			}

			@Override
			public void mouseEntered(MouseEvent arg0){}

			@Override
			public void mouseExited(MouseEvent arg0){}

			@Override
			public void mousePressed(MouseEvent arg0){}

			@Override
			public void mouseReleased(MouseEvent arg0){}
		});
		
		_dock.addJLabel(next);
		next.setOpaque(false);
		next.setHorizontalAlignment(JLabel.CENTER);
		next.setPreferredSize(new Dimension(50,50));
		next.setImageRessource("/resources/Dock-Next-64.png");
		next.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				_controller.nextView();
			}

			@Override
			public void mouseEntered(MouseEvent arg0){}

			@Override
			public void mouseExited(MouseEvent arg0){}

			@Override
			public void mousePressed(MouseEvent arg0){}

			@Override
			public void mouseReleased(MouseEvent arg0){}
		});
		
		_dock.addJLabel(settings);
		settings.setOpaque(false);
		settings.setHorizontalAlignment(JLabel.CENTER);
		settings.setPreferredSize(new Dimension(50,50));
		settings.setImageRessource("/resources/Dock-Settings-64.png");
		settings.addMouseListener(new MouseListener()
		{
			
			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				// A new settings frame is created on each click; showInternalFrame rebinds its
				// close listener.
				SettingsInternalFrame s = new SettingsInternalFrame(_controller);
				showInternalFrame(s);
			}
			
			@Override
			public void mouseEntered(MouseEvent arg0){}
			
			@Override
			public void mouseExited(MouseEvent arg0){}
			
			@Override
			public void mousePressed(MouseEvent arg0){}
			
			@Override
			public void mouseReleased(MouseEvent arg0){}
		});
		
		_dock.addJLabel(close);
		close.setOpaque(false);
		close.setHorizontalAlignment(JLabel.CENTER);
		close.setPreferredSize(new Dimension(50,50));
		close.setImageRessource("/resources/Dock-Close-64.png");
		close.addMouseListener(new MouseListener()
		{
			
			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				_log.info("Application closed by user");
				NDS.closeApp();
			}
			
			@Override
			public void mouseEntered(MouseEvent arg0){}
			
			@Override
			public void mouseExited(MouseEvent arg0){}
			
			@Override
			public void mousePressed(MouseEvent arg0){}
			
			@Override
			public void mouseReleased(MouseEvent arg0){}
		});
		
		_dockSensor.addMouseListener(new MouseListener()
		{
			
			@Override
			public void mouseClicked(MouseEvent arg0) {}
			
			@Override
			public void mouseEntered(MouseEvent arg0)
			{
				showDock();
			}
			
			@Override
			public void mouseExited(MouseEvent arg0) {}
			
			@Override
			public void mousePressed(MouseEvent arg0) {}
			
			@Override
			public void mouseReleased(MouseEvent arg0) {}
		});
		
		_dockSensor.addMouseMotionListener(new MouseMotionListener()
		{
			
			@Override
			public void mouseMoved(MouseEvent arg0)
			{
				showDock();

			}
			
			@Override
			public void mouseDragged(MouseEvent arg0) {}
		});
		
		_dock.setVisible(false);
		_dock.setOpaque(false);
		// Leaving the dock hides it at once, while the periodic task covers the cases where no
		// exit event arrives.
		_dock.addMouseListener(new MouseListener()
		{
			
			@Override
			public void mouseClicked(MouseEvent arg0) {}
			
			@Override
			public void mouseEntered(MouseEvent arg0)
			{
				showDock();
			}
			
			@Override
			public void mouseExited(MouseEvent arg0)
			{
				hideDock();
			}
			
			@Override
			public void mousePressed(MouseEvent arg0) {}
			
			@Override
			public void mouseReleased(MouseEvent arg0) {}
		});
		
		// The status bar and version label are only added to the view layer when the splash is
		// enabled; the label stays invisible but has its bounds and font sized in updateBounds.
		if(_splashEnabled)
		{
			_ViewLayer.add(statusBar);
			
			splash_label = new JLabel();
			_ViewLayer.add(splash_label);
			splash_label.setForeground(Color.gray);
			splash_label.setOpaque(false);
			splash_label.setVerticalAlignment(JLabel.CENTER);
			splash_label.setHorizontalAlignment(JLabel.RIGHT);
			splash_label.setVisible(false);
			splash_label.setText(BuildInfo.getInstance().getVersionFormatted());
		}
		
		// setBounds followed by setVisible fires the component events that run updateBounds for
		// the first layout.
		setBounds(bounds);
		setVisible(true);
	}
	
	/**
	 * Starts as an empty rectangle, which contains no point, so eventDispatched cannot show the
	 * dock before the first layout has set the real strip.
	 */
	private Rectangle sensor = new Rectangle(0,0,0,0);
	private void updateBounds()
	{
		bounds = getBounds();
		_log.info("Resize Surface to {}", bounds);

		// A frame of 1x1 or smaller skips layer layout; the status bar and label below are still
		// sized from those bounds.
		if(bounds.width <= 1 && bounds.height <= 1)
		{
			_log.debug("Disable surface resize");
		}
		else
		{
			// Every layer uses a null layout or none at all, so each child's size must be set by
			// hand here.
			layered.setBounds(0, 0, bounds.width, bounds.height);
			layered.setPreferredSize(new Dimension(bounds.width, bounds.height));
			_ViewLayer.setBounds(0, 0, bounds.width, bounds.height);
			_ViewLayer.setPreferredSize(new Dimension(bounds.width, bounds.height));
			if(view != null)
			{
				view.setBounds(0, 0, bounds.width, bounds.height);
			}
			
			_UILayer.setBounds(0, 0, bounds.width, bounds.height);
			_BlurLayer.setBounds(0, 0, bounds.width, bounds.height);
			// The dock is 300 px wide and centred at the bottom. For a 1920x1080 frame it sits at
			// x=810, y=1030, 300x51, and the sensor at x=810, y=1060, 300x21.
			_dock.setBounds((bounds.width - 300) / 2, bounds.height - 50, 300, 51);
			sensor = new Rectangle((bounds.width - 300) / 2, bounds.height - 20, 300, 21);
			_dockSensor.setBounds((bounds.width - 300) / 2, bounds.height - 20, 300, 21);
		}
		
		Rectangle splashBounds = new Rectangle(0, 0, bounds.height / 4, bounds.height / 4);
		splashBounds.x = bounds.width / 2 - splashBounds.width / 2;
		splashBounds.y = bounds.height / 2 - splashBounds.height / 2;

		// The status bar takes 1/18 of the height, 60 px for a 1080 px frame. The version label
		// font is height/70, giving 15 px at y=1065.
		statusBar.setBounds(0, 0, bounds.width, bounds.height / 18);
		if(splash_label != null)
		{
			int fontSize = bounds.height / 70;
			splash_label.setBounds(0, bounds.height - fontSize, bounds.width, fontSize);
			splash_label.setFont(Font.decode("Arial-"+fontSize));
		}
	}
	public Rectangle getArea()
	{
		return getBounds();
	}

	/**
	 * The runnable is only queued on the event thread, so this returns before the status bar
	 * changes. Hiding also shows whatever view is current when the runnable runs.
	 */
	public void setSplashVisibleBlocking(final boolean visible)
	{
		if(_splashEnabled)
		{
			if(visible){
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run()
					{
						statusBar.setVisible(true);
					}
				});
			}else{
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run()
					{
						statusBar.setVisible(false);
						
						if(view != null)view.setVisible(true);
					}
				});
			}
		}
	}
	
	/**
	 * Unlike setSplashVisibleBlocking, showing also hides the current view. Each call starts a
	 * short-lived thread that only queues the change on the event thread.
	 */
	public void setSplashVisible(final boolean visible)
	{
		if(_splashEnabled)
		{
			if(visible){
				Thread t = new Thread(new Runnable(){
					@Override
					public void run()
					{
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run()
							{
								//hide the view
								if(view != null)view.setVisible(false);
								statusBar.setVisible(true);
								
							}
						});
						
					}
				});
				
				t.start();

			}else{
				
				Thread t = new Thread(new Runnable(){
					@Override
					public void run()
					{
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run()
							{
								statusBar.setVisible(false);
								if(view != null)view.setVisible(true);
							}
						});
						
					}
				});
				
				t.start();

			}
		}
	}

	/**
	 * The status bar is shown and its title set to text. STATE_MESSAGE matches no case in
	 * setState(int), so the title colour is left as it was.
	 */
	public void showMessage(String text)
	{
		_log.info("Show blocking message : {}", text);
		setSplashVisibleBlocking(true);
		setState(ScreenSurface.STATE_MESSAGE, text);

	}
	
	/**
	 * Holds this object's monitor while waiting. wait releases it, and a duration of 0 waits until
	 * notified. An interrupt is swallowed and the message is hidden anyway.
	 */
	public synchronized void showMessage(String text, int duration)
	{
		
		_log.info("Show message during  {}ms : {}", duration, text);
		
		showMessage(text);
		_log.info("message shown ok!");
		try
		{
			this.wait(duration);
		}
		catch(InterruptedException e)
		{}
		hideMessage();
	}

	public void hideMessage()
	{
		_log.info("Hide message");

		setSplashVisibleBlocking(false);
	}

	/**
	 * Codes read by setState(int); any other value changes nothing.
	 */
	public final static int STATE_RELOAD = 0;
	public final static int STATE_NOTCONNECTED = 1;
	public final static int STATE_CONNECTED = 2;
	public final static int STATE_INITIALIZATION = 3;
	public final static int STATE_UNKNOWN = 4;
	public final static int STATE_MESSAGE = 5;
	
	/**
	 * Ignored when the splash is disabled. Otherwise the colour change and the title are applied
	 * together, later, on the event thread.
	 */
	public void setState(int state, String text)
	{
		if(_splashEnabled)
		{
			SwingUtilities.invokeLater(this.new setStateRunnable(state, text));
		}
	}
	
	/**
	 * Overrides Frame.setState, so an int passed to this frame is read as one of the STATE_ codes
	 * above and not as a window state.
	 */
	@Override
	public void setState(int state)
	{
		if(_splashEnabled)
		{
			switch(state)
			{
			case STATE_RELOAD:
				statusBar.setTitle("Reloading !", Color.GREEN);
				break;
			case STATE_NOTCONNECTED:
				statusBar.setTitleColor(Color.RED);
				break;
			case STATE_CONNECTED:
				statusBar.setTitleColor(Color.ORANGE);
				break;
			case STATE_INITIALIZATION:
				statusBar.setTitleColor(Color.GREEN);
				statusBar.setSubtitle("");
				break;
			case STATE_UNKNOWN:
				break;
			}
		}
	}

	/**
	 * Applies the state and then always overwrites the title. For setState(STATE_RELOAD, null),
	 * the title "Reloading !" is replaced by an empty string in the same run.
	 */
	private class setStateRunnable implements Runnable
	{
		private int _state;
		private String _text;
		public setStateRunnable(int state, String text)
		{
			_state = state;
			_text = text;
		}

		@Override
		public void run()
		{
			setState(_state);
			
			if(_text == null)
			{
				statusBar.setTitle("");
			}
			else
			{
				statusBar.setTitle(_text);
			}
		}
	}

	/**
	 * Sized to the content pane. A pane with zero width or height makes the BufferedImage
	 * constructor throw IllegalArgumentException.
	 */
	public BufferedImage getViewScreenshot()
	{
		BufferedImage img = new BufferedImage(getContentPane().getBounds().width, getContentPane().getBounds().height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		_ViewLayer.print(g2);
		g2.dispose();
		
		return img;
	}
	
	public NHDSView getView()
	{
		return view;
	}

	/**
	 * Hiding the status bar here queues a runnable that reads view when it runs. Because view is
	 * reassigned below before that happens, it is the new view that gets made visible.
	 */
	public void setView(NHDSView newView)
	{
		//statusBar in surface layer
		if(_splashEnabled)
		{
			if(statusBar.isVisible())setSplashVisibleBlocking(false);
		}
		
		if(newView != null)
		{
			//Ajout de la vue seulement si elle est diffrente de la précédente
			if(newView.equals(view))
			{
				_log.info("View is already set");
			}
			else
			{
				NHDSView oldView = view;
				int x = 0;
				int y = 0;
				
				// Offsets centre a smaller view, but the bounds still get the full frame size. For
				// a 1920x1080 frame and a 1280x720 view, x=320 and y=180.
				if(getHeight() > newView.getHeight())
				{
					y = (getHeight() - newView.getHeight()) / 2;
				}
				
				if(getWidth() > newView.getWidth())
				{
					x = (getWidth() - newView.getWidth()) / 2;
				}

				newView.setBounds(x, y, getWidth(), getHeight());
				view = newView;
				// The old view is removed on the caller's thread at once, while the new one is
				// added later on the event thread.
				if(oldView != null)_ViewLayer.remove(oldView);
				
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						_log.info("Add view on surface");
						_ViewLayer.add(view);
						_log.info("Ask for repaint");
						repaint();
						
					}
				});
			}
		}
	}

	/**
	 * Only hides the view; it stays a child of the view layer and remains the current view.
	 */
	public void removeView()
	{
		SwingUtilities.invokeLater(()->{
		if(view != null)
		{
			view.setVisible(false);
		}
		});
	}

	public void hideDock()
	{
		SwingUtilities.invokeLater(()->{
			if(_dock != null)
			{
				_dock.setVisible(false);
			}
		});
	}

	public void showDock()
	{
		if(!_dock.isVisible())
		{
			// The visibility check happens on the caller's thread, so two quick calls can both
			// queue a show; setting visible twice has no further effect.
			SwingUtilities.invokeLater(()->{_dock.setVisible(true);});
		}
	}
	
	public void showInternalFrame(JInternalFrame s)
	{

		// Drops every listener already on the frame, so a frame shown again gets only the one
		// close handler added below.
		for (InternalFrameListener ifl : s.getInternalFrameListeners())
		{
			s.removeInternalFrameListener(ifl);
		}

		s.addInternalFrameListener(new InternalFrameListener()
		{

			@Override
			public void internalFrameActivated(InternalFrameEvent arg0)
			{

			}

			@Override
			public void internalFrameClosed(InternalFrameEvent arg0)
			{
				// The UI layer is hidden only after the last internal frame has closed, and
				// overlay widgets return only if a view with a model is present.
				if (_UILayer.getComponentCount() == 0)
				{
					_UILayer.setVisible(false);
				}

				if (getView() != null && getView().getModel() != null)
				{
					getView().getModel().showOverlayWidgets();
				}
			}

			@Override
			public void internalFrameClosing(InternalFrameEvent arg0)
			{

			}

			@Override
			public void internalFrameDeactivated(InternalFrameEvent arg0)
			{

			}

			@Override
			public void internalFrameDeiconified(InternalFrameEvent arg0)
			{

			}

			@Override
			public void internalFrameIconified(InternalFrameEvent arg0)
			{

			}

			@Override
			public void internalFrameOpened(InternalFrameEvent arg0)
			{

			}
		});

		// Overlays are hidden and the frame is added in one event-thread step, so the layer is
		// visible before the frame appears in it.
		SwingUtilities.invokeLater(()->{
			_UILayer.setVisible(true);
			if (getView() != null && getView().getModel() != null)
			{
				getView().getModel().hideOverlayWidgets();
			}
			_UILayer.add(s);
		});

	}

	public void showNotification(String title, String message, String type)
	{
		NotificationPanel.showNotification(layered, title, message, type);
	}
	
	public void showNotification(String title, String message, String type, String sound)
	{
		NotificationPanel.showNotification(layered, title, message, type, sound);
	}
	
	public void hidePopup()
	{
		SwingUtilities.invokeLater(()->{
		if(popup != null)
		{
			popup.setVisible(false);
		}
		});
	}
	/**
	 * Both runnables run in order. The first places the popup 10 px from the left and 60 px above
	 * the bottom, on layer 2 beneath the view, and adds it only if the pane is displayable. The
	 * second shows and updates it either way.
	 */
	public void showPopup(final String message, final Color color)
	{
		SwingUtilities.invokeLater(()->{
			popup.setBounds(10, getHeight() - 60, 300, 50);
			if(layered.isDisplayable()) {
				layered.add(popup, new Integer(2));
				popup.setVisible(true);
			}
		});
		
		SwingUtilities.invokeLater(()->{
			popup.setVisible(true);
			popup.updatePopup(message, color);
		});
	}
	
	ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * Converts the pointer to layered-pane coordinates and hides the dock unless forceHidden is
	 * set or the pointer is over the dock. Does nothing when no pointer info is available.
	 */
	Callable<Object> hideDockTask = new Callable<Object>() {
		public Object call() {
			Point p = MouseInfo.getPointerInfo() != null ? MouseInfo.getPointerInfo().getLocation() : null;
			if(p != null) SwingUtilities.convertPointFromScreen(p, layered);
			if(!forceHidden && p != null && 
					!_dock.getBounds().contains(p))
				hideDock();
			return null;
		}
	};
	
	
	Timer blurTimer;
	private void startHideDockTimer()
	{
		// Every 5 s, starting at once, the timer thread hands the check to the single-thread
		// executor and waits up to 5 s. The future is cancelled in every case, so a stalled check
		// is interrupted before the next run.
		int recuMs = 5000;
		java.util.Timer timer = new java.util.Timer("HideDock-Timer");
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				 Future<Object> future = executor.submit(hideDockTask);
				 try {
					    future.get(5000, TimeUnit.MILLISECONDS);
					  } catch (TimeoutException | InterruptedException | ExecutionException ex) {
					    _log.error("Hide dock", ex);
					  } finally {
					    future.cancel(true);
					  }
			}
		};
		
		timer.scheduleAtFixedRate(timerTask, 0, recuMs);
	}
	
	/**
	 * Same icon rule as the play button's click handler, for state changes made outside the dock.
	 */
	public void updateViewSwitchingIcon(){
		if(_controller.isViewSwitching()){
			play.setImageRessource("/resources/Dock-Play-64.png");
		}else{
			play.setImageRessource("/resources/Dock-Pause-64.png");
		}
	}
	
	/**
	 * Returns true only on macOS and only when the reflective call succeeds. Any failure is logged
	 * and reported as false.
	 */
	public static boolean enableOSXFullscreen(Window window)
	{
		boolean retour = false;
		if(!global.is_OS_MAC_OSX) return retour;
		
		try {
			Class util = Class.forName("com.apple.eawt.FullScreenUtilities");
			Class[] params = new Class[]{Window.class, Boolean.TYPE};
			Method method = util.getMethod("setWindowCanFullScreen", params);
			// setWindowCanFullScreen is static, so the receiver passed to invoke is not used.
			method.invoke(util, window, true);
			retour = true; 
		}	catch (ClassNotFoundException e1) {
			_log.error("OS X Fullscreen FAIL", e1);
		}	catch (Exception e) {
			_log.error("OS X Fullscreen FAIL", e);
		}
		return retour;
	}
	
	/**
	 * Looks up the application object reflectively and asks it to toggle full screen. Does nothing
	 * off macOS, and errors are only logged.
	 */
	public static void requestToggleFullScreen(JFrame window)
	{
		 if(!global.is_OS_MAC_OSX) return;
		 try {
			 Class appClass = Class.forName("com.apple.eawt.Application");
			 Class[] params = new Class[]{};
			 Method getApplication = appClass.getMethod( "getApplication", params );
			 Object application = getApplication.invoke( appClass );
			 Method requestToggleFulLScreen = application.getClass().getMethod("requestToggleFullScreen", new Class[]{ Window.class } );
			 requestToggleFulLScreen.invoke( application, window );
		 }
		 catch( Exception e )
		 {
			 _log.error("An exception occurred while trying to toggle full screen mode", e);
		 }
	}
	
	public static void requestForeground()
	{
		if(!global.is_OS_MAC_OSX)return;
		try 
		{
			// getApplication is static, hence the null receiver.
			Object app = Class.forName("com.apple.eawt.Application").getMethod("getApplication").invoke(null);
			app.getClass().getMethod("requestForeground", boolean.class).invoke(app, true);
		}
		catch( Exception e )
		{
			_log.error("An exception occurred while trying to toggle full screen mode", e);
		}
	}

	
	//COMPONENT LISTENER
	@Override
	public void componentHidden(ComponentEvent arg0){}

	/**
	 * Moves and resizes both relayout, so bounds stays current for eventDispatched's
	 * screen-to-surface conversion.
	 */
	@Override
	public void componentMoved(ComponentEvent arg0)
	{
		updateBounds();
	}

	@Override
	public void componentResized(ComponentEvent arg0)
	{
		updateBounds();
	}

	@Override
	public void componentShown(ComponentEvent arg0){}

	public String get_displayId()
	{
		return _displayStringId;
	}

	@Override
	public void eventDispatched(AWTEvent event)
	{
		if(event instanceof MouseEvent)
		{
			  // Screen coordinates minus the frame origin give surface coordinates. With the frame
			  // at x=1920, a click at (2800, 1070) becomes (880, 1070), which lies inside the
			  // 1920x1080 sensor strip.
			  Point e = ((MouseEvent)event).getLocationOnScreen();
			  if(bounds != null)
			  {
				  //the mouse is on the dock sensor area of this surface
				  if(this.sensor.contains(e.getX() - bounds.getX(), e.getY() - bounds.getY()))
				  {
					  showDock();
				  }
			  }
		}		
	}

	public boolean isForceHidden()
	{
		return forceHidden;
	}

	public void setForceHidden(boolean forceHidden)
	{
		this.forceHidden = forceHidden;
	}

	
	
	public int getScreenDeviceId()
	{
		return screenDeviceId;
	}

	public void setScreenDeviceId(int screenDeviceId)
	{
		this.screenDeviceId = screenDeviceId;
	}

	/**
	 * Fired once per second by blurTimer, refreshing the screenshot and repainting the blur layer
	 * so it follows changes in the view.
	 */
	ActionListener taskPerformer = new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	        output = getViewScreenshot();
	        _BlurLayer.repaint();
	      }
	    };
	
	/**
	 * The screenshot is taken before the config check, but the layer and timer react only when the
	 * config enables the splash. The timer is created once and then reused by later calls.
	 */
	public void setBlur(boolean blurred){
		 output = getViewScreenshot();
		
		if(NDS._conf._splashEnabled)
		{
			_BlurLayer.setVisible(blurred);
			if(blurred)
			{
				if(blurTimer == null)
				{
					blurTimer = new Timer(1000, taskPerformer);
				}
				
				blurTimer.start();
			}
			else if(blurTimer != null)
			{
				blurTimer.stop();
			}
		}
	}
	
}
