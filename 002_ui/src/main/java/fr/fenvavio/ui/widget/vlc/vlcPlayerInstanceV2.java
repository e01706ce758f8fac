/*
 * Wraps an embedded vlcj media player that draws into an AWT Canvas and applies a croppadd video
 * filter built from a left:top:right:bottom geometry. The constructor builds a first player before
 * any video size is known. The first setVideoDimension call then recomputes the filter options,
 * rebuilds the factory and player with them, and starts playback. Left and right crops given in
 * widget pixels are rescaled to video pixels, and both forms are kept so callers can convert
 * between video and canvas. The options array is shared state: crop code writes its first five
 * slots, and disableBarGraph blanks slots 1 to 6.
 */
package fr.fenvavio.ui.widget.vlc;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_stats_t;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventListener;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.player.embedded.videosurface.CanvasVideoSurface;

public class vlcPlayerInstanceV2 extends AbstractVlcPlayerInstance {
    private static final Logger _log = LoggerFactory.getLogger(vlcPlayerInstanceV2.class);

    // les parm directement passes à vlc - elles sont modifiées au gré
    private String[] options = new String[]{"",
            "",
            "",
            "",
            "",
            "",
            "",};
    // valeur cropAddgeometry passé en paramètre du constructeur
    private String _cropAddGeometry = null;

    // dimensions de la vidéo, fixées une seule fois par setVideoDimension
    private Dimension _videoDimension = null;

    /**
     * Widget size in pixels; its width is the divisor used to scale the left and right crop values
     * to video pixels.
     */
    private Dimension _widgetSize = null;

    // les objets vlc
    private MediaPlayerFactory mediaPlayerFactory = null;
    /**
     * Replaced on every loadPlayer call and null after release(); every delegating method below
     * dereferences it.
     */
    private EmbeddedMediaPlayer mediaPlayer;
    /**
     * Created once and reused across reloads, so the component returned by videoSurface() stays
     * the same while players are rebuilt.
     */
    private Canvas videoSurface;

    // mute ou non
    private boolean mute = true;

    // constructeur
    public vlcPlayerInstanceV2(String cropAddGeometry, Dimension widgetSize) {
        super();

        // on sauve les parms
        this._cropAddGeometry = cropAddGeometry;
        // No video dimension is set yet, so loadOptions returns false and the first player gets
        // the options array as initialised.
        this._widgetSize = widgetSize;

        // les options
        loadOptions();

        // on charge le lecteur
        loadPlayer();
    }

    @Override
    public void setVideoDimension(Dimension _videoDimension, String playingItem) {
        // Only the first call takes effect; later dimensions are ignored, so the crop is computed
        // once per instance.
        if (this._videoDimension == null) {
            this._videoDimension = _videoDimension;
            reload(playingItem);
        }
    }

