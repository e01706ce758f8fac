package fr.pelsator.nds.player.objects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * 
 * Drop zone used by the {@link DropTV5Panel} 
 * for the DragNDrop function
 * 
 */
public class DropZoneTV5Panel extends JLabel {

	private static final long serialVersionUID = 1L;

	public DropZoneTV5Panel() {
		setTransferHandler(new TransferHandler("icon"));
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if (!isEnabled()) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.red);
			g2.setStroke(new BasicStroke(2.0f));
			g2.drawLine(0, 0, this.getWidth(), this.getHeight());
			g2.drawLine(this.getWidth(), 0, 0, this.getHeight());
		}
		
	}
}
