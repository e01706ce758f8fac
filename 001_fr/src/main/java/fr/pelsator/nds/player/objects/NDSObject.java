package fr.pelsator.nds.player.objects;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

abstract public class NDSObject extends JComponent {
	
	private static final long serialVersionUID = 4265033120545540989L;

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
	
	public Color m_ColForeground2 = Color.decode("#000000");
	public Color m_ColBackground2 = Color.decode("#000000");	

	//alignements 
	public int m_iHAlignement = 0;
	public int m_iHTextPosition = 0;
	
	public int m_iVAlignement = 0;
	public int m_iVTextPosition = 0;

	public int getLayer() { return m_iLayer; };
	
	public void updatePaint() {}

}
