/*
 * Draws a water-consumption scene on a transparent panel: a sun, a drop icon and a title, then one
 * of three pictures picked by the data's type (a water tower, a bucket under a tap, or a plain
 * bucket), each filled to a level read from the controller's data. Every repaint goes through
 * paintComponent, which reads the controller's data and hands off to one drawing method. All
 * coordinates are fractions of longueur and hauteur, so the panel needs setDimension before
 * anything shows at a useful size. The cptGoutte counter survives between paints and is shared by
 * the tap and tower drawings. The tap uses it as a drop cycle; the tower uses it as a pipe-filling
 * stage that counts back down when the water stops changing.
 */
package fr.fenvavio.ui.stageTomDaras.Ihm;

import fr.fenvavio.ui.stageTomDaras.ControleurConsoEau;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 *  Panneau pour la visualisation des consommation d'un type précis
 */
public class PnlConsoEau extends JPanel {

    /** Image de la goutte d'eau chargée */
    private BufferedImage goutteEauBrut;
    /** Ctrl lié */
    private ControleurConsoEau ctrlEau;
    /** Hauteur du panel */
    private float hauteur;
    /** Longueur du panel */
    private float longueur;
    /** Compteur pour l'animation de la goutte d'eau */
    private int cptGoutte=1;

    /**
     *  Constructeur du panel
     * @param ctrlEau : controleur
     */
    public PnlConsoEau(ControleurConsoEau ctrlEau){
	    // The controller is the only data source; every paint reads the consumption data through
	    // it, so it must not be null by the time the panel is painted.
	    this.ctrlEau = ctrlEau;
        // A component built this way has a size of zero until it is laid out, so both dimensions
        // start at 0 and the drawings collapse to the origin until setDimension is called.
        this.hauteur = this.getSize().height;
        this.longueur = this.getSize().width;

        // Non-opaque, so super.paintComponent leaves the background unfilled and whatever lies
        // behind the panel shows through.
        this.setOpaque(false);
    }

    /**
     * Getter de l'attribut ctrlEau
     */
    public ControleurConsoEau getCtrlEau() {
        return ctrlEau;
    }

    /**
     * Modifie les dimensions du panneau
     * @param dim : nouvelles dimensions
     */
    public void setDimension(Dimension dim){
        // Only the stored floats change; no layout or repaint is triggered here, so callers must
        // ask for a repaint themselves for the new size to show.
        this.hauteur = dim.height;
        this.longueur = dim.width;
    }

    @Override
    public void paintComponent(Graphics g) {
        // g and g2d below are the same object, so a colour set through g also applies to later
        // g2d.fill calls.
        super.paintComponent(g);
	    Graphics2D g2d = (Graphics2D) g;

	    //Fond
        g.setColor(new Color(33, 89, 91));

        //Soleil
        g.setColor(new Color(255, 231, 70));
        // The disc starts at 90 % of the width and is 20 % wide, so about half of it falls past
        // the right edge and only a partial sun is drawn.
        g2d.fill(new Ellipse2D.Double(this.longueur * 0.9, 0, this.longueur * 0.2, this.hauteur * 0.15));

        try {
            // The image is re-read from disk on every paint; if reading throws, the field keeps
            // its previous value, which is null until one read has succeeded.
            this.goutteEauBrut = ImageIO.read(new File("images./goutteEau.png"));
        } catch (IOException ex) {
        }

        if (this.goutteEauBrut != null) {
            // The drop scales with the width against a base of 875: at longueur 875 it is 50×75
            // px, drawn at (109, 17). The vertical position also uses longueur, not hauteur.
            Image goutteEau = this.goutteEauBrut.getScaledInstance((int) ((this.longueur/875f)*50f), (int) ((this.longueur/875f)*75f), Image.SCALE_DEFAULT);
            g.drawImage(goutteEau, (int) (this.longueur * 0.125), (int) (this.longueur * 0.02), this);
        }
        else {
            System.out.println("Image de la goutte non trouvé");
        }

        //Texte
        g.setColor(new Color(56, 129, 255));
        // The font size follows the same 875 base, so the title is 50 pt at a width of 875 and 25
        // pt at 437.
        g.setFont(new Font("Arial", Font.BOLD, (int) ((this.longueur/875f)*50f)));
        g.drawString("Consommation d'eau", (int) (this.longueur * 0.2), (int) (this.longueur * 0.07 ));

	    // Type 1 selects the tower, type 2 the tap bucket, and any other value falls through to
	    // the plain bucket.
	    switch ((ctrlEau.getConsommationEau().getDonnees().getType())) {
		    case 1: this.paintChateauDeau(g, g2d);
		        break;
		    case 2: this.paintSeauRobinet(g, g2d);
		        break;
		    default: this.paintSeau(g, g2d);
	    }
    }

