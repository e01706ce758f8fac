/*
 * Wraps an embedded VLC player that draws into an AWT Canvas, driven by a fixed option array whose
 * last seven slots receive crop-and-pad filter settings and two port options. The constructor
 * fills the options and queues creation of the factory and player. Play, stop, mute, listener and
 * crop calls are queued on the same single-thread executor, so they run in call order after
 * creation. Crop geometry is only applied once setVideoDimension supplies the source size and
 * triggers a reload; the getters then expose the crop amounts and the derived cropped width and
 * aspect ratio.
 */
package fr.fenvavio.ui.widget;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.binding.LibX11;
import uk.co.caprica.vlcj.player.MediaPlayerEventListener;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

public class CopyOfvlcPlayerInstance { 
	
    private static final Logger _log = LoggerFactory.getLogger(CopyOfvlcPlayerInstance.class);
	private static Executor _executor = null;

	// Variale de stockage des options
	private String[] options = new String[]{
												 "--quiet", 
					             "--sub-filter=audiobargraph_v", 
					             "--audiobargraph_v-alarm=0", 
					             "--audio-filter=audiobargraph_a", 
						   		 "--extraintf=rc", 
						   		 "--audiobargraph_v-position=9", 
						   		 "--audiobargraph_v-barWidth=15",
						   		 "--audiobargraph_a-silence=0",
		   						 "--quiet-synchro",
	   							 "--no-video-title-show",
	       						 "--no-snapshot-preview",
	       						 "--no-plugins-cache",
		   						 "--rtsp-timeout=5",
		   						 "--sap-timeout=5",
		   						 "--rtsp-session-timeout=5",
		   						 "--netsync-timeout=2000",
		   						 "--rtp-timeout=5",
		   						 "--mms-timeout=2000",
		   						 "--ipv4-timeout=2000",
									 "--loop" ,
		   				         "","","","","","","",                                // Recadrage + port RC et port bar graphe
		   };
	
	
	// infos sur recadrage
    private String _cropAddGeometry = null;
    /**
     * Used by loadOptions for both the rc host option and the bar-graph port option; the
     * constructor always overwrites this default.
     */
    private int _port = 55957;
	private Dimension _videoDimension = null;
	private Dimension _widgetSize = null;
	 
	 private MediaPlayerFactory mediaPlayerFactory = null;
	private Canvas videoSurface = null;
	
	/**
	 * Volatile because isMute reads it on the caller's thread while the executor thread creates
	 * and releases it.
	 */
	private volatile EmbeddedMediaPlayer mediaPlayer;

	// Cosntructeur
    public CopyOfvlcPlayerInstance(int port, String cropAddGeometry, Dimension widgetSize)
    {
    	 // One worker thread runs queued tasks one at a time in submission order, so loadPlayer's
    	 // task finishes before any later task touches mediaPlayer.
    	 _executor =  Executors.newFixedThreadPool(1); 

    	// Récupération du paramètre de recadrage	
	    _cropAddGeometry = cropAddGeometry;
		// Dimension du Canvas
		_widgetSize = widgetSize;
			
		// Stockage du port
		_port = port;
										
		// Initialisation
		videoSurface = new Canvas();

        videoSurface.setBackground(Color.black);
        
 		   
        // XInitThreads is called before any native player exists, as Xlib requires when it is used
        // from several threads.
        if(System.getProperty("os.name").contains("Linux")) 
        {
			LibX11.INSTANCE.XInitThreads();
		}

	    // Chargement dans les options du port + port bar +++
        loadOptions();
        
	    // Only queued here, so mediaPlayer stays null until the executor runs this task; isMute
	    // treats that state as muted.
	    loadPlayer() ;
     }
        
	   public void setVideoDimension(Dimension dim,String filename)
	   {
		   // Only the first dimension is kept and later calls are ignored, so the crop is computed
		   // once, against that size.
		   if(this._videoDimension == null)
		   {
			   this._videoDimension = dim;
			   // Rebuilds the options with the crop and plays only if the geometry parsed; the
			   // factory is not recreated.
			   reload(filename);
		   }
		   
	   }

