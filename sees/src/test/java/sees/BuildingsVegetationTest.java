/*
 * Tests the sees component end to end by driving its interactive calls with scripted clicks. Each
 * interactive test opens a figure, then uses FigureClicks.later to start a thread that posts mouse
 * events once this thread blocks inside a call waiting for a click. The arrays each call returns
 * are passed back into the next call, so the vegetation state flows from one call to the next. The
 * Timeout rule stops any test that keeps waiting for clicks that never come.
 */
package sees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

/**
 * Marking buildings and editing the vegetation through the sees class, with clicks on the figures.
 */
public class BuildingsVegetationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private final sees execute;

    public BuildingsVegetationTest() throws MWException {
        execute = new sees();
    }

    /** Opens a figure showing a, as the dialogs do before clicks are awaited. */
    private Object figure(String name, MWNumericArray a) throws MWException {
        // The name becomes the figure's title, and FigureClicks finds the window by that title, so
        // it must match the name given to FigureClicks.later.
        Object fig = execute.show_figure(1, new MWNumericArray(new double[] {0, 0, 300, 300}), "none", name, "none")[0];
        execute.showinitialvegdem(fig, a, new MWNumericArray(), 0, 0);
        return fig;
    }

    private static double[][] grid(Object value) {
        return ((MWNumericArray) value).toDoubleMatrix();
    }

    /**
     * The third element is the button: 1 is a left click and 3 is a right click, which ends a
     * polygon.
     */
    private static int[] click(int x, int y) {
        return new int[] {x, y, 1};
    }

    @Test
    public void polygonMarksTheCellsInsideAndUndoClearsThem() throws Exception {
        MWNumericArray a = new MWNumericArray(new double[6][6]);
        double[][] before = new double[6][6];
        before[5][5] = 1;
        Object fig = figure("Mark", a);
        // Left clicks at the corners (1,1), (5,1) and (1,5) mark the cells with x + y <= 6, 15
        // cells in all, and the right click ends the polygon.
        FigureClicks.later("Mark", 6, 6, click(1, 1), click(5, 1), click(1, 5), new int[] {6, 6, 3});
        Object[] marked = execute.mark_buildings(3, fig, a, new MWNumericArray(before), 6, 6);
        double[][] buildings = grid(marked[0]);
        for (int y = 1; y <= 6; y++) {
            for (int x = 1; x <= 6; x++) {
                // Cell (6,6) keeps the 1 it had in before, so marking adds cells and does not
                // replace the mask.
                assertEquals(x + "," + y, x + y <= 6 || x == 6 && y == 6 ? 1 : 0, buildings[y - 1][x - 1], 0);
            }
        }
        // marked[1] holds the x of each corner in click order and marked[2] holds each y.
        assertEquals(new MWNumericArray(new double[] {1, 5, 1}), marked[1]);
        assertEquals(new MWNumericArray(new double[] {1, 1, 5}), marked[2]);

        Object[] undone = execute.undo_mark_building(1, fig, a, marked[0], marked[1], marked[2]);
        assertEquals(new MWNumericArray(before), undone[0]);

        Object[] last = execute.final_mark_buildings(2, fig, a, marked[0], 6, 6);
        assertEquals(marked[0], last[0]);
        // The 15 cells of the triangle plus the cell (6,6) from before give 16.
        assertEquals(16, ((MWNumericArray) last[1]).getDouble(), 0);
        try {
            // By this point the figure is closed, so any later call that waits for a click on it
            // fails at once instead of blocking.
            execute.Solweig_20_poi(2, fig, a, 6, 6, new MWNumericArray());
            fail();
        } catch (MWException ex) {
            assertEquals("The figure was closed.", ex.getMessage());
        }
    }

    @Test
    public void polygonNeedsThreeCorners() throws Exception {
        MWNumericArray a = new MWNumericArray(new double[4][4]);
        Object fig = figure("Two corners", a);
        FigureClicks.later("Two corners", 4, 4, click(1, 1), click(3, 3), new int[] {4, 4, 3});
        try {
            execute.mark_buildings(3, fig, a, new MWNumericArray(), 4, 4);
            fail();
        } catch (MWException ex) {
            assertEquals("A building needs at least three corners; 2 were given.", ex.getMessage());
        } finally {
            // The figure is closed even when the assertion fails, so no window titled "Two
            // corners" stays open.
            execute.close_figure(fig);
        }
    }

    @Test
    public void buildingEdgesAreBuildingCellsBesideOpenCells() throws Exception {
        // Only the four side neighbours count. Cell [1][1] has an open diagonal neighbour at
        // [0][2] and is still not an edge. The grid border does not count as open, so [0][0] and
        // [1][0] are not edges.
        double[][] buildings = {{1, 1, 0, 0}, {1, 1, 1, 0}, {1, 1, 1, 0}, {0, 0, 0, 0}};
        Object[] edges = execute.building_edges(1, new MWNumericArray(new double[4][4]),
                new MWNumericArray(buildings), 1.0);
        assertEquals(new MWNumericArray(new double[][] {{0, 1, 0, 0}, {0, 0, 1, 0}, {1, 1, 1, 0}, {0, 0, 0, 0}}),
                edges[0]);
        assertEquals(new MWNumericArray(new double[2][3]),
                execute.building_edges(1, new MWNumericArray(new double[2][3]), new MWNumericArray(), 1.0)[0]);
    }

    /**
     * veg holds {vegdem, vegdem2, vegcoord, a}. The returned array keeps that order and appends
     * the new id at index 4.
     */
    private Object[] plant(Object fig, Object[] veg, Object buildings, int x, int y, int type) throws Exception {
        FigureClicks.later("Trees", 7, 5, click(x, y));
        Object[] planted = execute.vegDEMgen(4, fig, veg[3], veg[0], veg[1], veg[2], buildings, 2.0, type,
                8.0, 10.0, 2.0);
        return new Object[] {planted[0], planted[1], planted[2], veg[3], planted[3]};
    }

    @Test
    public void treesHaveTheirShapesAvoidBuildingsAndCanBeRemoved() throws Exception {
        MWNumericArray a = new MWNumericArray(new double[5][7]);
        double[][] mask = new double[5][7];
        mask[2][1] = 1;
        MWNumericArray buildings = new MWNumericArray(mask);
        Object[] init = execute.vegdeminitialisation(4, a, new MWNumericArray());
        assertEquals(new MWNumericArray(new double[5][7]), init[0]);
        assertEquals(List.of("Conifer", "Deciduous"),
                ((MWCellArray) init[2]).asList().stream().map(Object::toString).toList());
        assertTrue(((MWNumericArray) init[3]).isEmpty());

        Object fig = figure("Trees", a);
        Object[] veg = {init[0], init[1], init[3], a};
        // scale 2 m, diameter 8 m: radius 2 cells; height 10, trunk 2
        veg = plant(fig, veg, buildings, 3, 3, 1);
        assertEquals("1", veg[4].toString());
        double[][] vegdem = grid(veg[0]);
        // The click (3,3) is cell [2][2], where r = 0 gives the full height. One cell away, r/R =
        // 2 m / 4 m = 0.5 gives 2 + 8 x 0.5 = 6. Two cells away, r/R = 1 gives the trunk, 2.
        assertEquals(10, vegdem[2][2], 1e-9);
        assertEquals(6, vegdem[2][3], 1e-9);
        assertEquals(2, vegdem[2][4], 1e-9);
        // Cell [2][1] is the building, so the tree leaves it at 0 although it lies within the
        // radius.
        assertEquals(0, vegdem[2][1], 0);
        assertEquals(0, vegdem[2][5], 0);
        assertEquals(2, grid(veg[1])[1][2], 0);

        // The deciduous tree at (6,3) overlaps the conifer: at [2][4], r/R = 0.5 gives 2 + 8
        // sqrt(0.75), about 8.93, which beats the conifer's 2. At [2][3] its edge value 2 loses to
        // the conifer's 6.
        veg = plant(fig, veg, buildings, 6, 3, 2);
        assertEquals("2", veg[4].toString());
        assertEquals(new MWNumericArray(new double[][] {{1, 3, 3, 1, 8, 10, 2}, {2, 6, 3, 2, 8, 10, 2}}), veg[2]);
        vegdem = grid(veg[0]);
        assertEquals(10, vegdem[2][5], 1e-9);
        assertEquals(2 + 8 * Math.sqrt(0.75), vegdem[2][4], 1e-9);
        assertEquals(6, vegdem[2][3], 1e-9);

        // The trees' centres are 3 cells x 2 m = 6 m apart, within the 4 m + 4 m of their radii.
        // So removing tree 1 plants tree 2 again, and [2][3] drops to tree 2's edge value of 2.
        Object[] left = execute.Removetree(3, fig, a, veg[0], veg[1], veg[2], 1, buildings, 2.0);
        double[][] after = grid(left[0]);
        assertEquals(0, after[2][2], 0);
        // Cell [0][2] is 7.2 m from tree 2's centre, beyond its 4 m radius, so no replanted tree
        // covers it and it stays cleared.
        assertEquals(0, after[0][2], 0);
        assertEquals(0, grid(left[1])[2][2], 0);
        assertEquals(2 + 8 * Math.sqrt(0.75), after[2][4], 1e-9);
        assertEquals(2, after[2][3], 1e-9);
        assertEquals(new MWNumericArray(new double[][] {{2, 6, 3, 2, 8, 10, 2}}), left[2]);
        try {
            execute.Removetree(3, fig, a, left[0], left[1], left[2], 1, buildings, 2.0);
            fail();
        } catch (MWException ex) {
            assertEquals("There is no tree with id 1.", ex.getMessage());
        }
        // Removing the last tree leaves all zeros and an empty vegcoord.
        Object[] none = execute.Removetree(3, fig, a, left[0], left[1], left[2], 2, buildings, 2.0);
        assertEquals(new MWNumericArray(new double[5][7]), none[0]);
        assertTrue(((MWNumericArray) none[2]).isEmpty());
        execute.close_figure(fig);
    }

    @Test
    public void savedVegetationReadsBackWithItsTrees() throws Exception {
        File dem = folder.newFile("dem.asc");
        // The header read from this file is saved with the vegetation, so the saved grid reads
        // back with the same header.
        Files.writeString(dem.toPath(), "ncols 3\nnrows 2\nxllcorner 100\nyllcorner 200\ncellsize 2\n"
                + "NODATA_value -9999\n1 2 3\n4 5 6\n");
        Object[] loaded = execute.Solweig_10_loaddem(7, dem.getPath());
        MWStructArray veg = new MWStructArray(1, 1, new String[] {"vegdem", "header", "vegcoord"});
        MWNumericArray vegdem = new MWNumericArray(new double[][] {{0, 2.5, 0}, {7, 0, 0}});
        veg.set(1, vegdem);
        veg.set(2, loaded[2]);
        veg.set(3, new MWNumericArray(new double[][] {{1, 2, 1, 1, 4, 8, 1.5}, {3, 1, 2, 2, 2, 7, 2}}));
        String file = new File(folder.getRoot(), "veg.asc").getPath();
        execute.save_vegcoord(file, veg);
        Object[] read = execute.Solweig_10_loaddem(7, file);
        assertEquals(vegdem, read[0]);
        assertEquals(loaded[2], read[2]);
        // The tree list is written beside veg.asc as veg.txt, with whole numbers written without a
        // decimal part.
        assertArrayEquals(new String[] {"1 2 1 1 4 8 1.5", "3 1 2 2 2 7 2"},
                Files.readAllLines(new File(folder.getRoot(), "veg.txt").toPath()).toArray());
    }

    @Test
    public void autogenerationTurnsRaisedOpenCellsIntoVegetation() throws Exception {
        // The lowest non-building cell is 10, because the 5 at [0][0] is a building. The two 15s
        // are 5 m above the ground and become vegetation with vegdem2 = 1.25, and a is lowered to
        // 10 there. The 12 is exactly 2 m above, not more, so it stays, which gives n = 2.
        double[][] a = {{5, 10, 10, 10}, {10, 15, 12, 20}, {10, 15, 11, 20}};
        double[][] mask = new double[3][4];
        mask[1][3] = 1;
        mask[2][3] = 1;
        mask[0][0] = 1;
        Object[] out = execute.vegDEMautogeneration(4, new MWNumericArray(a), new MWNumericArray(mask), 1.0, 4, 3);
        assertEquals(new MWNumericArray(new double[][] {{0, 0, 0, 0}, {0, 5, 0, 0}, {0, 5, 0, 0}}), out[0]);
        assertEquals(new MWNumericArray(new double[][] {{0, 0, 0, 0}, {0, 1.25, 0, 0}, {0, 1.25, 0, 0}}), out[1]);
        assertEquals(new MWNumericArray(new double[][] {{5, 10, 10, 10}, {10, 10, 12, 20}, {10, 10, 11, 20}}),
                out[2]);
        assertEquals(2, ((MWNumericArray) out[3]).getDouble(), 0);
    }
}