	/**
     * Partie graphique pour la consommation du seau d'eau
     * @param g : objet graphique
	 * @param g2d : objet graphique 2D
     */
	public void paintSeau(Graphics g, Graphics2D g2d) {

		// Outline of an open bucket: two slanted sides from 40 % down to 90 % of the height,
		// joined by a bottom line from 30 % to 60 % of the width.
		g.setColor(new Color(94,79,69));
        Stroke stroke = new BasicStroke(5f); //Etendue d'une ligne => Pour pouvoir les superposer sans le voir
        g2d.setStroke(stroke);
        g2d.draw(new Line2D.Double(this.longueur * 0.2, this.hauteur * 0.4, this.longueur * 0.3, this.hauteur * 0.9));
        g2d.draw(new Line2D.Double(this.longueur * 0.3, this.hauteur * 0.9, this.longueur * 0.6, this.hauteur * 0.9));
        g2d.draw(new Line2D.Double(this.longueur * 0.6, this.hauteur * 0.9, this.longueur * 0.7, this.hauteur * 0.4));

        // A larger value means less water: 0 gives the fullest bucket and 1 leaves only a flat
        // line at the bottom.
        double pourcentQtEau = this.getCtrlEau().getConsommationEau().getDonnees().getPourcentQtEau();

        g.setColor(new Color(56, 129, 255));

        // The water is a trapezoid inset slightly inside the 5 px outline. With L = H = 1000 and
        // pourcentQtEau 0.5, the surface runs from x 257 to 643 at y 674, and the base runs from
        // 302 to 598 at y 898.
        int[] xValues = {(int) (this.longueur*((212 + 90*pourcentQtEau) / 1000d)), (int) (this.longueur*0.302), (int) (this.longueur*0.598), (int) (this.longueur * ((688 + (-90)*pourcentQtEau) / 1000d))};
        int[] yValues = {(int) (this.hauteur*((450 + 448*pourcentQtEau) / 1000d)), (int) (this.hauteur*0.898), (int) (this.hauteur*0.898), (int) (this.hauteur*((450 + 448*pourcentQtEau) / 1000d))};

        Polygon polygon1 = new Polygon(xValues, yValues, 4);
        g.fillPolygon(polygon1);

	    // While the water is changing, a thick 15 px stream is drawn from the middle of the bottom
	    // downwards.
	    if (this.getCtrlEau().getConsommationEau().getDonnees().isEauChange()) {
            g.setColor(new Color(56, 129, 255));
	        Stroke stroke2 = new BasicStroke(15f); //Etendue d'une ligne => Pour pouvoir les superposer sans le voir
	        g2d.setStroke(stroke2);
	        // The end point lies far below any realistic panel height, so clipping cuts the stream
	        // off at the panel edge whatever the size.
	        g2d.draw(new Line2D.Double(this.longueur * 0.45, this.hauteur * 0.9, this.longueur * 0.45, 10000));
        }
	}

