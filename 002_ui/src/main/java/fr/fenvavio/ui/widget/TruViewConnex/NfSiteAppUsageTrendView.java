/*
 * Shows a model's percentage values as a stack of horizontal bars, one row per entry, on top of
 * the widget's standard frame. The constructor builds the model from a URL and registers a
 * listener. On each model update the listener swaps in the model's percent map and queues a
 * repaint on the Swing event thread. paint then splits the inner area into equal rows. The first
 * row drawn is larger and red, the rest smaller and blue.
 */
package fr.fenvavio.ui.widget.TruViewConnex;

import fr.fenvavio.ui.widget.Widget;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;


public class NfSiteAppUsageTrendView extends Widget {
	private static final long serialVersionUID = 1L;

	/**
	 * Created once in the constructor; stop() forwards to it.
	 */
	final NfSiteAppUsageTrendModel model;
	/**
	 * Replaced as a whole by the update listener; while null or empty, paint draws only the frame.
	 */
	HashMap<String,Double> dataset = null;

	public NfSiteAppUsageTrendView(URL url) throws JDOMException, IOException {
		super(8);

		model = new NfSiteAppUsageTrendModel(url);
		model.addUpdateListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent arg0) {
				// Events from any other source are ignored.
				if (!(arg0.getSource() instanceof NfSiteAppUsageTrendModel))
					return;

				// Runs on the thread that fires the event, so the repaint is deferred to the Swing
				// event thread below.
				dataset = ((NfSiteAppUsageTrendModel)arg0.getSource()).getPercentDataset();

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						repaint();
					}
				});
			}
		});
	}

	public void stop() {
		if (model!=null)
			model.stop();
	}	

	@Override
	public void paint(Graphics g) {
		// The frame is drawn before the early returns, so an empty widget still shows its style.
		super.paintNdsWidgetStyle1(g);

		if (dataset==null)
			return;

		if (dataset.size()==0)
			return;

		final Rectangle inner = getInnerContentSize();
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		// Example: inner height 300 with 3 entries gives rows of 100. The first row then has a bar
		// height of 33 and a font size of 66; later rows get 25 and 50.
		int height = inner.height/dataset.size();
		int barHeight = height/3;
		int fontHeight = height*2/3;
		Color colorBar = Color.red;

		g2.setFont(Font.decode("Arial-"+Integer.toString(fontHeight/2)));
		// The width of the "%" sign and the descent are measured once, at half the first row's
		// font size, and reused for every row.
		int unitRes = (int)g2.getFontMetrics().getStringBounds("%", g2).getWidth();
		int descend = g2.getFontMetrics().getDescent();

		// Starting at 1 puts row i's bar bottom at inner.y + i*height, the lower edge of the i-th
		// slice.
		int i=1;
		for (String key : dataset.keySet()) {
			Double value = dataset.get(key);

			// Only the first key in HashMap iteration order keeps the large red style.
			if (i>1) {
				barHeight = height/4;
				fontHeight = height*2/4;
				colorBar = Color.blue; 
			}

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.2f));
			g2.setColor(Color.LIGHT_GRAY);
			g2.fillRoundRect(inner.x, inner.y+i*height-barHeight, inner.width, barHeight, height/8, height/8);

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
			g2.setColor(colorBar);
			// The value is read as a percent of the full width. For example, 45 on a width of 400
			// fills 180 pixels over the 20% grey track.
			g2.fillRoundRect(inner.x, inner.y+i*height-barHeight, (int)(inner.width*(value/100)), barHeight, height/8, height/8);

			// Text in later rows is drawn at 70% opacity; the first row keeps the full opacity set
			// just above.
			if (i>1)
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7f));

			g2.setFont(Font.decode("Arial-"+Integer.toString(fontHeight)));
			g2.setColor(Color.white);
			g2.drawString(key, inner.x, inner.y+i*height-barHeight-descend);
			
			// intValue truncates, so 45.8 is shown as 45.
			String text = Integer.toString(value.intValue());
			int textRes = (int)g2.getFontMetrics().getStringBounds(text, g2).getWidth();
			// Right-aligns the number so that it ends where the half-size "%" starts.
			g2.drawString(text, inner.width-(textRes+unitRes), inner.y+i*height-barHeight-descend);
			
			g2.setFont(Font.decode("Arial-"+Integer.toString(fontHeight/2)));
			g2.drawString("%", inner.width-unitRes, inner.y+i*height-barHeight-descend);

			i++;
		}
	}

	/**
	 * Demo: an undecorated black frame holding one widget fed from a fixed query URL.
	 */
	public static void main(String[] args) throws JDOMException, IOException, InterruptedException {
		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setUndecorated(true);
		jframe.setBounds(0,100,1000,500);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.black);

		final NfSiteAppUsageTrendView scg = new NfSiteAppUsageTrendView(new URL("http://203.0.113.10/Portal/Portal/Services/ConnexDataAccess.ashx?&username=USERNAME&password=PASSWORD&domain=Default&site=Lan%20Interne%20Acme&query=NfSiteAppUsageTrend&timerange=Last1Hours&granularity=Hour&sort=BytesIn%20Desc&rowlimit=3"));
		scg.setTitleText("test");
		scg.setBounds(0,0,1000,500);
		jframe.getContentPane().add(scg);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scg.repaint();
			}
		});
	}

}
