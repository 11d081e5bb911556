package sees;

import java.util.ArrayList;
import java.util.List;

import com.mathworks.toolbox.javabuilder.MWException;

/**
 * The component's functions that mark buildings on a figure and find their edges.
 * The buildings mask is a grid of a's size, 1 on building cells; an empty mask means no buildings.
 */
public final class Buildings {

    private Buildings() {
    }

    /**
     * Marks a building: left clicks on the figure add polygon corners, a right click closes
     * the polygon. The cells whose centres lie inside it or on its edges become 1; redraws.
     * Inputs: fig, a, buildings (may be empty), sizex, sizey. Outputs: buildings, px, py
     * (the corners' x and y as rows).
     * @throws MWException when the polygon has fewer than three corners
     */
    public static Object[] mark_buildings(int nargout, Object[] args) throws MWException {
        Figure figure = Figure.get(args[0]);
        double[][] a = Values.grid(args[1]);
        double[][] buildings = mask(a, args[2]);
        List<int[]> corners = new ArrayList<int[]>();
        figure.clearClicks();
        int[] click = figure.waitClick();
        // A right click (button 3) only ends the polygon; its cell is not a corner.
        while (click[2] != 3) {
            corners.add(click);
            click = figure.waitClick();
        }
        // Throws before the mask is changed or the figure is redrawn.
        if (corners.size() < 3) {
            throw new MWException("A building needs at least three corners; " + corners.size() + " were given.");
        }
        double[] px = new double[corners.size()];
        double[] py = new double[corners.size()];
        for (int i = 0; i < px.length; i++) {
            px[i] = corners.get(i)[0];
            py[i] = corners.get(i)[1];
        }
        fill(buildings, px, py, 1);
        figure.draw(a, null, buildings);
        return new Object[] {Values.out(buildings), Values.out(new double[][] {px}), Values.out(new double[][] {py})};
    }

    /**
     * Unmarks a building: the cells inside the polygon go back to 0; redraws.
     * Inputs: fig, a, buildings, px, py. Outputs: buildings.
     */
    public static Object[] undo_mark_building(int nargout, Object[] args) throws MWException {
        Figure figure = Figure.get(args[0]);
        double[][] a = Values.grid(args[1]);
        double[][] buildings = mask(a, args[2]);
        // px and py come back as the one-row grids returned by mark_buildings, so only row 0 is
        // used.
        fill(buildings, Values.grid(args[3])[0], Values.grid(args[4])[0], 0);
        figure.draw(a, null, buildings);
        return new Object[] {Values.out(buildings)};
    }

    /**
     * Ends the marking: closes the figure.
     * Inputs: fig, a, buildings (may be empty), sizex, sizey. Outputs: buildings, n (the
     * number of building cells).
     */
    public static Object[] final_mark_buildings(int nargout, Object[] args) throws MWException {
        Figure.close(args[0]);
        double[][] buildings = mask(Values.grid(args[1]), args[2]);
        int n = 0;
        for (double[] row : buildings) {
            for (double v : row) {
                // Only cells exactly equal to 1 are counted as buildings.
                n += v == 1 ? 1 : 0;
            }
        }
        return new Object[] {Values.out(buildings), Values.out(n)};
    }

    /**
     * Finds the edges of the buildings: building cells with a non-building cell among their
     * four neighbours in the grid.
     * Inputs: a, buildings (may be empty), scale. Outputs: edges (1 on edge cells).
     */
    public static Object[] building_edges(int nargout, Object[] args) throws MWException {
        double[][] buildings = mask(Values.grid(args[0]), args[1]);
        int rows = buildings.length;
        // The size comes from the mask, not from a. The rows == 0 test avoids indexing an empty
        // array.
        double[][] edges = new double[rows][rows == 0 ? 0 : buildings[0].length];
        int[][] steps = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < edges[y].length; x++) {
                if (buildings[y][x] == 1) {
                    for (int[] step : steps) {
                        int ny = y + step[0];
                        int nx = x + step[1];
                        // Neighbours outside the grid do not count, so a building touching the
                        // grid border is not an edge along that border.
                        if (ny >= 0 && ny < rows && nx >= 0 && nx < edges[y].length && buildings[ny][nx] != 1) {
                            edges[y][x] = 1;
                        }
                    }
                }
            }
        }
        return new Object[] {Values.out(edges)};
    }

    /** @return the grid given (a buildings mask or vegdem), or zeros of a's size when it is empty */
    static double[][] mask(double[][] a, Object buildings) {
        if (Values.isEmpty(buildings)) {
            // A zero-row a gives a 0 x 0 mask.
            return new double[a.length][a.length == 0 ? 0 : a[0].length];
        }
        return Values.grid(buildings);
    }

    /** Sets the cells whose centres lie inside the polygon or on its edges to value. */
    private static void fill(double[][] grid, double[] px, double[] py, double value) {
        // Uses 1-based coordinates, so cell [y-1][x-1] has its centre at (x, y), the same cell
        // numbers that Figure reports for clicks.
        for (int y = 1; y <= grid.length; y++) {
            for (int x = 1; x <= grid[y - 1].length; x++) {
                if (inside(x, y, px, py)) {
                    grid[y - 1][x - 1] = value;
                }
            }
        }
    }

    /** @return true when (x, y) lies inside the polygon or on one of its edges */
    private static boolean inside(double x, double y, double[] px, double[] py) {
        boolean in = false;
        // j starts at the last corner, so the closing edge from the last corner back to the first
        // is tested too.
        for (int i = 0, j = px.length - 1; i < px.length; j = i++) {
            // A zero cross product means the point is collinear with the edge. The bounding-box
            // test then keeps only points on the segment itself, and those count as inside.
            double cross = (px[j] - px[i]) * (y - py[i]) - (py[j] - py[i]) * (x - px[i]);
            if (cross == 0 && x >= Math.min(px[i], px[j]) && x <= Math.max(px[i], px[j])
                    && y >= Math.min(py[i], py[j]) && y <= Math.max(py[i], py[j])) {
                return true;
            }
            // Even-odd ray cast to the right. The straddle test is false for horizontal edges, so
            // the division never has a zero denominator.
            if ((py[i] > y) != (py[j] > y) && x < px[i] + (y - py[i]) * (px[j] - px[i]) / (py[j] - py[i])) {
                in = !in;
            }
        }
        return in;
    }
}
