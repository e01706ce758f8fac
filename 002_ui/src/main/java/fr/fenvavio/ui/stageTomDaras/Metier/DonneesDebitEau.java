package fr.fenvavio.ui.stageTomDaras.Metier;

/**
 * Classe DonneesDebitEau qui permet de modéliser l'ensemble des variables métiers nécessaires à la réalisation du système
 *
 */

public class DonneesDebitEau {
	
	/**
	 * Nombre de secondes entre deux relevés du capteur d'eau
	 */
	private double secondeCapteur=30;
	
	/**
	 * Quantité maximale de consommation d'eau
	 */
	private double maxEau=-1;
	
	/** 
	 * variable quantité actuelle de la consommation totale d'eau
	 */	
	private double qtActuelTotalEau=0;
	
	/**
	 * variable gérant l'animation de la consommation d'eau
	 */
	private double qtVisibleTotalEau=0;
	
	/** 
	 * variable stockant le dernier relevé de la consommation d'eau
	 */
	private double dernierDebit=0;
	
	private int type=0;
	
	private boolean eauChange=false;
	
	/**
	 * variable booléenne gérant l'animation
	 */
	private boolean animated=false;
	
	/**
	 * Getter de qtVisibleTotalEau
	 * @return qtVisibleTotalEau Quantité visible de consommation totale de l'eau
	 */
	public double getQtVisibleTotalEau() {
		return qtVisibleTotalEau;
	}
	
	/**
	 * Getter de maxEau
	 * @return maxEau Quantité maximal de consommation d'eau autorisé
	 */
	public double getMaxEau(){
		return this.maxEau;
	}
	
	/**
	 * Methode permettant de savoir si la consommation d'eau à changée
	 */
	public boolean isEauChange(){
		return this.eauChange;
	}
	
	/**
	 * Getter de qtActuelTotalEau
	 * @return qtActuelTotalEau
	 */
	public double getQtActuelTotalEau() {
		return qtActuelTotalEau;
	}

	/**
	 * Getter de dernierDebit
	 * @return dernierDebit Derniere rélévé de la quantité d'eau consommée
	 */
	public double getDernierDebit() {
		return dernierDebit;
	}

	/**
	 * Getter de secondeCapteur
	 * @return secondeCapteur Temps de relevé de consommation de l'eau (se fait toutes les x sec.)
	 */
	public double getSecondeCapteur() {
		return secondeCapteur;
	}
	
	/**
	 * Getter de pourcentQtEau
	 * @return pourcentQtEau quantité d'eau consommé en pourcent
	 */
	public double getPourcentQtEau(){
		return (double)qtVisibleTotalEau/maxEau;
	}
	
	/**
	 * Setter secondeCapteur
	 * @param nbSecondes Nombre de secondes entre les 2 relevés
	 */
	public void setSecondeCapteur(double nbSecondes) {
		this.secondeCapteur = nbSecondes;
	}

	/**
	 * Setter de dernierDebit
	 * @param dernierDebit Derniere rélévé de la quantité d'eau consommée
	 */
	public void setDernierDebit(double dernierDebit) {
		this.dernierDebit = dernierDebit;
	}

	/**
	 * Setter de qtVisibleTotalEau
	 * @param qtVisibleTotalEau Resultat de la consommation d'eau dan l'animation
	 */
	public void setQtVisibleTotalEau(double qtVisibleTotalEau) {
		this.qtVisibleTotalEau = qtVisibleTotalEau;
	}

	/**
	 * Setter de qtActuelTotalEau
	 * @param qtActuelTotalEau Resultat de la consommation d'eau
	 */
	public void setQtActuelTotalEau(double qtActuelTotalEau) {
		this.qtActuelTotalEau = qtActuelTotalEau;
	}
	
	/**
	 * Setter de eauChange
	 * @param eauChange
	 */
	public void setEauChange(boolean eauChange){
		this.eauChange=eauChange;
	}
	
	public void setMax(int max){
		this.maxEau=max;
	}
	
	public void setAnimated(boolean animated){
		this.animated=animated;
	}
	
	public boolean getAnimated(){
		return this.animated;
	}
	
	public void setType(int type){
		this.type=type;
	}
	
	public int getType(){
		return this.type;
	}
	
}