	   public void release()
	   {
		   if(mediaPlayer != null)
		   {
			   // The player is released before the factory that created it, and both fields are
			   // nulled so a second release does nothing.
			   mediaPlayer.release();
			   mediaPlayer  = null;
		   }
		   if(mediaPlayerFactory != null)
		   {
			   mediaPlayerFactory.release();
			   mediaPlayerFactory  = null;
		   }
		   
	   }
	
   private void loadPlayer() 
   {   
	    	  _executor.execute(new Runnable() {

       	        public void run() {
       	        	// Frees any previous native player and factory before new ones are built from
       	        	// the current options.
       	        	release();
                    // These options apply to the whole factory; play passes the same array again
                    // as per-media options.
                    mediaPlayerFactory = new MediaPlayerFactory(CopyOfvlcPlayerInstance.this.options);
       	        	mediaPlayer = mediaPlayerFactory.newEmbeddedMediaPlayer();
   		    		mediaPlayer.setVideoSurface(mediaPlayerFactory.newVideoSurface(videoSurface));
   		    		mediaPlayer.setVolume(100);
   		    		mediaPlayer.mute(true);
       	        }
       	    });  
   }
   
   
   private void reload(final String filename)
   {
	   if(loadOptions())
	   {
		   play(filename);
	   }  
	      
   }
   
    public void play(final String filename) 
    {  	
    	// Clears the bar-graph and port slots of the shared array before the task is queued, so
    	// the media opens without them.
    	disableBarGraph();
    	
		_executor.execute(new Runnable() {

   	        public void run() {				
				mediaPlayer.playMedia(filename, CopyOfvlcPlayerInstance.this.options); 
   	        }
   	    });
    	
		
		
    }
    
    public void applyCrop() 
    {  	
    	_executor.execute(new Runnable() {

   	        public void run() {		
   	        	String crop = "100x100+1+1";
   	        	System.out.println("applyCrop : " + crop);
				mediaPlayer.setCropGeometry(crop);			
   	        }
   	    });
    	
		
		
    }
    
    public void addMediaPlayerEventListener(final MediaPlayerEventListener l)
    {
    	_executor.execute(new Runnable() {

   	        public void run() {	
   	        	mediaPlayer.addMediaPlayerEventListener(l);
   	        }
   	    });
    }
    
    public void mute(final boolean mute)
    {
    	_executor.execute(new Runnable() {

   	        public void run() {	
   	        	mediaPlayer.mute(mute);
   	        }
   	    });
    }
    
    public boolean isMute()
    {
    	// Copied to a local so the null check and the isMute call use the same instance even if
    	// release runs in between.
    	EmbeddedMediaPlayer player = mediaPlayer;
    	// Le lecteur est créé en mode muet
    	return player == null || player.isMute();
    }
    
    // Chargement des options
    // modif du port bar graph si la géométrie est valide
    private boolean loadOptions() {
          	
	    	// Modification des options avec le port
	    	options[(options.length - 2)] = "--rc-host=127.0.0.1:" + _port;	
	    	// The 27-entry array keeps index 25 for the rc host and index 26 for the bar-graph
	    	// port.
	    	options[(options.length - 1)] = "--audiobargraph_a-port=" + _port;
	    	
	    	// Chargement des paramètres de crop
	    	return setCropGeometry(_cropAddGeometry);
	}
    
    
    /**
     * Arrêt de la lecture
     */
    public void stop()
    {
    	_executor.execute(new Runnable() {

   	        public void run() {	
   	        	mediaPlayer.stop();
   	        }
   	    });
    }
   
    
    // Récupération de la vidéo
	public  Canvas videoSurface() 
	{
		return videoSurface;
	}

	private  double videoCropLeftValue = 0;
	private  double videoCropRightValue = 0;
	private  double canvasCropLeftValue = 0;
	private  double canvasCropRightValue = 0;

