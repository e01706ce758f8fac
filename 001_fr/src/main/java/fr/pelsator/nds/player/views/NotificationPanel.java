/*
 * Shows a short-lived notice inside a container: a 300x100 translucent dark panel with a coloured
 * header strip holding an icon and a bold title, above a centred message. showNotification builds
 * the panel, then on a background thread fills in and tints it and plays a sound. The panel is
 * added to the container on the event dispatch thread and removed 7 seconds later by a one-shot
 * Swing timer. When the panel joins a showing hierarchy, the ancestor callback moves it to the
 * bottom-right of its top-level window. A static flag shared by all instances makes overlapping
 * playSound calls skip rather than stack.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.ui.media.SimpleAudioPlayer;
import fr.fenvavio.ui.notification.NdsNotification;
import fr.pelsator.nds.player.common.global;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationPanel
    extends JPanel
    implements AncestorListener
{
    private static final long serialVersionUID = 1L;

    private static final Logger _log = LoggerFactory.getLogger(NotificationPanel.class);

    private final JLabel  text  = new JLabel();

    private final JLabel  title = new JLabel();

    private final JPanel  p     = new JPanel();

    private String        _type = "";

    private static Image  nds   = new ImageIcon(
            NdsNotification.class.getResource("/resources/" + "nds.png")).getImage();

    private static boolean _alreadyPlaySound;

    public NotificationPanel()
    {
        this.addAncestorListener(this);
        this.setBackground(new Color(64, 64, 64, 240));
        // With no layout manager the bounds set below are used as given, so the header and the
        // message keep fixed positions.
        this.setLayout(null);
        this.setSize(300, 100);
        this.setVisible(true);

        p.setOpaque(true);
        p.setBackground(Color.decode("#004E00"));
        p.setBackground(new Color(0, 78, 0, 225));
        p.setPreferredSize(new Dimension(300, 20));

        p.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        title.setIcon(new ImageIcon(nds));
        title.setForeground(Color.white);
        title.setHorizontalAlignment(JLabel.LEFT);
        title.setHorizontalTextPosition(JLabel.RIGHT);
        title.setVerticalAlignment(JLabel.TOP);
        title.setPreferredSize(new Dimension(295, 20));
        title.setOpaque(false);

        text.setFont(Font.decode("Arial-16"));
        text.setForeground(Color.white);

        text.setHorizontalAlignment(JLabel.CENTER);
        text.setVerticalAlignment(JLabel.CENTER);

        // setSize ran first, so these give a 300x30 header at the top and a 295x75 message area
        // starting 25 pixels down.
        p.setBounds(0, 0, this.getWidth(), 30);
        text.setBounds(5, 25, this.getWidth() - 5, this.getHeight() - 25);

        p.add(title);

        this.add(text);
        this.add(p);
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String _type)
    {
        this._type = _type;
        // Only the exact string "ERROR" gets the dark red header; any other value gets the opaque
        // green one, and a null type throws here.
        if (_type.equals("ERROR"))
            p.setBackground(Color.decode("#4E0000"));
        else
            p.setBackground(Color.decode("#004E00"));
    }

    public static void showNotification(final Container c,
                                        final String text,
                                        final String message,
                                        final String type)
    {
        String sound = "notification.wav";
        if (type.equals("ERROR"))
            sound = "error.wav";

        showNotification(c, text, message, type, sound);
    }

    public static void showNotification(final Container c,
                                        final String text,
                                        final String message,
                                        final String type,
                                        final String sound)
    {

        final NotificationPanel s = new NotificationPanel();

        new Thread(() ->
        {
            Thread.currentThread().setName("Notification");
            s.setText(text, message);
            s.setType(type);

            // Run a task in the EDT :
            SwingUtilities.invokeLater(
            () ->
            {
                // If the container is no longer displayable the panel is never added, yet the
                // sound still plays and the timer still calls remove, which then has no effect.
                if (c.isDisplayable())
                {
                    // When c is a JLayeredPane the Integer constraint is the layer index: 12 lies
                    // above the default layer 0 and below the palette layer 100.
                    c.add(s, new Integer(12));
                    s.setVisible(true);
                }
            }
            );

            s.playSound(global.soundPath + sound);
        }).start();

        int delay = 7000; // 7 seconds
        ActionListener taskPerformer = new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent evt)
            {
                SwingUtilities.invokeLater(
                new Runnable()
                {

                    public void run()
                    {
                        s.setVisible(false);
                        c.remove(s);
                    }
                });
            }
        };

        // The 7 seconds count from this call, not from when the panel appears; setRepeats(false)
        // makes the removal run once.
        Timer timer = new Timer(7000, taskPerformer);
        timer.setRepeats(false);
        timer.start();
    }

    private void setText(final String titleMsg, final String message)
    {
        text.setText("<html><center>" + message + "</html>");
        title.setText("<html><b>" + titleMsg + "</html>");
    }

    protected void setBottomRightLocation()
    {
        Container c = getTopLevelAncestor();
        // With no top-level ancestor the location is left unchanged; e.g. a 1024x768 top-level
        // window puts the 300x100 panel at 724,668.
        if (c != null)
            setLocation(c.getWidth() - getWidth(), c.getHeight() - getHeight());
    }

    @Override
    public void ancestorAdded(AncestorEvent event)
    {
        setBottomRightLocation();
    }

    @Override
    public void ancestorMoved(AncestorEvent event)
    {
    }

    @Override
    public void ancestorRemoved(AncestorEvent event)
    {
    }

    /**
     * Plays the sound unless another one is already playing.
     */
    public void playSound(String soundPath)
    {
        // A call made while another is still inside play returns at once without queueing its
        // sound; the finally block clears the shared flag whether play returns or throws.
        if (!_alreadyPlaySound)
        {
            _alreadyPlaySound = true;
            try
            {
                _log.debug("Play sound : {}", soundPath);
                SimpleAudioPlayer.play(soundPath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                _alreadyPlaySound = false;
            }
        }
    }
}
