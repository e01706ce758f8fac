package fr.pelsator.nds.player.objects;

import fr.fenvavio.ui.Components.JLabelImage;
import fr.pelsator.nds.player.models.NHDSModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Label that sends its action to the server when clicked
 * 
 */
public class InfosPanel extends JLabelImage implements NDSObjectInterface,MouseListener {

	private static final long serialVersionUID = 1L;

	private static final Logger _log = LoggerFactory.getLogger(InfosPanel.class);
	
	//id
	public int m_iId = 0;

	//layer
	public int m_iLayer = 0;


	//Font
	public Font m_fFont = Font.decode("Arial - Plain - 17");

	//Scroll
	public boolean m_bDefil = false;

	//space Icon-Text
	public int m_iIconTextGap = 0;

	//Icon
	public String m_sIconPath = null;
	public String m_sIconFilename = null;
	public String m_sOldIconFilename = "";

	//Text
	public String m_sText = "null";

	//colors
	public Color m_cForeground = Color.black;

	public Color m_ColForeground1 = Color.decode("#000000");
	public Color m_ColBackground1 = Color.decode("#000000");

	//alignements
	public int m_iHAlignement = 0;
	public int m_iHTextPosition = 0;

	public int m_iVAlignement = 0;
	public int m_iVTextPosition = 0;
	
	private Rectangle originalBounds = null;
	
	public void setOriginalBounds(Rectangle originalBounds) {
		this.originalBounds = originalBounds;
	}
	
	public Rectangle getOriginalBounds() {
		return this.originalBounds;
	}
	
	

	// MODELS
	private NHDSModel _model = null;

	public InfosPanel(NHDSModel model, boolean defil) throws InvocationTargetException, InterruptedException {

		_model = model;
		m_bDefil = defil;

		this.setLayout(null);
		this.setOpaque(false);
		addMouseListener(this);
	}

	private String action = null;
	
	public void setAction(String action) {
		this.action = action;
	}
	
	@Override
	public void setText(String text) {

		if (m_sText == null || !m_sText.equals(text)) {
			m_sText = text;
			super.setText(text);
		}

	}
	
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
		if (e.getButton() != MouseEvent.BUTTON3) {						

			if (action != null) {
				try {
					_log.debug("Ask server for action {}",action);
					_model.getController().sendAction(action);
				} catch (IOException exp) {
					exp.printStackTrace();
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public int getLayer() {
		
		return m_iLayer;
	}

	@Override
	public void updatePaint() {

	}


}
