package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.train.model.AdaptedStory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Modern wagon frame model.<br/><br/>Frame de wagon (version moderne) avec ses détails et sa cargaison.
 */
public class ModernWagonFrame extends JComponent {
    /**
     * Serial ID<br/><br/>ID de sérialisation
     */
    private static final long serialVersionUID = 1L;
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
     * Wagon body height<br/><br/>Hauteur du corps du wagon
     */
    private int wagonHeight;
    /**
     * Wagon side part width<br/><br/>Largeur du côté du wagon
     */
    private int interval;
    /**
     * Current wagon wheel diameter
     * <br/><br/>Diamètre actuel des roues du wagon
     */
    private int wheelDiameter;
    /**
     * Draw load?<br/><br/>Afficher un chargement?
     */
    private boolean drawLoad;
    /**
     * Draw roof?<br/><br/>Afficher un toit?
     */
    private boolean drawRoof;
    /**
     * Current wagon color set<br/><br/>Couleur utilisée pour les wagons
     */
    private String colorSet;
    /**
     * Status label for assigning colors to mission label and indicators<br/><br/>Etiquette de statut pour attribuer couleurs des labels et
     * indicateurs
     */
    private String statusLabel;
    /**
     * List of sub-stories to be displayed as sub-wagons. If the given list is null or empty, the frame details are drawn instead
     * <br/><br/>Liste des sous-répliques à afficher sous forme de sous-wagons. Si la liste est null ou vide, les détails du wagon sont
     * dessinés à la place.
     */
    private List<AdaptedStory> subStoryList;

