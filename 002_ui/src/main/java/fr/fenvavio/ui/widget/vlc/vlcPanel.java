/*
 * A Swing widget that shows one VLC stream and keeps it playing. The constructor picks an
 * OS-specific player and adds its video surface plus hover-only refresh and mute buttons. Being
 * added to a visible hierarchy starts playback on a worker thread, and being removed stops it.
 * playMedia serialises stop/play across all panels through one static lock, then starts a
 * watchdog. The watchdog ticks once a second and restarts the stream when it stops playing, when
 * no new pictures are displayed, or when refresh is clicked. It also writes live statistics into
 * the title and turns the title red when audio or video stops arriving.
 */
package fr.fenvavio.ui.widget.vlc;

import fr.fenvavio.common.OperatingSystem;
import fr.fenvavio.ui.Components.JLabelImage;
import fr.fenvavio.ui.widget.Widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_stats_t;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.version.LibVlcVersion;


public class vlcPanel extends Widget implements AncestorListener, MouseListener
{
  private static final long                    serialVersionUID = 1L;
  private static final Logger                  _log             = LoggerFactory.getLogger(vlcPanel.class);
  /**
   * Static, so one lock is shared by every panel: only one panel at a time runs the stop/play
   * sequence.
   */
  private static final Lock                    l                = new ReentrantLock(                             );
  private AbstractVlcPlayerInstance            player;
  private final ScheduledExecutorService       watchdog         = Executors.newSingleThreadScheduledExecutor();
  private final ScheduledExecutorService       stats            = Executors.newSingleThreadScheduledExecutor();
  /**
   * Non-null while the watchdog is scheduled; startWatchDogTimer uses it to avoid scheduling a
   * second task.
   */
  private ScheduledFuture<?>                   watchdogSf;
  private ScheduledFuture<?>                   statsSf;

  private String                               _filename        = "";
  private boolean                              receiveAudio     = false;
  private boolean                              receiveVideo     = false;
  /**
   * Set just before a restart is launched and cleared by playMedia once play succeeds, so the
   * watchdog does not start overlapping restarts.
   */
  private boolean                              wasRetrying      = false;

  private JLabelImage                          muteButton       = new JLabelImage();
  private JLabelImage                          refreshButton    = new JLabelImage();
  private String                               baseTitle        = "";
  /**
   * Displayed-picture count saved at the last 30-tick check; a check that finds no growth triggers
   * a retry.
   */
  private int                                  displayed_picture= 0;
  private int                                  retry            = 0;
  /**
   * Set by the refresh button and consumed by the watchdog thread, so the restart runs off the
   * event thread.
   */
  private boolean                              needRestart      = false;
  
  @Override
  public void setTitleText(String titleText)
  {
    baseTitle = titleText;
    super.setTitleText(titleText);
  }
  
  public void setTitleForVideo(String text)
  {
    // An empty text restores the bare base title; otherwise the title becomes "base - text".
    if (text.isEmpty())
      super.setTitleText(baseTitle);
    else 
      super.setTitleText(baseTitle+ " - "+text);
  }

  /**
   * Audio, video and displayed-picture counters from the previous watchdog tick (k, i, j), used to
   * compute per-second changes.
   */
  int k = 0;
  int i = 0;
  int j = 0;
  
  public int getFPS()
  {
    // The instanceof test is also false for null, so any other player type yields -1.
    if(player != null && player instanceof vlcPlayerInstanceGL) return ((vlcPlayerInstanceGL)player).getFPS();
    
    _log.warn("Supported only with vlcPlayerInstanceGL on Linux/Mac");
    return -1;
  }

  public void setFPS(int fPS)
  {
    if(player != null && player instanceof vlcPlayerInstanceGL) ((vlcPlayerInstanceGL)player).setFPS(fPS);
    else _log.warn("Supported only with vlcPlayerInstanceGL on Linux/Mac");
  }

