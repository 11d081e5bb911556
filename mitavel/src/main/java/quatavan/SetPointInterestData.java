package quatavan;

import com.mathworks.toolbox.javabuilder.MWNumericArray;

import sees.sees;

/**
 * ---------------------------------------------------------------------------
 * Set point of interest (POI)
 * ---------------------------------------------------------------------------
 */
public class SetPointInterestData implements Data {

    private final double DEF_HEIGHT = 0.0;

    private sees execute;

    private Object figurehandler;

    /**
     * x, y and height are set together in saveNewPoint and cleared together in clearCurrentPoint.
     * All three are null when no point is set.
     */
    private Integer x;
    private Integer y;
    private Double height;

   /**
    * Constructor: creates and initialises an instance of this class.
    * @param exe       Object of the SEES MATLAB Builder JA component.
    * @throws Exception
    */
    public SetPointInterestData(sees exe) throws Exception {
        execute = exe;
    }

    /**
     * Releases the resources of the figure.
     * @throws Exception
     */
    public void dispose() throws Exception {
        disposeFigurehandler();
    }

    /**
     * Deletes the reference to the figurehandler MATLAB array.
     */
    private void disposeFigurehandler() throws Exception {
        // Only the reference is dropped; the figure itself is closed by close_figure.
        figurehandler = null;
    }

    /**
     * Returns the x coordinate of the current point set.
     * @return      x coordinate of the current point set. It is null if
     *              there is not any point set.
     */
    public Integer getX() { return x; }

    /**
     * Returns the y coordinate of the current point set.
     * @return      y coordinate of the current point set. It is null if
     *              there is not any point set.
     */
    public Integer getY() { return y; }

    /**
     * Returns an object with the height of the current point set.
     * @return      Height of the current point set. It is null if
     *              there is not any point set.
     */
    public Double getHeight() { return height; }

    /**
     * Returns the default height of a point.
     * @return      Default height of a point set.
     */
    public double getDefHeight() { return DEF_HEIGHT; }

    /**
     * Displays the pedestrian-centric map.
     * @param position      Position and size of the figure on the screen.
     * @param menubar       true or false indicating whether the menubar
     *                      should be presented or not.
     * @param name          Window's name.
     * @param toolbar       auto or none indicating whether the toolbar
     *                      should be presented or not.
     * @throws Exception
     */
    private void showFigure(double[] position, String menubar, String name,
            String toolbar) throws Exception {
        Object[] outputs = new Object[1];
        Object[] inputs = new Object[4];

        inputs[0] = new MWNumericArray(position);
        inputs[1] = menubar;
        inputs[2] = name;
        inputs[3] = toolbar;

        execute.show_figure(outputs, inputs);

        // Any previous handle is dropped without close_figure being called for it.
        disposeFigurehandler();
        figurehandler = outputs[0];
    }

    /**
     * Closes the pedestrian-centric map if it is not null.
     * @throws Exception
     */
    private void closeFigure() throws Exception {
        if (figurehandler != null) {
            Object[] inputs = new Object[1];
            inputs[0] = figurehandler;
            execute.close_figure(inputs);

            disposeFigurehandler();
        }
    }

    /**
     * Sets the height of a point in the 'a' obj's element.
     * @param a         Element 'a' of the 'obj' structure.
     * @param x         x coordinate of the point.
     * @param y         y coordinate of the point.
     * @param height    Height of the point (in metres)
     */
    private Object setPointHeight(Object a, int x, int y, double height) throws Exception {
        Object[] outputs = new Object[1];
        Object[] inputs = new Object[4];

        inputs[0] = a;
        inputs[1] = x;
        inputs[2] = y;
        inputs[3] = height;

        // The updated DEM comes back as the output, so callers must use the returned object.
        execute.set_point_height(outputs, inputs);

        return outputs[0];
    }

    // ------------------------------------------------------- public methods

    /**
     * Checks if a point has been set.
     * @return      true if a point has been set, false otherwise.
     */
    public boolean isPointSet() {
        // x alone is enough, because the three point fields are always set and cleared together.
        if (x != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Displays the pedestrian-centric map.
     * @param position      Position and size of the figure on the screen.
     * @param menubar       true or false indicating whether the menubar
     *                      should be presented or not.
     * @param name          Window's name.
     * @param toolbar       auto or none indicating whether the toolbar
     *                      should be presented or not.
     * @throws Exception
     */
    public void initSetNewPoint(double[] position, String menubar, String name,
            String toolbar) throws Exception {
        showFigure(position, menubar, name, toolbar);
    }

    /**
     * Sets a new point in the pedestrian-centric map.
     * @param a         Element 'a' of the 'obj' structure.
     * @param sizex     The X size of the DEM.
     * @param sizey     The Y size of the DEM.
     * @param vegdem    Vegetation digital elevation model (DEM).
     * @return          The x and y coordinates of the selected point.
     * @throws Exception
     */
    public int[] doSetNewPoint(Object a, Object sizex, Object sizey, Object vegdem)
            throws Exception {
        Object[] outputs = new Object[2];
        Object[] inputs = new Object[5];

        inputs[0] = figurehandler;
        inputs[1] = a;
        inputs[2] = sizex;
        inputs[3] = sizey;
        if (vegdem != null) {
            inputs[4] = vegdem;
        }
        else {
            // An empty array stands for "no vegetation" on the MATLAB side.
            inputs[4] = new MWNumericArray();
        }

        execute.Solweig_20_poi(outputs, inputs);

        return new int[] {Integer.parseInt(outputs[0].toString()),
            Integer.parseInt(outputs[1].toString())};
    }

    /**
     * Saves the current point set.
     * Set the x and y coordinates to the parameters in the 'obj' struct and the height.
     * If a previous point has already been set, then its height is removed from
     * the previous point.
     * @param a         Element 'a' of the 'obj' structure.
     * @param x         x coordinate of the new point.
     * @param y         y coordinate of the new point.
     * @param height    Height of the new point.
     * @throws Exception
     */
    public Object saveNewPoint(Object a, int x, int y, double height) throws Exception {
        Object newA;

        // The previous height is passed negated to remove it before the new one is applied. Moving
        // a 1.5 m point sends -1.5 at the old cell, then the new height at the new cell, so
        // heights never pile up.
        if (this.height != null) {
            a = setPointHeight(a, this.x, this.y, -this.height);
        }

        newA = setPointHeight(a, x, y, height);

        // The state is updated only after both calls succeed.
        this.x = x;
        this.y = y;
        this.height = height;
        return newA;
    }

    /**
     * Clears the current point set. Removes its height from element 'a' and
     * sets the x and y coordinates and the height to null.
     * @param a         Element 'a' of the 'obj' structure.
     * @throws Exception
     */
    public Object clearCurrentPoint(Object a) throws Exception {
        Object newA;

        // Requires a point to be set. With height null, unboxing -height throws
        // NullPointerException.
        newA = setPointHeight(a, x, y, -height);

        x = null;
        y = null;
        height = null;
        return newA;
    }

    /**
     * Cancels the current set point. It closes the figure in the display.
     * @throws Exception
     */
    public void cancelSetPoint() throws Exception {
        closeFigure();
    }

    @Override
    public String toString() {
        // Gives "null\tnull\tnull" when no point is set.
        return x + "\t" + y + "\t" + height;
    }
}
