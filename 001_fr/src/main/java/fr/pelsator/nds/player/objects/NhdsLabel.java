package fr.pelsator.nds.player.objects;

import fr.fenvavio.ui.Components.GradientLabel;
import fr.fenvavio.ui.ImageFilter;
import fr.pelsator.nds.player.common.global;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NhdsLabel is a JLabel that handle Images and change colors...
 * TODO REFACTORING
 */
public class NhdsLabel extends GradientLabel {

	/**
	 * Logger
	 */
	private static final Logger	_log = LoggerFactory.getLogger(NhdsLabel.class);
	
	/** id created in editor */
	public int m_iId= 0;
	/** hierarchical level of superposition of X,Y components */
	public int m_iLayer= 0;
	/** scrolling text within widget */
	public boolean m_bDefil= false;
	/** flag initialized */
	public boolean m_bInitialized= false;
	/** gradient color 2 for foreground and not focus selected */
	public Color m_ColForeground2=Color.decode("#000000");
	/** gradient color 2 for background and not focus selected */
	public Color m_ColBackground2=Color.decode("#000000");
	/** gradient color 1 for foreground and not focus selected */
	public Color m_ColForeground1=Color.decode("#000000");
	/** gradient color 1 for background and not focus selected */
	public Color m_ColBackground1=Color.decode("#000000");
	/** gap between text and icon */
	public int m_iIconTextGap= 0;
	/** path to icons */
	public String m_sIconPath= global.imagePath;
	/** icon filepath */
	private String m_sIconFilename= null;
	private String m_sIconBottomRightFilename= null;
	private Color m_cIconColorChangeDest= null;
	
	
	/**
	 * change icon filename at runtime
	 * @param m_sIconFilename
	 */
	public void setIconFilename(String m_sIconFilename) {
		if (this.m_sIconFilename == null && m_sIconFilename == null)  {
			return;
		}
			
		if (m_sIconFilename != null && this.m_sIconFilename != null) {
			if (this.m_sIconFilename.equals(m_sIconFilename)) {
				//return if icon is already set
				return;
			}
		}
		this.m_sIconFilename = m_sIconFilename;
	}
	
	/**
	 * change icon to place on bottom right of icon filename at runtime
	 * @param m_sIconBottomRightFilename
	 */
	public void setIconBottomRightFilename(String m_sIconBottomRightFilename) {

		if (this.m_sIconBottomRightFilename == null && m_sIconBottomRightFilename == null)  {
			return;
		}
			
		if (m_sIconBottomRightFilename != null && this.m_sIconBottomRightFilename != null) {
			if (this.m_sIconBottomRightFilename.equals(m_sIconBottomRightFilename)) {
				//return if icon is already set
				return;
			}
		}
		
		this.m_sIconBottomRightFilename = m_sIconBottomRightFilename;
	}
	
	
	/**
	 * set the colorchange of the icon
	 * @param m_cIconColorChange
	 *
	 */
	public void setIconColorChange(Color m_cIconColorChange) {

		if (m_cIconColorChangeDest == null && m_cIconColorChange == null)  {
			return;
		}

			
		if (m_cIconColorChange != null && m_cIconColorChangeDest != null) {
			if (m_cIconColorChangeDest.equals(m_cIconColorChange)) {
				//return if icon is already set
				return;
			}
		}

		m_cIconColorChangeDest = m_cIconColorChange;
	}
	
	
	/**
	 * Set vertical text position in respect to the icon.
	 */
	@Override
	public void setVerticalTextPosition(int textPosition) {
		if(textPosition == SwingConstants.BOTTOM || textPosition == SwingConstants.TOP) {
			setIconTextGap(0);
		}
		super.setVerticalTextPosition(textPosition);
	}

	/**
	 * Update widget image
	 */
	public void refreshImage()
	{	
		if (	m_sIconFilename != null 
				&& 
				(
						new File(m_sIconFilename).exists()
						) 
				&& 
				!new File(m_sIconFilename).isDirectory()
				){
			
			BufferedImage img = null;
			
			try {
				img = ImageIO.read(new File(m_sIconFilename));

				//change RGB
					try {
						
						//change image colors to m_cIconColorChangeDest
						if(m_cIconColorChangeDest != null) {
							img = ImageFilter.coloredImage(img,
								m_cIconColorChangeDest);
						}
						
						//paint icon on bottom right of the image
						if(m_sIconBottomRightFilename != null) {
							File ibrf = new File(m_sIconBottomRightFilename);

							if(ibrf.exists()) {
								BufferedImage icon = ImageIO.read(ibrf);
								img = ImageFilter.addIconOnBottomRight(img,
										icon);
							}
						}
						
						this.setImage(img);
					} catch (IOException ex) {
						_log.error("Image Processing Color", ex);
						this.setImage(img);
					}
			} catch (IOException ex) {
				_log.error("Image Processing", ex);
				this.setIcon(null);
			}
				

			
		} else {
			this.setIcon(null);
		}

	}
	
	
}