  public vlcPanel(String filename, String cropAddGeometry, Dimension baseWidgetDimension)
  {
    super(4);
    // Any OS other than Windows or Linux gets the GL player; Windows and Linux use the V2 player.
    if(!OperatingSystem.is_OS_WINDOWS && !OperatingSystem.is_OS_LINUX) player = new vlcPlayerInstanceGL(cropAddGeometry, baseWidgetDimension);
    else player = new vlcPlayerInstanceV2(cropAddGeometry, baseWidgetDimension);
    
    this._filename = filename;
    
    bottomSize  = 0;
    titleColor  = Color.DARK_GRAY;
    borderColor = Color.BLACK;
    setBackground(Color.black);
    setOpaque(true);
    addAncestorListener(this);
    
    addMouseListener(this);
    
    add(player.videoSurface());

    refreshButton.setVisible(false);
    // The width is read before the panel has its real bounds; updateBounds repositions both
    // buttons once the size is known.
    refreshButton.setBounds(this.getWidth() - 2 * titleSize - 5, 0, titleSize, titleSize);
    refreshButton.setOpaque(false);
    refreshButton.setImageRessource("/resources/images/Token/White-Refresh.png");
    refreshButton.addMouseListener(new MouseListener()
    {
        public void mouseClicked(MouseEvent e)
        {  
          if (player == null)
            return;
          
          // Only flags the request; the watchdog performs the restart on its next tick.
          needRestart = true;
        }
        
        public void mouseEntered(MouseEvent e) { showButtons(); }
        
        public void mouseExited(MouseEvent e) { hideButtons(); }
        
        public void mousePressed(MouseEvent e) { }
        
        public void mouseReleased(MouseEvent e) { }
    });
    add(refreshButton);
    
    muteButton.setVisible(false);
    muteButton.setBounds(this.getWidth()-titleSize-5,0,titleSize,titleSize);
    muteButton.setOpaque(false);
    muteButton.setImageRessource("/resources/images/Token/White-Mute.png");
    muteButton.addMouseListener(new MouseListener()
    {
        public void mouseClicked(MouseEvent e)
        {  
          if (player == null)
            return;
          
          if (!player.isMute())
          {
            _log.info("{} - Mute", _filename);
            player.mute(true);
            muteButton.setImageRessource("/resources/images/Token/White-Mute.png");
            muteButton.repaint();
          }
          else
          {
            _log.info("{} - Unmute", _filename);
            player.mute(false);
            muteButton.setImageRessource("/resources/images/Token/White-Sound.png");
            muteButton.repaint();
          }
        }

        public void mouseEntered(MouseEvent e) { showButtons(); }
        
        public void mouseExited(MouseEvent e) { hideButtons(); }
        
        public void mousePressed(MouseEvent e) { }
        
        public void mouseReleased(MouseEvent e) { }
    });
    add(muteButton);

    
  }

  @Override
  protected void finalize() throws Throwable  
  {
    try 
    {
      // Stops playback if the panel is collected without release having been called.
      stopMedia();
    } 
    finally 
    {
        super.finalize();
    }
  }
  public void setReceiveAudioVideo(boolean bReceiveAudio, boolean bReceiveVideo)
  {
    receiveAudio = bReceiveAudio;
    receiveVideo = bReceiveVideo;
    // The title stays dark grey only while both audio and video are arriving; any missing stream
    // turns it red.
    if (receiveAudio && receiveVideo) this.titleColor  = Color.DARK_GRAY;
    else this.titleColor  = Color.red;
    repaint();
  }
  
  public void hideButtons()
  {
    // Queued onto the event thread, so these can be called from the watchdog or other non-Swing
    // threads.
    SwingUtilities.invokeLater(() ->
    {
      refreshButton.setVisible(false);
      muteButton.setVisible(false);
    });
  }
  
  public void showButtons()
  {
    SwingUtilities.invokeLater(() ->
    {
      refreshButton.setVisible(true);
      muteButton.setVisible(true);
    });
  }
  
  public boolean isReceiveAudio()
  {
    return receiveAudio;
  }

  public boolean isReceiveVideo()
  {
    return receiveVideo;
  }

