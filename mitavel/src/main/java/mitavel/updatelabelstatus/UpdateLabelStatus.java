package mitavel.updatelabelstatus;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 *
 * The UpdateLabelStatus thread highlights a label in blue for a short
 * time and then turns it back to black.
 *
 */
public class UpdateLabelStatus extends Thread {

    private final int TIME_TO_SLEEP = 2000;
    private JLabel label;

    public UpdateLabelStatus(JLabel label) {

        this.label = label;

    }

    @Override
    public void run() {

        try {

            // Swing components may only be changed on the event dispatch thread, so both colour
            // changes are queued there while this thread does the waiting.
            SwingUtilities.invokeLater(() -> label.setForeground(Color.BLUE));

            Thread.sleep(TIME_TO_SLEEP);

            SwingUtilities.invokeLater(() -> label.setForeground(Color.BLACK));

        } catch (Exception ex) {

            System.out.println(ex.getMessage());

        }

    }

}
