package fr.fenvavio.ui.stageTomDaras.Metier;

public class ConsommationElec {

	private DonneesDebitElec donnees;
	
	/**
	 * Variable compteur afin de réaliser l'animation de l'électrecique
	 */
	private int cptUpdate;
	
	/**
	 * Constructeur
	 */
	public ConsommationElec(){
		cptUpdate=1;
		donnees=new DonneesDebitElec();
	}
	
	/**
	 * Getter donnees
	 * @return donnees
	 */
	public DonneesDebitElec getDonnees(){
		return donnees;
	}
	
	/**
	 * Methode update permettant de mettre à jour la quantité d'électricité consommé
	 * A chaque appel, on rajoute dernierDebit/(secondeCapteur*3) jusqu'à atteindre la quantité actuelle
	 */
	public void update(){
		if(donnees.getQtActuelTotalElec()!=donnees.getQtVisibleTotalElec()){
			if(cptUpdate<=(int)(donnees.getSecondeCapteur()*3)){
				donnees.setQtVisibleTotalElec(donnees.getQtVisibleTotalElec()+(donnees.getDernierDebit()/(int)(donnees.getSecondeCapteur()*3)));
				if(cptUpdate==(int)(donnees.getSecondeCapteur()*3)){
					donnees.setQtVisibleTotalElec(donnees.getQtActuelTotalElec());
				}
				cptUpdate++;
			}

			else
				cptUpdate=1;

		}else{
			donnees.setElecChange(false);
		}
		
	}
	
}
