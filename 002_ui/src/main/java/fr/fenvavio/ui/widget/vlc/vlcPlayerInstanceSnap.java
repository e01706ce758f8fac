/*
 * Plays media through a vlcj DirectMediaPlayerComponent that is asked for 640x480 RV32 buffers.
 * The picture is shown by copying a player snapshot into a JLabelImage every 500 ms. The crop spec
 * is held back until the first setVideoDimension call. That call converts left/right widget pixels
 * into video pixels, fills croppadd slots in the options array and plays the file with them as
 * media options. A daemon Timer started in loadPlayer drives the display, and release cancels it
 * before freeing the player and factory.
 */
package fr.fenvavio.ui.widget.vlc;

import fr.fenvavio.ui.Components.JLabelImage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_stats_t;
import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventListener;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;

public class vlcPlayerInstanceSnap extends AbstractVlcPlayerInstance 
{

  private static final Logger _log = LoggerFactory.getLogger(vlcPlayerInstanceSnap.class);
  
  // The trailing empty slots are filled with the croppadd filter options by setCropGeometry
  private String[] options =
  {
    "--avcodec-fast",
    "--quiet-synchro",
    "--intf=dummy",
    "--postproc-q=0",
    "--no-xlib",
    "--network-caching=5000",
    "--no-overlay", 
    "","","","","","",""
  };
  
  /**
   * Colon-separated crop spec, parsed again on each loadOptions call.
   */
  private String _cropAddGeometry = null;                                        
  /**
   * Null until the first setVideoDimension call; while null, no crop options are built and the
   * cropped-width getters cannot be used.
   */
  private Dimension _videoDimension = null;
  
  private Dimension _widgetSize = null;
  
  private MediaPlayerFactory mediaPlayerFactory = null;
  private DirectMediaPlayerComponent  mediaPlayer;                                                             
  
  /**
   * Starts true, so media plays muted unless mute(false) was called; play re-applies it before
   * each prepareMedia.
   */
  private boolean mute=true;

  /**
   * Daemon timer that copies snapshots to the label, so it does not keep the JVM alive.
   */
  private Timer _snapTimer = null;

  
  public vlcPlayerInstanceSnap(String cropAddGeometry, Dimension widgetSize) 
  {
    // component comes from a field initializer, so it already exists here even though it is
    // declared further down.
    component.setVisible(true);
    component.setBounds(0,0,400,400);

    _cropAddGeometry = cropAddGeometry;  
    
    _widgetSize = widgetSize;
    
    // Runs before any video size is known, so it returns false and the crop slots stay empty.
    loadOptions();
    loadPlayer();
  }

