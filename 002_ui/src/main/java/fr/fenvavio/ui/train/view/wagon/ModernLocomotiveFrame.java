package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The modern locomotive frame (with high aerodynamic properties!)
 * 
 * <br/><br/>Frame de locomotive (version moderne, très aérodynamique!)
 */
public class ModernLocomotiveFrame extends JComponent {
    /**
     * Serial ID<br/><br/>ID de sérialisation
     */
    private static final long serialVersionUID = 1L;
    /**
     * Wagon main color and texture paint color<br/><br/>Couleur principale du wagon et couleur de la texture
     */
    private Color color;
    /**
     * Wagon border color<br/><br/>Couleur de la bordure du wagon
     */
    private Color borderColor;
    /**
     * Wagon color for frame details (side bars)<br/><br/>Couleur des détails du wagon (bandes latérales)
     */
    private Color detailColor;
    /**
     * Wagon texture paint<br/><br/>Texture du wagon
     */
    private TexturePaint texturePaint;
    /**
     * Wagon width<br/><br/>Largeur du wagon
     */
    private int width;
    /**
     * Wagon height<br/><br/>Hauteur du wagon
     */
    private int height;
    /**
     * Wagon side part width<br/><br/>Largeur du côté du wagon
     */
    private int interval;
    /**
     * Wagon body height<br/><br/>Hauteur du corps du wagon
     */
    private int wagonHeight;
    /**
     * Wagon front wheel diameter<br/><br/>Diamètre des roues avant
     */
    private int frontWheelDiameter;
    /**
     * Wagon rear wheel diameter<br/><br/>Diamètre des roues arrière
     */
    private int rearWheelDiameter;

