/*
 * A deprecated wrapper that builds a vlcj embedded player on an AWT Canvas from a libVLC option
 * array. The constructor fills the array's trailing slots with control-port and crop settings,
 * then creates the factory and player. Crop options can only be built once the video dimension is
 * known. The first setVideoDimension call rebuilds the player with the crop filter and replays the
 * media. The crop getters report offsets in video pixels and in widget (canvas) pixels so a
 * container can size the surface to the cropped picture.
 */
package fr.fenvavio.ui.widget.vlc;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.binding.LibX11;
import uk.co.caprica.vlcj.player.MediaPlayerEventListener;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

@Deprecated
public class vlcPlayerInstance
{
  private static final Logger          _log                 = LoggerFactory.getLogger(vlcPlayerInstance.class);
  
  /**
   * The last seven slots are reserved: length-7 to length-3 hold the crop filter settings, and
   * length-2 and length-1 hold the control-host and bar-graph port options.
   */
  private String[]                     options              = new String[]
                                                            {
    "--quiet",
    "--sub-filter=audiobargraph_v",
    "--audiobargraph_v-alarm=0",
    "--audio-filter=audiobargraph_a",
    "--extraintf=rc",
    "--audiobargraph_v-position=9",
    "--audiobargraph_v-barWidth=15",
    "--audiobargraph_a-silence=0",
    "--quiet-synchro",
    "--no-snapshot-preview",
    "--no-plugins-cache",
    "--rtsp-timeout=10",
    "--sap-timeout=10",
    "--rtsp-session-timeout=10",
    "--netsync-timeout=10000",
    "--rtp-timeout=10",
    "--mms-timeout=10000",
    "--ipv4-timeout=10000",
    "--network-caching=1000",
    "",
    "",
    "",
    "",
    "",
    "",
    ""
                                                            };
  private String                       _cropAddGeometry     = null;
  private int                          _port             = 55957;
  private Dimension                   _videoDimension       = null;
  private Dimension                   _widgetSize       = null;
  
  private MediaPlayerFactory          mediaPlayerFactory   = null;
  private EmbeddedMediaPlayer          mediaPlayer;
  private Canvas videoSurface;
  
  public vlcPlayerInstance(int port, String cropAddGeometry, Dimension widgetSize)
  {
    this._cropAddGeometry   = cropAddGeometry;
    this._widgetSize        = widgetSize;
    this._port              = port;
    
    videoSurface = new Canvas();
    videoSurface.setBackground(Color.black);
    
    // On Linux, Xlib threading is initialised before any native player is created.
    if(System.getProperty("os.name").contains("Linux")) LibX11.INSTANCE.XInitThreads();
    loadOptions();
    loadPlayer();
  }

  public void setVideoDimension(Dimension dim, String filename)
  {
    // Only the first dimension has effect; later calls are ignored.
    if(_videoDimension == null)
    {
      _videoDimension = dim;
      reload(filename);
    }
  }
  
