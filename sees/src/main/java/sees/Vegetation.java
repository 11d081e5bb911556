package sees;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;

/**
 * The component's functions that make and edit the vegetation DEM. vegdem holds the crown
 * tops above the ground, vegdem2 the trunk zone; vegcoord lists the placed trees, one row
 * [id x y treetype diameter height trunk] a tree (treetype 1 conifer, 2 deciduous; sizes in metres).
 */
public final class Vegetation {

    private Vegetation() {
    }

    /**
     * Starts the vegetation.
     * Inputs: a, vegdem (empty: zeros of a's size). Outputs: vegdem, vegdem2 (0.25 x vegdem),
     * treetypes, vegcoord (no trees).
     */
    public static Object[] vegdeminitialisation(int nargout, Object[] args) throws MWException {
        double[][] vegdem = Buildings.mask(Values.grid(args[0]), args[1]);
        double[][] vegdem2 = new double[vegdem.length][];
        for (int y = 0; y < vegdem.length; y++) {
            vegdem2[y] = new double[vegdem[y].length];
            for (int x = 0; x < vegdem[y].length; x++) {
                // The trunk zone starts at a quarter of the crown top, so a top of 8 gives 2.
                vegdem2[y][x] = 0.25 * vegdem[y][x];
            }
        }
        // The tree type names are in the order of their codes, 1 and 2.
        return new Object[] {Values.out(vegdem), Values.out(vegdem2), new MWCellArray("Conifer", "Deciduous"),
            new MWNumericArray()};
    }

    /**
     * Plants a tree at the cell the user clicks on the figure; redraws.
     * Inputs: fig, a, vegdem, vegdem2, vegcoord, buildings, scale, treetype, diameter, height,
     * trunk. Outputs: vegdem, vegdem2, vegcoord, id (the largest id so far + 1).
     */
    public static Object[] vegDEMgen(int nargout, Object[] args) throws MWException {
        Figure figure = Figure.get(args[0]);
        double[][] a = Values.grid(args[1]);
        double[][] vegdem = Values.grid(args[2]);
        double[][] vegdem2 = Values.grid(args[3]);
        List<double[]> trees = trees(args[4]);
        double[][] buildings = Buildings.mask(a, args[5]);
        figure.clearClicks();
        int[] cell = figure.waitClick();
        // New ids never repeat the highest one still listed. For example, ids 1, 2 and 5 give 6,
        // and no trees gives 1.
        double id = 1;
        for (double[] tree : trees) {
            id = Math.max(id, tree[0] + 1);
        }
        // The clicked cell is stored as the tree's x and y. circle() compares these 1-based.
        double[] tree = {id, cell[0], cell[1], Values.num(args[7]), Values.num(args[8]), Values.num(args[9]),
            Values.num(args[10])};
        plant(vegdem, vegdem2, buildings, Values.num(args[6]), tree);
        trees.add(tree);
        figure.draw(a, vegdem, buildings);
        return new Object[] {Values.out(vegdem), Values.out(vegdem2), out(trees), Values.out(id)};
    }

    /**
     * Removes a tree: clears vegdem and vegdem2 within its circle, plants the remaining trees
     * that overlap it again and drops its row; redraws.
     * Inputs: fig, a, vegdem, vegdem2, vegcoord, treeid, buildings, scale. Outputs: vegdem,
     * vegdem2, vegcoord.
     * @throws MWException when no tree has that id
     */
    public static Object[] Removetree(int nargout, Object[] args) throws MWException {
        Figure figure = Figure.get(args[0]);
        double[][] a = Values.grid(args[1]);
        double[][] vegdem = Values.grid(args[2]);
        double[][] vegdem2 = Values.grid(args[3]);
        List<double[]> trees = trees(args[4]);
        double id = Values.num(args[5]);
        double[][] buildings = Buildings.mask(a, args[6]);
        double scale = Values.num(args[7]);
        double[] removed = null;
        for (double[] tree : trees) {
            // If several trees share an id, the last one found is removed.
            if (tree[0] == id) {
                removed = tree;
            }
        }
        if (removed == null) {
            throw new MWException("There is no tree with id " + AsciiGrid.text(id) + ".");
        }
        // The removed tree is dropped before replanting, so it is not planted again.
        trees.remove(removed);
        double radius = removed[4] / 2;
        // Clearing also wipes the parts of other crowns inside this circle; the loop below
        // restores them.
        for (int[] cell : circle(vegdem, scale, removed)) {
            vegdem[cell[1]][cell[0]] = 0;
            vegdem2[cell[1]][cell[0]] = 0;
        }
        for (double[] tree : trees) {
            // Crowns overlap when the distance between centres in metres is at most the sum of
            // their radii. For example, with scale 1, radii 3 and 2 and centres 4 apart, the other
            // tree is replanted.
            if (Math.hypot(tree[1] - removed[1], tree[2] - removed[2]) * scale <= radius + tree[4] / 2) {
                // The crown top takes the max with what is there, so the replanting order does not
                // change vegdem, but vegdem2 keeps the trunk of the last tree planted.
                plant(vegdem, vegdem2, buildings, scale, tree);
            }
        }
        figure.draw(a, vegdem, buildings);
        return new Object[] {Values.out(vegdem), Values.out(vegdem2), out(trees)};
    }

