/*
 * Shows the connection and authentication status, the username and password fields, and a button
 * that opens a session with the typed credentials. The password field is filled with the marker
 * "@UNCHANGED", so saving without typing a new password keeps the value already stored in
 * NDS._conf; a typed password goes through Tools.getMd5 instead. The panel registers with
 * NDS._controller as a status listener, and each event refreshes the status label and re-enables
 * the connect button.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.SpringUtilities;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.languages.GenericText;
import fr.pelsator.nds.player.languages.SettingsUserPanelText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.im.InputContext;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Classe representant la fenetre de configuration de l'utilisateur
 * 
 */
public class SettingsUserPanel extends JPanel implements ActionListener, PropertyChangeListener
{
  private static final long serialVersionUID = 1L;

  /**
   * The generic bundle supplies the username and password labels, and the panel bundle supplies
   * the rest.
   */
  private static ResourceBundle glang = ResourceBundle.getBundle(GenericText.class.getName(), InputContext.getInstance().getLocale());
  private static ResourceBundle lang = ResourceBundle.getBundle(SettingsUserPanelText.class.getName(), InputContext.getInstance().getLocale());
  
  private JLabel              status;
  private JTextField          username;
  private JPasswordField      password;

  /**
   * Disabled while a session attempt is in progress; re-enabled by a timer thread or by a status
   * event.
   */
  private JButton test;
  
  public SettingsUserPanel()
  {
    super();
    
    setOpaque(true);
    setBackground(Color.DARK_GRAY);

    SpringLayout layout = new SpringLayout();
    this.setLayout(layout);
    
    // Titre de la fenetre
    this.add(createJLabel(lang.getString("text_title")));
    
    // Bloc d'authentification
    this.add(createAuthenticationBlock());
    
    // Bouton submiter
    test = new JButton(lang.getString("text_connect"));
    test.addActionListener(this);
    this.add(test);
    
    // On propage dans la fenetre les parametres enregistres
    username.setText(NDS._conf._username);
    // This marker is what getPassword compares against to tell an untouched field from a new
    // password.
    password.setText("@UNCHANGED");
    
    updateStatus();
    
    // From this point, controller status changes reach propertyChange.
    NDS._controller.addStatusChangeListener(this);
    
    SpringUtilities.makeCompactGrid(this, 3,1, // rows, cols
        6, 6, // initX, initY
        6, 6);// xPad, yPad

  }
  
  /**
   * Gives three outcomes: not connected (red), connected and authenticated (green), connected but
   * rejected (red). It returns true only in the authenticated case.
   */
  private boolean updateStatus()
  {
    if(NDS._controller.isConnected())
    {
      if(NDS._controller.isUserAuthenticated())
        status.setText("<html><font color=green>" + lang.getString("text_authentication_success") + "</font></html>");
      else
        status.setText("<html><font color=red>" + lang.getString("text_authentication_fail") + "</font></html>");
      return NDS._controller.isUserAuthenticated();
    }
    else
    {
      status.setText("<html><font color=red>" + lang.getString("text_not_connected") + "</font></html>");
      return NDS._controller.isConnected();
    }
  }

  private JPanel createAuthenticationBlock()
  {
    JPanel p = new JPanel(new SpringLayout());
    p.setOpaque(false);
    
    final Dimension dim = new Dimension(500, 16);
    JLabel ls = new JLabel("Status : ", JLabel.TRAILING);
    ls.setForeground(Color.white);
    p.add(ls);
    status = new JLabel();
    ls.setLabelFor(password);
    status.setBackground(Color.GRAY);
    status.setForeground(Color.white);
    status.setMaximumSize(dim);
    p.add(status);
    
    JLabel l = new JLabel(glang.getString("text_username") + " : ", JLabel.TRAILING);
    l.setForeground(Color.white);
    p.add(l);
    username = new JTextField();
    l.setLabelFor(username);
    username.setCaretColor(Color.white);
    username.setBackground(Color.GRAY);
    username.setForeground(Color.white);
    username.setMaximumSize(dim);
    p.add(username);
    
    JLabel l2 = new JLabel(glang.getString("text_password") + " : ", JLabel.TRAILING);
    l2.setForeground(Color.white);
    p.add(l2);
    password = new JPasswordField();
    l2.setLabelFor(password);
    password.setCaretColor(Color.white);
    password.setBackground(Color.GRAY);
    password.setForeground(Color.white);
    password.setMaximumSize(dim);
    p.add(password);
    
    // Three rows of label and value pairs: status, username, password.
    SpringUtilities.makeCompactGrid(p,
        3, 2, //rows, cols
        6, 6,        //initX, initY
        6, 6);       //xPad, yPad
    return p;
  }

  /**
   * @param text
   *          Titre du label
   * @return Un JLabel formate pour le titre de la fenetre
   */
  private JLabel createJLabel(String text)
  {
    JLabel description = new JLabel(text);
    description.setForeground(Color.white);
    description.setFont(Font.decode("Arial-20-Bold"));
    return description;
  }

  /**
   * @return le username
   */
  public String getUsername()
  {
    return username.getText();
  }

  /**
   * @return le password
   */
  public String getPassword() throws NoSuchAlgorithmException
  {
    String temp = new String(password.getPassword());
    if(temp.equals("@UNCHANGED"))
    {
      return NDS._conf._password;
    }
    else
    {
      temp = Tools.getMd5(temp);
    }
    return temp;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // The button is disabled before the session attempt. If openSession or getPassword throws, the
    // timer thread is never started, so the button stays disabled until the next status event and
    // the status label shows the exception message.
    try
    {
      test.setEnabled(false);
      NDS._controller.openSession(getUsername(), getPassword());
      new Thread(new Runnable() {

        @Override
        public void run()
        {
          // Re-enables the button after 3000 ms. An interruption is ignored, so it only re-enables
          // the button sooner.
          try { Thread.sleep(3000);} catch (InterruptedException e) {}
          test.setEnabled(true);
        }
      }).start();
    } catch (NoSuchAlgorithmException ex)
    {
      status.setText(ex.getMessage());
    }
    catch (IOException ioe)
    {
      status.setText(ioe.getMessage());
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Any property change from the controller refreshes the label, whatever property it names.
    updateStatus();
    test.setEnabled(true);
  }
}
