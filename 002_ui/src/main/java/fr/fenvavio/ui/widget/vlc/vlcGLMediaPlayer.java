/*
 * Displays vlcj direct-rendering frames on an OpenGL canvas. vlcj calls getBufferFormat to request
 * RV32 frames at this canvas's capped size. It then calls display with native buffers, and only
 * the first buffer's reference is kept. A shared FPSAnimator independently calls the GL display
 * method, which copies that buffer into the texture created in init and draws it as a full-size
 * quad.
 */
package fr.fenvavio.ui.widget.vlc;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAnimatorControl;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.util.FPSAnimator;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.DirectMediaPlayer;
import uk.co.caprica.vlcj.player.direct.RenderCallback;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;

public class vlcGLMediaPlayer extends GLCanvas implements GLEventListener, RenderCallback, BufferFormatCallback {
	private int width;
	private int height;
	/**
	 * Holds the texture name filled by glGenTextures in init.
	 */
	IntBuffer textures = IntBuffer.allocate(1);
	/**
	 * Shared between vlcj's callback thread and the GL thread; null until the first frame, so GL
	 * display draws nothing before then.
	 */
	private ByteBuffer buffer; 
	
	/**
	 * Static, so one 30 fps animator drives every instance; the first constructor starts it.
	 */
	private static final GLAnimatorControl animator =  new FPSAnimator(30);

	public vlcGLMediaPlayer(int width, int height) {
		super(new GLCapabilities(GLProfile.getDefault()));

		setIgnoreRepaint(true);
		this.width=width; this.height=height;

		// Caps the size; for example 1920x1080 becomes 960x540 and 800x600 becomes 800x540. The
		// texture, the projection and the requested frame format all use this size.
		this.width=Math.min(width,960); this.height=Math.min(height,540);

		addGLEventListener(this);

		animator.add(this);
		if (!animator.isStarted())
			animator.start();
	}

	@Override
	public void display(GLAutoDrawable drawable) {
		if(null == buffer)
			return;

		GL2 g1 = drawable.getGL().getGL2();
		g1.glLoadIdentity();

		g1.glBindTexture(GL2.GL_TEXTURE_2D, textures.get(0));
		// Uploads width*height BGRA pixels, which matches the RV32 frame requested at the same
		// size.
		g1.glTexSubImage2D(GL2.GL_TEXTURE_2D, 0, 0, 0, width, height, GL2.GL_BGRA, GL2.GL_UNSIGNED_BYTE, buffer);

		// The quad covers the whole ortho space from init; texture row 0 lands at the top because
		// that projection has y growing downward.
		g1.glBegin(GL2.GL_QUADS);
		{
			g1.glTexCoord2f(0, 0);
			g1.glVertex2f(0, 0);
			g1.glTexCoord2f(1, 0);
			g1.glVertex2f(width, 0);
			g1.glTexCoord2f(1, 1);
			g1.glVertex2f(width, height);
			g1.glTexCoord2f(0, 1);
			g1.glVertex2f(0, height);
		}
		g1.glEnd();

		g1.glFlush();

		setLastTime(System.nanoTime());
	}

	@Override
	public void dispose(GLAutoDrawable drawable) {}

	@Override
	public void init(GLAutoDrawable drawable) {
		GL2 g1 = drawable.getGL().getGL2();

		// A swap interval of 0 means buffer swaps do not wait for vertical sync.
		g1.setSwapInterval(0);

		g1.glClearColor(0, 0, 0, 0);

		g1.glMatrixMode(GL2.GL_PROJECTION);
		g1.glLoadIdentity();
		g1.glOrtho(0, width, height, 0, 1, -1);
		g1.glMatrixMode(GL2.GL_MODELVIEW);

		g1.glEnable(GL2.GL_TEXTURE_2D);

		g1.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);

		g1.glGenTextures(1, textures);
		g1.glBindTexture(GL2.GL_TEXTURE_2D, textures.get(0));
		g1.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S, GL2.GL_REPEAT);
		g1.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T, GL2.GL_REPEAT);
		g1.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
		g1.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
		// Allocates texture storage with no data; display only updates it with glTexSubImage2D, so
		// the size here must equal the upload size.
		g1.glTexImage2D(GL2.GL_TEXTURE_2D, 0,GL2.GL_RGB, width, height, 0, GL2.GL_BGRA, GL2.GL_UNSIGNED_BYTE, null);
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int w, int h) {
	}

	@Override
	public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) {
		// Ignores the source size, so vlcj delivers frames already scaled to width x height.
		RV32BufferFormat bf=new RV32BufferFormat(width, height);
		return bf;
	}
	private long lastTime = System.nanoTime();
	/**
	 * Interval in units of 1/1000000; the default gives getFPS 1, and setFPS(30) stores 33333,
	 * which reads back as 30.
	 */
	private int finterval = 1000000;
	@Override
	public void display(DirectMediaPlayer mediaPlayer, ByteBuffer[] nativeBuffers, BufferFormat bufferFormat) {
		// Keeps only the reference; the GL thread reads the pixels later, during the animator's
		// draw.
		if (buffer != nativeBuffers[0]) {
			buffer = nativeBuffers[0];
		}
	}    

	public int getFPS() {
		if (finterval == 0)
			return 0;
		return 1000000/finterval;
	}

	public void setFPS(int fPS) {
		finterval = 1000000/fPS;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}
}
