/*
 * Container that rescales its child components in place. setScale multiplies each child's current
 * bounds and font size by the given factors on the event thread and forwards the factors to
 * DrawComponent children. A child added after a scale other than 1 is scaled by the stored factor
 * when it arrives.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.ui.Components.DrawComponent;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ViewPanel extends JComponent implements ContainerListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Holds only the x factor of the last setScale call; componentAdded applies it to both axes.
   */
  private double currentFactor = 1;

	public ViewPanel()
	{
		super();
		addContainerListener(this);
	}
	
	protected void finalize() throws Throwable
  {
	  removeContainerListener(this);
  }

	/**
	 * Scales the bounds as they are now, so repeated calls compound: bounds (10,20,100,30) with
	 * factors 2 and 0.5 become (20,10,200,15), and two calls of setScale(2,2) make a total factor
	 * of 4. Bounds and font are captured before invokeLater, so the deferred update works from the
	 * values at call time.
	 */
	public void setScale(double xScale, double yScale)
	{
    currentFactor = xScale;
	  for(Component c : this.getComponents())
	  {
	    final Rectangle rect = c.getBounds();
      final Font cfont = c.getFont();
	    SwingUtilities.invokeLater(() -> {
	      c.setFont(cfont.deriveFont((float)(cfont.getSize()*yScale)));
        c.setBounds((int)(rect.x*xScale),(int)(rect.y*yScale),(int)(rect.width*xScale),(int)(rect.height*yScale));
	    });
	    if(c instanceof DrawComponent)
	      ((DrawComponent)c).setScale(xScale, yScale);
	  }
    SwingUtilities.invokeLater(() -> {repaint();});
	}

  @Override
  public void componentAdded(ContainerEvent e)
  {
    // At factor 1 a new child is left as it is.
    if(currentFactor == 1)
      return;
    Component c = e.getChild();
    final Rectangle rect = c.getBounds();
    final Font cfont = c.getFont();
    SwingUtilities.invokeLater(() -> {
      // With a stored factor of 2, a child at (10,20,100,30) with a 12-point font becomes
      // (20,40,200,60) with a 24-point font.
      c.setFont(cfont.deriveFont((float)(cfont.getSize()*currentFactor)));
      c.setBounds((int)(rect.x*currentFactor),(int)(rect.y*currentFactor),(int)(rect.width*currentFactor),(int)(rect.height*currentFactor));
    });
  }

  @Override
  public void componentRemoved(ContainerEvent e)
  {
   // Nothing to do
  }
}
