/*
 * Base class for internal frames that place and select themselves each time they are added to a
 * component hierarchy. The alignment chosen at construction decides whether ancestorAdded centres
 * the frame or pushes it to the bottom-right corner of the top-level ancestor.
 */
package fr.pelsator.nds.player.views;

import java.awt.Container;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public abstract class _InternalFrame extends JInternalFrame implements AncestorListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Alignment codes for the int constructor; the no-argument constructor leaves the alignment at
   * CENTER.
   */
  protected static final int CENTER = 0;
  protected static final int BOTTOM_RIGHT = 1;
  private int _alignement = 0;
  
  public _InternalFrame()
  {
    super();
    addAncestorListener(this);
  }
  
  /**
   * Delegates to the no-argument constructor first so that the ancestor listener is always
   * registered.
   */
  public _InternalFrame(int alignement)
  {
    this();
    _alignement = alignement;
  }
  
  protected void setCenterLocation()
  {
    Container c = getTopLevelAncestor();
    if (c != null)
    {
      // Integer division centres the frame: inside a 1000x800 container, a 700x600 frame is placed
      // at (150,100). Without a top-level ancestor the frame is not moved.
      setLocation(((c.getWidth() - getWidth()) / 2),((c.getHeight() - getHeight()) / 2));
    }
  }

  protected void setBottomRightLocation()
  {
    Container c = getTopLevelAncestor();
    if (c != null)
    {
      setLocation((c.getWidth() - getWidth()),(c.getHeight() - getHeight()));
    }
  }
  
  @Override
  public void ancestorAdded(AncestorEvent event)
  {
    // Any other alignment value leaves the location unchanged, but the frame is still selected.
    if(_alignement == CENTER)
      setCenterLocation();
    else if(_alignement == BOTTOM_RIGHT)
      setBottomRightLocation();
    try
    {
      // Selecting the frame brings it to the front of its desktop; a vetoed selection is only
      // printed.
      setSelected(true);
    } catch (PropertyVetoException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void ancestorMoved(AncestorEvent event)
  {
    //Empty method
  }

  @Override
  public void ancestorRemoved(AncestorEvent event)
  {
    //Empty method
  }
}
