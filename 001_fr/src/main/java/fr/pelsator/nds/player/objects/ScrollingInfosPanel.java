package fr.pelsator.nds.player.objects;

import fr.fenvavio.ui.Components.ScrollingJLabel;
import fr.pelsator.nds.player.models.NHDSModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ScrollingInfosPanel class displays a scrolling text panel.
 */
public class ScrollingInfosPanel extends ScrollingJLabel implements NDSObjectInterface, MouseListener {

	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** Logger */
	private static final Logger _log = LoggerFactory.getLogger(ScrollingInfosPanel.class);


	/** Id in editor to identify the widget. */
	public int m_iId= 0;
	/** PaintLayer can be used to put widgets on top of other widgets. */
	public int m_iLayer= 0;
	/** font */
	public Font m_fFont= Font.decode("Arial - Plain - 17");
	/** flag for scrolling text */
	public boolean m_bDefil= false;
	/** gap between icon and text */
	public int m_iIconTextGap= 0;
	/** folder to found icon */
	public String m_sIconPath= null;
	/** icon filename */
	public String m_sIconFilename= null;
	public String m_sOldIconFilename= "";
	/** text to be displayed */
	public String m_sText= "null";
	/** color for unfocussed text */
	public Color m_cForeground= Color.black;
	/** gradient color 2 for foreground and not focus selected */
	public Color m_ColForeground2=Color.decode("#000000");
	/** gradient color 2 for background and not focus selected */
	public Color m_ColBackground2=Color.decode("#000000");
	/** gradient color 1 for foreground and not focus selected */
	public Color m_ColForeground1=Color.decode("#000000");
	/** gradient color 1 for background and not focus selected */
	public Color m_ColBackground1=Color.decode("#000000");
	public int m_iHAlignement= 0;
	public int m_iHTextPosition= 0;
	public int m_iVAlignement= 0;
	public int m_iVTextPosition= 0;
	private Rectangle originalBounds = null;
	public void setOriginalBounds(Rectangle originalBounds){
	   	this.originalBounds = originalBounds;
	}
	public Rectangle getOriginalBounds() {
	   	return originalBounds;
	}
	private NHDSModel _model = null;
	private String action = null;
	
	/**
	 * Creates new Scrolling panel and sets layout to null to enable coordinates
     * settings. Call initUI() within the AWT dispatch thread.
	 */
	public ScrollingInfosPanel(NHDSModel model) throws InvocationTargetException, InterruptedException {
		super();
		this._model = model;

		//Invoked in AWT dispatch thread
		SwingUtilities.invokeAndWait(this::initUI);
		addMouseListener(this);
	}

	private void initUI() {
		setLayout(null);
		setOpaque(false); 
	}
	
	
	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public void updatePaint() {
		
		setText(m_sText);
		setFont(getFont());
		setBackground(getBackground());
		setForeground(getForeground());
		setOpaque(false);
		
		invalidate();
	   	
	}

	@Override
	public int getLayer() {
		return m_iLayer;
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		if(e.getButton() != MouseEvent.BUTTON3 && action != null) {
			try {
				_log.debug("Ask server for action {}",action);
				
				_model.getController().sendAction(action);
			} catch (IOException exp) {
				exp.printStackTrace();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}
	
	
}
