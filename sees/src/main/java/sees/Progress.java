package sees;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import com.mathworks.toolbox.javabuilder.MWException;

/**
 * The progress window that is open while sky view factors or energy are computed.
 */
final class Progress {

    private static volatile JFrame window;
    private static volatile JProgressBar bar;

    private Progress() {
    }

    /**
     * Runs a computation with the progress window open, and closes the window when it ends.
     * Called on the event thread, the computation runs on a worker thread while a secondary
     * loop keeps the windows painting.
     */
    static <T> T run(String title, Callable<T> work) throws MWException {
        // The window is built before the work starts, and close() runs first so a window left open
        // by an earlier run is disposed rather than orphaned.
        Figure.onEventThread(() -> {
            close();
            // The bar counts 0 to 1000, so set(0.25) shows 250, a tenth of a percent per unit.
            bar = new JProgressBar(0, 1000);
            bar.setStringPainted(true);
            window = new JFrame(title);
            // The user cannot close the window while the work runs; only close() disposes it.
            window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            // This keeps the progress window from being blocked by a modal dialog of the
            // application.
            window.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            window.add(bar);
            window.setSize(360, 70);
            window.setLocationRelativeTo(null);
            window.setVisible(true);
            return null;
        });
        try {
            // Off the event thread, nothing needs to keep painting, so the work runs on the
            // calling thread.
            if (!EventQueue.isDispatchThread()) {
                return work.call();
            }
            // One-element arrays carry the result and the failure out of the worker lambda, since
            // captured locals must be effectively final.
            Object[] result = new Object[1];
            Exception[] failure = new Exception[1];
            SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            new Thread(() -> {
                try {
                    result[0] = work.call();
                } catch (Exception ex) {
                    failure[0] = ex;
                } catch (Error ex) {
                    // An Error is wrapped so it reaches the caller as an MWException, like every
                    // other failure.
                    failure[0] = new MWException(ex.toString());
                } finally {
                    // The exit is posted on the event thread whether the work succeeds or fails,
                    // so loop.enter() always returns.
                    EventQueue.invokeLater(loop::exit);
                }
            }, title).start();
            // This blocks the calling thread but keeps dispatching events, so the windows and the
            // bar still repaint.
            loop.enter();
            if (failure[0] != null) {
                throw failure[0];
            }
            @SuppressWarnings("unchecked")
            T value = (T) result[0];
            return value;
        } catch (MWException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new MWException(ex.getMessage());
        } finally {
            // This runs in finally, so the window closes on success and on failure alike.
            Figure.onEventThread(() -> {
                close();
                return null;
            });
        }
    }

    /** Shows how much of the computation is done, from 0 to 1. */
    static void set(double fraction) {
        // The volatile field is read once, so a close() between the null check and the posted
        // update cannot make it null.
        JProgressBar shown = bar;
        if (shown != null) {
            EventQueue.invokeLater(() -> shown.setValue((int) (fraction * 1000)));
        }
    }

    /** Closes the progress window if one is open. */
    static void close() {
        // Clearing both fields makes set() stop posting updates to a disposed bar.
        if (window != null) {
            window.dispose();
            window = null;
            bar = null;
        }
    }
}
