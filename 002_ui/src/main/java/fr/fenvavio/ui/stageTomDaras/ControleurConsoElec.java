package fr.fenvavio.ui.stageTomDaras;

import fr.fenvavio.ui.stageTomDaras.Ihm.PnlConsoElec;
import fr.fenvavio.ui.stageTomDaras.Metier.ConsommationElec;

import javax.swing.JComponent;

/**
 * Controleur du panneau de la consommation d'électricité
 */
public class ControleurConsoElec extends Thread {
	private PnlConsoElec pnlConsoElec;
	private ConsommationElec consommationElec;

	/**
	 * Instancie le métier et la vue puis lance la boucle de mise à jour
	 */
	public ControleurConsoElec() {
		super();

		consommationElec = new ConsommationElec();
		pnlConsoElec = new PnlConsoElec(this);

		start();
	}

	@Override
	public void run() {
		while (true) {
			pnlConsoElec.setDimension(pnlConsoElec.getSize());

			consommationElec.update();

			pnlConsoElec.repaint();
			// On attend un temps fixe entre deux mises à jour
			try {
				sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Retourne le panneau IHM de la consommation d'elec
	 * 
	 * @return Panel IHM
	 */
	public PnlConsoElec getPnlConsoElec() {
		return pnlConsoElec;
	}

	/**
	 * Retourne le métier de la consommation d'elec
	 * 
	 * @return Composant métier
	 */
	public ConsommationElec getConsommationElec() {
		return consommationElec;
	}

	/**
	 * Met à jour la valeur maximale autorisée pour la consommation d'électricité
	 * 
	 * @param max Valeur maximale autorisée
	 */
	public void setMax(Double max) {
		consommationElec.getDonnees().setMaxElec(max);
	}

	/**
	 * Met à jour le débit d'électricité courant
	 * <p>
	 * Ce paramètre est ajouté au total de consommation d'électricité
	 * 
	 * @param value Débit d'électricité
	 */
	public void setValue(Double value) {
		// Si le maximum a bien été initialisé, sinon on ignore le débit 
		if (consommationElec.getDonnees().getMaxElec() >= 0) {
			consommationElec.getDonnees().setDernierDebit(value);
			consommationElec.getDonnees()
					.setQtActuelTotalElec(consommationElec.getDonnees().getQtActuelTotalElec() + consommationElec.getDonnees().getDernierDebit());
			consommationElec.getDonnees().setElecChange(true);
			if (consommationElec.getDonnees().getQtActuelTotalElec() >= consommationElec.getDonnees().getMaxElec()) {
				consommationElec.getDonnees().setQtActuelTotalElec(consommationElec.getDonnees().getMaxElec());
				// Le total est plafonné au maximum, le débit devient l'écart restant avec le total visible
				consommationElec.getDonnees().setDernierDebit(consommationElec.getDonnees().getQtActuelTotalElec() - consommationElec.getDonnees().getQtVisibleTotalElec());
			}
		} else {
			System.out.println("Debit elec refuse car max non defini");
		}
	}

	/**
	 * Get le composant graphique seulement
	 */
	public JComponent getIhm() {
		return pnlConsoElec;
	}

}
