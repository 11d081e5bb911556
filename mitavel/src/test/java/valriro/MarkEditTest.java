/*
 * Drives building marking and vegetation editing through the controller on a 10 x 10 DEM, with a
 * helper thread that posts clicks to the named figure while the controller call blocks waiting for
 * them. Each test opens a figure with an init call, feeds clicks, then saves or cancels, and
 * checks that the figure is gone and what the saved vegetation grid holds.
 */
package valriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static valriro.ProcessingControllerTest.flat;
import static valriro.ProcessingControllerTest.grid;
import static valriro.ProcessingControllerTest.read;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sees.FigureClicks;

/**
 * Marking buildings and editing the vegetation through the controller, with
 * clicks posted to the figure window.
 */
public class MarkEditTest {

    /**
     * Rows and columns of the test DEM, passed to FigureClicks for both axes.
     */
    private static final int SIZE = 10;
    private static final double[] POSITION = {0, 0, 400, 400};
    private static final int LEFT = 1;
    /**
     * Mouse buttons as the third click value; Buildings.mark_buildings stops adding corners at
     * button 3.
     */
    private static final int RIGHT = 3;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProcessingController controller;

    @Before
    public void setUp() throws Exception {
        controller = new ProcessingController();
    }

    @After
    public void tearDown() throws Exception {
        controller.dispose();
    }

    /** Loads a flat DEM with a 5 m block at cells x, y 8..9 and, if asked, a 10 m building at x, y 3..4. */
    private void loadDEM(boolean building) throws Exception {
        double[][] a = flat(SIZE, SIZE, 0);
        // Indices here are 0-based, so the building covers indices 2..3, which are cells 3..4 in
        // the 1-based click coordinates; the 5 m block at indices 7..8 is cells 8..9.
        for (int i = 2; i <= 3 && building; i++) {
            a[i][2] = 10;
            a[i][3] = 10;
        }
        for (int i = 7; i <= 8; i++) {
            a[i][7] = 5;
            a[i][8] = 5;
        }
        controller.loadDefDEM(grid(tmp.newFile(), a));
    }

    /** Marks the polygon with corners at the centres of cells from..to (square). */
    private void mark(int from, int to) throws Exception {
        // The click thread starts before the blocking call and is joined after it; four left
        // clicks give the corners and a right click closes the polygon. mark(2, 5) covers cells
        // 2..5 and so takes in the building at 3..4.
        Thread clicks = FigureClicks.later("mark", SIZE, SIZE, new int[]{from, from, LEFT}, new int[]{to, from, LEFT},
                new int[]{to, to, LEFT}, new int[]{from, to, LEFT}, new int[]{from, to, RIGHT});
        controller.doMarkBuildings();
        clicks.join();
    }

    /** Places a tree at cell (x, y). */
    private int tree(int x, int y, int type, double diameter, double height, double trunk) throws Exception {
        Thread clicks = FigureClicks.later("edit", SIZE, SIZE, new int[]{x, y, LEFT});
        int id = controller.locateEditUnits(type, diameter, height, trunk);
        clicks.join();
        return id;
    }

    /** Saves the vegetation through the editing and returns it. */
    private double[][] savedVegetation(String name) throws Exception {
        File file = new File(tmp.getRoot(), name + ".asc");
        // The editing figure is opened only so that saving can close it again, as the asserts
        // check.
        controller.initEditUnits(POSITION, "none", "edit", "none");
        controller.saveEditUnits(file.getAbsolutePath());
        assertTrue(controller.isVegDEMLoaded());
        assertTrue(FigureClicks.find("edit") == null);
        return read(file);
    }

    @Test(timeout = 120000)
    public void marksUndoesAndSavesBuildingsAndGeneratesVegetation() throws Exception {
        loadDEM(true);
        controller.initMarkBuildings(POSITION, "none", "mark", "none");
        // The second polygon, over the 5 m block, is taken back by the undo, so only the building
        // stays marked.
        mark(2, 5);
        mark(7, 10);
        controller.undoMarkBuildings();
        controller.savingMarkBuildings();
        assertTrue(FigureClicks.find("mark") == null);
        assertTrue(controller.isVegDEMLoaded());

        double[][] vegdem = savedVegetation("generated");
        // The unmarked block is kept as vegetation at its 5 m height, while the marked building
        // and bare ground read 0.
        assertEquals(5, vegdem[7][7], 1e-9);
        assertEquals(5, vegdem[8][8], 1e-9);
        assertEquals(0, vegdem[2][2], 1e-9);
        assertEquals(0, vegdem[3][3], 1e-9);
        assertEquals(0, vegdem[0][0], 1e-9);
    }

    @Test(timeout = 120000)
    public void placesRemovesAndSavesTrees() throws Exception {
        loadDEM(false);
        assertEquals(Arrays.asList("Conifer", "Deciduous"),
                controller.initEditUnits(POSITION, "none", "edit", "none"));
        assertEquals(1, tree(3, 3, 0, 3, 10, 2));
        int second = tree(5, 8, 1, 3, 8, 1);
        assertEquals(2, second);
        controller.removeEditUnits(second);

        // Each row is diameter, height and trunk: zero diameter, trunk equal to height, negative
        // trunk, trunk above height.
        double[][] bad = {{0, 10, 2}, {3, 10, 10}, {3, 10, -1}, {3, 5, 6}};
        for (double[] sizes : bad) {
            try {
                // No click thread is started here, so a call that waited for a click would run
                // into the timeout.
                controller.locateEditUnits(0, sizes[0], sizes[1], sizes[2]);
                fail("a tree of sizes " + Arrays.toString(sizes) + " was placed");
            } catch (DataFormatException ex) {
                // refused before waiting for a click
            }
        }

        File file = new File(tmp.getRoot(), "trees.asc");
        controller.saveEditUnits(file.getAbsolutePath());
        assertTrue(controller.isVegDEMLoaded());
        double[][] vegdem = read(file);
        // The first tree, 10 m high at cell (3, 3), shows at [2][2]; [7][4] is where the removed
        // tree at (5, 8) stood.
        assertEquals(10, vegdem[2][2], 1e-9);
        assertEquals(0, vegdem[7][4], 1e-9);
        assertEquals(0, vegdem[0][9], 1e-9);
        java.util.List<String> trees = Files.readAllLines(new File(tmp.getRoot(), "trees.txt").toPath());
        assertEquals(1, trees.size());
        assertTrue(trees.get(0), trees.get(0).trim().startsWith("1"));
    }

    @Test(timeout = 120000)
    public void cancelLeavesMaskAndVegetationAsTheyWere() throws Exception {
        loadDEM(false);
        controller.initMarkBuildings(POSITION, "none", "mark", "none");
        mark(7, 10);
        // Cancelling drops the polygon drawn since the figure opened, so no buildings are marked.
        controller.cancelMarkBuildings();
        assertTrue(FigureClicks.find("mark") == null);

        controller.initEditUnits(POSITION, "none", "edit", "none");
        tree(3, 3, 0, 3, 10, 2);
        controller.cancelEditUnits();
        assertTrue(FigureClicks.find("edit") == null);
        assertFalse(controller.isVegDEMLoaded());

        controller.initMarkBuildings(POSITION, "none", "mark", "none");
        // Saving with no polygons makes the 5 m block vegetation, and [2][2] stays 0 because the
        // cancelled tree was not kept.
        controller.savingMarkBuildings();
        double[][] vegdem = savedVegetation("after");
        assertEquals(5, vegdem[8][8], 1e-9);
        assertEquals(0, vegdem[2][2], 1e-9);
    }
}
