package sees;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Test helper: clicks cells of a figure window as a user would, from another thread,
 * while the function under test waits for the clicks.
 */
public final class FigureClicks {

    private FigureClicks() {
    }

    /**
     * Starts clicking the figure titled name, once it shows, at the given cells.
     * @param cells {x, y, button} each (1-based cell; button 1 left, 3 right)
     * @return the thread that clicks
     */
    public static Thread later(String name, int sizex, int sizey, int[]... cells) {
        Thread clicker = new Thread(() -> {
            try {
                Component canvas = null;
                while (canvas == null) {
                    Thread.sleep(100);
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing() && window instanceof JFrame && name.equals(((JFrame) window).getTitle())) {
                            canvas = ((JFrame) window).getContentPane().getComponent(0);
                        }
                    }
                }
                Thread.sleep(400);
                for (int[] cell : cells) {
                    int px = (int) ((cell[0] - 0.5) * canvas.getWidth() / sizex);
                    int py = (int) ((cell[1] - 0.5) * canvas.getHeight() / sizey);
                    int button = cell[2] == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
                    int mask = cell[2] == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
                    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
                    long now = System.currentTimeMillis();
                    queue.postEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, mask, px, py, 1, false, button));
                    queue.postEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now, 0, px, py, 1, false, button));
                    Thread.sleep(100);
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        });
        clicker.setDaemon(true);
        clicker.start();
        return clicker;
    }
}
