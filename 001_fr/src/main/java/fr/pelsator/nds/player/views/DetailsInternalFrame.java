/*
 * Shows a closable internal window that displays a given text in a white label, with a single
 * close button whose action command makes actionPerformed dispose the window.
 */
package fr.pelsator.nds.player.views;

import fr.pelsator.nds.player.languages.GenericText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.im.InputContext;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DetailsInternalFrame extends _InternalFrame implements ActionListener
{

	private static final long serialVersionUID = 1L;
	private static ResourceBundle glang = ResourceBundle.getBundle(GenericText.class.getName(), InputContext.getInstance().getLocale());
	
	private JButton submit = new JButton(glang.getString("text_close"));
	
	public DetailsInternalFrame(String detail)
	{
		setBackground(Color.DARK_GRAY);
		setTitle("NDS");
		setClosable(true);
		setResizable(true);
		setSize(400, 200);
		setVisible(true);
	
		// The detail string is shown as given; a JLabel renders it as HTML when it starts with an
		// html tag, which allows multi-line details.
		JLabel info = new JLabel(detail);
		info.setAlignmentY(JLabel.TOP_ALIGNMENT);
		info.setForeground(Color.white);
		add(info, BorderLayout.CENTER); 
		
		JPanel bottom = new JPanel();
		bottom.setOpaque(false);
		bottom.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		bottom.add(submit);
	
		submit.setActionCommand("close");
		submit.addActionListener(this);
		add(bottom, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only the close command is handled, since the close button is the only source this frame
		// listens to.
		if(e.getActionCommand().equals("close"))
		{
			dispose();
		}	
	}
}
