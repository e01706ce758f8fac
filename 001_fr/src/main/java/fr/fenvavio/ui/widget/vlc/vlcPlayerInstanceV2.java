/*
 * Wraps a vlcj callback-rendered media player as a Swing component and configures VLC's croppadd
 * filter from a colon-separated "left:top:right:bottom" crop string. The constructor stores the
 * crop string and widget size, then builds the player; at that point no video dimension is known,
 * so no crop options are written yet. Once setVideoDimension supplies the source size,
 * setCropGeometry rescales the left and right crops from widget pixels to video pixels and writes
 * them into the shared options array, then the file is played. The crop getters and width/aspect
 * helpers read the values that parse left behind.
 */
package fr.fenvavio.ui.widget.vlc;

import java.awt.Component;
import java.awt.Dimension;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_stats_t;
import uk.co.caprica.vlcj.factory.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.base.MediaPlayerEventListener;
import uk.co.caprica.vlcj.player.component.CallbackMediaPlayerComponent;

public class vlcPlayerInstanceV2 extends AbstractVlcPlayerInstance {
	private static final Logger _log = LoggerFactory.getLogger(vlcPlayerInstanceV2.class);
	/**
	 * Eight slots in all: index 0 is fixed, indexes 1 to 5 receive the croppadd filter and its
	 * four crop values, and disableBarGraph blanks indexes 1 to 7.
	 */
	private String[] options = new String[] { "--no-video-title-show",		///< Don't show media title on video
											  "",
											  "",
											  "",
											  "",
											  "",
											  "",
											  "",
			};
	private String _cropAddGeometry = null;
	private Dimension _videoDimension = null;
	private Dimension _widgetSize = null;

	private MediaPlayerFactory mediaPlayerFactory = null;
	private CallbackMediaPlayerComponent mediaPlayer;
	private boolean mute = false;

	public vlcPlayerInstanceV2(String cropAddGeometry, Dimension baseWidgetDimension) {
		_log.info("Create instance VLC");
		_cropAddGeometry = cropAddGeometry;
		_widgetSize = baseWidgetDimension;
		loadOptions();
		loadPlayer();
	}

	@Override
	public void setVideoDimension(Dimension dim, String filename) {
		// Only the first non-null dimension is kept, so the crop is computed and playback started
		// once per instance.
		if (_videoDimension == null) {
			_videoDimension = dim;
			reload(filename);
		}
	}

