package fr.pelsator.nds.player.objects;

import fr.pelsator.nds.player.views.ScreenSurface;
import fr.pelsator.nds.player.views.dragndrop.MouseGlassListener;
import fr.pelsator.nds.player.views.dragndrop.MouseGlassMotionListener;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The DragNDropping source label used for the demo.
 * 
 */
public class DragTV5Panel extends JLabel implements AncestorListener ,DragSourceListener,DragGestureListener{

	private static final long serialVersionUID = 1L;

	private static final Logger _log = LoggerFactory.getLogger(DragTV5Panel.class);

	public DragTV5Panel() {
		
		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
		ds.addDragSourceListener(this);
		setTransferHandler(new TransferHandler("icon"));
		
		addAncestorListener(this);

	}

	MouseGlassListener mgl = null;
	MouseGlassMotionListener mgml = null;
	@Override
	public void ancestorAdded(AncestorEvent event) {
		JFrame topFrame = (JFrame) SwingUtilities.getWindowAncestor(this);
		if (topFrame instanceof ScreenSurface) {
			_log.info("Add mouse glass listener");
			mgl = new MouseGlassListener(((ScreenSurface)topFrame).getGlass());
			this.addMouseListener(mgl);
			mgml = new MouseGlassMotionListener(((ScreenSurface)topFrame).getGlass());
			this.addMouseMotionListener(mgml);
		}
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		if (mgl!=null)
			this.removeMouseListener(mgl);
		if (mgml!=null)
			this.removeMouseMotionListener(mgml);
		mgl = null;
		mgml = null;
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {

		if (dsde.getDropSuccess() && !getBounds().contains(dsde.getLocation())) {

			this.setVisible(false);
		}

	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
	}

	@Override
	public void dragExit(DragSourceEvent dse) {

	}

	@Override
	public void dragOver(DragSourceDragEvent dsde) {

	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde) {

	}

	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		getTransferHandler().exportAsDrag(this, event.getTriggerEvent(), TransferHandler.COPY);
		 }

}