  /**
   * Always asks for 640x480 RV32 buffers, whatever the source size; field initializers run before
   * the constructor body, so this callback exists when loadPlayer uses it.
   */
  BufferFormatCallback bufferFormatCallback = new BufferFormatCallback() 
  {
    @Override
    public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) 
    {
      return new RV32BufferFormat(640, 480);
    }  
  };  
  
  public void setVideoDimension(Dimension dim,String filename)
  {
    // Only the first call counts: it records the size and starts the given file with crop options;
    // later calls are ignored.
    if (_videoDimension == null)
    {
      _videoDimension = dim;
      reload(filename);      
    }  
  }
  
  public void release()
  {
    // The timer is cancelled first, so no more snapshot runs are scheduled against a player about
    // to be released; nulling each field lets loadPlayer call release again.
    if (_snapTimer != null)
    {
      _snapTimer.cancel();
      _snapTimer = null;
    }

    if (mediaPlayer != null)
    {
      mediaPlayer.release();
      mediaPlayer=null;
    }
      
    if (mediaPlayerFactory != null)
    {
      mediaPlayerFactory.release();
      mediaPlayerFactory = null;
    }         
  } 
  
  private void reload(String filename)
  {
    // Plays only if the crop spec parsed; with a null or malformed spec the file is not started.
    if (loadOptions() )
    {
      play(filename);
    } 
  }
  
  public libvlc_media_stats_t getMediaPlayerStatistics()
  {
    return mediaPlayer.getMediaPlayer().getMediaStatistics();
  }
  
  public void play(String filename)
  {
    mediaPlayer.getMediaPlayer().mute(mute);

    // Crop options are supplied per media here, which is how values computed after construction
    // reach VLC.
    mediaPlayer.getMediaPlayer().prepareMedia(filename,options);
    // Logs a timestamp together with the value returned by start().
    System.out.println(System.currentTimeMillis()+" ++> "+mediaPlayer.getMediaPlayer().start());
  }
  
  public void applyCrop()
  {
    // Fixed geometry passed to the player's own crop call, independent of the croppadd options.
    String crop = "100x100+1+1";
    System.out.println("applyCrop : "+crop);
    mediaPlayer.getMediaPlayer().setCropGeometry(crop);
  }  
  
  public void addMediaPlayerEventListener(MediaPlayerEventListener l)  
  {
    mediaPlayer.getMediaPlayer().addMediaPlayerEventListener(l);
  }
  
  public void removeMediaPlayerEventListener(MediaPlayerEventListener l)  
  {
    mediaPlayer.getMediaPlayer().removeMediaPlayerEventListener(l);
  }
  
  public void mute(boolean b)  
  { 
    mute = b;
    mediaPlayer.getMediaPlayer().mute(b);
  }
  
  public boolean isMute()
  {
    return mute;
  }

  private boolean loadOptions()
  {
    return setCropGeometry(_cropAddGeometry);  
  }  

  private void loadPlayer()
  {
    release();

    // The factory is built from the options as they stand now, before any crop slot is filled.
    mediaPlayerFactory = new MediaPlayerFactory(options);
    mediaPlayer = new DirectMediaPlayerComponent(bufferFormatCallback);
    
    mediaPlayer.getMediaPlayer().toggleTeletext();
    mediaPlayer.getMediaPlayer().setVolume(100);
    mediaPlayer.getMediaPlayer().setRepeat(true);
    
    // Refresh the displayed image from a player snapshot every 500 ms
    _snapTimer = new Timer(true);
    // Runs at once and then every 500 ms; frames are copied only while the player exists and is
    // playing, so a stopped or released player leaves the last image on screen.
    _snapTimer.scheduleAtFixedRate(new TimerTask(){
      public void run() 
      {
        if (mediaPlayer != null && mediaPlayer.getMediaPlayer().isPlaying() )
        {
          BufferedImage img = mediaPlayer.getMediaPlayer().getSnapshot();
          component.setImage(img);
          component.repaint();
        }  
      }  
    }, 0, 500);  
  }
  
  public void stop()
  {
    // Stop is only issued while playing; on a player that is not playing this does nothing.
    if (mediaPlayer.getMediaPlayer().isPlaying())
    {
      mediaPlayer.getMediaPlayer().stop();
    }
  }  

  private JLabelImage component = new JLabelImage();
  
  public Component videoSurface()
  {
    return component;
  }
  
  /**
   * Left/right crop in video pixels, scaled from the widget values and truncated to whole pixels.
   */
  private double videoCropLeftValue     = 0d; 
  private double videoCropRightValue    = 0d;

  /**
   * Left/right crop exactly as given, in widget pixels.
   */
  private double canvasCropLeftValue    = 0d; 
  private double canvasCropRightValue   = 0d;

  // Expects "left:top:right:bottom"; left/right are given in widget pixels and scaled to video pixels
  private boolean setCropGeometry(String cropAddGeometry)
  {
    boolean retour = false; 
    
    
    if (cropAddGeometry != null && _videoDimension!=null)
    {
      String[] cropps =  cropAddGeometry.split(":");
      // Only a four-field spec is used; other counts leave the options and crop values untouched
      // and return false.
      if (cropps.length == 4)
      {
        try
        {
          int top = Integer.parseInt(cropps[1]);
          int bot = Integer.parseInt(cropps[3]);
          
          videoCropLeftValue  = canvasCropLeftValue = Integer.parseInt(cropps[0]);
          videoCropRightValue = canvasCropRightValue = Integer.parseInt(cropps[2]);
          
          if (_videoDimension!=null && _widgetSize!=null)
          {
            // Example: widget width 800, video width 1280, left 50 gives 50*1280/800 = 80 video
            // pixels; right 25 gives 40.
            videoCropLeftValue  = (int)(videoCropLeftValue * 1.0 * _videoDimension.width * 1.0 /_widgetSize.width  * 1.0);
            videoCropRightValue = (int)(videoCropRightValue* 1.0 * _videoDimension.width * 1.0 /_widgetSize.width  * 1.0);
          }
          
          // Fills slots 7 to 11 of the fourteen entries; the last two stay empty.
          options[options.length-7] = "--video-filter=croppadd";
          options[options.length-6] = "--croppadd-croptop="+top;
          options[options.length-5] = "--croppadd-cropbottom="+bot;  
          options[options.length-4] = "--croppadd-cropleft="+(int)videoCropLeftValue;
          options[options.length-3] = "--croppadd-cropright="+(int)videoCropRightValue;
          
          printVideoInfo();
  
          retour = true;
        }
        catch(Exception e)
        {
          // On a non-numeric field the filter slots are blanked, so no partial croppadd set
          // reaches VLC; crop fields parsed before the failure keep their new values.
          options[options.length-7] = "";
          options[options.length-6] = "";
          options[options.length-5] = "";      
          options[options.length-4] = "";
          options[options.length-3] = "";     
          
          _log.error("VLC Crop option",e); 
        }
        
      }
    }

    
    return retour;
  } 
 
  public double getVideoCropRightValue()
  {
    return videoCropRightValue;
  }

  public double getVideoCropLeftValue()
  {
    return videoCropLeftValue;
  }
  
  public double getCanvasCropRightValue()
  {
    return canvasCropRightValue;
  }

  public double getCanvasCropLeftValue()
  {
    return canvasCropLeftValue;
  }
  
  public boolean isVideoCropped()
  {
    // Only the left and right crops count; top and bottom are ignored here.
    return videoCropRightValue>0 || videoCropLeftValue>0;
  }
  
  public double getVideoCroppedAspectRatio()
  {
    double retour = 0;
    
    try
    {
      // With the example above and height 720: (1280 - 40 - 80) / 720 ≈ 1.611. Any exception, such
      // as a missing video size, leaves the result at 0.
      retour = (_videoDimension.width * 1.0 - getVideoCropRightValue() * 1.0 - getVideoCropLeftValue() * 1.0) / (_videoDimension.height * 1.0);
    }
    catch(Exception ex)
    {
    }
    
    return retour;
  }  

  public double getVideoCroppedWidth()
  {
    return _videoDimension.width * 1.0 - getVideoCropRightValue() * 1.0 - getVideoCropLeftValue() * 1.0;
  }

  @Override
  public double getCanvasCroppedWidth()
  {
    // Maps the cropped video width back to widget pixels: 1160 * 800/1280 = 725 in the example.
    return getVideoCroppedWidth() * (_widgetSize.width * 1.0 / _videoDimension.width * 1.0);
  }  
  
  public void printVideoInfo()
  {
    for(String s : options)
    {
      System.out.println(s);
    }
    System.out.println("Video dimension : "+(_videoDimension.width * 1.0)+"/"+(_videoDimension.height * 1.0));
    System.out.println("Video  cropped  : "+(_videoDimension.width * 1.0 - getVideoCropRightValue() * 1.0 - getVideoCropLeftValue() * 1.0)+"/"+(_videoDimension.height * 1.0));
    System.out.println("Ratio           : "+(_widgetSize.width * 1.0/_videoDimension.width * 1.0));
    System.out.println("Canvas cropped  : "+(getCanvasCroppedWidth())+"/"+(_videoDimension.height * 1.0));
  }
  
  public MediaPlayer getMediaPlayer()
  {
    // Returns the component's underlying player, the same object every other method here drives.
    return mediaPlayer.getMediaPlayer();
  }

}
