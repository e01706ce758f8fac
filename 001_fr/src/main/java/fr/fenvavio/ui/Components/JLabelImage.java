/*
 * A JLabel that keeps a source BufferedImage and shows it as its icon, scaled to fit the label's
 * current size while leaving room for text. Images can come from a file path, a classpath
 * resource, an in-memory image or an ImageIcon. loadImage records the image's width, height and
 * aspect ratio and then triggers refreshJLabelIcon. Resize and show events, and text changes,
 * rerun that refresh, which builds the scaled icon in a SwingWorker and applies it in done().
 * setText also wraps text that holds html tags or escaped newlines in an HTML body sized to the
 * label's width.
 */
package fr.fenvavio.ui.Components;

import fr.fenvavio.ui.ImageFilter;
import fr.pelsator.nds.player.common.Tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Etend la classe JLabel et s'occupe du redimensionnement de l'image
 * 
 */
public class JLabelImage  extends JLabel implements ComponentListener {
	
	private static final Logger _log = LoggerFactory.getLogger(JLabelImage.class);
	
	private static final long serialVersionUID = -457346205182984797L;

	/**
	 * The image each refresh scales from. It is transient, so it is not serialized with the label.
	 */
	private transient BufferedImage	m_image = null;
	/**
	 * When non-null, each refresh runs m_image through ImageFilter.coloredImage before scaling and
	 * stores the result back in m_image.
	 */
	private Color newColor = null;

	/* Ratio d'origine ou de référence de l'image ou du composant */
	/* w/h */
	private double		m_dRatioOrigin = 0;
	
	/* Largeur d'origine ou de référence de l'image ou du composant */
	private double		m_iWidthImage = 0;
	/* Hauteur d'origine ou de référence de l'image ou du composant */
	private double		m_iHeightImage = 0;
	
	public JLabelImage() {
		super();
		addComponentListener(this);
	}
	
	public JLabelImage(ImageIcon icon) {
		super();
		addComponentListener(this);
		// An icon with a non-positive width or height reaches loadImage as null, which clears the
		// stored size and ratio instead of converting the icon.
		loadImage(icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0 ? null
				: Tools.toBufferedImage(icon.getImage(), BufferedImage.TYPE_INT_ARGB));
	}

	/* Chargement d'une image du système de fichiers
	 * @param imgURL: URL de l'image
	 */
	public void setImage(final String imgURL) {
		BufferedImage bufferedImage = getImage(imgURL);
		loadImage(bufferedImage);
	}
	
	/* Chargement d'une image déjà en mémoire
	 * @param imgURL: Image à charger
	 */
	public void setImage(final BufferedImage imgURL) {
		loadImage(imgURL);
	}

	/* Chargement d'une image sur la distribution
	 * @param imgURL: URL de l'image
	 */
	public void setImageRessource(final String imgURL) {
		BufferedImage bufferedImage = getImageResource(imgURL);
		loadImage(bufferedImage);
	}
	
	/* Chargement et rendu d'une image
	 * @param bufferedImage: Image à charger
	 */
	private void loadImage(final BufferedImage bufferedImage) {
		m_image = bufferedImage;
		if (null != m_image) {
			m_iWidthImage = m_image.getWidth(null);
			m_iHeightImage = m_image.getHeight(null);
			// Example: a 200x100 image gives a ratio of 2.0. doInBackground compares this ratio
			// with the label's free area to choose which dimension limits the scale.
			m_dRatioOrigin = Math.abs(m_iWidthImage / m_iHeightImage);
			/* Drawing icon */
			refreshJLabelIcon();
		} else {
			// The current icon is left as it is here. refreshJLabelIcon returns at once while
			// m_image is null.
			m_iWidthImage = m_iHeightImage = m_dRatioOrigin = 0;
		}
	}
	
