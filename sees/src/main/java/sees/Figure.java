package sees;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import com.mathworks.toolbox.javabuilder.MWException;

/**
 * A figure window (the Java form of a MATLAB figure): shows a grid as a grey image
 * scaled to the window, vegetation cells green and marked buildings red, and gives the
 * cell under the pointer when it is clicked. It is not blocked by modal dialogs.
 */
final class Figure extends JFrame {

    /**
     * Shared by the event thread and caller threads, so every access, and the increment of
     * lastHandle, is made while holding the FIGURES lock. Handles start at 1 and are never reused.
     */
    private static final Map<Integer, Figure> FIGURES = new HashMap<Integer, Figure>();
    private static int lastHandle;

    private final int handle;
    private final JPanel canvas = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (image != null) {
                g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
            }
        }
    };
    private BufferedImage image;
    private double[][] vegetation;
    private final LinkedBlockingQueue<int[]> clicks = new LinkedBlockingQueue<int[]>();
    private volatile Runnable wake;

    private Figure(int handle, String name) {
        super(name);
        this.handle = handle;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Keeps clicks and repaints working while an application-modal dialog is open.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        canvas.setBackground(Color.WHITE);
        add(canvas);
        canvas.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (image != null) {
                    // Maps a pixel to a 1-based cell. For example, with a canvas 560 wide and an
                    // image 10 wide, x = 559 gives 559*10/560 + 1 = 10. Math.min clamps the last
                    // pixel, and Math.max avoids dividing by zero when the canvas has zero width.
                    int x = Math.min(image.getWidth(), e.getX() * image.getWidth() / Math.max(1, canvas.getWidth()) + 1);
                    int y = Math.min(image.getHeight(), e.getY() * image.getHeight() / Math.max(1, canvas.getHeight()) + 1);
                    // Any button other than the right one is recorded as 1.
                    clicks.add(new int[] {x, y, e.getButton() == MouseEvent.BUTTON3 ? 3 : 1});
                    wakeUp();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Removing the handle makes get throw "The figure was closed." wakeUp then
                // releases a waitClick blocked in a secondary loop.
                synchronized (FIGURES) {
                    FIGURES.remove(Figure.this.handle);
                }
                wakeUp();
            }
        });
    }

    /**
     * Opens a figure.
     * @param position [x y width height] on the screen
     * @param name the window's title
     * @return the figure's handle
     */
    static int open(double[] position, String name) throws MWException {
        // The frame is created and shown on the event thread.
        return onEventThread(() -> {
            Figure figure;
            synchronized (FIGURES) {
                figure = new Figure(++lastHandle, name);
                FIGURES.put(figure.handle, figure);
            }
            figure.setBounds((int) position[0], (int) position[1], (int) position[2], (int) position[3]);
            figure.setVisible(true);
            return figure.handle;
        });
    }

    /**
     * Opens a figure showing a grid.
     * @return the figure's handle
     */
    static int showImage(String name, double[][] grid) throws MWException {
        int handle = open(new double[] {100, 100, 560, 420}, name);
        get(handle).draw(grid, null, null);
        return handle;
    }

    /**
     * @param handle a figure's handle
     * @return the open figure
     * @throws MWException "The figure was closed." when it is not open
     */
    static Figure get(Object handle) throws MWException {
        Figure figure;
        synchronized (FIGURES) {
            figure = FIGURES.get((int) Values.num(handle));
        }
        if (figure == null) {
            throw closed();
        }
        return figure;
    }

    /** Closes a figure; an unknown handle is ignored. */
    static void close(Object handle) throws MWException {
        Figure figure;
        synchronized (FIGURES) {
            figure = FIGURES.get((int) Values.num(handle));
        }
        if (figure != null) {
            // Disposing fires windowClosed because of DISPOSE_ON_CLOSE, and that handler removes
            // the handle.
            onEventThread(() -> {
                figure.dispose();
                return null;
            });
        }
    }

    /**
     * Draws a grid in grey, vegetation cells (vegdem &gt; 0) green and building cells red.
     * @param vegdem vegetation heights, or null for those drawn last
     * @param buildings building mask (1 = building) or null
     */
    void draw(double[][] a, double[][] vegdem, double[][] buildings) throws MWException {
        // A null vegdem reuses the last vegetation drawn; a non-null one replaces it for later
        // draws.
        if (vegdem == null) {
            vegdem = vegetation;
        }
        vegetation = vegdem;
        int rows = a.length;
        int cols = rows == 0 ? 0 : a[0].length;
        double[] range = Values.range(a);
        double min = range[0];
        double max = range[1];
        // Never smaller than 1 x 1, because BufferedImage rejects a zero width or height.
        BufferedImage drawn = new BufferedImage(Math.max(cols, 1), Math.max(rows, 1), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                // Stretches the range to grey 55..255. With min 0 and max 100, a value of 50 gives
                // 155. A flat grid is drawn at 200.
                int grey = max > min ? (int) (55 + 200 * (a[y][x] - min) / (max - min)) : 200;
                Color colour = new Color(grey, grey, grey);
                // Overlays are applied only when their row count matches a's. Buildings are
                // applied after vegetation, so a building cell is red.
                if (vegdem != null && vegdem.length == rows && vegdem[y][x] > 0) {
                    colour = new Color(0, Math.min(255, grey / 2 + 100), 0);
                }
                if (buildings != null && buildings.length == rows && buildings[y][x] == 1) {
                    colour = new Color(Math.min(255, grey / 2 + 128), 0, 0);
                }
                drawn.setRGB(x, y, colour.getRGB());
            }
        }
        // The image is swapped on the event thread so paintComponent never sees a half-built
        // image.
        onEventThread(() -> {
            image = drawn;
            canvas.repaint();
            return null;
        });
    }

    /** Forgets the clicks made before an interaction starts. */
    void clearClicks() {
        // Otherwise clicks queued earlier would be taken as the answer or as polygon corners.
        clicks.clear();
    }

    /**
     * Waits for the next click on the figure. On the event thread, events are pumped by a
     * secondary loop meanwhile.
     * @return {x, y, button} with the clicked cell (1-based) and the button (1 left, 3 right)
     * @throws MWException "The figure was closed." when it is closed while waiting
     */
    int[] waitClick() throws MWException {
        int[] cell = clicks.poll();
        // On the event thread, blocking would stop all clicks from being delivered. The secondary
        // loop keeps pumping events until wakeUp calls exit. Clicks and the close event are
        // handled on this thread only while events are pumped, so none can arrive between the poll
        // and loop.enter.
        if (cell == null && EventQueue.isDispatchThread()) {
            SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            wake = loop::exit;
            // A figure that is already closed would never send the wake-up, so the loop is not
            // entered.
            if (isDisplayable()) {
                loop.enter();
            }
            wake = null;
            cell = clicks.poll();
        }
        try {
            // Off the event thread wake is not set, so polling every 100 ms is what ends the wait
            // once the figure closes.
            while (cell == null && isDisplayable()) {
                cell = clicks.poll(100, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag. An interrupted wait with no click then ends with the
            // same "closed" exception.
            Thread.currentThread().interrupt();
        }
        if (cell == null) {
            throw closed();
        }
        return cell;
    }

    private void wakeUp() {
        // Reads the volatile field once, so a concurrent wake = null cannot cause a call on null.
        Runnable w = wake;
        if (w != null) {
            w.run();
        }
    }

    private static MWException closed() {
        return new MWException("The figure was closed.");
    }

    /**
     * Runs a task on the event thread and waits for its result.
     */
    static <T> T onEventThread(Callable<T> task) throws MWException {
        try {
            if (EventQueue.isDispatchThread()) {
                // invokeAndWait cannot be called from the event thread, so the task runs directly
                // there.
                return task.call();
            }
            // A one-element array carries the result out of the lambda, which can only capture
            // effectively final variables.
            Object[] result = new Object[1];
            EventQueue.invokeAndWait(() -> {
                try {
                    result[0] = task.call();
                } catch (Exception ex) {
                    // Checked exceptions are wrapped so they can leave the Runnable. invokeAndWait
                    // delivers them as the cause of an InvocationTargetException.
                    throw new IllegalStateException(ex);
                }
            });
            @SuppressWarnings("unchecked")
            T value = (T) result[0];
            return value;
        } catch (InvocationTargetException ex) {
            throw new MWException(ex.getCause().getMessage());
        } catch (Exception ex) {
            throw new MWException(ex.getMessage());
        }
    }
}
