package fr.fenvavio.ui.stageTomDaras.Metier;

/**
 * Classe DonneesDebitElec qui permet de modéliser l'ensemble des variables métiers nécessaires à la réalisation du système
 *
 */

public class DonneesDebitElec {
	
	/**
	 * Nombre de secondes entre deux relevés du capteur électrique
	 */
	private double secondeCapteur=20;
	
	/**
	 * Quantité maximale de consommation d'électricité
	 */
	private double maxElec=-1;
	
	/** 
	 * variable quantité actuelle de la consommation totale d'électricité
	 */	
	private double qtActuelTotalElec=0;
	
	/**
	 * variable gérant l'animation de la consommation de l'électricité
	 */
	private double qtVisibleTotalElec=0;
	
	/** 
	 * variable stockant le dernier relevé de la consommation d'électricité
	 */
	private double dernierDebit=0;
	
	private boolean elecChange=false;
	
	/**
	 * Getter de secondeCapteur
	 * @return secondeCapteur Temps de relevé de consommation de l'électricité (se fait toutes les x sec.)
	 */
	public double getSecondeCapteur(){
		return this.secondeCapteur;
	}
	
	/**
	 * Getter de dernierDebit
	 * @return dernierDebit Derniere rélévé de la quantité d'électricité consommée
	 */
	public double getDernierDebit(){
		return this.dernierDebit;
	}
	
	/**
	 * Getter de qtVisibleTotalElec
	 * @return qtVisibleTotalElec Resultat courrant de la consommation d'électricité dans l'animation
	 */
	public double getQtVisibleTotalElec(){
		return this.qtVisibleTotalElec;
	}
	
	/**
	 * Getter de qtActuelTotalElec
	 * @return qtActuelTotalElec 
	 */
	public double getQtActuelTotalElec(){
		return this.qtActuelTotalElec;
	}
	
	/**
	 * Getter de maxElec
	 * @return maxElec Quantité maximal de consommation d'électricité autorisé
	 */
	public double getMaxElec(){
		return this.maxElec;
	}
	
	/**
	 * Methode permettant de savoir si la consommation d'électricité à changée
	 */
	public boolean isElecChange(){
		return this.elecChange;
	}
	
	/**
	 * Setter de secondeCapteur
	 * @param nbSecondes Nombre de secondes entre les 2 relevés
	 */
	public void setSecondeCapteur(double nbSecondes){
		this.secondeCapteur=nbSecondes;
	}
	
	/**
	 * Setter de dernierDebit
	 * @param temps Derniere rélévé de la quantité d'électricité consommée
	 */
	public void setDernierDebit(double temps){
		this.dernierDebit=temps;
	}
	
	/**
	 * Setter de qtVisibleTotalElec
	 * @param nouveauResultat Resultat de la consommation d'électricité dans l'animation
	 */
	public void setQtVisibleTotalElec(double nouveauResultat){
		this.qtVisibleTotalElec=nouveauResultat;
	}
	
	/**
	 * Setter de qtActuelTotalElec
	 * @param nouveauResultat Resultat de la consommation d'électricité
	 */
	public void setQtActuelTotalElec(double nouveauResultat){
		this.qtActuelTotalElec=nouveauResultat;
	}
	
	/**
	 * Setter de maxElec
	 * @param max Maximum de la conso d'électricité autorisé
	 */
	public void setMaxElec(double max){
		this.maxElec=max;
	}
	
	/**
	 * Setter de elecChange
	 * @param elecChange
	 */
	public void setElecChange(boolean elecChange){
		this.elecChange=elecChange;
	}
	
	/**
	 * Methode permettant de récuperer la quantité d'électricité consommée en pourcent
	 * @return pourcentQtElec Quantité d'électricité en pourcent
	 */
	public double getPourcentQtElec(){
		return (double)qtVisibleTotalElec/maxElec;
	}
	
		
}
