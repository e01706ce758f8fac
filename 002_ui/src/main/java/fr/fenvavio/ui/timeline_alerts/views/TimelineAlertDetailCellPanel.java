package fr.fenvavio.ui.timeline_alerts.views;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.timeline_alerts.controller.GlobalTimeLabelUpdater;
import fr.fenvavio.ui.timeline_alerts.model.SubtitleModel;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Panel for display of TimelineAlertModel details.
 * 
 */
public class TimelineAlertDetailCellPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private GridBagConstraints c;
	private JLabel textLabel;
	private JLabel countDownLabel;
	private JPanel alertPanel;
	private TitledBorder titledBorder;
	private Date limitDate;
	private boolean wasSet;

	public TimelineAlertDetailCellPanel(Font font, boolean opaque) {
		// Utilisation d'un GridBagLayout afin de compartimenter le panel en 3
		// parties (heures et compte à rebours, message d'alerte, détail de
		// l'alerte)
		super(new GridBagLayout());
		setFont(font);
		setOpaque(opaque);

		titledBorder = BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 1, 1,
			TimelineAlertCellPanel.TRANPARENT), "", TitledBorder.LEFT, TitledBorder.BOTTOM, font,
			TimelineAlertCellPanel.TRANPARENT);
		wasSet = false;
		limitDate = new Date();
		c = new GridBagConstraints();
		setBackground(Color.BLACK);

		// Ajout d'un compte à rebours sur la première partie
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = 1;
		countDownLabel = new JLabel();
		countDownLabel.setFont(font);
		countDownLabel.setOpaque(opaque);
		countDownLabel.setForeground(Color.WHITE);
		add(countDownLabel, c);

		// On ajoute le texte d'alerte
		c.gridx = 1;
		textLabel = new JLabel();
		textLabel.setFont(font.deriveFont(Font.BOLD));
		textLabel.setOpaque(opaque);
		textLabel.setForeground(Color.WHITE);
		textLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		add(textLabel, c);

		// Définition du panel de détail de l'alerte qui comprend les éventuels
		// sous titres flaggés d'erreur
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		alertPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
		alertPanel.setOpaque(opaque);
		add(alertPanel, c);

		// On observe l'updater global de compte à rebours
		GlobalTimeLabelUpdater.getInstance().addLabel(this);
	}

	/**
	 * Remets à zero le panel.
	 */
	public void reset() {
		GlobalTimeLabelUpdater.getInstance().removeLabel(this);
		wasSet = false;
		textLabel.setText(null);
		alertPanel.removeAll();
		textLabel.setForeground(Color.WHITE);
		countDownLabel.setForeground(Color.WHITE);
		countDownLabel.setText(null);
		titledBorder.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, TimelineAlertCellPanel.TRANPARENT));
		titledBorder.setTitleColor(TimelineAlertCellPanel.TRANPARENT);
		setBorder(titledBorder);
	}

	/**
	 * Met à jour les données contenues dans le panel.
	 * 
	 * @param model
	 *        TimelineAlertModel contenant les informations à afficher via le
	 *        panel
	 * @param cellHeight
	 *        Hauteur d'affichage d'une cellule
	 * @param displayTimer
	 *        Précise si l'on doit afficher le compte à rebours
	 * @param displayFlags
	 *        Précise si les icônes des subtitles doivent être affichées dans les
	 *        cellules d'alerte
	 * @param displayDetails
	 *        Précise si les détails des niveaux subtitle doivent être affichés
	 *        dans les cellules d'alerte
	 * @param displayMfAlerts
	 *        Transmis au calcul du message de statut
	 * @param displayQcAlerts
	 *        Précise, si oui, faut-il afficher les erreurs liées à la qualité (NF, QC
	 *        et DD)
	 * @param displayStartModeAlerts
	 *        Précise, si oui, faut-il afficher les erreurs de startMode
	 * @param displaySubtitleAlerts
	 *        Précise, si oui, faut-il afficher les erreurs de subtitles
	 */
	public void update(TimelineAlertModel model, int cellHeight,
	                   boolean displayTimer, boolean displayFlags,
	                   boolean displayDetails, boolean displayMfAlerts, boolean displayQcAlerts,
	                   boolean displayStartModeAlerts, boolean displaySubtitleAlerts) {
		wasSet = true;
		limitDate = model.getStartDate();

		alertPanel.removeAll();
		// Affichage différent selon que l'alerte contient ou non des sous titres

		if (model.getSubtitleSet() == null || model.getSubtitleSet().isEmpty()) {
			textLabel.setText(null);
			JLabel alertLabel = new JLabel(model.getStatusMessage(displayMfAlerts, displayQcAlerts,
				displayStartModeAlerts, displaySubtitleAlerts));
			alertLabel.setForeground(Color.RED);
			alertLabel.setFont(getFont().deriveFont(Font.BOLD, 5f * getFont().getSize() / 3));
			alertPanel.add(alertLabel);

		} else {
			textLabel.setText(model.getStatusMessage(displayMfAlerts, displayQcAlerts, displayStartModeAlerts,
				displaySubtitleAlerts));
			textLabel.setForeground(Color.RED);
			for (SubtitleModel subtitle : model.getSubtitleSet()) {
				SubtitleDetailsPanel subtitleDetailsPanel = new SubtitleDetailsPanel(displayFlags,
					displayDetails);

				subtitleDetailsPanel.setFont(getFont());
				subtitleDetailsPanel.setOpaque(isOpaque());
				subtitleDetailsPanel.update(subtitle, cellHeight);

				alertPanel.add(subtitleDetailsPanel);
			}
		}

		if (displayTimer) {
			// Ajout de la composante à l'updater global de compte à rebour
			GlobalTimeLabelUpdater.getInstance().addLabel(this);
		}

		titledBorder.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Tools.getAlertLevelColor(model.getAlertLevel())));
		titledBorder.setTitle(model.getMaterielId());
		titledBorder.setTitleColor(Tools.getAlertLevelColor(model.getAlertLevel()));
	}

	/**
	 * Définit le temps restant avant la diffusion de l'alerte.
	 * 
	 * @param remainingTime
	 *        temps restant avant la diffusion
	 */
	public void setRemainingTime(long remainingTime) {
		if (wasSet) {
			String countDown = Tools.formatDuration(remainingTime, false, true);
			countDownLabel.setText(countDown);
		}
	}

	public Date getLimitDate() {
		return limitDate;
	}

	/**
	 * Met à jour la police d'écriture.
	 * 
	 * @param font
	 *        Nouvelle police d'écriture
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (countDownLabel != null) {
			countDownLabel.setFont(font);
		}
		if (textLabel != null) {
			textLabel.setFont(font.deriveFont(Font.BOLD));
		}
		if (titledBorder != null) {
			titledBorder.setTitleFont(font);
		}
		if (null != alertPanel && alertPanel.getComponents().length > 0) {
			for (Component comp : alertPanel.getComponents()) {
				if (comp instanceof JLabel) {
					((JLabel) comp).setFont(this.getFont().deriveFont(Font.BOLD, 5f * this.getFont().getSize() / 3));
				} else if (comp instanceof SubtitleDetailsPanel) {
					((SubtitleDetailsPanel) comp).setFont(font);
				}
			}
		}
	}
}
