package fr.pelsator.nds.player.objects;

import fr.fenvavio.ui.nds.ndsDetailPanel2;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

public class DetailsNhdsLabel extends ndsDetailPanel2 {
	
	private static final long serialVersionUID = 1L;

	private Rectangle originalBounds = null;
	
	public void setOriginalBounds(Rectangle originalBounds) {
		this.originalBounds = originalBounds;
	}
	
	public Rectangle getOriginalBounds() {
		return this.originalBounds;
	}

	public DetailsNhdsLabel() throws InvocationTargetException, InterruptedException {
	}
}
