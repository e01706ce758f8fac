package fr.fenvavio.ui.stageTomDaras.Metier;

public class ConsommationEau {
	
	private DonneesDebitEau donnees;
	
	/**
	 * Variable compteur afin de réaliser l'animation de l'eau
	 */
	private int  cptUpdate;
	
	/**
	 * Constructeur
	 */
	public ConsommationEau(){
		cptUpdate=1;
		donnees=new DonneesDebitEau();
	}
	
	/**
	 * Getter donnees
	 * @return donnees
	 */
	public DonneesDebitEau getDonnees(){
		return donnees;
	}
	
	/**
	 * Methode permettant de mettre à jour la quantité d'eau consommé
	 */
	public void update(){
		if(donnees.getQtActuelTotalEau()!=donnees.getQtVisibleTotalEau()){
			if(cptUpdate<=(int)(donnees.getSecondeCapteur()*3)){
				donnees.setQtVisibleTotalEau(donnees.getQtVisibleTotalEau()+(donnees.getDernierDebit()/(int)(donnees.getSecondeCapteur()*3)));
				if(cptUpdate==(int)(donnees.getSecondeCapteur()*3)){
					donnees.setQtVisibleTotalEau(donnees.getQtActuelTotalEau());
				}
				cptUpdate++;
			}

			else
				cptUpdate=1;

		}else{
			donnees.setEauChange(false);
		}
		
	}
}
