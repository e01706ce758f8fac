/*
 * Lets the user edit a primary and a secondary server address and port, with the fields prefilled
 * from NDS._conf. The owning frame calls check before reading the four getters. check colours each
 * field by its result and returns false when any non-empty field fails. Empty fields are accepted
 * and shown in dark grey.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.common.OperatingSystem;
import fr.fenvavio.ui.SpringUtilities;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.common.Tools;
import fr.pelsator.nds.player.languages.SettingsServerPanelText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.im.InputContext;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class SettingsServerPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * Resolved once per class load for the input-context locale, like the other settings panels.
   */
  private static ResourceBundle lang = ResourceBundle.getBundle(SettingsServerPanelText.class.getName(), InputContext.getInstance().getLocale());
  
  private JTextField          ip1;
  private JTextField          port1;
  private JTextField          ip2;
  private JTextField          port2;
  /**
   * Maximum size shared by all four text fields so that they do not grow taller than one line in
   * the SpringLayout.
   */
  private final Dimension     dim     = new Dimension(500, 16);

  public SettingsServerPanel() {
    super();
    setOpaque(true);
    setBackground(Color.DARK_GRAY);
    this.setLayout(new SpringLayout());
    // The compact grid below arranges four rows in one column: primary title, primary block,
    // secondary title, secondary block.
    this.add(createJLabel(lang.getString("text_primary_server")));
    this.add(createAddressBlock1());
    this.add(createJLabel(lang.getString("text_secondary_server")));
    this.add(createAddressBlock2());
    
    // The text fields are only created inside createAddressBlock1 and createAddressBlock2, so
    // these calls must come after both blocks have been built.
    ip1.setText(NDS._conf._server_ip);
    port1.setText(NDS._conf._server_port);
    ip2.setText(NDS._conf._secondary_ip);
    port2.setText(NDS._conf._secondary_port);

    SpringUtilities.makeCompactGrid(this, 4, 1,6, 6,6, 6);
  }

  /**
   * Builds a two-by-two grid of label and field pairs for the primary server and assigns ip1 and
   * port1 as a side effect.
   */
  private JPanel createAddressBlock1()
  {
    JPanel p = new JPanel(new SpringLayout());
    p.setOpaque(false);

    JLabel l = new JLabel(lang.getString("text_ip_adress") + " : ",
        JLabel.TRAILING);
    l.setForeground(Color.white);
    p.add(l);
    ip1 = new JTextField();
    l.setLabelFor(ip1);
    ip1.setCaretColor(Color.white);
    ip1.setBackground(Color.GRAY);
    ip1.setForeground(Color.white);
    ip1.setMaximumSize(dim);
    p.add(ip1);

    JLabel l2 = new JLabel(lang.getString("text_port") + " : ",
        JLabel.TRAILING);
    l2.setForeground(Color.white);
    p.add(l2);
    port1 = new JTextField();
    l2.setLabelFor(port1);
    port1.setCaretColor(Color.white);
    port1.setBackground(Color.GRAY);
    port1.setForeground(Color.white);
    port1.setMaximumSize(dim);
    p.add(port1);

    SpringUtilities.makeCompactGrid(p, 2, 2, // rows, cols
        6, 6, // initX, initY
        6, 6);// xPad, yPad
    return p;
  }

  /**
   * Same layout as createAddressBlock1, but for the secondary server; it assigns ip2 and port2.
   */
  private JPanel createAddressBlock2()
  {
    JPanel p = new JPanel(new SpringLayout());
    p.setOpaque(false);

    JLabel l = new JLabel(lang.getString("text_ip_adress") + " : ",
        JLabel.TRAILING);
    l.setForeground(Color.white);
    p.add(l);
    ip2 = new JTextField();
    l.setLabelFor(ip2);
    ip2.setCaretColor(Color.white);
    ip2.setBackground(Color.GRAY);
    ip2.setForeground(Color.white);
    ip2.setMaximumSize(dim);
    p.add(ip2);

    JLabel l2 = new JLabel(lang.getString("text_port") + " : ",
        JLabel.TRAILING);
    l2.setForeground(Color.white);
    p.add(l2);
    port2 = new JTextField();
    l2.setLabelFor(port2);
    port2.setCaretColor(Color.white);
    port2.setBackground(Color.GRAY);
    port2.setForeground(Color.white);
    port2.setMaximumSize(dim);
    p.add(port2);

    SpringUtilities.makeCompactGrid(p, 2, 2, // rows, cols
        6, 6, // initX, initY
        6, 6);// xPad, yPad
    return p;
  }

  private JLabel createJLabel(String text)
  {
    JLabel description = new JLabel(text);
    description.setForeground(Color.white);
    description.setFont(Font.decode("Arial-20-Bold"));
    return description;
  }

  /**
   * The four fields are tested one after another with no early return, so every invalid field is
   * turned red in a single pass. For example, an empty primary IP with port "80a" gives a dark
   * grey IP field, a red port field and a result of false.
   */
  public boolean check()
  {
    boolean retour = true;

    // Test IP primaire
    if (!getPrimaryIp().isEmpty())
    {
      // A non-empty address passes only when OperatingSystem.checkDnsReverse returns true for the
      // text.
      if (OperatingSystem.checkDnsReverse(getPrimaryIp()))
      {
        ip1.setBackground(Color.GREEN.darker().darker());
      } else
      {
        ip1.setBackground(Color.red);
        retour = false;
      }
    } else
    {
      ip1.setBackground(Color.gray.darker());
    }
    // Test Port primaire
    if (!getPrimaryPort().isEmpty())
    {
      // A non-empty port passes only when Tools.isAnInteger returns true for the text.
      if (Tools.isAnInteger(getPrimaryPort()))
      {
        port1.setBackground(Color.GREEN.darker().darker());
      } else
      {
        port1.setBackground(Color.red);
        retour = false;
      }
    } else
    {
      port1.setBackground(Color.gray.darker());
    }
    // Test IP secondaire
    if (!getSecondaryIp().isEmpty())
    {
      if (OperatingSystem.checkDnsReverse(getSecondaryIp()))
      {
        ip2.setBackground(Color.GREEN.darker().darker());
      } else
      {
        ip2.setBackground(Color.red);
        retour = false;
      }
    } else
    {
      ip2.setBackground(Color.gray.darker());
    }
    // Test port d'ecoute secondaire
    if (!getSecondaryPort().isEmpty())
    {
      if (Tools.isAnInteger(getSecondaryPort()))
      {
        port2.setBackground(Color.GREEN.darker().darker());
      } else
      {
        port2.setBackground(Color.red);
        retour = false;
      }
    } else
    {
      port2.setBackground(Color.gray.darker());
    }

    return retour;
  }

  /**
   * @return le ip1
   */
  public String getPrimaryIp()
  {
    return ip1.getText();
  }

  /**
   * @return le port1
   */
  public String getPrimaryPort()
  {
    return port1.getText();
  }

  /**
   * @return le ip2
   */
  public String getSecondaryIp()
  {
    return ip2.getText();
  }

  /**
   * @return le port2
   */
  public String getSecondaryPort()
  {
    return port2.getText();
  }
}
