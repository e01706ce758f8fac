/*
 * Defines the abstract contract for a VLC player wrapper used by the widgets. It covers playback
 * by MRL, stop, mute, event listeners, statistics, the AWT component that shows the video, and
 * crop geometry for both the video and its canvas.
 */
package fr.fenvavio.ui.widget.vlc;

import java.awt.Component;
import java.awt.Dimension;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_stats_t;
import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.base.MediaPlayerEventListener;

public abstract class AbstractVlcPlayerInstance {

	  /**
	   * Sizes the video output, with the aspect ratio passed as a string.
	   */
	  public abstract void setVideoDimension(Dimension d, String ar);
		public abstract void release();

	  public abstract libvlc_media_stats_t getMediaPlayerStatistics();

	  public abstract void play(String mrl);
	  public abstract void applyCrop();
	  public abstract void addMediaPlayerEventListener(MediaPlayerEventListener listener);
	  public abstract void removeMediaPlayerEventListener(MediaPlayerEventListener listener);

	  public abstract void mute(boolean mute);

	  public abstract boolean isMute();

	  public abstract void stop();

	  /**
	   * The component to place in a layout to display the rendered frames.
	   */
	  public abstract Component videoSurface();

		public abstract double getVideoCropRightValue();
		public abstract double getVideoCropLeftValue();
		
		public abstract double getCanvasCropRightValue();
		public abstract double getCanvasCropLeftValue();
		
		public abstract boolean isVideoCropped();
		public abstract double getVideoCroppedAspectRatio();
		
		public abstract double getVideoCroppedWidth();
		public abstract double getCanvasCroppedWidth();

		public abstract void printVideoInfo();

		/**
		 * Exposes the underlying vlcj player for calls this contract does not wrap.
		 */
		public abstract MediaPlayer getMediaPlayer();
	
}
