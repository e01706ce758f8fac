package fr.pelsator.nds.player.objects;

import fr.fenvavio.ui.Components.Arrows.ArrowLinkData;
import fr.fenvavio.ui.Components.Arrows.ArrowLinkPanel;

import java.awt.Color;
import java.awt.Point;

/**
 * 
 *  The Link is the arrow class
 * 
 *  this class handle the element used by {@link ArrowLinkPanel} 
 *  to paint the arrows
 * 
 * 
 */
public class Link {
	
	final ArrowLinkData  link = new ArrowLinkData();
	
	final ArrowLinkPanel linksPanel;
	
	public int m_iX1 = 0;
	public int m_iY1 = 0;
	
	public int m_iX2 = 0;
	public int m_iY2 = 0;
	
	public int m_iX3 = 0;
	public int m_iY3 = 0;
	
	private boolean m_bIsCreated = false;
	
	/**
	 *  Constructor
	 * 
	 * @param panel the {@link ArrowLinkPanel} the link is added to
	 * @param x1 first source x
	 * @param y1 first source y
	 * @param x2 second source x
	 * @param y2 second source y
	 * @param x3 middle x
	 * @param y3 middle y
	 */
	public Link(final ArrowLinkPanel panel, int x1, int y1, int x2, int y2, int x3, int y3) {
		
		linksPanel = panel;
		this.m_iX1 = x1;
		this.m_iY1 = y1;
		this.m_iX2 = x2;
		this.m_iY2 = y2;
		this.m_iX3 = x3;
		this.m_iY3 = y3;
		
	}
	
	public Color            _InArrowColor = null;	
	public Color            _OutArrowColor = null;
	
	public Boolean			_OutArrowDashed = false;
	public Boolean			_InArrowDashed = false;
	
	public String 			_text = null;
	public String 			_InArrowText = null;
	public String 			_OutArrowText = null;
	
	public Color            _InArrowTextColor = null;	
	public Color            _OutArrowTextColor = null;
	
	public Color            _InBorderColor = null;	
	public Color            _OutBorderColor = null;
	
	public int        		_InTextPosition = 75;	
	public int        		_OutTextPosition = 75;
	
	public float        	_InStrokeSize = 7f;	
	public float        	_OutStrokeSize = 7f;
	
	
	public void refresh() {
		try	{
			link.setSource1(new Point(m_iX1,m_iY1));
			link.setSource2(new Point(m_iX2,m_iY2));
			link.setMiddle(new Point(m_iX3,m_iY3));
			link.setMiddleText(_text,Color.WHITE);

			link.setArrow1StrokeColor(_OutArrowColor);
			link.setArrow2StrokeColor(_InArrowColor);
			
			if (_OutArrowDashed)
				link.setArrow1StrokePattern(new float[] { 1f, 25f });
			else 
				link.setArrow1StrokePattern(new float[] { 1f, 0f });
			
			if (_InArrowDashed)
				link.setArrow2StrokePattern(new float[] { 1f, 25f });
			else 
				link.setArrow2StrokePattern(new float[] { 1f, 0f });
			
			link.setArrow1DashedStroke(_OutArrowDashed,_OutBorderColor);
			link.setArrow2DashedStroke(_InArrowDashed,_InBorderColor);
			
			link.setArrow1Text(_OutArrowText,_OutArrowTextColor,_OutTextPosition);
			link.setArrow2Text(_InArrowText,_InArrowTextColor,_InTextPosition);
			
			link.setArrow1Stroke(_OutStrokeSize);
			link.setArrow2Stroke(_InStrokeSize);
			link.init();
		
			if(!m_bIsCreated) {
				// Add the link data obj to the panel once
				linksPanel.addArrowLink(link);
				m_bIsCreated = true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
