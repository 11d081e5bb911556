package sees;

import com.mathworks.toolbox.javabuilder.MWException;

/**
 * The component's functions that open, draw and close figures and the progress window.
 */
public final class FigureFunctions {

    private FigureFunctions() {
    }

    /**
     * Opens a figure.
     * Inputs: position [x y width height], menubar, name, toolbar. Outputs: fig.
     */
    public static Object[] show_figure(int nargout, Object[] args) throws MWException {
        // Only the first row is used. menubar and toolbar (args[1], args[3]) are not read.
        double[] position = Values.grid(args[0])[0];
        return new Object[] {Values.out(Figure.open(position, Values.text(args[2])))};
    }

    /**
     * Closes a figure; an unknown handle is ignored.
     * Inputs: fig.
     */
    public static Object[] close_figure(int nargout, Object[] args) throws MWException {
        Figure.close(args[0]);
        return new Object[0];
    }

    /**
     * Closes the progress window if one is open.
     */
    public static Object[] close_progressbar(int nargout, Object[] args) throws MWException {
        // The progress window is closed on the event thread.
        Figure.onEventThread(() -> {
            Progress.close();
            return null;
        });
        return new Object[0];
    }

    /**
     * Draws a with its vegetation.
     * Inputs: fig, a, vegdem, sizex, sizey.
     */
    public static Object[] showinitialvegdem(int nargout, Object[] args) throws MWException {
        Figure.get(args[0]).draw(Values.grid(args[1]), Values.grid(args[2]), null);
        return new Object[0];
    }

    /**
     * Draws a and its vegetation (may be empty) and waits for one click.
     * Inputs: fig, a, sizex, sizey, vegdem. Outputs: x, y of the clicked cell.
     */
    public static Object[] Solweig_20_poi(int nargout, Object[] args) throws MWException {
        Figure figure = Figure.get(args[0]);
        figure.draw(Values.grid(args[1]), Values.grid(args[4]), null);
        // Without this, a click made before the call would be returned at once.
        figure.clearClicks();
        int[] cell = figure.waitClick();
        // The cell is 1-based: x is the column and y is the row.
        return new Object[] {Values.out(cell[0]), Values.out(cell[1])};
    }
}
