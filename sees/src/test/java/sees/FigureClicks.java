package sees;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Test helper: clicks cells of a figure window as a user would, from another thread,
 * once the calling thread waits for a click on it. It gives up after 20 seconds.
 */
public final class FigureClicks {

    private FigureClicks() {
    }

    /**
     * Starts clicking the figure titled name at the given cells, once the calling thread
     * waits for a click.
     * @param cells {x, y, button} each (1-based cell; button 1 left, 3 right)
     * @return the thread that clicks
     */
    public static Thread later(String name, int sizex, int sizey, int[]... cells) {
        // Captured here, on the test thread, because the clicker thread must inspect the thread
        // that will wait for the click.
        Thread caller = Thread.currentThread();
        Thread clicker = new Thread(() -> {
            try {
                // Clicks posted before the caller is inside waitClick, or before the figure
                // exists, would be lost. After 20 s the clicker gives up silently and leaves the
                // test to its own timeout.
                for (long end = System.currentTimeMillis() + 20000; !waitsForClick(caller) || find(name) == null;) {
                    if (System.currentTimeMillis() > end) {
                        return;
                    }
                    Thread.sleep(20);
                }
                // The first child of the content pane is taken to be the drawing area.
                Component canvas = find(name).getContentPane().getComponent(0);
                for (int[] cell : cells) {
                    // Aims at the middle of the cell: with a width of 300 and sizex 6, cell 1 is
                    // at (1 - 0.5) * 300 / 6 = 25 px.
                    int px = (int) ((cell[0] - 0.5) * canvas.getWidth() / sizex);
                    int py = (int) ((cell[1] - 0.5) * canvas.getHeight() / sizey);
                    // Any button value other than 3 is sent as a left click.
                    int button = cell[2] == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
                    int mask = cell[2] == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
                    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
                    long now = System.currentTimeMillis();
                    // Posting to the system event queue lets the events be dispatched on the event
                    // thread. The press carries the button-down mask and the release carries none,
                    // as a real click would.
                    queue.postEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, mask, px, py, 1, false, button));
                    queue.postEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, now, 0, px, py, 1, false, button));
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt flag so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        });
        // As a daemon, a clicker still waiting does not keep the JVM alive after the tests.
        clicker.setDaemon(true);
        clicker.start();
        return clicker;
    }

    private static boolean waitsForClick(Thread thread) {
        // The stack trace is a snapshot, so this check is repeated until the wait is seen.
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getMethodName().equals("waitClick")) {
                return true;
            }
        }
        return false;
    }

    /** @return the open figure titled name, or null */
    public static JFrame find(String name) {
        for (Window window : Window.getWindows()) {
            // Window.getWindows also lists disposed windows, so isDisplayable skips closed figures
            // with the same title.
            if (window instanceof JFrame && window.isDisplayable() && name.equals(((Frame) window).getTitle())) {
                return (JFrame) window;
            }
        }
        return null;
    }
}