    /**
     * Modern locomotive frame model. Contains a label for the story and another one for its duration, and draws the wheels
     * and the body details.
     * <br/><br/>Composant de représentation d'une locomotive (version moderne), avec ses roues et ses détails. Contient le nom
     * de la réplique et sa durée.
     * @param text (String)
     *          Story label<br/><br/>Nom de la réplique/mission
     * @param duration (String)
     *          Story duration<br/><br/>Durée de la réplique/mission
     * @param color (Color)
     *          Train frame main color and texture paint color<br/><br/>Couleur principale du véhicule et couleur de la texture
     * @param fontColor (Color)
     *          Text font color<br/><br/>Couleur principale du texte
     * @param borderColor (Color)
     *          Couleur de la bordure du wagon
     * @param detailColor (Color)
     *          Wagon color for frame details (colored bands)<br/><br/>Couleur des détails du wagon (bandes de couleur)
     * @param texturePaint (TexturePaint)
     *          Wagon texture paint<br/><br/>Couleur de la texture du wagon
     * @param font (Font)
     *          Font<br/><br/>Police des labels
     * @param width (int)
     *          Wagon width<br/><br/>Largeur du wagon
     * @param height (int)
     *          Wagon height<br/><br/>Hauteur du wagon
     * @param interval (int)
     *          Width of the side and middle parts of the frame (frame particular design parameter)<br/><br/>Largeur des côtés du wagons 
     *          (paramètre de design)
     * @param frontWheelDiameter (int)
     *          Diameter of the front wheel<br/><br/>Diamètre de la roue avant
     * @param rearWheelDiameter (int)
     *          Diameter of the rear wheel<br/><br/>Diamètre de la roue arrière
     * @param showText (boolean)
     *          Display story label?<br/><br/>Affichage du nom de la réplique?
     * @param showDuration (boolean)
     *          Display story duration?<br/><br/>Affichage de la durée de la réplique?
     */
    ModernLocomotiveFrame(String text, String duration, Color color, Color fontColor, Color borderColor, Color detailColor, TexturePaint
            texturePaint, Font font, int width, int height, int interval, int frontWheelDiameter, int rearWheelDiameter,
            boolean showText, boolean showDuration) {
        /* déclarations des attributs */
        this.color = color;
        this.borderColor = borderColor;
        this.detailColor = detailColor;
        this.texturePaint = texturePaint;
        this.width = width;
        this.height = height;
        this.interval = interval;
        this.frontWheelDiameter = frontWheelDiameter;
        this.rearWheelDiameter = rearWheelDiameter;
        this.wagonHeight = Math.round(5f * height / 6f);
        /* dimensions */
        // note: wheels are below this bar
        // note: les roues sont en dessous de la barre
        setBounds(0, 0, width, height + (frontWheelDiameter / 2));
        setOpaque(false);
        setLayout(null);
        /* label d'une ligne; calcul du POSITIONNEMENT des étiquettes */
        int labelHeight = height / 6;
        if (showText) {
            /* label contenant la référence de la mission/réplique */
            JLabel textLabel = new JLabel(text);
            textLabel.setFont(font);
            textLabel.setHorizontalAlignment(JLabel.RIGHT);
            textLabel.setForeground(fontColor);
            textLabel.setBounds(labelHeight, Math.round(height - wagonHeight / 4f - 9 * labelHeight / 8f), width - 2 * labelHeight,
                    labelHeight);
            Font labelFont = textLabel.getFont();
            int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(labelFont, textLabel.getFontMetrics(labelFont).getHeight(),
                    textLabel.getHeight());
            textLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, fontSizeToUse));
            add(textLabel);
        }
        if (showDuration) {
            /* label contenant la durée de la mission */
            JLabel durationLabel = new JLabel(duration);
            durationLabel.setFont(font);
            durationLabel.setHorizontalAlignment(JLabel.RIGHT);
            durationLabel.setForeground(fontColor);
            durationLabel.setBounds(labelHeight, Math.round(height - wagonHeight / 4f + labelHeight / 8f), width - 2 * labelHeight,
                    labelHeight);
            Font labelFont = durationLabel.getFont();
            int fontSizeToUse = Tools.getAdaptedFontSizeToComponentWidthAndHeight(labelFont, durationLabel.getFontMetrics(labelFont)
                    .stringWidth(duration), durationLabel.getFontMetrics(labelFont).getHeight(), durationLabel.getWidth(),
                    durationLabel.getHeight());
            durationLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, fontSizeToUse));
            add(durationLabel);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        /*
         * Fenêtre latérale
         */
        g2d.setColor(Color.BLACK);
        g2d.fillRect(width - interval / 2, height - wagonHeight, interval / 2, wagonHeight);
        // plan du haut
        g2d.setColor(borderColor);
        g2d.drawLine(Math.round(width - interval / 2f), height - wagonHeight, width, height - wagonHeight);
        // côté inférieur
        g2d.drawLine(Math.round(width - interval / 2f), height, width, height);
        /*
         * DESSIN DES ROUES
         */
        // roue avant
        GeneralPath frontWheel = new GeneralPath();
        frontWheel.moveTo(interval, height + frontWheelDiameter / 4f);
        frontWheel.lineTo(interval + 2 * frontWheelDiameter, height + frontWheelDiameter / 4f);
        frontWheel.lineTo(interval + 7f * frontWheelDiameter / 4f, height + frontWheelDiameter / 2f);
        frontWheel.lineTo(interval + frontWheelDiameter / 4f, height + frontWheelDiameter / 2f);
        frontWheel.closePath();
        // roue arrière
        GeneralPath rearWheel = new GeneralPath();
        rearWheel.moveTo(width - interval - rearWheelDiameter, height + frontWheelDiameter / 4f);
        rearWheel.lineTo(width - interval, height + frontWheelDiameter / 4f);
        rearWheel.lineTo(width - interval - rearWheelDiameter / 8f, height + frontWheelDiameter / 2f);
        rearWheel.lineTo(width - interval - 7f * rearWheelDiameter / 8f, height + frontWheelDiameter / 2f);
        rearWheel.closePath();
        g2d.setColor(borderColor);
        g2d.fill(frontWheel);
        g2d.fill(rearWheel);
        // surlignages
        g2d.setColor(Color.BLACK);
        g2d.draw(frontWheel);
        g2d.draw(rearWheel);
        /* parties du corps */
        // GeneralPath pour dessin du corps
        GeneralPath shape = new GeneralPath();
        shape.moveTo(4 * interval, height - wagonHeight);
        shape.lineTo(width - interval / 2f, height - wagonHeight);
        shape.lineTo(width - interval / 2f, height + frontWheelDiameter / 4f);
        shape.lineTo(interval, height + frontWheelDiameter / 4f);
        shape.quadTo(interval / 2f, height + frontWheelDiameter / 4f, interval / 2f, height);
        shape.lineTo(interval / 2f, height - wagonHeight / 6f);
        shape.curveTo(interval / 2f, height - wagonHeight / 4f, interval / 2f, height - wagonHeight / 2f, 4 * interval, height - wagonHeight);
        shape.closePath();
        // GeneralPath pour dessin de la verrière
        GeneralPath roof = new GeneralPath();
        roof.moveTo((5 * width / 4f - interval) / 2f, height - 11 * wagonHeight / 10f);
        roof.lineTo(width - interval / 2f, height - 11 * wagonHeight / 10f);
        roof.lineTo(width - interval / 2f, height - wagonHeight);
        roof.lineTo((width - interval) / 2f, height - wagonHeight);
        roof.quadTo((width - interval) / 2f, height - 11 * wagonHeight / 10f, (5 * width / 4f - interval) / 2f, height - 11 * wagonHeight / 10f);
        roof.closePath();
        // remplissage de la verrière
        g2d.setColor(color);
        g2d.fill(roof);
        /* CARROSSERIE */
        if (texturePaint != null) {
            g2d.setPaint(texturePaint);
        } else {
            g2d.setColor(color);
        }
        g2d.fill(shape);
        // surligne bord, verrière
        g2d.setColor(borderColor);
        g2d.draw(roof);
        g2d.draw(shape);
        /*
        Détails, partie 1
         */
        // ligne du bord inférieur puis autre ligne un peu en dessous
        g2d.setColor(detailColor);
        g2d.drawLine(interval + 2 * frontWheelDiameter, height, Math.round(width - interval / 2f), height);
        g2d.drawLine(interval + 2 * frontWheelDiameter, Math.round(height + frontWheelDiameter / 8f), Math.round(width - interval / 2f),
                Math.round(height + frontWheelDiameter / 8f));
        // rectangle avant
        g2d.drawRoundRect(interval, Math.round(height - (wagonHeight - frontWheelDiameter) / 4f), 2 * frontWheelDiameter, Math.round(wagonHeight
                / 4f), Math.round(interval / 2f), Math.round(interval / 2f));
        // courbe partie avant de la couleur
        g2d.drawArc(Math.round(interval + frontWheelDiameter / 4f), Math.round(height - 9 * wagonHeight / 10f), 10 * interval,
                Math.round((3 * wagonHeight - frontWheelDiameter / 2f) / 2f), 90, 90);
        // ligne supérieure
        g2d.drawLine(6 * interval, Math.round(height - 9 * wagonHeight / 10f), Math.round(width - interval / 2f), Math.round(height - 9 * wagonHeight
                / 10f));
        // ligne oblique
        g2d.drawLine(Math.round((3 * width / 2f - interval) / 2f), Math.round(height - 6 * wagonHeight / 10f), Math.round(width - interval / 2f),
                Math.round(height - 8 * wagonHeight / 10f));
        // ligne horizontale inférieure
        g2d.drawLine(6 * interval, Math.round(height - 6 * wagonHeight / 10f), Math.round((3 * width / 2f - interval) / 2f), Math.round(height - 6
                * wagonHeight / 10f));
        // arc de cercle partie supérieure
        g2d.drawArc(interval + frontWheelDiameter, Math.round(height - 6 * wagonHeight / 10f), Math.round(10 * interval - 2 * frontWheelDiameter),
                Math.round(7 * wagonHeight / 10f + frontWheelDiameter / 2f), 90, 90);
    }
}