    private  boolean setCropGeometry(String cropAddGeometry) {

		boolean retour = false;
	
		// On crée le cadre si on à une géométrie et une dimension correspond.
    	if ((cropAddGeometry != null) && ( _videoDimension != null)) {
			// The expected format is left:top:right:bottom in canvas pixels; any other field count
			// leaves the options unchanged and returns false.
			String[] cropps = cropAddGeometry.split(":");
			// Vérification OK
			if (cropps.length == 4) {
				try {
					int top = Integer.parseInt(cropps[1]);
					int bot = Integer.parseInt(cropps[3]);
					// Canvas values keep the raw input, while the video values are rescaled below.
					videoCropLeftValue = canvasCropLeftValue = Integer.parseInt(cropps[0]);
					videoCropRightValue = canvasCropRightValue = Integer.parseInt(cropps[2]);
					
					if((_videoDimension != null) && (_widgetSize != null))
						{
						// Converts canvas pixels to source pixels: with "40:10:20:5", a video
						// width of 1920 and a widget width of 960, left becomes 40*1920/960 = 80
						// and right becomes 40.
						videoCropLeftValue = (int) ((videoCropLeftValue * 1.0 * _videoDimension.width * 1.0)/_widgetSize.width * 1.0);
						videoCropRightValue = (int) ((videoCropRightValue * 1.0 * _videoDimension.width * 1.0)/_widgetSize.width * 1.0);
							
						}
				
					// Any positive left crop clears the bar-graph and port options.
					if(videoCropLeftValue > 0) disableBarGraph();

					
					// Indices 20 to 24 hold the filter name and the four crop amounts; top and
					// bottom are passed through unscaled.
					options[options.length - 7] = "--video-filter=croppadd";
		
					// Crop
					options[options.length - 6] = "--croppadd-croptop=" + top;
					options[options.length - 5] = "--croppadd-cropbottom="+ bot;
					options[options.length - 4] = "--croppadd-cropleft="+ (int) videoCropLeftValue;
					options[options.length - 3] = "--croppadd-cropright="+ (int) videoCropRightValue;
					
					retour = true;
						
				} catch (Exception e) {
					// On a non-numeric field the five crop slots are blanked and false is
					// returned; left values parsed before the failure stay in the fields.
					options[options.length - 7] = "";
					options[options.length - 6] = "";
					options[options.length - 5] = "";
					options[options.length - 4] = "";
					options[options.length - 3] = "";
					_log.error("VLC Crop option", e);
				}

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
		 	options[(options.length - 2)] = ""; 
			options[(options.length - 1)] = "";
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
    	// Uses the rescaled video values, so a crop given only as top or bottom still reports
    	// false.
    	return videoCropRightValue > 0 || videoCropLeftValue > 0;
    }
    
    /**
     * Retourne l'aspect ratio de la video croppé
     * @return 16 / 9 etc.    (1.77)
     */
    public double getVideoCroppedAspectRatio()
    {
    	double retour = 0;
    	try {
    		
    		// With 1920x1080 and crops of 80 and 40 this gives (1920-40-80)/1080 ≈ 1.667; it
    		// returns 0 if _videoDimension is still null, since the exception is caught.
    		retour = (((_videoDimension.width * 1.0) - (getVideoCropRightValue() *1.0) - (getVideoCropLeftValue() * 1.0))
    		                   /  (_videoDimension.height * 1.0));
    	} catch(Exception ex) {}
    	
    	return retour;
    }
    
    public double getVideoCroppedWidth()
    {
    	// Requires setVideoDimension to have been called; otherwise _videoDimension is null and
    	// this throws.
    	return _videoDimension.width * 1.0 - (getVideoCropRightValue()  *1.0) - (getVideoCropLeftValue()  *1.0);
    }
    public double getCanvasCroppedWidth()
    {
        // Divides the cropped source width by the height scale (widget height over video height),
        // then by the width scale (widget width over video width); it needs both dimensions set.
        return (getVideoCroppedWidth() / (_widgetSize.height* 1.0/_videoDimension.height* 1.0)
        									/ ( _widgetSize.width * 1.0 / _videoDimension.width * 1.0)
        										);
    }

	public void printVideoInfo() {
		
	}
}