	@Override
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mediaPlayerFactory != null) {
			mediaPlayerFactory.release();
			mediaPlayerFactory = null;
		}
	}

	/**
	 * Plays the file only when the crop string parses into four values; otherwise nothing is
	 * started here.
	 */
	private void reload(String filename) {
		if (loadOptions()) play(filename);
	}

	@Override
	public libvlc_media_stats_t getMediaPlayerStatistics() {
		return null;
	}

	@Override
	public void play(String filename) {
		mediaPlayer.mediaPlayer().audio().setMute(mute);
		mediaPlayer.mediaPlayer().media().play(filename);
	}

	@Override
	public void applyCrop() {
		String crop = "100x100+1+1";
		System.out.println("applyCrop : " + crop);
		mediaPlayer.mediaPlayer().video().setCropGeometry(crop);
	}

	@Override
	public void addMediaPlayerEventListener(MediaPlayerEventListener listener) {
		mediaPlayer.mediaPlayer().events().addMediaPlayerEventListener(listener);
	}

	@Override
	public void removeMediaPlayerEventListener(MediaPlayerEventListener listener) {
		mediaPlayer.mediaPlayer().events().removeMediaPlayerEventListener(listener);
	}

	@Override
	public void mute(boolean mute) {
		this.mute = mute;
		mediaPlayer.mediaPlayer().audio().setMute(mute);
	}

	@Override
	public boolean isMute() {
		return mute;
	}

	/**
	 * Called by the constructor before any video dimension exists, so that call always returns
	 * false and leaves the options as declared.
	 */
	private boolean loadOptions() {
		return setCropGeometry(_cropAddGeometry); // In all case, check options
	}

	private void loadPlayer() {
		// Calling release first is harmless on a fresh instance because it null-checks each
		// resource before releasing it.
		release(); /// If loaded, release actual media player
		_log.info("Load player");
		for (String option : options) {
			_log.info("- option {}", option);
		}

		mediaPlayer = new CallbackMediaPlayerComponent(options);
		mediaPlayer.mediaPlayer().overlay().enable(true);
		mediaPlayer.mediaPlayer().audio().setVolume(100);
		mediaPlayer.mediaPlayer().controls().setRepeat(true);
	}

	@Override
	public void stop() {
		// The stop request is sent only while the player reports it is playing.
		if (mediaPlayer.mediaPlayer().status().isPlaying()) {
			mediaPlayer.mediaPlayer().controls().stop();
		}
	}

	@Override
	public Component videoSurface() {
		return mediaPlayer;
	}

	private double videoCropLeftValue = 0;
	private double videoCropRightValue = 0;
	private double canvasCropLeftValue = 0;
	private double canvasCropRightValue = 0;

	/**
	 * Left and right are read in widget pixels and rescaled to video pixels, while top and bottom
	 * are used unscaled; the canvas fields keep the widget values. Example: "40:10:20:5" with
	 * video width 1920 and widget width 960 gives canvas 40/20 and video crops 80/40.
	 */
	private boolean setCropGeometry(String cropAddGeometry) {
		boolean retour = false;
		if (cropAddGeometry != null && _videoDimension != null) {
			String[] cropps = cropAddGeometry.split(":");
			if (cropps.length == 4) {
				try {
					int top = Integer.parseInt(cropps[1]);
					int bot = Integer.parseInt(cropps[3]);
					videoCropLeftValue = canvasCropLeftValue = Integer.parseInt(cropps[0]);
					videoCropRightValue = canvasCropRightValue = Integer.parseInt(cropps[2]);

					if (_videoDimension != null && _widgetSize != null) {
						videoCropLeftValue = (int)(videoCropLeftValue * 1.0 * (double)_videoDimension.width * 1.0 / (double)_widgetSize.width * 1.0);
						videoCropRightValue = (int)(videoCropRightValue * 1.0 * (double)_videoDimension.width * 1.0 / (double)_widgetSize.width * 1.0);
					}

					// This runs before the option writes below, so the filter values placed in
					// indexes 1 to 5 survive and only indexes 6 and 7 stay blank.
					if (videoCropLeftValue > 0) {
						disableBarGraph();
					}

					options[options.length - 7] = "--video-filter=croppadd";
					options[options.length - 6] = "--croppadd-croptop=" + top;
					options[options.length - 5] = "--croppadd-cropbottom=" + bot;
					options[options.length - 4] = "--croppadd-cropleft=" + (int)videoCropLeftValue;
					options[options.length - 3] = "--croppadd-cropright=" + (int)videoCropRightValue;
					retour = true;
				} catch (Exception e) {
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

	private void disableBarGraph() {
		options[1] = "";
		options[2] = "";
		options[3] = "";
		options[4] = "";
		options[5] = "";
		options[6] = "";
		options[options.length - 2] = "";
		options[options.length - 1] = "";
	}

	@Override
	public double getVideoCropRightValue() {
		return videoCropRightValue;
	}

	@Override
	public double getVideoCropLeftValue() {
		return videoCropLeftValue;
	}

	@Override
	public double getCanvasCropRightValue() {
		return canvasCropRightValue;
	}

	@Override
	public double getCanvasCropLeftValue() {
		return canvasCropLeftValue;
	}

	@Override
	public boolean isVideoCropped() {
		return videoCropRightValue > 0 || videoCropLeftValue > 0;
	}

	@Override
	public double getVideoCroppedAspectRatio() {
		double retour = 0;
		try {
			// With the example crops and a 1920x1080 video, (1920 - 40 - 80) / 1080 gives about
			// 1.667; a missing dimension is caught and returns 0.
			retour = ((((double)_videoDimension.width * 1.0) - getVideoCropRightValue() * 1.0 - getVideoCropLeftValue() * 1.0) / ((double)_videoDimension.height * 1.0));
		} catch (Exception e) {
		}
		return retour;
	}

	@Override
	public double getVideoCroppedWidth() {
		return ((double)_videoDimension.width * 1.0) - getVideoCropRightValue() * 1.0 - getVideoCropLeftValue() * 1.0;
	}

	@Override
	public double getCanvasCroppedWidth() {
		// Converts the cropped video width back to widget pixels, so 1800 video pixels at 960/1920
		// scale gives 900; both sizes must be set.
		return getVideoCroppedWidth() * ((double)_widgetSize.width / (double)_videoDimension.width);
	}

	@Override
	public void printVideoInfo() {
	}

	@Override
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer.mediaPlayer();
	}
}