	// Improve the rendering
	private static final RenderingHints m_renderingHintsImg = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_OFF);
	static {
		m_renderingHintsImg.put(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		m_renderingHintsImg.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		m_renderingHintsImg.put(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	}
	BufferedImage resizeImage(BufferedImage originalImage, int targetWidth,
			int targetHeight) throws IOException {
		// The copy is TYPE_INT_RGB, so any alpha in the original is lost when drawn into it.
		BufferedImage resizedImage = new BufferedImage(targetWidth,
				targetHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = resizedImage.createGraphics();
		graphics2D.drawImage(originalImage, 0, 0, targetWidth, targetHeight, null);
		graphics2D.dispose();
		return resizedImage;
	}
	
	/* Méthode pour redimensionner l'icon */
	protected void refreshJLabelIcon() {
		if (m_image == null) {
			return;
		}
		
		// doInBackground runs off the event thread and done runs on it, so setIcon is always
		// called on the Swing thread.
		SwingWorker<ImageIcon, Void> worker = new SwingWorker<ImageIcon, Void>() {
			@Override
			public ImageIcon doInBackground() {
				/* Taille actuelle du composant */
				int componentHeight = getHeight();
				int componentWidth = getWidth();
				// A label that has not been laid out yet has zero size, and no icon is computed
				// for it.
				if (componentHeight <= 0 || componentWidth <= 0) {
					return null;
				}
				if (m_image == null) {
					return null;
				}
				
				/* Calcul de la taille cible de l'image en tenant compte du texte */
				int heightFont = 0;
				int targetHeight = -1, targetWidth = -1;
				int textVerticalPosition = getVerticalTextPosition();
				
				double ratioComponent = 0;
				double ratioTarget=0;
				
				if (getText() != null && !getText().isEmpty()
						&& textVerticalPosition != CENTER) {
					// Space is reserved for one text line only when there is text and it sits
					// above or below the image.
					heightFont = getFont().getSize() + getIconTextGap();
				}
				
				if (textVerticalPosition != CENTER) {
					ratioComponent = (double) (componentWidth)
							/ (double) (componentHeight - heightFont);
				} else {
					// With vertically centered text heightFont stays 0, so this is plain width
					// over height.
					ratioComponent = (double) (componentWidth - heightFont)
							/ (double) (componentHeight);
				}
				
				// Example: an image ratio of 2.0 in a 300x200 label with no text (ratio 1.5)
				// limits the width, so targetWidth is 300. In a 400x100 label (ratio 4.0) the
				// height limits instead, so targetHeight is 100, or 98 with a border on an opaque
				// label.
				if (m_dRatioOrigin > Math.abs(ratioComponent)) {
					targetWidth = (int) componentWidth;
				} else {
					targetHeight = (int) (componentHeight - heightFont);
					if (getBorder() != null && isOpaque()) {
						targetHeight -= 2;
					}
				}
				
				// Only one target is set. The other stays at -1, which the ratio choice below
				// relies on.
				if (targetHeight > 0 || targetWidth > 0) {
					if (newColor != null){
						m_image = ImageFilter.coloredImage(m_image, newColor);
					}
					
					try {
						// Scale ratio from the constrained dimension
						if (targetWidth < 0) {
							ratioTarget = (double) targetHeight
									/ (double) m_image.getHeight();
						} else {
							ratioTarget = (double) targetWidth
									/ (double) m_image.getWidth();
						}
						
						// A factor of exactly 1 returns the image unscaled.
						if (ratioTarget == 1)
							return new ImageIcon(m_image); // No scale ratio (100%
																// return the basic image)
						
						AffineTransformOp bilinearScaleOp = new AffineTransformOp(
								AffineTransform.getScaleInstance(ratioTarget, ratioTarget),
		    					m_renderingHintsImg);

						// Both axes use the same factor, so the aspect ratio is kept. With
						// KEY_RENDERING set to quality in the hints, AffineTransformOp uses
						// bilinear interpolation.
						return new ImageIcon(bilinearScaleOp.filter(m_image, null));
					} catch (ClassCastException e) {
						_log.error("Refresh JLableImage icon fail", e);
						return null;
					}

				}
				return null;
			}

			@Override
			public void done() {
				ImageIcon icon;
				try {
					icon = get();
					// A null result still clears an icon that is already shown. When there is no
					// icon and no result, nothing changes.
					if (getIcon() != null || icon != null) {
						setIcon(icon);
					}
				} catch (Exception e) {
					_log.error("Resizing Image interrupted", e);
				}
			}
		};
		worker.execute();

	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JLabel#setText(java.lang.String) Change la méthode
	 * setText() en utilisant des balises HTML
	 */
	@Override
	public void setText(String text) {
		boolean refreshIcon = false;
		// The icon is refreshed only when the previous text was non-null and differs, because the
		// text decides how much height is reserved.
		if (getText() != null) {
			if (!getText().equals(text)) {
				refreshIcon = true;
			}
		}
		String newText = text;
		// On détecte les balises HTML
		if (text != null && (text.contains("<html>") || text.contains("\\\\n")
				|| text.contains("\\n"))) {

			// Existing html tags are removed so they do not end up nested inside the wrapper added
			// below.
			newText = newText.replace("<html>", "");
			newText = newText.replace("</html>", "");

			// LEADING, TRAILING and any other alignment fall back to center.
			String align = "center";
			switch (getHorizontalAlignment()) {
			case SwingConstants.CENTER:
				align = "center";
				break;
			case SwingConstants.LEFT:
				align = "left";
				break;
			case SwingConstants.RIGHT:
				align = "right";
				break;
			default:
				break;
			}
			// On ajoute les balises de mise en forme
			newText = "<html><body style='width: " + getWidth()
					+ "px text-align= " + align + "'>" + newText + "</html>";
			// On remplace les \\n et les \n par un retour à la ligne HTML
			if (newText.indexOf("\\n") > -1) {
				// The two-backslash form is replaced first. Otherwise the one-backslash rule would
				// match its tail and leave a stray backslash before the <br/>.
				newText = newText.replace("\\\\n", "<br/>");
				newText = newText.replace("\\n", "<br/>");
			}
		}
		super.setText(newText);

		if (refreshIcon) {
			refreshJLabelIcon();
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Each size change rescales the icon from the stored image.
		refreshJLabelIcon();
	}

	@Override
	public void componentShown(ComponentEvent e) {
		refreshJLabelIcon();
	}
	
	public static BufferedImage getImage(final String sPath) {
        // A null or empty path, a missing file or a directory gives null. ImageIO.read also
        // returns null for unsupported formats, and I/O errors are logged and give null.
        if(null == sPath || sPath.length() == 0)
            return null;
        final File file = new File(sPath);
        if(!file.exists() || file.isDirectory())
            return null;
        
        BufferedImage image = null;
        try{
            image = ImageIO.read(file);
            if(image != null){
                image.flush();
            }
        }
        catch(final IOException ioexception){
            _log.error("Read image", ioexception);
        }
        
        return image;
    }
	
	public static BufferedImage getImageResource(final String sPath) {
        if(null == sPath || sPath.length() == 0)
            return null;
        BufferedImage image = null;
        try{
        	// A path with a leading slash resolves from the classpath root; otherwise it is
        	// relative to this class's package.
        	final URL urlPath = JLabelImage.class.getResource(sPath);
        	if(null == urlPath) {
        		return null;
        	}
            image = ImageIO.read(urlPath);
            if(image != null){
                image.flush();
            }
        }
        catch(final IOException ioexception){
            _log.error("Read image from resource", ioexception);
            return null;
        }
        return image;
    }

	public Color getNewColor() {
		return newColor;
	}

	/**
	 * Setting a color does not refresh the icon. The color takes effect on the next resize, show
	 * or text change.
	 */
	public void setNewColor(Color newColor) {
		this.newColor = newColor;
	}
}
