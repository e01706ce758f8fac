/*
 * Checks that the acknowledgement frame enables its submit button only while the comment area
 * holds text. The helpers find the button and the text area by walking the component tree. type()
 * changes the text the way a key press would reach the frame's listeners, so the test needs no
 * visible window or real keyboard.
 */
package fr.pelsator.nds.player.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.pelsator.nds.player.NDS;

public class AcknowledgementInternalFrameTest {

    /** @return the first component of the type in the container (a JButton: of the action command), or null */
    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // The text is compared with a JButton's action command, so pass it only when looking
            // for buttons; with null, the first component of the type wins, searched depth first.
            if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getActionCommand()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text in the text area, as a user would. */
    public static void type(JTextArea message, String text) throws Exception {
        // setText alone fires no key event, so a key release is handed to each key listener by
        // hand, on the event dispatch thread, after the text is in place.
        SwingUtilities.invokeAndWait(() -> {
            message.setText(text);
            KeyEvent released = new KeyEvent(message, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
            for (KeyListener listener : message.getKeyListeners()) { // as the focused text area hands the key on
                listener.keyReleased(released);
            }
        });
    }

    @Test
    public void anAcknowledgementWithoutCommentCannotBeSubmitted() throws Exception {
        NDS.currentLocale = Locale.getDefault();
        AcknowledgementInternalFrame frame = new AcknowledgementInternalFrame(null, "jdoe", "nagios-paris-Host-srv1");
        JButton submit = find(frame, JButton.class, "submit");
        JTextArea message = find(frame, JTextArea.class, null);
        // The empty area keeps submit disabled at first; typing enables it, and clearing the text
        // disables it again.
        assertFalse(submit.isEnabled());
        type(message, "Disk replaced");
        assertTrue(submit.isEnabled());
        type(message, "");
        assertFalse(submit.isEnabled());
    }
}