  protected void updateBounds() 
  {    
    _log.debug("{} - Update bounds {}", _filename, this.getBounds());
    super.updateBounds();
    // Both buttons sit at the top-right with a 10 px margin, refresh immediately left of mute.
    if (muteButton != null) muteButton.setBounds(this.getWidth()-titleSize-10,0,titleSize,titleSize);
    if (refreshButton != null) refreshButton.setBounds(this.getWidth() - 2 * titleSize - 10, 0, titleSize, titleSize);
    if (player != null)
    {
      // A zero aspect ratio means the crop dimensions are unknown, so the full inner area is used.
      if (player.isVideoCropped() && (player.getVideoCroppedAspectRatio() != 0))
      {
        player.printVideoInfo();
        int widthTemp = getInnerContentSize().width;
        // Narrows the content to the cropped canvas width; with a right crop, x moves right by the
        // removed width. For example, 480 wide cropped to 420 shifts x by 60.
        getInnerContentSize().width = (int) player.getCanvasCroppedWidth();
        if (player.getVideoCropRightValue() > 0) getInnerContentSize().x += widthTemp - (int) player.getCanvasCroppedWidth();
      }
      player.videoSurface().setBounds(getInnerContentSize());
    }
  }
  
  public void stopMedia()
  {
    if (player != null) player.stop();
  }
  
  public void playMedia()
  {
    try
    {
      // Waits at most 5 s for the shared lock; if it is not obtained, nothing is played and no
      // timer starts.
      if (l.tryLock(5, TimeUnit.SECONDS))
      {
        try
        {
          stopMedia();
          player.play(_filename);
          setReceiveAudioVideo(true, true);
          setTitleForVideo("");
          wasRetrying = false;
        }
        finally
        {
          l.unlock();
        }
        // Called after unlocking; if the watchdog is already scheduled this returns immediately,
        // so repeated plays never stack timers.
        startTimers();
      }
    }
    catch (InterruptedException e)
    {
      _log.error("Unable to lock",e);
    }
  }
  
  public void restart()
  {
    _log.debug( "restart");
    // Stops synchronously, then plays on a new thread because playMedia may wait up to 5 s for the
    // lock; this keeps the watchdog thread free.
    stopMedia();
    Thread t = new Thread(() -> playMedia());
    t.start();
  }

