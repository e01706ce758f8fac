package fr.fenvavio.ui.stageTomDaras.Ihm;

import fr.fenvavio.ui.stageTomDaras.ControleurConsoElec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

public class PnlConsoElec extends JPanel {

	/**
	 * Composant graphique
	 */
	private ControleurConsoElec ctrl;	

	/**
	 * Attributs graphiques
	 */
	private float hauteur,longueur;

	/**
	 * Constructeur
	 * @param ctrl
	 */
	public PnlConsoElec(ControleurConsoElec ctrl){
		this.ctrl = ctrl;
		this.hauteur=(float)this.getSize().height;
		this.longueur=(float)this.getSize().width;
		setOpaque(false);		
	}

	/**
	 * Getter ctrlElec
	 */
	public ControleurConsoElec getCtrlElec(){
		return this.ctrl;
	}

	/**
	 * Methode permettant de changer la dimension lors de l'ifnerisement et le retrecissement de la fenetre
	 * @param dim Dimension assignée à dim
	 */
	public void setDimension(Dimension dim){
		this.hauteur=dim.height;
		this.longueur=dim.width;	
	}

	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2d=(Graphics2D)g;

		g.setColor(new Color(207,179,0));
		g.setFont(new Font("Arial",Font.BOLD,(int)(50*(longueur/875))));
		g.drawString("Consommation d'éléctricité",(int)(longueur*0.2),(int)(longueur*0.07)); //Titre

		int []x={(int)(longueur*0.11),(int)(longueur*0.13),(int)(longueur*0.115),(int)(longueur*0.13),(int)(longueur*0.115),(int)(longueur*0.1),(int)(longueur*0.115)};
		int []y={(int)(hauteur*0.07),(int)(hauteur*0.04),(int)(hauteur*0.04),(int)(hauteur*0.02),(int)(hauteur*0.02),(int)(hauteur*0.045),(int)(hauteur*0.045)}; 

		Polygon eclair=new Polygon(x,y,7);
		g.fillPolygon(eclair);
		paintPile(g,g2d);
	}


	/**
	 * Panel affichant la représentation de la consommation
	 * @param g2d 
	 * @param g 
	 */
	public void paintPile(Graphics g,Graphics2D g2d){

		double pourcentQtElec=getCtrlElec().getConsommationElec().getDonnees().getPourcentQtElec();

		g.setColor(new Color(204,179,53));
		Stroke stroke=new BasicStroke(5f);
		g2d.setStroke(stroke);
		g2d.draw(new Line2D.Double(longueur*0.3,hauteur*0.42,longueur*0.3,hauteur*0.47)); // Ligne gauche
		g2d.draw(new Line2D.Double(longueur*0.3,hauteur*0.42,longueur*0.6,hauteur*0.42)); // ligne du haut
		g2d.draw(new Line2D.Double(longueur*0.6,hauteur*0.47,longueur*0.6,hauteur*0.42)); // ligne droite

		g.setColor(Color.gray);
		g2d.draw(new Line2D.Double(longueur*0.43,hauteur*0.4,longueur*0.47,hauteur*0.4)); // partie haute de la batterie
		g2d.draw(new Line2D.Double(longueur*0.43,hauteur*0.415,longueur*0.43,hauteur*0.4)); //partie latérale gauche de la partie haute
		g2d.draw(new Line2D.Double(longueur*0.47,hauteur*0.415,longueur*0.47,hauteur*0.4)); //partie latérale droite de la partie hauta
		g2d.draw(new Line2D.Double(longueur*0.3,hauteur*0.47,longueur*0.3,hauteur*0.9)); //ligne de gauche principal
		g2d.draw(new Line2D.Double(longueur*0.6,hauteur*0.9,longueur*0.6,hauteur*0.47)); //ligne de droite principal
		g2d.draw(new Line2D.Double(longueur*0.6,hauteur*0.9,longueur*0.3,hauteur*0.9)); //ligne du bas

		if(pourcentQtElec<0.7)
			g.setColor(new Color(35,204,69));
		else if(pourcentQtElec<0.9)
			g.setColor(Color.orange);
		else
			g.setColor(Color.red);

		g.fillRect((int)(longueur*0.303),(int)(hauteur*((423+(475*pourcentQtElec))/1000)),(int)(longueur*0.295),(int)(hauteur*(475*(1-pourcentQtElec)/1000)));

		g.setColor(Color.black);
		float[] dashingPattern1 = {(longueur/875)*10,(longueur/875)*40};
		Stroke stroke2 = new BasicStroke(258*(longueur/875),BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashingPattern1, 0.1f);
		g2d.setStroke(stroke2);
		g2d.draw(new Line2D.Double(longueur*0.45,hauteur*0.44,longueur*0.45,hauteur*0.89)); //ligne du centre


	}


}
