/*
 * Draws up to five horizontal percentage bars from a map of labels to values held by a model it
 * creates itself. The constructor listens to that model, and each update event swaps in a fresh
 * dataset and schedules a repaint on the Swing event thread. paint splits the component height
 * into equal rows and draws, in each row, a translucent gray track, a coloured bar in proportion
 * to the value, the label on the left and the whole-number percent on the right.
 */
package fr.fenvavio.ui.graphs.TopList;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;

public class TopListView extends JComponent {
		
	private static final long serialVersionUID = 1L;

	final TopListModel model;

	HashMap<String, Double> dataset = null;
	
	public TopListView() throws JDOMException, IOException{
		
		model=new TopListModel();
		model.addUpdateListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
		            // Events whose source is not a TopListModel are ignored.
		            if (event.getSource() instanceof TopListModel == false) 	return;
		            
		            dataset = ((TopListModel) event.getSource()).getPercentDataset();
		            
		            SwingUtilities.invokeLater(new Runnable() {
						public void run() {
		            		repaint();
		            	}
		            });
		    }});
	}
	
	public TopListModel getModel(){
		return model;
	}
	
	@Override
	public void paint(Graphics g){
		// Nothing is drawn until data arrives, which also keeps the row division below from
		// dividing by zero.
		if (dataset==null || dataset.size()==0)	return;

		Graphics2D g2=(Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				
		int line_numer=dataset.size();
		if(line_numer>5)	line_numer = 5;
		// For example, 300 px tall with 8 entries gives 5 rows of 60 px, a 20 px first bar and 40
		// px first font.
		int height=getHeight()/line_numer;
		int barHeight=height/3;
		int fontHeight=2*height/3;		

		Color colorBar=Color.red;

		g2.setFont(Font.decode("Arial-" + Integer.toString(fontHeight/2)));
		// The "%" width is measured at half the font size, matching the smaller font it is drawn
		// in later.
		int unitRes = (int)g2.getFontMetrics().getStringBounds("%", g2).getWidth();
		int descend = g2.getFontMetrics().getDescent();
		
		int i=1;
		for(String key : dataset.keySet()){
			// Uses continue, so entries past the fifth are walked but not drawn, in the map's own
			// iteration order.
			if(i>line_numer) continue;
			
			Double value = dataset.get(key);
			
			// Rows after the first are thinner and blue: a 60 px row gets a 15 px bar and 30 px
			// font.
			if(i>1)	{
				barHeight=height/4;
				fontHeight=2*height/4;	
				colorBar=Color.blue;
			}

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
			g2.setColor(Color.LIGHT_GRAY);
			g2.fillRoundRect(0, i*height-barHeight, getWidth(), barHeight, height/8, height/8);

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			g2.setColor(colorBar);
			// A value of 45.0 on a 400 px wide component fills 180 px.
			g2.fillRoundRect(0, i*height-barHeight, (int) (getWidth()*(value/100)), barHeight, height/8, height/8);

			if(i>1) g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
			g2.setFont(Font.decode("Arial-" + Integer.toString(fontHeight)));
			g2.setColor(Color.white);
			// The baseline sits one descent above the bar top, so descenders do not touch the bar.
			g2.drawString(key, 0,i*height-barHeight-descend);

			String text=Integer.toString(value.intValue());
			int textRes = (int)g2.getFontMetrics().getStringBounds(text, g2).getWidth();
			// Right-aligns the number so it ends exactly where the "%" sign starts.
			g2.drawString(text, getWidth()-(textRes+unitRes),i*height-barHeight-descend);
			g2.setFont(Font.decode("Arial-" + Integer.toString(fontHeight/2)));
			g2.drawString("%", getWidth()-unitRes,i*height-barHeight-descend);

			i++;
		}
	}

}
