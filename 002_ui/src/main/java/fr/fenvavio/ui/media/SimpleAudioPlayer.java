/*
 * Plays a sound file once through a javax.sound Clip. The file is opened into the clip, a listener
 * closes the clip when playback stops, and play returns as soon as playback starts.
 */
package fr.fenvavio.ui.media;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays a sound file (WAV) once, without waiting for its end.
 */
public final class SimpleAudioPlayer {

	private SimpleAudioPlayer() {
	}

	public static void play(String path) throws IOException, UnsupportedAudioFileException, LineUnavailableException {
		Clip clip = AudioSystem.getClip();
		// If opening fails, the clip already obtained is closed before the exception is rethrown,
		// so a failed call does not hold a line.
		try (AudioInputStream stream = AudioSystem.getAudioInputStream(new File(path))) {
			clip.open(stream);
		} catch (IOException | UnsupportedAudioFileException | LineUnavailableException | RuntimeException e) {
			clip.close();
			throw e;
		}
		// The listener is added before start, so the STOP at the end of playback closes the clip.
		clip.addLineListener(event -> {
			if (event.getType() == LineEvent.Type.STOP) {
				clip.close();
			}
		});
		clip.start();
	}
}
