package fr.fenvavio.ui.stageTomDaras;

import fr.fenvavio.ui.stageTomDaras.Ihm.PnlConsoEau;
import fr.fenvavio.ui.stageTomDaras.Metier.ConsommationEau;

import javax.swing.JComponent;

/**
 * Controleur du panneau de la consommation d'eau
 */
public class ControleurConsoEau extends Thread {
	private PnlConsoEau pnlConsoEau;
	private ConsommationEau consommationEau;

	/**
	 * Instancie le métier et la vue puis lance la boucle de mise à jour
	 */
	public ControleurConsoEau() {
		super();

		consommationEau = new ConsommationEau();
		pnlConsoEau = new PnlConsoEau(this);

		start();
	}

	@Override
	public void run() {
		while (true) {
			pnlConsoEau.setDimension(pnlConsoEau.getSize());

			consommationEau.update();

			pnlConsoEau.repaint();
			// On attend un temps fixe entre deux mises à jour
			try {
				sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Retourne le panneau IHM de la consommation d'eau
	 * 
	 * @return Panel IHM
	 */
	public PnlConsoEau getPnlConsoEau() {
		return pnlConsoEau;
	}

	/**
	 * Retourne le métier de la consommation d'eau
	 * 
	 * @return Composant métier
	 */
	public ConsommationEau getConsommationEau() {
		return consommationEau;
	}

	/**
	 * Met à jour la valeur maximale autorisée pour la consommation d'eau
	 * 
	 * @param max Valeur maximale autorisée
	 */
	public void setMax(int max) {
		consommationEau.getDonnees().setMax(max);
	}

	/**
	 * Met à jour le mode d'animation
	 * 
	 * @param animated true pour activer l'animation, false sinon
	 */
	public void setAnimated(boolean animated) {
		consommationEau.getDonnees().setAnimated(animated);
	}

	/**
	 * Met à jour le débit d'eau courant
	 * <p>
	 * Ce paramètre est ajouté au volume total de consommation d'eau
	 * 
	 * @param value Débit d'eau
	 */
	public void setValue(Double value) {
		// Si le maximum a bien été initialisé, sinon on ignore le débit 
		if (consommationEau.getDonnees().getMaxEau() >= 0) {
			consommationEau.getDonnees().setDernierDebit(value);
			consommationEau.getDonnees()
					.setQtActuelTotalEau(consommationEau.getDonnees().getQtActuelTotalEau() + consommationEau.getDonnees().getDernierDebit());
			consommationEau.getDonnees().setEauChange(true);
			if (consommationEau.getDonnees().getQtActuelTotalEau() >= consommationEau.getDonnees().getMaxEau()) {
				consommationEau.getDonnees().setQtActuelTotalEau(consommationEau.getDonnees().getMaxEau());
				// Le total est plafonné au maximum, le débit devient l'écart restant avec le volume visible
				consommationEau.getDonnees().setDernierDebit(consommationEau.getDonnees().getQtActuelTotalEau() - consommationEau.getDonnees().getQtVisibleTotalEau());
			}
		} else {
			System.out.println("Debit eau refuse car max non defini");
		}
	}

	/**
	 * Définit le type de contenu affiché
	 */
	public void setContent(int type) {
		consommationEau.getDonnees().setType(type);
	}

	/**
	 * Get le composant graphique seulement
	 */
	public JComponent getIhm() {
		return pnlConsoEau;
	}

}