  public void release()
  {
    if (mediaPlayer != null)
    {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    if (mediaPlayerFactory != null)
    {
      mediaPlayerFactory.release();
      mediaPlayerFactory = null;
    }
    
  }
  
  private void reload(String filename)
  {
    // The player is rebuilt and replayed only when crop options were produced.
    if(loadOptions())
    {
      loadPlayer();
      play(filename);
    }
  }
  
  public void play(String filename)
  {
    mediaPlayer.playMedia(filename,new String[] { });  
  }

  public void applyCrop()
  {
    String crop = "100x100"+"+1"+"+1";
    System.out.println("applyCrop : "+crop);

    mediaPlayer.setCropGeometry(crop);
    
  }
  public void addMediaPlayerEventListener(MediaPlayerEventListener l)
  {
    mediaPlayer.addMediaPlayerEventListener(l);
  }
  
  public void mute(boolean mute)
  {
    mediaPlayer.mute(mute);
  }
  
  public boolean isMute()
  { return mediaPlayer.isMute(); }
  
  private boolean loadOptions()
  { 
    // These two are written and then cleared at once by disableBarGraph, so the bar-graph filters
    // and rc options always end up empty.
    options[options.length - 2] = "--rc-host=127.0.0.1:"+_port;
    options[options.length - 1] = "--audiobargraph_a-port="+_port;
    disableBarGraph();

    return setCropGeometry(_cropAddGeometry);
  }
  
  private void loadPlayer()
  {
    // Frees any previous native player and factory before the new ones replace them.
    release();
    
    mediaPlayerFactory    = new MediaPlayerFactory(options);
    mediaPlayer           = mediaPlayerFactory.newEmbeddedMediaPlayer();
    mediaPlayer.setVideoSurface(mediaPlayerFactory.newVideoSurface(videoSurface));
    mediaPlayer.setVolume(100);
    mediaPlayer.setRepeat(true);
    // Each new player starts muted, looping, at volume 100.
    mediaPlayer.mute(true);
  }

  public void stop()
  {
    mediaPlayer.stop();
  }
  
  public Canvas videoSurface()
  {
    return videoSurface;
  }
  
  private double videoCropLeftValue      = 0;
  private double videoCropRightValue     = 0;
  private double canvasCropLeftValue     = 0;
  private double canvasCropRightValue    = 0;
  /**
   * Geometry is "left:top:right:bottom" in widget pixels. Left and right are scaled to video
   * pixels by video width over widget width: with a 480 widget and 1920 video, left 30 becomes
   * 120. The canvas values keep the widget pixels.
   */
  private boolean setCropGeometry(String cropAddGeometry)
  {
    boolean retour = false;
    // Returns false without changes when there is no geometry or the video size is still unknown.
    if((cropAddGeometry == null) || (_videoDimension == null)) return retour;
    String[] cropps = cropAddGeometry.split(":");
    if(cropps.length==4)
    {
      try
      {
        int top     = Integer.parseInt(cropps[1]);
        int bot     = Integer.parseInt(cropps[3]);
        videoCropLeftValue = canvasCropLeftValue    = Integer.parseInt(cropps[0]);
        videoCropRightValue = canvasCropRightValue  = Integer.parseInt(cropps[2]);
        if((_videoDimension != null) && (_widgetSize != null))
        {
          videoCropLeftValue = (int)((1.0*videoCropLeftValue*_videoDimension.width*1.0/_widgetSize.width*1.0));
          videoCropRightValue = (int)((1.0*videoCropRightValue*_videoDimension.width*1.0/_widgetSize.width*1.0));
        }
        if(videoCropLeftValue > 0)
          disableBarGraph();
        options[options.length-7] = "--video-filter=croppadd";
        options[options.length-6] = ("--croppadd-croptop="+top);
        options[options.length-5] = ("--croppadd-cropbottom="+bot);
        options[options.length-4] = ("--croppadd-cropleft="+(int)videoCropLeftValue);
        options[options.length-3] = ("--croppadd-cropright="+(int)videoCropRightValue);
        retour = true;
      }
      catch(Exception e)
      { 
        // A parse failure blanks every crop slot, so the player is built without the crop filter.
        options[options.length-7] = "";
        options[options.length-6] = ("");
        options[options.length-5] = ("");
        options[options.length-4] = ("");
        options[options.length-3] = ("");
        _log.error("VLC Crop option",e);
      }
    }
    return retour;
    
  }
  
  private void disableBarGraph()
  {
    options[1] = "";
    options[2] = "";
    options[3] = "";
    options[4] = "";
    options[5] = "";
    options[6] = "";
    options[7] = "";
    options[options.length-2] = "";
    options[options.length-1] = "";
  }
  
  
  public double getVideoCropRightValue()  { return videoCropRightValue; }
  
  public double getVideoCropLeftValue()   { return videoCropLeftValue; }

  public double getCanvasCropRightValue() { return canvasCropRightValue; }
  
  public double getCanvasCropLeftValue()  { return canvasCropLeftValue; }
  
  public boolean isVideoCropped() { return ((videoCropRightValue > 0) || (videoCropLeftValue > 0)); }
  
  public double getVideoCroppedAspectRatio()
  {
    double retour = 0;
    try
    {
      // (width - right - left) / height; for 1920x1080 with 120 px cropped on each side, this
      // gives 1680/1080 ≈ 1.56. Any exception, such as an unknown dimension, yields 0.
      retour = (_videoDimension.width*1.0 - getVideoCropRightValue()*1.0 - getVideoCropLeftValue()*1.0)  /  (_videoDimension.height*1.0);
    }
    catch(Exception e) {}
    
    
    return retour;
  }
  
  public double getVideoCroppedWidth() { return _videoDimension.width*1.0 - getVideoCropRightValue()*1.0 - getVideoCropLeftValue()*1.0; }
  public double getCanvasCroppedWidth()
  {
    // Cropped video width scaled back to widget pixels: 1680 * 480/1920 = 420. Both dimensions
    // must be set.
    double retour = getVideoCroppedWidth()
                  * (_widgetSize .width*1.0/_videoDimension .width*1.0);
    return retour;
  }
  
  public void printVideoInfo()
  {
  }

}
