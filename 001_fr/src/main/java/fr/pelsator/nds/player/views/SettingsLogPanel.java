/*
 * Shows the application log as HTML in a scrollable label, with a Refresh button and a Send by
 * mail button. The text is fetched from CustomLogAppender once on a background thread when the
 * panel is built, and again each time Refresh is pressed. Send by mail takes the plain log text,
 * URL-encodes it into the body of a mailto URI and hands that to the desktop mail client.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.ui.SpringUtilities;
import fr.pelsator.common.CustomLogAppender;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public class SettingsLogPanel extends JPanel
{
  
  private static final long serialVersionUID = 1L;

  private JScrollPane scroll;
  
  /** Contenu de la fenetre IHM */
  private final JLabel textLabel = new JLabel();
  /**
   * The spinner is loaded from the classpath and shown in the label while log text is being
   * fetched.
   */
  private final ImageIcon loading90 = new ImageIcon(getClass().getResource("/resources/loading-90.gif"));

  /**
   * Constructeur de la fenetre d'IHM
   */
  public SettingsLogPanel()
  {
    super();
    setOpaque(true);
    setBackground(Color.DARK_GRAY);
    // The layout is finished by makeCompactGrid below, as one column of three rows: the two
    // buttons, then the scroll pane.
    this.setLayout(new SpringLayout());
    
    this.add(createJButton("Refresh"));
    this.add(createJButton2("Send by mail"));
    
    // Built before the background thread starts, because the thread writes into the same textLabel
    // that this scroll pane wraps.
    scroll = createScrollJLabel();
    
    new Thread(new Runnable() {
      
      @Override
      public void run()
      {
        // The text is drawn in the background colour with the spinner while the log is fetched,
        // then shown in white with the spinner removed; the Refresh handler repeats the same
        // steps.
        textLabel.setForeground(Color.DARK_GRAY);
        textLabel.setIcon(loading90);
        textLabel.setText(CustomLogAppender.getHtmlLogText());
        textLabel.setIcon(null);
        textLabel.setForeground(Color.WHITE);
      }
    }).start();
    this.add(scroll);

    SpringUtilities.makeCompactGrid(this, 3, 1, // rows, cols
        6, 6, // initX, initY
        6, 6);// xPad, yPad
  }

  
  private JButton createJButton(String text)
  {
    JButton description = new JButton(text);
    description.setFont(Font.decode("Arial-20-Bold"));
    description.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        textLabel.setForeground(Color.DARK_GRAY);
        textLabel.setIcon(loading90);
        textLabel.setText(CustomLogAppender.getHtmlLogText());
        textLabel.setIcon(null);
        textLabel.setForeground(Color.WHITE);
      }
    });
    return description;
  }
  
  private JButton createJButton2(String text)
  {
    JButton description = new JButton(text);
    description.setFont(Font.decode("Arial-20-Bold"));
    description.addActionListener(new ActionListener()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        Desktop desktop = Desktop.getDesktop();
        String url = "";
        try
        {
          // URLEncoder turns spaces into "+", which is then replaced by "%20" so the mail body
          // keeps its spaces; for example "a b" becomes "a+b" and then "a%20b". A literal plus in
          // the log is already encoded as "%2B", so the replacement does not touch it.
          url =
              "mailTo:logs@support.example?subject=Logs%20NDS&body="
                  + URLEncoder.encode(CustomLogAppender.getLogText(), "UTF-8").replaceAll("\\+", "%20");
          URI mailTo = new URI(url);
          // Any URI or mail-client error is only printed, and the panel is left unchanged.
          desktop.mail(mailTo);
        } catch (URISyntaxException urie)
        {
          urie.printStackTrace();
        } catch (IOException ioe)
        {
          ioe.printStackTrace();
        }
      }
    });
    return description;
  }


  /**
   * @return le panneau defilant contenant le texte des logs
   */
  private JScrollPane createScrollJLabel()
  {
    textLabel.setForeground(Color.white);
    textLabel.setFont(Font.decode("Arial-20-Bold"));
    textLabel.setOpaque(false);
    textLabel.setBackground(Color.red);
    // The label is the viewport's view, so long log text can be scrolled in both directions.
    JScrollPane scroller = new JScrollPane(textLabel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroller.getViewport().setBackground(Color.DARK_GRAY);
    // The preferred size gives the log area its starting room in the compact grid.
    scroller.setPreferredSize(new Dimension(530, 200));
    scroller.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    return scroller;
  }

}
