/*
 * Draws content through an alpha composite, and a background thread moves the alpha toward 1 or 0
 * in 25 steps of 40 ms, about one second per fade. fadeIn and fadeOut hold the lock while they
 * interrupt the running fade and start a new one from the current alpha. Subclasses replace
 * paintContent to fade other drawings.
 */
package fr.fenvavio.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Shows an image, centred, that fades in and out.
 */
public class AnimatedPanel extends JComponent {
	private static final long serialVersionUID = 320L;

	private static final int FADE_STEPS = 25;
	private static final int FADE_STEP_MS = 40;

	private final ImageIcon icon;
	/**
	 * Written by the fade thread and read on the paint thread, hence volatile.
	 */
	private volatile float alpha;
	private Thread fader = null;

	/**
	 * @param icon the image
	 * @param alpha its opacity at the start, from 0 to 1
	 */
	public AnimatedPanel(ImageIcon icon, float alpha) {
		this.icon = icon;
		this.alpha = alpha;
		setOpaque(false);
	}

	public void start() {
		setVisible(true);
		fadeIn();
	}

	public void stop() {
		fadeOut();
	}

	public synchronized void fadeIn() {
		fadeTo(1f);
	}

	public synchronized void fadeOut() {
		fadeTo(0f);
	}

	/** Waits for the running fade to end. */
	public void fadeJoin() {
		Thread running;
		synchronized (this) {
			running = fader;
		}
		if (running != null) {
			try {
				// Joined outside the lock, so a fadeIn or fadeOut called meanwhile is not blocked.
				running.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	protected float getAlpha() {
		return alpha;
	}

	protected void setAlpha(float alpha) {
		// Clamped because AlphaComposite.getInstance rejects values outside 0 to 1.
		this.alpha = Math.max(0f, Math.min(1f, alpha));
		repaint();
	}

	private void fadeTo(final float target) {
		if (fader != null) {
			fader.interrupt();
		}
		final float from = alpha;
		fader = new Thread(() -> {
			for (int i = 1; i <= FADE_STEPS; i++) {
				// Linear steps from the start value: from 0.2 to 1, step 5 gives 0.2 + 0.8 × 5 /
				// 25 = 0.36, and step 25 lands exactly on the target.
				setAlpha(from + (target - from) * i / FADE_STEPS);
				try {
					Thread.sleep(FADE_STEP_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "Fade");
		fader.setDaemon(true);
		fader.start();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		paintContent(g2);
		g2.dispose();
	}

	/** Paints what fades, with the fade's transparency already set. */
	protected void paintContent(Graphics2D g2) {
		if (icon != null) {
			g2.drawImage(icon.getImage(), (getWidth() - icon.getIconWidth()) / 2, (getHeight() - icon.getIconHeight()) / 2, this);
		}
	}
}