    /**
     * Modern wagon frame model. Contains a label for the story and another one for its duration.<br/><br/>Composant de représentation d'un
     * véhicule (version moderne), avec ses détails et sa cargaison.
     * @param text (String)
     *          Story label<br/><br/>Nom de la réplique/mission
     * @param partnerLogo (String)
     *          Partner logo short name (as saved in PartnerLogoMap)<br/><br/>Nom court du partenaire (comme sauvé dans PartnerLogoMap)
     * @param duration (String)
     *          Story duration<br/><br/>Durée de la réplique/mission
     * @param colorSet (String)
     *          Color set used for wagons<br/><br/>Couleurs utilisées pour les wagons
     * @param statusLabel (String)
     *          Status label for assigning colors to mission label and indicators<br/><br/>Etiquette de statut 
     *          pour attribuer couleurs des labels et indicateurs
     * @param fontColor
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
     * @param wheelDiameter (int)
     *          Current wagon wheel diameter
     *          <br/><br/>Diamètre actuel des roues du wagon
     * @param drawLoad (boolean)
     *          Draw load?<br/><br/>Afficher un chargement?
     * @param drawRoof (boolean)
     *          Draw roof?<br/><br/>Afficher un toit?
     * @param subStoryList (List<AdaptedStory>)
     *          List of sub-stories to be displayed as sub-wagons. If the given list is null or empty, the frame details are drawn instead
     *          <br/><br/>Liste des sous-répliques à afficher sous forme de sous-wagons. Si la liste est null ou vide, les détails du
     *          wagon sont dessinés à la place.
     * @param showText (boolean)
     *          Display story label?
     *          <br/><br/>Affichage du nom de la réplique?
     * @param showLogo (boolean)
     *          Display partner logo?
     *          <br/><br/>Affichage du partenaire?
     * @param showDuration (boolean)
     *          Display story duration?
     *          <br/><br/>Affichage de la durée de la réplique?
     * @param textOrientation (int)
     *          Story label orientation (1: centered labels one above the other, otherwise side by side)
     *          <br/><br/>Orientation de l'étiquette de la réplique (1: étiquettes centrées l'une au-dessus de l'autre, sinon côte à côte)
     */
    ModernWagonFrame(String text, String partnerLogo, String duration, String colorSet, String statusLabel, Color fontColor, Color borderColor,
                     Color detailColor, TexturePaint texturePaint, Font font, int width, int height, int interval, int wheelDiameter,
                     boolean drawLoad, boolean drawRoof, List<AdaptedStory> subStoryList, boolean showText, boolean showLogo,
                     boolean showDuration, int textOrientation) {
        /* déclarations des attributs */
        this.colorSet = colorSet;
        this.statusLabel = statusLabel;
        this.borderColor = borderColor;
        this.detailColor = detailColor;
        this.width = width;
        this.height = height;
        this.interval = interval;
        this.wheelDiameter = wheelDiameter;
        this.texturePaint = texturePaint;
        this.wagonHeight = Math.round(5f * height / 6f);
        this.drawLoad = drawLoad;
        this.drawRoof = drawRoof;
        this.subStoryList = subStoryList;
        /* dimensions */
        // note: wheels are below this bar
        // note: les roues sont en dessous de la barre
        setBounds(0, 0, width, height + (wheelDiameter / 2));
        setOpaque(false);
        setLayout(null);
        /* label d'une ligne; calcul du POSITIONNEMENT des étiquettes */
        int labelHeight = Math.round(height / 6f);
        // taille du label contenant le logo du partenaire
        int iconWidth = 0;
        if (showLogo && partnerLogo != null && !partnerLogo.equals("N/A")) {
            // label contenant le nom du partenaire, par son logo
            // obtient la référence sur un BufferedImage
            BufferedImage originalImage = PartnerLogoMap.getInstance().get(partnerLogo);
            // preserve transparent background if possible
            int type = originalImage.getType() == 0? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
            // donne la hauteur autorisée à l'image
            int iconHeight = wagonHeight / 2;
            // calcule la largeur de l'image en conservant ses proportions
            // note that the height is set as priority and has the priority here (expand with care)
            // note que la hauteur est fixe et a priorité ici (élargir avec soin)
            iconWidth = originalImage.getWidth(null) * iconHeight / originalImage.getHeight(null);
            BufferedImage resizeImageHintPng = Tools.resizeImageWithHint(originalImage, type, iconWidth, iconHeight);
            if (resizeImageHintPng != null) {
                // si l'image a été récupérée avec succès (éviter les valeurs "null")
                JLabel iconLabel = new JLabel(new ImageIcon(resizeImageHintPng));
                // logo placé contre le bord droit du wagon
                iconLabel.setBounds(Math.round(width - 3 * labelHeight / 4f - iconWidth), Math.round(height - 13 * wagonHeight / 20f),
                        iconWidth, iconHeight);
                add(iconLabel);
            }
            // on y ajoute une marge d'une demi-hauteur d'étiquette à côté du logo
            iconWidth += (labelHeight / 2);
        }
        if (showText) {
            // label contenant le nom de la réplique
            JLabel textLabel = new JLabel(text);
            textLabel.setFont(font);
            textLabel.setForeground(fontColor);
            if (texturePaint != null) {
                // rend opaque et initialise la couleur de fond de l'étiquette
                textLabel.setOpaque(true);
                textLabel.setBackground(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
            }
            // positionnement: paramètre identique pour les marges; uniquement l'ordonnée y vaut durée OU texte
            if (textOrientation == 1) {
                textLabel.setHorizontalAlignment(JLabel.CENTER);
                if (showDuration) {
                    // texte: au-dessus de l'étiquette de la durée
                    // note: pour supporter la largeur supplémentaire du label contenant l'image, la largeur est réduite dans les deux modes
                    textLabel.setBounds(interval, Math.round(height - wagonHeight / 4f - 5 * labelHeight / 4f), width - 2 * interval -
                            iconWidth, labelHeight);
                } else {
                    // texte seul
                    textLabel.setBounds(interval, Math.round(height - wagonHeight / 4f - labelHeight / 2f), width - 2 * interval - iconWidth,
                            labelHeight);
                }
            } else {
                // en mode labels côte à côte: aligné à gauche
                textLabel.setHorizontalAlignment(JLabel.LEFT);
                if (showDuration) {
                    // note: avec l'étiquette de la durée, le texte s'arrête à la moitié de la longueur du wagon (label durée plus à droite)
                    textLabel.setBounds(interval, Math.round(height - wagonHeight / 4f + labelHeight / 4f), Math.round((width - 2 *
                            interval) / 2f), labelHeight);
                } else {
                    // texte seul
                    // attention, la longueur de l'étiquette est réduite de la largeur du logo partenaire éventuel
                    textLabel.setBounds(interval, Math.round(height - wagonHeight / 4f + labelHeight / 4f), width - 2 * interval - iconWidth,
                            labelHeight);
                }
            }
            Font labelFont = textLabel.getFont();
            int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(labelFont, textLabel.getFontMetrics(labelFont).getHeight(), textLabel
                    .getHeight());
            // set plain font (as defined) at new size
            // applique une police "normale" (comme définie) de la taille nouvelle
            textLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, fontSizeToUse));
            add(textLabel);
        }
        if (showDuration) {
            // affiche l'étiquette pour la durée de la mission
            JLabel durationLabel = new JLabel(duration);
            durationLabel.setFont(font);
            durationLabel.setForeground(fontColor);
            if (texturePaint != null) {
                // rend opaque et initialise la couleur de fond de l'étiquette
                durationLabel.setOpaque(true);
                durationLabel.setBackground(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
            }
            // label durée: en dessous du texte, sinon à sa place
            if (textOrientation == 1) {
                // mode étiquettes l'une au-dessus de l'autre
                durationLabel.setHorizontalAlignment(JLabel.CENTER);
                if (showText) {
                    // texte et durée: durée en dessous
                    // note: la largeur est réduite pour ne pas aller sous le label contenant l'image
                    durationLabel.setBounds(interval, Math.round(height - wagonHeight / 4f + labelHeight / 4f), width - 2 * interval - iconWidth,
                            labelHeight);
                } else {
                    // durée uniquement
                    durationLabel.setBounds(interval, Math.round(height - wagonHeight / 4f - labelHeight / 2f), width - 2 * interval - iconWidth,
                            labelHeight);
                }
            } else {
                // en mode labels côte à côte: aligné à droite
                durationLabel.setHorizontalAlignment(JLabel.RIGHT);
                if (showText) {
                    // texte et durée: durée dans la moitié droite, avant le logo
                    durationLabel.setBounds(Math.round(width / 2f), Math.round(height - wagonHeight / 4f + labelHeight / 4f), Math
                            .round(width / 2f) - interval - iconWidth, labelHeight);
                } else {
                    // durée uniquement
                    durationLabel.setBounds(interval, Math.round(height - wagonHeight / 4f + labelHeight / 4f), width - 2 * interval -
                            iconWidth, labelHeight);
                }
            }
            Font labelFont = durationLabel.getFont();
            int fontSizeToUse = Tools.getAdaptedFontSizeToComponentWidthAndHeight(labelFont, durationLabel.getFontMetrics(labelFont)
                    .stringWidth(duration), durationLabel.getFontMetrics(labelFont).getHeight(), durationLabel.getWidth(),
                    durationLabel.getHeight());
            durationLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, fontSizeToUse));
            add(durationLabel);
        }
        /*
         * Sous-wagons: affichage en rectangles.
         */
        if (subStoryList != null && subStoryList.size() > 0) {
            int boxesNum = subStoryList.size();
            // détermine la taille des boites (division entière de la largeur disponible)
            float boxWidth = ((width - 2 * interval - iconWidth) / boxesNum) - (interval / 4f);
            float boxHeight = 4 * wagonHeight / 10f;
            // ajoute un rectangle pour chaque sous-mission
            for (int i = 0; i < subStoryList.size(); i++) {
                // coordonnees du rectangle
                Rectangle boxDim = new Rectangle(
                        Math.round(interval + i * (boxWidth + interval / 2f)),
                        Math.round(height - 7 * wagonHeight / 10f),
                        Math.round(boxWidth),
                        Math.round(boxHeight));
                // statut de la sous-réplique
                String storyStatusLabel = subStoryList.get(i).getStatusLabel();
                // paramètres pour la texture en cas de fichiers manquants
                int textWidth = Math.round(boxHeight / 2);
                int textHeight = Math.round(boxHeight / 2);
                boolean resourceMissing = subStoryList.get(i).isResourceMissing();
                // couleur de fond en fonction du statut
                Color boxColor = WagonColorMap.getInstance().get(colorSet).get(storyStatusLabel).getC0();
                // image de fond: initialise à null
                TexturePaint boxTexture = null;
                if (resourceMissing) {
                    // crée une texture en damier bicolore en cas de ressource manquante
                    // obtient l'environnement graphique
                    GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                    // obtient le device primaire
                    GraphicsDevice device = environment.getDefaultScreenDevice();
                    // obtient la configuration du graphisme par défaut
                    GraphicsConfiguration config = device.getDefaultConfiguration();
                    /* instancie une image de taille double, divisée en quatre quarts colorés */
                    BufferedImage txtr = config.createCompatibleImage(textWidth * 2, textHeight * 2, Transparency.BITMASK);
                    // prépare le pinceau par ...
                    Graphics g = txtr.getGraphics();
                    // déterminant la couleur à appliquer
                    // 1) couleur par défaut pour le fichier manquant!
                    g.setColor(WagonColorMap.getInstance().get(colorSet).get("MissingFile").getC0());
                    // 2) applique la couleur dans le quart en haut à gauche
                    g.fillRect(0, 0, textWidth, textHeight);
                    // 3) et en bas à droite
                    g.fillRect(textWidth, textHeight, textWidth, textHeight);
                    // 4) couleur du statut
                    g.setColor(boxColor);
                    // 5) applique la couleur dans le quart en haut à droite
                    g.fillRect(textWidth, 0, textWidth, textHeight);
                    // 6) et en bas à gauche
                    g.fillRect(0, textHeight, textWidth, textHeight);
                    // crée la texture
                    boxTexture = new TexturePaint(txtr, new Rectangle(0, 0, txtr.getWidth(), txtr.getHeight()));
                }
                // l'image de fond passe dans le composant!
                TexturePaint finalBoxTexture = boxTexture;
                // crée le rectangle
                JLabel boxLabel = new JLabel(subStoryList.get(i).getShortLabel()) {
                    @Override
                    public void paintComponent(Graphics g) {
                        // obtient l'objet défini par g
                        Graphics2D g2 = (Graphics2D)g;
                        // si fond par défaut (couleur? image?)
                        if (finalBoxTexture != null) {
                            // applique une texture particulière en cas de fichier manquant
                            g2.setPaint(finalBoxTexture);
                        } else {
                            // le fichier existe: utilise la couleur du statut pour le fond
                            g2.setColor(boxColor);
                        }
                        // dessine le rectangle
                        // note ici on ne passe pas par l'objet GeneralPath (arrondis)
                        g2.fillRect(0, 0, Math.round(boxWidth), Math.round(boxHeight));
                        super.paintComponent(g);
                    }
                };
                // fonctionne comme un rectangle classique
                boxLabel.setOpaque(false);
                boxLabel.setBounds(boxDim);
                // couleur du texte selon le statut
                boxLabel.setForeground(WagonColorMap.getInstance().get(colorSet).get(storyStatusLabel).getC1());
                // couleur du bord selon que la réplique est en cours ou non
                if (subStoryList.get(i).isRun()) {
                    // bord de couleur particulière si la réplique est en cours!
                    boxLabel.setBorder(BorderFactory.createLineBorder(WagonColorMap.getInstance().get(colorSet).get("isRun").getC1()));
                } else {
                    // frontière avec couleur et paramètre par défaut
                    boxLabel.setBorder(BorderFactory.createLineBorder(borderColor));
                }
                // ajuster la taille de la police au besoin
                int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(font, boxLabel.getFontMetrics(font).getHeight(), boxLabel
                        .getHeight()) / 2;
                // applique la police (nom et style conservés) à la taille nouvelle
                boxLabel.setFont(new Font(font.getFontName(), font.getStyle(), fontSizeToUse));
                add(boxLabel);
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        /*
         * Chargement du wagon si demandé...
         */
        if (drawLoad) {
            // GeneralPath pour dessin du chargement
            GeneralPath load = new GeneralPath();
            load.moveTo(width / 4f, height - 11 * wagonHeight / 10f);
            load.lineTo(3 * width / 4f, height - 11 * wagonHeight / 10f);
            load.quadTo(7 * width / 8f, height - 11 * wagonHeight / 10f, 7 * width / 8f, height - wagonHeight);
            load.lineTo(width / 4f, height - wagonHeight);
            load.closePath();
            g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
            g2d.fill(load);
            // surligne bord, chargement
            g2d.setColor(borderColor);
            g2d.draw(load);
        }
        /*
        ... sinon, un toit si demandé
         */
        else if (drawRoof) {
            GeneralPath roof = new GeneralPath();
            roof.moveTo(0, height - 11 * wagonHeight / 10f);
            roof.lineTo(width, height - 11 * wagonHeight / 10f);
            roof.lineTo(width - interval / 2f, height - wagonHeight);
            roof.lineTo(interval / 2f, height - wagonHeight);
            roof.closePath();
            g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
            g2d.fill(roof);
            g2d.setColor(borderColor);
            g2d.draw(roof);
        }
        /*
         * Fenêtres latérales 
         */
        g2d.setColor(Color.BLACK);
        g2d.fillRect(0, height - wagonHeight, Math.round(interval / 2f), wagonHeight);
        g2d.fillRect(Math.round(width - interval / 2f), height - wagonHeight, Math.round(interval / 2f), wagonHeight);
        // plan du haut
        g2d.setColor(borderColor);
        g2d.drawLine(0, height - wagonHeight, Math.round(interval / 2f), height - wagonHeight);
        // côté inférieur
        g2d.drawLine(0, height, Math.round(interval / 2f), height);
        // plan du haut
        g2d.drawLine(Math.round(width - interval / 2f), height - wagonHeight, width, height - wagonHeight);
        // côté inférieur
        g2d.drawLine(Math.round(width - interval / 2f), height, width, height);
        /*
         * DESSIN DES ROUES
         */
        // roue avant
        GeneralPath frontWheel = new GeneralPath();
        frontWheel.moveTo(interval, height + wheelDiameter / 4f);
        frontWheel.lineTo(interval + wheelDiameter, height + wheelDiameter / 4f);
        frontWheel.lineTo(interval + 3f * wheelDiameter / 4f, height + wheelDiameter / 2f);
        frontWheel.lineTo(interval + wheelDiameter / 4f, height + wheelDiameter / 2f);
        frontWheel.closePath();
        // roue arrière
        GeneralPath rearWheel = new GeneralPath();
        rearWheel.moveTo(width - interval - wheelDiameter, height + wheelDiameter / 4f);
        rearWheel.lineTo(width - interval, height + wheelDiameter / 4f);
        rearWheel.lineTo(width - interval - wheelDiameter / 4f, height + wheelDiameter / 2f);
        rearWheel.lineTo(width - interval - 3 * wheelDiameter / 4f, height + wheelDiameter / 2f);
        rearWheel.closePath();
        g2d.setColor(borderColor);
        g2d.fill(frontWheel);
        g2d.fill(rearWheel);
        // surlignages
        g2d.setColor(Color.BLACK);
        g2d.draw(frontWheel);
        g2d.draw(rearWheel);
        /* CARROSSERIE */
        if (texturePaint != null) {
            g2d.setPaint(texturePaint);
        } else {
            g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
        }
        g2d.fillRect(Math.round(interval / 2f), height - wagonHeight, width - interval, Math.round(wagonHeight + wheelDiameter / 4f));
        // surligne bord, carrosserie
        g2d.setColor(borderColor);
        g2d.drawRect(Math.round(interval / 2f), height - wagonHeight, width - interval, Math.round(wagonHeight + wheelDiameter / 4f));
        /*
        Détails, partie 1
         */
        g2d.setColor(detailColor);
        // sans sous-wagons uniquement
        if (subStoryList == null || subStoryList.size() <= 0) {
            g2d.drawRect(interval, Math.round(height - 15 * wagonHeight / 20f), Math.round((width - interval) / 2f), Math.round(14 *
                    wagonHeight / 20f));
            g2d.drawLine(interval, Math.round(height - 15 * wagonHeight / 20f), Math.round((width + interval) / 2f), Math.round(height -
                    wagonHeight / 20f));
            g2d.drawLine(Math.round((width + interval) / 2f), Math.round(height - 7 * wagonHeight / 10f), width - interval, Math.round(height -
                    7 * wagonHeight / 10f));
            g2d.drawLine(Math.round((width + interval) / 2f), Math.round(height - wagonHeight / 10f), width - interval, Math.round(height -
                    wagonHeight / 10f));
        }
        g2d.drawLine(Math.round(interval / 2f), Math.round(height - 9 * wagonHeight / 10f), Math.round(width - interval / 2f), Math
                .round(height - 9 * wagonHeight / 10f));
        g2d.drawLine(Math.round(interval / 2f), Math.round(height - 8 * wagonHeight / 10f), Math.round(width - interval / 2f), Math
                .round(height - 8 * wagonHeight / 10f));
        g2d.drawLine(Math.round(interval / 2f), height, Math.round(width - interval / 2f), height);
        g2d.drawLine(Math.round(interval / 2f), Math.round(height + wheelDiameter / 8f), Math.round(width - interval / 2f), Math.round(height + wheelDiameter / 8f));
    }
}