    /**
     * Releasing vlc resources
     */
    @Override
    public void release() {
        // The player is released before its factory, and both fields are nulled so a repeated
        // call, including the one at the top of loadPlayer, skips objects already freed.
        if (mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (mediaPlayerFactory != null) {
            this.mediaPlayerFactory.release();
            this.mediaPlayerFactory = null;
        }
    }

    /**
     * Rechargement des options de crop puis lecture si elles sont valides
     */
    private void reload(String playingItem) {
        // With a null or malformed geometry the existing player is kept and nothing is played
        // here.
        if (loadOptions()) {
            loadPlayer();
            play(playingItem);
        }
    }

    @Override
    public libvlc_media_stats_t getMediaPlayerStatistics() {
        // Delegates to the current player, so a loaded player is required.
        return this.mediaPlayer.getMediaStatistics();
    }

    /**
     * play
     */
    @Override
    public void play(String playingItem) {
        // Reapplies the stored flag, which starts true, so a player rebuilt by loadPlayer picks up
        // the last state set through mute().
        this.mediaPlayer.mute(this.mute);
        this.mediaPlayer.playMedia(playingItem, new String[]{});
    }

    @Override
    public void applyCrop() {
        // 100x100+1+1
        String crop = "100x100+1+1";

        // crop
        System.out.println("applyCrop : " + crop);
        // This fixed geometry goes straight to the current player and is independent of the
        // croppadd values computed in setCropGeometry.
        this.mediaPlayer.setCropGeometry(crop);
    }

    @Override
    public void addMediaPlayerEventListener(MediaPlayerEventListener listener) {
        // Listeners are added to the current player only; a later reload replaces that player
        // object.
        this.mediaPlayer.addMediaPlayerEventListener(listener);
    }

    @Override
    public void removeMediaPlayerEventListener(MediaPlayerEventListener listener) {
        this.mediaPlayer.removeMediaPlayerEventListener(listener);
    }

    @Override
    public void mute(boolean mute) {
        // Kept so play() can reapply it to players created later.
        this.mute = mute;
        this.mediaPlayer.mute(mute);
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    /**
     * Option du lecteur
     */
    private boolean loadOptions() {
        return setCropGeometry(_cropAddGeometry);
    }

    /**
     * (Re)chargement du lecteur
     */
    private void loadPlayer() {
        // Frees the previous player and factory first, since options reach vlc here only through a
        // newly constructed factory.
        release();
        for (String option : options) {
            _log.info("Instance v2 {}", option);
        }
        this.mediaPlayerFactory = new MediaPlayerFactory(this.options);
        if (this.videoSurface == null) this.videoSurface = new Canvas();

        CanvasVideoSurface cvs = this.mediaPlayerFactory.newVideoSurface(this.videoSurface);
        this.mediaPlayer = this.mediaPlayerFactory.newEmbeddedMediaPlayer();
        this.mediaPlayer.setVideoSurface(cvs);
        this.mediaPlayer.enableOverlay(true);
        // Each rebuilt player loops its media at full volume.
        this.mediaPlayer.setVolume(100);
        this.mediaPlayer.setRepeat(true);
    }

    /**
     * Stop du lecteur
     */
    @Override
    public void stop() {
        // Calls stop only while the player is playing.
        if (this.mediaPlayer.isPlaying()) this.mediaPlayer.stop();
    }

    @Override
    public Component videoSurface() {
        return this.videoSurface;
    }

    /**
     * Video values are crop widths in video pixels; canvas values keep the raw widget-pixel
     * inputs.
     */
    private double videoCropLeftValue = 0;
    private double videoCropRightValue = 0;
    private double canvasCropLeftValue = 0;
    private double canvasCropRightValue = 0;

    /**
     * Calcul des options croppadd de VLC à partir de la géométrie de crop.
     * Les valeurs gauche/droite sont ramenées de la taille du widget à celle de la vidéo.
     *
     * @param cropAddGeometry string cropLeft:cropTop:cropRight:cropBottom
     * @return true si les options de crop ont été positionnées
     */
    private boolean setCropGeometry(String cropAddGeometry) {
        boolean retour = false;

        if (cropAddGeometry != null && _videoDimension != null) {

            // Expected form is left:top:right:bottom, e.g. 100:0:50:0; any other part count leaves
            // options untouched and returns false.
            String cropps[] = cropAddGeometry.split(":");
            if (cropps.length == 4) {
                try {
                    int top = Integer.parseInt(cropps[1]);
                    int bot = Integer.parseInt(cropps[3]);
                    this.videoCropLeftValue = this.canvasCropLeftValue = Integer.parseInt(cropps[0]);
                    this.videoCropRightValue = this.canvasCropRightValue = Integer.parseInt(cropps[2]);

                    // Without a widget size, the video values stay equal to the widget-pixel
                    // inputs.
                    if (this._videoDimension != null && this._widgetSize != null) {
                        // Example: widget 800 wide and video 1920 wide; left 100 becomes
                        // 100*1920/800 = 240 and right 50 becomes 120, with the cast truncating.
                        this.videoCropLeftValue = (int) (this.videoCropLeftValue * 1.0 * _videoDimension.width * 1.0 / (this._widgetSize.width * 1.0));
                        this.videoCropRightValue = (int) (this.videoCropRightValue * 1.0 * _videoDimension.width * 1.0 / (this._widgetSize.width * 1.0));
                    }

                    // Runs only when a left crop is present; slots 0 to 4 are rewritten just
                    // after, so in effect this clears slots 5 and 6.
                    if (this.videoCropLeftValue > 0) this.disableBarGraph();

                    // options has seven entries, so these offsets map to slots 0 to 4.
                    options[options.length - 7] = "--video-filter=croppadd";
                    options[options.length - 6] = "--croppadd-croptop=" + top;
                    options[options.length - 5] = "--croppadd-cropbottom=" + bot;
                    options[options.length - 4] = "--croppadd-cropleft=" + (int) this.videoCropLeftValue;
                    options[options.length - 3] = "--croppadd-cropright=" + (int) this.videoCropRightValue;

                    retour = true;
                } catch (Exception e) {
                    // A non-integer part lands here; the croppadd slots are blanked so no partial
                    // filter is passed, and false is returned.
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

    /**
     * disable bar graph
     */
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
        return this.videoCropRightValue;
    }

    @Override
    public double getVideoCropLeftValue() {
        return this.videoCropLeftValue;
    }

    @Override
    public double getCanvasCropRightValue() {
        return this.canvasCropRightValue;
    }

    @Override
    public double getCanvasCropLeftValue() {
        return this.canvasCropLeftValue;
    }

    @Override
    public boolean isVideoCropped() {
        // Only left and right crops count; top and bottom are not considered.
        return this.videoCropRightValue > .0 || this.videoCropLeftValue > .0;
    }

    @Override
    public double getVideoCroppedAspectRatio() {
        double retour = 0;
        try {
            // With the example above and a height of 1080: (1920-120-240)/1080 ≈ 1.444. Returns 0
            // when no dimension is set, because the null dereference is caught.
            retour = (_videoDimension.width * 1.0 - this.getVideoCropRightValue() * 1.0 - this.getVideoCropLeftValue() * 1.0) / (_videoDimension.height * 1.0);
        } catch (Exception e) {
            ;
        }
        return retour;
    }

    @Override
    public double getVideoCroppedWidth() {
        // Requires setVideoDimension to have run; here a null dimension is not caught.
        return _videoDimension.width * 1.0 - this.getVideoCropRightValue() * 1.0 - this.getVideoCropLeftValue() * 1.0;
    }

    @Override
    public double getCanvasCroppedWidth() {
        // Maps the cropped video width back to widget pixels: 1560*800/1920 = 650 in the example.
        return this.getVideoCroppedWidth() * (_widgetSize.width * 1.0 / (_videoDimension.width * 1.0));
    }

    @Override
    public void printVideoInfo() {
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

}
