package fr.fenvavio.ui.eventlogs.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Dispose les composants les uns sous les autres, chacun à sa hauteur préférée et sur toute la largeur du conteneur.
 */
public class VerticalLayout implements LayoutManager {

	private final int hgap;
	private final int vgap;

	/**
	 * @param hgap l'espace à gauche et à droite des composants
	 * @param vgap l'espace entre deux composants
	 */
	public VerticalLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int y = insets.top;
			int width = parent.getWidth() - insets.left - insets.right - 2 * hgap;
			for (Component component : parent.getComponents()) {
				if (component.isVisible()) {
					int height = component.getPreferredSize().height;
					component.setBounds(insets.left + hgap, y, width, height);
					y += height + vgap;
				}
			}
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = 0;
			int height = insets.top + insets.bottom;
			for (Component component : parent.getComponents()) {
				if (component.isVisible()) {
					width = Math.max(width, component.getPreferredSize().width);
					height += component.getPreferredSize().height + vgap;
				}
			}
			return new Dimension(width + insets.left + insets.right + 2 * hgap, height);
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}
}
