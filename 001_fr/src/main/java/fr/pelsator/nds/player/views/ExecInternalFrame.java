/*
 * Shows an internal window displaying a command string, with two buttons. Close disposes the
 * window. Execute hands the stored command to Runtime.exec and then disposes the window, whether
 * or not the launch succeeded.
 */
package fr.pelsator.nds.player.views;

import fr.pelsator.nds.player.languages.GenericText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.im.InputContext;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecInternalFrame extends _InternalFrame implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private static final Logger _log = LoggerFactory.getLogger( ExecInternalFrame.class );
	private static ResourceBundle glang = ResourceBundle.getBundle(GenericText.class.getName(), InputContext.getInstance().getLocale());
	
	private JButton submit = new JButton(glang.getString("text_close"));
	
	private String command = "";
	private JButton exec = new JButton("Executer");
	
	public ExecInternalFrame(String command)
	{
		// Kept for actionPerformed; the same string is displayed in the label below.
		this.command = command;
		
		setBackground(Color.DARK_GRAY);
		setTitle("NDS - Exec");
		setClosable(true);
		setResizable(true);
		setSize(400, 150);
		setVisible(true);
	
		JLabel info = new JLabel(command);
		info.setAlignmentY(JLabel.TOP_ALIGNMENT);
		info.setForeground(Color.white);
		add(info, BorderLayout.CENTER); 
		
		JPanel bottom = new JPanel();
		bottom.setOpaque(false);
		bottom.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		bottom.add(submit);
		bottom.add(exec);
	
		submit.setActionCommand("close");
		submit.addActionListener(this);
		exec.setActionCommand("exec");
		exec.addActionListener(this);
		add(bottom, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("close"))
		{
			dispose();
		}
		if(e.getActionCommand().equals("exec"))
		{
			try
			{
				// Runtime.exec(String) splits the string on whitespace into a program and its
				// arguments, and starts the process without waiting for it. The process output is
				// not read here.
				Runtime.getRuntime().exec(command);
			} catch (IOException e1)
			{
				// A launch failure is only logged, not shown to the user, and the finally block
				// still closes the window.
				_log.error("Command", e1);
			} finally
			{
				dispose();
			}

		}
	}
}