    /**
     * Saves the vegetation DEM and, beside it with .txt for .asc, the list of trees
     * (one tree a line, the seven columns of vegcoord).
     * Inputs: file, veg (struct with fields vegdem, header, vegcoord).
     */
    public static Object[] save_vegcoord(int nargout, Object[] args) throws MWException {
        String file = Values.text(args[0]);
        Object veg = args[1];
        AsciiGrid.write(file, Values.texts(Values.field(veg, "header")), Values.grid(Values.field(veg, "vegdem")));
        // The ".asc" check ignores case: "t.ASC" gives "t.txt", and "t" gives "t.txt".
        String list = (file.toLowerCase().endsWith(".asc") ? file.substring(0, file.length() - 4) : file) + ".txt";
        try (PrintWriter out = new PrintWriter(new FileWriter(list))) {
            for (double[] tree : trees(Values.field(veg, "vegcoord"))) {
                StringBuilder line = new StringBuilder();
                for (double v : tree) {
                    line.append(line.length() > 0 ? " " : "").append(AsciiGrid.text(v));
                }
                out.println(line);
            }
            // PrintWriter swallows write errors; checkError() reports them, so a failed write is
            // not silently lost.
            if (out.checkError()) {
                throw new IOException("write failed");
            }
        } catch (IOException ex) {
            throw new MWException("Cannot write file '" + list + "': " + ex.getMessage());
        }
        return new Object[0];
    }

    /**
     * Takes the vegetation from the DSM: the ground is the lowest cell of a outside the
     * buildings; each non-building cell more than 2 m above it becomes vegetation (vegdem = its
     * height above the ground, vegdem2 = 0.25 x that) and is set to the ground in a.
     * Inputs: a, buildings, scale, sizex, sizey. Outputs: vegdem, vegdem2, a, n (the number of
     * vegetation cells).
     */
    public static Object[] vegDEMautogeneration(int nargout, Object[] args) throws MWException {
        double[][] a = Values.grid(args[0]);
        double[][] buildings = Buildings.mask(a, args[1]);
        // If every cell is a building, ground stays at MAX_VALUE, no cell passes the test below,
        // and n is 0.
        double ground = Double.MAX_VALUE;
        for (int y = 0; y < a.length; y++) {
            for (int x = 0; x < a[y].length; x++) {
                // Only a mask value of exactly 1 marks a building.
                if (buildings[y][x] != 1) {
                    ground = Math.min(ground, a[y][x]);
                }
            }
        }
        double[][] vegdem = Buildings.mask(a, null);
        double[][] vegdem2 = Buildings.mask(a, null);
        int n = 0;
        for (int y = 0; y < a.length; y++) {
            for (int x = 0; x < a[y].length; x++) {
                // Exactly 2 m above the ground stays in the surface.
                if (buildings[y][x] != 1 && a[y][x] - ground > 2) {
                    vegdem[y][x] = a[y][x] - ground;
                    vegdem2[y][x] = 0.25 * vegdem[y][x];
                    // a is changed in place and returned as the surface without vegetation.
                    a[y][x] = ground;
                    n++;
                }
            }
        }
        return new Object[] {Values.out(vegdem), Values.out(vegdem2), Values.out(a), Values.out(n)};
    }

    /** @return the rows of vegcoord (empty: none) */
    private static List<double[]> trees(Object vegcoord) {
        List<double[]> trees = new ArrayList<double[]>();
        if (!Values.isEmpty(vegcoord)) {
            // Each row of vegcoord is one tree.
            for (double[] tree : Values.grid(vegcoord)) {
                trees.add(tree);
            }
        }
        return trees;
    }

    private static MWNumericArray out(List<double[]> trees) {
        // No trees gives an empty array rather than a 0-row matrix.
        return trees.isEmpty() ? new MWNumericArray() : Values.out(trees.toArray(new double[0][]));
    }

    /** @return the cells {x, y} (0-based) within the tree's crown radius, r = cell distance x scale */
    private static List<int[]> circle(double[][] grid, double scale, double[] tree) {
        List<int[]> cells = new ArrayList<int[]>();
        double radius = tree[4] / 2;
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                // The tree's x and y are 1-based, so the 0-based cell gets +1. The distance in
                // cells times scale is in metres. For example, scale 0.5 and diameter 4 take cells
                // up to 4 cells away.
                if (Math.hypot(x + 1 - tree[1], y + 1 - tree[2]) * scale <= radius) {
                    cells.add(new int[] {x, y});
                }
            }
        }
        return cells;
    }

    /**
     * Plants a tree: the non-building cells within its radius get crown top = max(old, shape)
     * and vegdem2 = trunk; the shape is trunk + (height - trunk)(1 - r/R) for a conifer and
     * trunk + (height - trunk)sqrt(1 - (r/R)^2) for a deciduous tree.
     */
    private static void plant(double[][] vegdem, double[][] vegdem2, double[][] buildings, double scale,
            double[] tree) {
        double radius = tree[4] / 2;
        double height = tree[5];
        double trunk = tree[6];
        for (int[] cell : circle(vegdem, scale, tree)) {
            int x = cell[0];
            int y = cell[1];
            // Building cells never receive vegetation.
            if (buildings[y][x] != 1) {
                // r runs from 0 at the centre to 1 at the crown's edge.
                double r = Math.hypot(x + 1 - tree[1], y + 1 - tree[2]) * scale / radius;
                // Any type other than 1 gets the dome. Height 10, trunk 2 and r 0.5 give a top of
                // 6 for a cone and about 8.93 for a dome.
                double shape = tree[3] == 1 ? 1 - r : Math.sqrt(1 - r * r);
                // Overlapping crowns keep the higher top.
                vegdem[y][x] = Math.max(vegdem[y][x], trunk + (height - trunk) * shape);
                // vegdem2 takes the trunk of the last tree planted on the cell.
                vegdem2[y][x] = trunk;
            }
        }
    }
}
