/*
 * Shows an internal window where the user writes a message acknowledging a supervised element,
 * then sends it through the controller. The constructor stores the user name, element identifier
 * and controller. It builds a form of label and value rows and wires the cancel and validate
 * buttons to actionPerformed. The validate button starts disabled, and a key listener on the
 * message area turns it on or off depending on whether the text is non-empty. Cancel, a successful
 * send and a failed send each close the window.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.ui.SpringUtilities;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.languages.AcknowledgementInternalFrameText;
import fr.pelsator.nds.player.languages.GenericText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.im.InputContext;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

public class AcknowledgementInternalFrame extends _InternalFrame implements ActionListener
{

	private static final long serialVersionUID = 1L;
	/**
	 * Both bundles are looked up once, when the class loads, using the locale of the current input
	 * context, and every instance shares them.
	 */
	private static ResourceBundle glang = ResourceBundle.getBundle(GenericText.class.getName(), InputContext.getInstance().getLocale());
	private static ResourceBundle lang = ResourceBundle.getBundle(AcknowledgementInternalFrameText.class.getName(), InputContext.getInstance().getLocale());
	
	private JButton submit = new JButton(glang.getString("text_valid"));
	private JButton cancel = new JButton(glang.getString("text_cancel"));
	
	private JTextArea message;
	
	private String _username = "";
	private String _elementId = "";
	
	private NHDSController _controller;
	
	public AcknowledgementInternalFrame(NHDSController controller, String username, String elementId)
	{
		_username = username;
		_elementId = elementId;
		_controller = controller;

		setBackground(Color.DARK_GRAY);
		setTitle("NDS - "+lang.getString("text_title"));
		setClosable(true);
		setResizable(true);
		setSize(550, 250);
		setVisible(true);
	
		add(createMessageBlock(), BorderLayout.NORTH);
		
		JPanel bottom = new JPanel();
		bottom.setOpaque(false);
		bottom.add(cancel);
		bottom.add(submit);
	
		add(bottom, BorderLayout.SOUTH);

		// Stays disabled until the message area's key listener sees text; the same listener turns
		// it off again when the text is emptied.
		submit.setEnabled(false);
		submit.setActionCommand("submit");
		submit.addActionListener(this);
		
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("submit"))
		{
			try
			{
				// The arguments go in the order element, user, message. The window closes here
				// only when the call returns without an IOException.
				_controller.sendAck( _elementId,  _username, message.getText());
				dispose();
			}
			catch (IOException e1)
			{
				// On failure the window is disposed first, then a notification is raised with this
				// form's title, the generic failure text and the ERROR level.
				dispose();
				_controller.showNotification(lang.getString("text_title"), glang.getString("text_request_failed"), "ERROR");
			}
		}	
		else if(e.getActionCommand().equals("cancel"))
		{
			dispose();
		}
	}

	private JPanel createMessageBlock()
	{		
		JPanel p= new JPanel(new SpringLayout());
		
		p.setOpaque(false);
		
		// A single-space label fills the first cell so that the description text lands in the
		// value column of the grid.
		JLabel desc = new JLabel(" ");
		p.add(desc);
		JLabel descText = new JLabel(lang.getString("text_description"));
		descText.setForeground(Color.white);
		desc.setLabelFor(descText);
		p.add(descText);
		
		JLabel message1 = new JLabel(glang.getString("text_username") +" : ", JLabel.TRAILING);
		message1.setForeground(Color.white);
		p.add(message1);
		JLabel valeur1 = new JLabel(_username);
		valeur1.setForeground(Color.green);
		message1.setLabelFor(valeur1);
		p.add(valeur1);
		
		JLabel message2 = new JLabel(glang.getString("text_supervisedelement") +" : ", JLabel.TRAILING);
		message2.setForeground(Color.white);
		p.add(message2);
		JLabel valeur2 = new JLabel(_elementId);
		valeur2.setForeground(Color.green);
		message2.setLabelFor(valeur2);
		p.add(valeur2);

		JLabel l = new JLabel(glang.getString("text_message") +" : ", JLabel.TRAILING);
		l.setForeground(Color.white);
		p.add(l);
		// Kept in a field because actionPerformed reads its text on submit.
		message = new JTextArea();
		l.setLabelFor(message);
		message.setCaretColor(Color.white);
		message.setBackground(Color.GRAY);
		message.setForeground(Color.white);
		message.setAutoscrolls(true);
		message.addKeyListener(new KeyListener()
		{
			
			@Override
			public void keyTyped(KeyEvent event)
			{				
			}
			
			@Override
			public void keyReleased(KeyEvent event)
			{
				// Checked on every key release, so typing enables submit and deleting the last
				// character disables it again.
				JTextArea t = (JTextArea) event.getSource();
				if(t.getText().length()>0)
					submit.setEnabled(true);
				else
					submit.setEnabled(false);
			}
			
			@Override
			public void keyPressed(KeyEvent event)
			{
			}

		});
		// Eight components have now been added in pairs, label then value, which matches the 4 by
		// 2 grid laid out below. Adding a row means adding a pair and raising the row count.
		p.add(message);
		
		//Lay out the panel.
		SpringUtilities.makeCompactGrid(p,
		                                4, 2, //rows, cols
		                                6, 6,        //initX, initY
		                                6, 6);       //xPad, yPad
		
		return p;
	}
}