    /**
     * Same bucket as paintSeau but raised by 10 % of the height, with a grey tap forming its base
     * and a spout on the left. The drop animation is driven by cptGoutte.
     */
    public void paintSeauRobinet(Graphics g, Graphics2D g2d) {
        g.setColor(new Color(94,79,69));
        Stroke stroke = new BasicStroke(5f); //Etendue d'une ligne => Pour pouvoir les superposer sans le voir
        g2d.setStroke(stroke);
        // Only the sides are stroked; the grey block drawn next, from 79.8 % to 89.8 % of the
        // height, stands in for the bottom of the bucket.
        g2d.draw(new Line2D.Double(this.longueur * 0.2, this.hauteur * 0.3, this.longueur * 0.3, this.hauteur * 0.8));
        g2d.draw(new Line2D.Double(this.longueur * 0.6, this.hauteur * 0.8, this.longueur * 0.7, this.hauteur * 0.3));

        //Dessin du robinet
        g.setColor(Color.gray);
        g2d.fill(new Rectangle2D.Double(this.longueur * 0.3, this.hauteur * 0.798, this.longueur * 0.3, this.hauteur * 0.1));
        // These next three shapes form the spout, whose mouth ends at 89 % of the height near x =
        // 0.2 L; both the drop and the stream start there.
        g2d.fill(new Rectangle2D.Double(this.longueur * 0.215, this.hauteur * 0.825, this.longueur * 0.1 , this.hauteur * 0.0175));
        g2d.fill(new Ellipse2D.Double(this.longueur * 0.2, this.hauteur * 0.825, this.longueur * 0.025 , this.hauteur * 0.05));
        g2d.fill(new Rectangle2D.Double(this.longueur * 0.2, this.hauteur * 0.85, this.longueur * 0.025 , this.hauteur * 0.04));

        double pourcentQtEau = this.getCtrlEau().getConsommationEau().getDonnees().getPourcentQtEau();

        g.setColor(new Color(56, 129, 255));
        // Same water formula as paintSeau, shifted up by 100/1000: pourcentQtEau 0 puts the
        // surface at 35 % of the height, and 1 flattens it at 79.8 %.
        int[] xValues = {(int) (this.longueur*(212 + 90*pourcentQtEau)/1000), (int) (this.longueur*0.302), (int) (this.longueur*0.598), (int) (this.longueur*(688 + (-90)*pourcentQtEau)/1000)};
        int[] yValues = {(int) (this.hauteur*(350 + 448*pourcentQtEau)/1000), (int) (this.hauteur*0.798), (int) (this.hauteur*0.798), (int) (this.hauteur*(350 + 448*pourcentQtEau)/1000)};

        Polygon polygon1 = new Polygon(xValues, yValues, 4);
        g.fillPolygon(polygon1);

        if (this.getCtrlEau().getConsommationEau().getDonnees().getAnimated()) {
            // Once a cycle has started (counter not 1), it keeps running even after the water
            // stops changing. It only halts when the counter comes back to 1.
            if (this.getCtrlEau().getConsommationEau().getDonnees().isEauChange() || cptGoutte!= 1) {
                // Frames 1–10: the drop swells at the spout mouth, its width being c/20 of the 50
                // px base (2 px at c = 1, 25 px at c = 10 when longueur is 875), while it drifts
                // left by c/500 of the width.
                if (cptGoutte <= 10) {
                    if (this.goutteEauBrut != null) {
                        // Unlike the title icon, the height here scales with hauteur rather than
                        // longueur.
                        Image goutteEau = this.goutteEauBrut.getScaledInstance((int) ((this.longueur/875f)*50*cptGoutte/20f), (int) ((this.hauteur/875f)*60*cptGoutte/20f), Image.SCALE_DEFAULT);
                        g.drawImage(goutteEau, (int) (this.longueur * (0.215 - cptGoutte/500d)), (int) (this.hauteur * 0.89), this);
                    }
                }
                else if (cptGoutte <= 15) {
                    // Frames 11–15: the drop keeps a fixed size and falls from 91 % to 99 % of the
                    // height, moving by 2 % of the height per frame.
                    if (this.goutteEauBrut != null) {
                        Image goutteEau = this.goutteEauBrut.getScaledInstance((int) ((this.longueur/875f)*25), (int) ((this.hauteur/875f)*30), Image.SCALE_DEFAULT);
                        g.drawImage(goutteEau, (int) (this.longueur * 0.198), (int) (this.hauteur * (0.89 + (cptGoutte-10)/50.0)), this);
                    }
                }
                else if (cptGoutte < 20) {
                    // At frame 16 nothing is drawn and the counter is reset to 0; the increment
                    // below then makes it 1, so a full cycle lasts 16 paints and 20 is never
                    // reached.
                    cptGoutte = 0;
                }
                // The counter moves only when this method runs, so the drop's speed depends
                // entirely on how often the panel is repainted.
                cptGoutte++;
            }
        }
        else {
            if (this.getCtrlEau().getConsommationEau().getDonnees().isEauChange()) {
                g.setColor(new Color(56, 129, 255));
                // Without animation, a changing water level is shown as a steady stream under the
                // spout. Its height equals the whole panel, so it is clipped at the bottom edge.
                g2d.fill(new Rectangle2D.Double(this.longueur * 0.202, this.hauteur * 0.89, this.longueur * 0.021, this.hauteur ));
                System.out.println("Attention dessin : "+this.longueur*0);
            }
        }

    }