  public uk.co.caprica.vlcj.binding.internal.libvlc_media_stats_t getStatistics()
  {
    return player.getMediaPlayerStatistics();
  }
  
  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    paintNdsWidgetStyle1(g);
  }

  /**
   * Manual test: checks that native VLC is found, stacks two panels on the same stream in a frame,
   * then restarts the first after 5 s.
   */
  public static void main(String[] args) throws InterruptedException
  {
    System.out.println("autodetect");
    try
    {
      if (new NativeDiscovery().discover())
      {
        System.out.println("VLC finded : "+LibVlcVersion.getVersion());
      }
    }
    catch(Exception e)
    {
      System.exit(-1);
    }
    
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    frame.setLayout(null);
    frame.getContentPane().setLayout(null);
    frame.setBounds(0, 0, 1920, 1090);
    frame.setVisible(true);
    frame.setBackground(Color.red);
    frame.getContentPane().setBackground(Color.green);
    
    String url = "udp://@239.10.10.1:2000";
    vlcPanel panel1 = new vlcPanel(url, null, new Dimension(480,270));
    panel1.setBounds(0,   0, 480, 270);
    panel1.setTitleText("Test");
    
    vlcPanel panel2 = new vlcPanel(url, null, new Dimension(480,270));
    panel2.setBounds(0, 270, 480, 270);
    
    
    System.out.println("Add");
    SwingUtilities.invokeLater(() ->
    {
      frame.getContentPane().add(panel1);
      frame.getContentPane().add(panel2);
    });
    
    Thread.sleep(5000);
    panel1.restart();
    
  }

  private void startTimers()
  {
    startWatchDogTimer();
  }
  
  private void stopTimers()
  {
    // cancel(false) lets a tick that is already running finish instead of interrupting it.
    if(watchdogSf != null) watchdogSf.cancel(false);
    watchdogSf = null;
    if(statsSf != null)statsSf.cancel(false);
    statsSf    = null;
  }

  /**
   * tick counts watchdog seconds against the tack threshold; it starts equal to tack so the first
   * check fires at once.
   */
  private int tick = 30;
  private int tack = 30;
  private void startWatchDogTimer()
  {
    if (watchdogSf != null)
      return;
    
    // First run after 5 s, then every second on the watchdog's single thread.
    watchdogSf = watchdog.scheduleAtFixedRate(() ->
    {
      if (player == null)
        return;
      
      MediaPlayer mediaPlayer = player.getMediaPlayer();
      
      // Restarts when refresh was requested or when the player is not playing. tick++ runs only on
      // non-playing ticks, so after a reset to 0 the restart comes on the 31st such tick.
      if (this.isDisplayable() && ! wasRetrying && (needRestart || ! mediaPlayer.isPlaying() && tick++ >= tack))
      {
        needRestart = false;
        tick = 0;
        displayed_picture = 0;
        wasRetrying = true;
        restart();
      }
      else if (this.isDisplayable() && mediaPlayer.isPlaying() && ! wasRetrying)
      {
        libvlc_media_stats_t vlcStats = player.getMediaPlayerStatistics();
        
        // Every 30 playing ticks, compares the displayed-picture count with the last check; if it
        // has not grown, the stream counts as stalled.
        if(tick == tack)
        {
          tick = 0;
          int dp = vlcStats.i_displayed_pictures;
          if (displayed_picture < dp)
          {
            retry = 0;
            displayed_picture = dp;
          }
          else
          {
            retry++;
            // Marks both signals lost and shows the retry count in the title before restarting.
            setReceiveAudioVideo(false, false);
            setTitleForVideo("Retry ("+retry+")");
            displayed_picture = 0;
            wasRetrying = true;
            restart();
          }
        }
        else tick ++;
        
        String title = mediaPlayer.getMediaMeta().getNowPlaying();
        
        if (!baseTitle.isEmpty())
        {
          // Fps is decoded video frames now minus the count saved one tick earlier, so it is
          // frames per roughly one second.
          setTitleForVideo((title == null ? "" : title)
                         + " - " + (vlcStats.i_decoded_video - i) +" Fps, "+vlcStats.i_lost_pictures+" Lost, "+vlcStats.i_demux_discontinuity+" Disc");
        }
        
        // A stream counts as received when its decoded counter changed since the previous tick.
        setReceiveAudioVideo(vlcStats.i_decoded_audio != k, vlcStats.i_decoded_video != i);

        // The counters are read from a fresh statistics call, not from vlcStats, and become the
        // baseline for the next tick.
        k = mediaPlayer.getMediaStatistics().i_decoded_audio;
        j = mediaPlayer.getMediaStatistics().i_displayed_pictures;
        i = mediaPlayer.getMediaStatistics().i_decoded_video;
        
        if(needRestart)
        {
          needRestart = false;
          wasRetrying = true;
          restart();
          
        }
      }
      else
      {
        // Not displayable, not playing or mid-retry: the stall baseline resets so the next check
        // starts from zero.
        displayed_picture = 0;
      }
    }, 5, 1, TimeUnit.SECONDS);
  }
  
  /**
   * Shuts down both executors, so playback cannot be restarted with timers afterwards: scheduling
   * on a shut-down executor is rejected. Call only when the panel is discarded.
   */
  public void release()
  {
    stopTimers();
    stopMedia();
    watchdog.shutdownNow();
    stats   .shutdownNow();
    
    // The native player is released last, after timers and playback are stopped.
    player.release();
    _log.info("Mediaplayer stopped and released...");
  }

  @Override
  public void ancestorAdded(AncestorEvent event)
  {
    _log.info("{} ancestor added => Start mediaplayer", _filename);
    // Playback starts on a new thread so the Swing thread is not blocked by the lock wait or by
    // native start-up.
    Thread t = new Thread(() -> playMedia());
    t.start();
  }

  @Override
  public void ancestorRemoved(AncestorEvent event)
  {
    Thread t = new Thread(() -> 
    {
      _log.info("{} ancestor removed => Stop mediaplayer", _filename);
      stopMedia();
      _log.info("Mediaplayer stopped...");
    }, "Stop media");
    t.start();
  }
  
  @Override
  public void ancestorMoved(AncestorEvent event) { }

  @Override
  public void mouseEntered(MouseEvent e)
  {
    showButtons();
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
    hideButtons();
  }
}
