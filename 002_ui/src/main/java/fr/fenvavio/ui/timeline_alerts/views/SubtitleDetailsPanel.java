/*
 * Shows one subtitle's language as either a scaled flag image or coloured text, with an optional
 * step line stacked beneath it. The constructor flags decide once which labels exist, and update
 * then refills them from a SubtitleModel on each refresh. In flag mode, update also registers the
 * flag label with the GlobalTimeLabelUpdater singleton when isInChk is false and unregisters it
 * otherwise. setFont derives the label fonts from the panel font.
 */
package fr.fenvavio.ui.timeline_alerts.views;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.timeline_alerts.controller.GlobalTimeLabelUpdater;
import fr.fenvavio.ui.timeline_alerts.model.SubtitleModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubtitleDetailsPanel extends JPanel {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SubtitleDetailsPanel.class);

	private static final long serialVersionUID = 1L;
	private JLabel subtitleLabel;
	private JLabel stepLabel;
	private boolean displayFlags;
	private boolean displayDetails;
	
	public SubtitleDetailsPanel(boolean displayFlags, boolean displayDetails) {
		super();
		this.displayFlags = displayFlags;
		this.displayDetails = displayDetails;
		
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS ));
		this.setVisible(true);
		this.setOpaque(false);
		// A FlagLabel is created only in flag mode; update later casts the label back to FlagLabel
		// on that basis.
		if(displayFlags)
			subtitleLabel = new FlagLabel();
		else
			subtitleLabel = new JLabel();
		subtitleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.add(subtitleLabel, BorderLayout.NORTH);
		// The step label exists only when details are shown, so every later use of stepLabel is
		// guarded by displayDetails.
		if(displayDetails){
			stepLabel = new JLabel();
			stepLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
			this.add(stepLabel, BorderLayout.SOUTH);
		}
	}

	public void empty(){
		this.removeAll();
	}
	public void update(SubtitleModel subtitle, int panelHeight){
		if(displayFlags){
			String iconFile = "/resources/images/Flags/"+subtitle.getSubtitleLanguage()+".png";
			try{
				URL url = SubtitleDetailsPanel.class.getResource(iconFile);
				// getResource returns null for a missing image, and throwing here sends that case
				// to the same log line as a read failure, leaving the previous icon in place.
				if(url == null)
					throw new IOException("Flag image not found: " + iconFile);
	            BufferedImage originalImage = ImageIO.read(url);
				// Type 0 is TYPE_CUSTOM, which cannot be used to create a new image, so the
				// resized copy falls back to TYPE_INT_ARGB.
				int type = originalImage.getType() == 0? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
				// Keeps the aspect ratio with integer division done left to right: a 64x48 flag
				// with panelHeight 90 gives 40x30 with details, or 72x54 without.
				int width = displayDetails? originalImage.getWidth(null)*panelHeight/originalImage.getHeight(null)/3: originalImage.getWidth(null)*panelHeight/originalImage.getHeight(null)*3/5;
				int height = displayDetails? panelHeight/3: 3*panelHeight/5;
				BufferedImage resizeImageHintPng = Tools.resizeImageWithHint(originalImage, type, width, height);
				if(resizeImageHintPng != null){
					subtitleLabel.setIcon(new ImageIcon(resizeImageHintPng));
					subtitleLabel.setToolTipText(subtitle.getSubtitleLanguage());
					if(!subtitle.isInChk()){
						GlobalTimeLabelUpdater.getInstance().addSubtitleDetailPanel((FlagLabel) subtitleLabel);
					}else{
						GlobalTimeLabelUpdater.getInstance().removeSubtitleDetailPanel((FlagLabel) subtitleLabel);
					}
				}
			}catch(IOException e){
				LOGGER.error("ERROR", e);
			}
		}else{
			subtitleLabel.setText(subtitle.getSubtitleLanguage());
			if(subtitle.isInChk()){
				subtitleLabel.setForeground(Color.WHITE);
			}else{
				subtitleLabel.setForeground(Color.RED);
			}
		}
		// A null or empty step leaves the previous step text and colour unchanged.
		if(displayDetails && subtitle.getStep() != null && !subtitle.getStep().isEmpty()){
			stepLabel.setText(subtitle.getStep());
			stepLabel.setForeground(Tools.getAlertLevelColor(subtitle.getAlertLevel()));
		}
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// JPanel's constructor calls setFont before the fields are set, hence the null checks; a
		// 12pt font yields a bold 15pt label with details or 20pt without.
		if(!displayFlags && subtitleLabel != null){
			if(displayDetails)
				subtitleLabel.setFont(font.deriveFont(Font.BOLD, 5.0f*font.getSize()/4.0f));
			else
				subtitleLabel.setFont(font.deriveFont(Font.BOLD, 5.0f*font.getSize()/3.0f));
		}
		if(displayDetails && stepLabel != null)
			stepLabel.setFont(font);
	}

	public JLabel getSubtitleLabel() {
		return subtitleLabel;
	}

	public void setSubtitleLabel(JLabel subtitleLabel) {
		this.subtitleLabel = subtitleLabel;
	}

	public boolean isDisplayFlags() {
		return displayFlags;
	}

	public void setDisplayFlags(boolean displayFlags) {
		this.displayFlags = displayFlags;
	}
	
}