	/**
     *  Partie graphique du simulateur pour la consommation d'un chateau d'eau
     * @param g : objet graphique
     * @param g2d : deuxième objet graphique
     */
    public void paintChateauDeau(Graphics g, Graphics2D g2d) {
        g.setColor(Color.gray);
        Stroke stroke = new BasicStroke(5f); //Etendue d'une ligne => Pour pouvoir les superposer sans le voir
        g2d.setStroke(stroke);
        // Two ground strips leave a gap between 20 % and 30 % of the width, where the small outlet
        // pipe reaches the bottom edge.
        g2d.fill(new Rectangle2D.Double(0, this.hauteur *0.98, this.longueur *0.2 , this.hauteur *0.98));
        g2d.fill(new Rectangle2D.Double(this.longueur*0.3, this.hauteur *0.98, this.longueur , this.hauteur *0.98));

        // The tower's column starts under the tank at 60 % of the height and runs past the bottom
        // edge.
        g2d.fill(new Rectangle2D.Double(this.longueur*0.4, this.hauteur *0.6, this.longueur *0.2 , this.hauteur ));

        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.86, this.longueur * 0.08 , this.hauteur *0.05)); // tore haut
        g2d.fill(new Rectangle2D.Double(this.longueur*0.21, this.hauteur *0.96, this.longueur * 0.08 , this.hauteur *0.04)); // pied d'eau
        g2d.fill(new Rectangle2D.Double(this.longueur*0.2, this.hauteur *0.95, this.longueur * 0.1 , this.hauteur *0.005));
        g2d.fill(new Rectangle2D.Double(this.longueur*0.21, this.hauteur *0.9, this.longueur * 0.08 , this.hauteur *0.05));
        g2d.fill(new Ellipse2D.Double(this.longueur*0.21, this.hauteur *0.86, this.longueur * 0.08 , this.hauteur *0.08));
        g2d.fill(new Rectangle2D.Double(this.longueur*0.25, this.hauteur *0.86, this.longueur * 0.06 , this.hauteur *0.05));
        g2d.fill(new Rectangle2D.Double(this.longueur*0.305, this.hauteur *0.85, this.longueur * 0.005 , this.hauteur *0.07));

        // The tank is built from this downward-narrowing trapezoid (40 % to 60 % of the height), a
        // rectangle above it and a roof triangle peaking at 15 % of the height.
        int[] xValues = {(int) (this.longueur*0.2), (int) (this.longueur*0.8), (int) (this.longueur*0.6), (int) (this.longueur*0.4)};
        int[] yValues = {(int) (this.hauteur*0.4), (int) (this.hauteur*0.4), (int) (this.hauteur*0.6), (int) (this.hauteur*0.6)};

        Polygon polygon1 = new Polygon(xValues, yValues, 4);
        g.fillPolygon(polygon1);

        g2d.fill(new Rectangle2D.Double(this.longueur*0.2, this.hauteur *0.22, this.longueur*0.6 , this.hauteur *0.18));

        int[] xValues2 = {(int) (this.longueur*0.18), (int) (this.longueur*0.5), (int) (this.longueur*0.82)};
        int[] yValues2 = {(int) (this.hauteur*0.22), (int) (this.hauteur*0.15), (int) (this.hauteur*0.22)};

        Polygon polygon2 = new Polygon(xValues2, yValues2, 3);
        g.fillPolygon(polygon2);

        g.setColor(new Color(98, 98, 98));
        // A darker hexagon inset by 1 % of the width gives the tank's interior, with the same
        // outline as the trapezoid and rectangle combined.
        int[] xValues3 = {(int) (this.longueur*0.21), (int) (this.longueur*0.21), (int) (this.longueur*0.79), (int) (this.longueur*0.79), (int) (this.longueur*0.59), (int) (this.longueur*0.41)};
        int[] yValues3 = {(int) (this.hauteur*0.4), (int) (this.hauteur*0.22), (int) (this.hauteur*0.22), (int) (this.hauteur*0.4), (int) (this.hauteur*0.6), (int) (this.hauteur*0.6)};

        Polygon polygon3 = new Polygon(xValues3, yValues3, 6);
        g.fillPolygon(polygon3);

        // These pipes run from the tank bottom down the column, left along 87 % of the height, and
        // then down to the bottom edge; the water animation below fills the same path.
        g2d.fill(new Rectangle2D.Double(this.longueur*0.43, this.hauteur *0.6, this.longueur*0.03 , this.hauteur *0.28)); //Tube à eau
        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.87, this.longueur *0.14 , this.hauteur *0.03)); //Tube lié au tore
        g2d.fill(new Rectangle2D.Double(this.longueur*0.25, this.hauteur *0.87, this.longueur *0.055 , this.hauteur *0.03)); //Petit tube à gauche
        g2d.fill(new Ellipse2D.Double(this.longueur*0.23, this.hauteur *0.87, this.longueur *0.04 , this.hauteur *0.04)); //Petit tube à gauche
        g2d.fill(new Rectangle2D.Double(this.longueur*0.23, this.hauteur *0.89, this.longueur *0.04 , this.hauteur *0.06)); //Petit tube à gauche
        g2d.fill(new Rectangle2D.Double(this.longueur*0.23, this.hauteur *0.96, this.longueur *0.04 , this.hauteur *0.04)); //Partie du bas du petit tube

        // As with the buckets, 0 means a full tank and 1 an empty one: the surface sits at 0.225 +
        // 0.370 × value of the height, from 22.5 % down to 59.5 %.
        double pourcentQtEau = this.getCtrlEau().getConsommationEau().getDonnees().getPourcentQtEau();

        g.setColor(new Color(56, 129, 255));

        // The surface reaches the rectangle's lower edge at 40 % when the value is about 0.473. At
        // 0.4 the level is 0.373, so the whole six-sided interior below that line is filled.
        if (0.225+0.370*pourcentQtEau <= 0.4) { //Si niveau dans la partie rectangulaire du réservoir
            int[] xValuesEau = {(int) (this.longueur*0.215), (int) (this.longueur*0.215), (int) (this.longueur*0.785), (int) (this.longueur*0.785), (int) (this.longueur*0.585), (int) (this.longueur*0.415)};
            int[] yValuesEau = {(int) (this.hauteur*0.4),  (int) (this.hauteur*(0.225+0.370*pourcentQtEau)), (int) (this.hauteur*(0.225+0.370*pourcentQtEau)), (int) (this.hauteur*0.4), (int) (this.hauteur*0.595), (int) (this.hauteur*0.595)};

            Polygon polygonEau = new Polygon(xValuesEau, yValuesEau, 6);
            g.fillPolygon(polygonEau);
        }

        else { // Si niveau dans la partie trapézoïdale du réservoir

            // Below the rectangle, the surface's ends move inwards along the slanted walls. With L
            // = H = 1000 and value 0.75, the surface runs from x 316 to 683 at y 502 over the
            // fixed base from 415 to 585 at y 595.
            int[] xValuesEau = {(int) (this.longueur*(0.215 + 0.370*(pourcentQtEau - 0.47499577))), (int) (this.longueur*(0.785 + (-0.37000000000000005)*(pourcentQtEau - 0.47499577))), (int) (this.longueur*(0.585)), (int) (this.longueur*0.415)};
            int[] yValuesEau = {(int) (this.hauteur*(0.225 + 0.370*pourcentQtEau)), (int) (this.hauteur*(0.225 + 0.370*pourcentQtEau)), (int) (this.hauteur*(0.595)), (int) (this.hauteur*0.595)};

            Polygon polygonEau = new Polygon(xValuesEau, yValuesEau, 4);
            g.fillPolygon(polygonEau);
        }

        // Every shape drawn from here on is water, in the blue set before the level was drawn.
        if (this.getCtrlEau().getConsommationEau().getDonnees().isEauChange()) { // si eau qui change

            if (this.getCtrlEau().getConsommationEau().getDonnees().getAnimated()) { //si montée
                // Each stage extends the water along the pipe path: down the column, left along
                // the horizontal pipe, round the bend, and into the outlet down to the bottom
                // edge. Stage 6 matches the still image of the non-animated branch.
                switch (cptGoutte) {
                    case 1:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.594, this.longueur *0.02 , this.hauteur *0.2)); //Tube à eau
                        break;
                    case 2:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.594, this.longueur *0.02 , this.hauteur *0.3)); //Tube à eau
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.35, this.hauteur *0.879, this.longueur * 0.09 , this.hauteur *0.015));
                        break;
                    case 3:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.594, this.longueur *0.02 , this.hauteur *0.3)); //Tube à eau
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.879, this.longueur * 0.12 , this.hauteur *0.015));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.275, this.hauteur *0.879, this.longueur * 0.03 , this.hauteur *0.015));
                        break;
                    case 4:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.594, this.longueur *0.02 , this.hauteur *0.3)); //Tube à eau
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.879, this.longueur * 0.12 , this.hauteur *0.015));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.245, this.hauteur *0.879, this.longueur * 0.06 , this.hauteur *0.015));
                        g2d.fill(new Ellipse2D.Double(this.longueur*0.235, this.hauteur *0.879, this.longueur * 0.025 , this.hauteur *0.025));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.889, this.longueur * 0.025 , this.hauteur *0.05));
                        break;
                    case 5:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.594, this.longueur *0.02 , this.hauteur *0.3)); //Tube à eau
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.879, this.longueur * 0.12 , this.hauteur *0.015));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.245, this.hauteur *0.879, this.longueur * 0.06 , this.hauteur *0.015));
                        g2d.fill(new Ellipse2D.Double(this.longueur*0.235, this.hauteur *0.879, this.longueur * 0.025 , this.hauteur *0.025));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.889, this.longueur * 0.025 , this.hauteur *0.061));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.96, this.longueur * 0.025 , this.hauteur *0.02));
                        break;
                    case 6:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.594, this.longueur *0.02 , this.hauteur *0.3)); //Tube à eau
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.879, this.longueur * 0.12 , this.hauteur *0.015));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.245, this.hauteur *0.879, this.longueur * 0.06 , this.hauteur *0.015));
                        g2d.fill(new Ellipse2D.Double(this.longueur*0.235, this.hauteur *0.879, this.longueur * 0.025 , this.hauteur *0.025));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.889, this.longueur * 0.025 , this.hauteur *0.061));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.96, this.longueur * 0.025 , this.hauteur *0.04));
                        break;
                }
                // The counter climbs to 6 and stays there while the water keeps changing. A value
                // above 6, for example left over from the tap cycle, draws no stage and is not
                // increased.
                if (cptGoutte < 6) {
                    cptGoutte++;
                }
            }

            else { // eau qui change mais pas de montée => Image fixe
                // Without animation, the full pipe path appears at once and the counter is left as
                // it is.
                g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.594, this.longueur *0.02 , this.hauteur *0.3)); //Tube à eau
                g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.879, this.longueur * 0.12 , this.hauteur *0.015));
                g2d.fill(new Rectangle2D.Double(this.longueur*0.245, this.hauteur *0.879, this.longueur * 0.06 , this.hauteur *0.015));
                g2d.fill(new Ellipse2D.Double(this.longueur*0.235, this.hauteur *0.879, this.longueur * 0.025 , this.hauteur *0.025));
                g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.889, this.longueur * 0.025 , this.hauteur *0.061));
                g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.96, this.longueur * 0.025 , this.hauteur *0.04));
            }
        }

        else { // si eau qui ne monte pas
            // Once the water stops changing, the counter is lowered one step per paint until it
            // reaches 1, so starting from 6 the pipe empties over five paints.
            if (cptGoutte > 1) { //Si eau qui était en train de monter et arrêt => Redescend
                cptGoutte--;
                // The draining stages remove water from the tower side first. Stage 5 keeps only
                // the lowest part of the column, stage 4 drops the column entirely, and stage 1
                // leaves just a stub at the bottom of the outlet.
                switch (cptGoutte) {
                    case 1:
                        // At stage 1 only the last 2 % of the outlet height stays blue; after this
                        // the counter is 1 and nothing more is drawn until the water changes
                        // again.
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.98, this.longueur * 0.025 , this.hauteur *0.02));
                        break;
                    case 2:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.9, this.longueur * 0.025 , this.hauteur *0.05));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.96, this.longueur * 0.025 , this.hauteur *0.04));
                        break;
                    case 3:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.245, this.hauteur *0.879, this.longueur * 0.03 , this.hauteur *0.015));
                        g2d.fill(new Ellipse2D.Double(this.longueur*0.235, this.hauteur *0.879, this.longueur * 0.025 , this.hauteur *0.025));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.889, this.longueur * 0.025 , this.hauteur *0.061));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.96, this.longueur * 0.025 , this.hauteur *0.04));
                        break;
                    case 4:
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.879, this.longueur * 0.09 , this.hauteur *0.015));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.245, this.hauteur *0.879, this.longueur * 0.06 , this.hauteur *0.015));
                        g2d.fill(new Ellipse2D.Double(this.longueur*0.235, this.hauteur *0.879, this.longueur * 0.025 , this.hauteur *0.025));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.889, this.longueur * 0.025 , this.hauteur *0.061));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.96, this.longueur * 0.025 , this.hauteur *0.04));
                        break;
                    case 5:
                        // The column here starts at 79.4 % instead of 59.4 % of the height, so
                        // only its lower tenth is shown while the rest of the path stays full.
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.435, this.hauteur *0.794, this.longueur *0.02 , this.hauteur *0.1)); //Tube à eau
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.32, this.hauteur *0.879, this.longueur * 0.12 , this.hauteur *0.015));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.245, this.hauteur *0.879, this.longueur * 0.06 , this.hauteur *0.015));
                        g2d.fill(new Ellipse2D.Double(this.longueur*0.235, this.hauteur *0.879, this.longueur * 0.025 , this.hauteur *0.025));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.889, this.longueur * 0.025 , this.hauteur *0.061));
                        g2d.fill(new Rectangle2D.Double(this.longueur*0.2355, this.hauteur *0.96, this.longueur * 0.025 , this.hauteur *0.04));
                        break;
                }
            }
        }
    }
}
