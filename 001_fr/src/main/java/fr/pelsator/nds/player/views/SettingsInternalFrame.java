/*
 * Builds the settings window as a tabbed internal frame with server, user, display, about and log
 * tabs, plus Cancel and Save buttons. Save first runs the server panel's check; only if it passes
 * are the values of every panel copied into the shared NDS._conf object and written with save().
 * The frame is then disposed and the controller restarted so the new settings take effect. Cancel
 * disposes the frame without touching the configuration.
 */
package fr.pelsator.nds.player.views;

import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.languages.GenericText;
import fr.pelsator.nds.player.languages.SettingsAboutPanelText;
import fr.pelsator.nds.player.languages.SettingsDisplayPanelText;
import fr.pelsator.nds.player.languages.SettingsServerPanelText;
import fr.pelsator.nds.player.languages.SettingsUserPanelText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.im.InputContext;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SettingsInternalFrame extends _InternalFrame implements ActionListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Each bundle is resolved once, when the class loads, for the locale of the current input
     * context; a later change of input locale does not relabel these texts.
     */
    private static ResourceBundle glang = ResourceBundle.getBundle(
	    GenericText.class.getName(), InputContext.getInstance()
		    .getLocale());
    private static ResourceBundle displayLang = ResourceBundle.getBundle(
	    SettingsDisplayPanelText.class.getName(), InputContext.getInstance()
		    .getLocale());
    private static ResourceBundle aboutLang = ResourceBundle.getBundle(
	    SettingsAboutPanelText.class.getName(), InputContext.getInstance()
		    .getLocale());
    private static ResourceBundle serverLang = ResourceBundle.getBundle(
	    SettingsServerPanelText.class.getName(), InputContext
		    .getInstance().getLocale());
    private static ResourceBundle userLang = ResourceBundle.getBundle(
	    SettingsUserPanelText.class.getName(), InputContext.getInstance()
		    .getLocale());

    /**
     * Button labels come from the generic bundle shared with other screens.
     */
    private JButton submit = new JButton(
	    SettingsInternalFrame.glang.getString("text_save"));
    private JButton cancel = new JButton(
	    SettingsInternalFrame.glang.getString("text_cancel"));

    /**
     * The panels are created as field initialisers, before the constructor body runs, and the
     * server and user panels read NDS._conf in their own constructors, so the configuration must
     * already be loaded when this frame is built.
     */
    private SettingsUserPanel user = new SettingsUserPanel();
    private SettingsServerPanel server = new SettingsServerPanel();
    private SettingsDisplayPanel display = new SettingsDisplayPanel();
    private SettingsAboutPanel about = new SettingsAboutPanel();
    private SettingsLogPanel logs = new SettingsLogPanel();
    
    /**
     * Kept only to restart the controller after a successful save.
     */
    private NHDSController _controller;
    
    public SettingsInternalFrame(NHDSController controller)
    {
	super();
	_controller = controller;
	this.setBackground(Color.DARK_GRAY);

	// Tabs appear in the order they are added, so the server tab is the first one shown.
	JTabbedPane onglet = new JTabbedPane(JTabbedPane.TOP);
	add(onglet, BorderLayout.CENTER);
	onglet.add(serverLang.getString("text_title"), server);
	onglet.add(userLang.getString("text_title"), user);
	onglet.add(displayLang.getString("text_title"), display);
	onglet.add(aboutLang.getString("text_title"), about);
	onglet.add("Logs", logs);

	// Frame
	this.setTitle("NDS");
	this.setClosable(true);
	this.setResizable(true);
	this.setSize(700, 600);
	this.setPreferredSize(new Dimension(700, 600));
	this.setVisible(true);

	// Boutons
	JPanel bottom = new JPanel();
	bottom.setOpaque(false);
	bottom.add(cancel);
	bottom.add(submit);
	// The action commands are what actionPerformed compares against, so they must match the
	// strings tested there.
	submit.setActionCommand("submit");
	submit.addActionListener(this);
	cancel.setActionCommand("cancel");
	cancel.addActionListener(this);
	this.add(bottom, BorderLayout.SOUTH);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
	// Any command other than submit or cancel is ignored.
	if (e.getActionCommand().equals("submit"))
	{
	    // When check fails, nothing is written and the frame stays open; the panel has already
	    // coloured the failing fields red so the user can correct them.
	    if (server.check())
	    {
		NDS._conf._username = user.getUsername();
		try
		{
		    // If the password cannot be processed, the stack trace is printed and the previous
		    // value in NDS._conf is kept while the other fields are still saved.
		    NDS._conf._password = user.getPassword();
		} catch (NoSuchAlgorithmException ex)
		{
		    ex.printStackTrace();
		}
		NDS._conf._server_ip = server.getPrimaryIp();
		NDS._conf._server_port = server.getPrimaryPort();
		NDS._conf._secondary_ip = server.getSecondaryIp();
		NDS._conf._secondary_port = server.getSecondaryPort();
		NDS._conf.setEnableDisplay(display.getEnableDisplay());
		NDS._conf._splashEnabled = display.getUseSplashScreen();
		NDS._conf._alwaysOnTop = display.getAlwaysOnTop();
		// A failed save is only printed; the frame is still disposed and the controller restarted
		// with the values held in memory.
		try
		{
		    NDS._conf.save();
		} catch (FileNotFoundException fnfe)
		{
		    fnfe.printStackTrace();
		} catch (IOException ioe)
		{
		    ioe.printStackTrace();
		}
		// The frame is disposed before the restart, so it is already gone when restart runs.
		this.dispose();
		try {
        _controller.restart();
      } catch (InterruptedException ie) {
        ie.printStackTrace();
      }
	    }
	} else if (e.getActionCommand().equals("cancel"))
	{
	    this.dispose();
	}
    }

}
