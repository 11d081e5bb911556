/*
 * Exercises the controller's jobs on small generated inputs: ESRI ASCII grids written by grid, an
 * hourly weather file written by weather, and the shared locations file. The static helpers grid,
 * read and flat are package-visible so MarkEditTest reuses them. Each test starts from a fresh
 * controller that tearDown disposes; tests that build a second controller dispose it themselves.
 * Checks either read written grids back and compare cells, or expect an exception whose message
 * names the problem.
 */
package valriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFormattedTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CORBA.DynAnyPackage.InvalidValue;

import mitavel.SetPointInterestDialog;
import quatavan.checker.ValueChecker;
import quatavan.location.Location;

/**
 * Every job of the program through the controller, as the dialogs call it, on
 * small grids and a one-year weather file.
 */
public class ProcessingControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created anew before each test so no loaded DEM, SVF or point carries over between tests.
     */
    protected ProcessingController controller;

    @Before
    public void setUp() throws Exception {
        controller = new ProcessingController();
    }

    @After
    public void tearDown() throws Exception {
        controller.dispose();
    }

    /** Writes an ESRI ASCII grid of cell size 1 (rows north first). */
    static String grid(File file, double[][] data) throws Exception {
        try (PrintWriter out = new PrintWriter(file)) {
            // The column count comes from the first row, so every row must have that length.
            out.println("ncols " + data[0].length);
            out.println("nrows " + data.length);
            // One println with embedded newlines writes the four remaining header lines: origin 0,
            // cells 1 unit wide.
            out.println("xllcorner 0\nyllcorner 0\ncellsize 1\nNODATA_value -9999");
            for (double[] row : data) {
                StringBuilder line = new StringBuilder();
                for (double v : row) {
                    // Values use Double's text form, so 0 is written as "0.0"; the trailing space
                    // is trimmed below.
                    line.append(v).append(' ');
                }
                out.println(line.toString().trim());
            }
        }
        return file.getAbsolutePath();
    }

    /** Reads the values of an ESRI ASCII grid. */
    static double[][] read(File file) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath());
        // Assumes exactly six header lines, as grid and AsciiGrid.write produce; every later line
        // is one row.
        double[][] data = new double[lines.size() - 6][];
        for (int i = 0; i < data.length; i++) {
            String[] values = lines.get(i + 6).trim().split("\\s+");
            data[i] = new double[values.length];
            for (int j = 0; j < values.length; j++) {
                data[i][j] = Double.parseDouble(values[j]);
            }
        }
        return data;
    }

    /** A rows x cols grid of one value. */
    static double[][] flat(int rows, int cols, double value) {
        double[][] data = new double[rows][cols];
        for (double[] row : data) {
            java.util.Arrays.fill(row, value);
        }
        return data;
    }

    /** Writes an hourly weather file of one year; a row may be replaced. */
    private String weather(String header, int rows, int badRow, String bad) throws Exception {
        File file = tmp.newFile();
        // Days of a non-leap year; 365 x 24 = 8760 rows make a full year.
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        try (PrintWriter out = new PrintWriter(file)) {
            out.println(header);
            int row = 0;
            for (int m = 1; m <= 12; m++) {
                for (int d = 1; d <= days[m - 1]; d++) {
                    // row counts data rows from 0 across the whole year and stops once rows are
                    // written, so 8759 leaves out the last hour of 31 December.
                    for (int h = 0; h < 24 && row < rows; h++, row++) {
                        boolean day = h >= 8 && h <= 16;
                        // Hours 8 to 16 get global, diffuse and direct radiation 400, 100 and 500,
                        // others 0. badRow is a 0-based data row, so it lands on file line badRow
                        // + 2 after the header; -1 never matches.
                        out.println(row == badRow ? bad : "2021 " + m + " " + d + " " + h + " 10 70 "
                                + (day ? "400 100 500" : "0 0 0"));
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }

    private static final String MET_HEADER = "year month day hour Ta RH radG radD radI";

    /** Loads a flat building DEM of 8 rows x 10 columns. */
    private void loadFlatDEM() throws Exception {
        controller.loadDefDEM(grid(tmp.newFile(), flat(8, 10, 0)));
    }

    /** Creates the building SVF and returns its values. */
    private double[][] svf(String name) throws Exception {
        File base = new File(tmp.getRoot(), name);
        controller.createDefSVF(base.getAbsolutePath());
        // createDefSVF writes base.zip; its first entry must be named name.asc and is copied to a
        // separate file before reading.
        File out = new File(tmp.getRoot(), name + "_unzipped.asc");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(base + ".zip"))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals(name + ".asc", entry.getName());
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return read(out);
    }

    @Test
    public void loadsBuildingAndVegetationDEMs() throws Exception {
        assertFalse(controller.isDefDEMLoaded());
        loadFlatDEM();
        assertTrue(controller.isDefDEMLoaded());
        assertFalse(controller.isVegDEMLoaded());
        controller.loadVegDEM(grid(tmp.newFile("veg.asc"), flat(8, 10, 3)));
        assertTrue(controller.isVegDEMLoaded());

        // loadNewDEMs unloads both DEMs at once.
        controller.loadNewDEMs();
        assertFalse(controller.isDefDEMLoaded());
        assertFalse(controller.isVegDEMLoaded());
    }

    @Test
    public void refusesVegetationOfAnotherHeaderAndUnreadableDEMs() throws Exception {
        File bad = tmp.newFile("bad.asc");
        // The third line is not a header line, so the read fails there; the message must name the
        // file.
        Files.write(bad.toPath(), "ncols 2\nnrows 2\nnot a grid\n".getBytes());
        try {
            controller.loadDefDEM(bad.getAbsolutePath());
            fail("an unreadable DEM was loaded");
        } catch (DataFormatException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("bad.asc"));
        }
        assertFalse(controller.isDefDEMLoaded());

        loadFlatDEM();
        try {
            // 9 columns against the building DEM's 10 give another header, so the vegetation grid
            // is refused and stays unloaded.
            controller.loadVegDEM(grid(tmp.newFile("veg.asc"), flat(8, 9, 3)));
            fail("a vegetation DEM of another header was loaded");
        } catch (DataFormatException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("header"));
        }
        assertFalse(controller.isVegDEMLoaded());
    }

    @Test
    public void keepsLocationsInTheLocationsFile() throws Exception {
        // Works on locations.txt in the working directory; the copy made here is put back in
        // finally whatever the asserts do.
        File file = new File("locations.txt");
        File saved = tmp.newFile("locations.saved");
        Files.copy(file.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try {
            List<Location> shipped = new ArrayList<Location>(controller.loadLocations());
            assertEquals(1, shipped.size());

            // Trace from the one shipped location: add Lund gives [shipped, Lund]; editing index 0
            // gives [Malmo, Lund]; adding Kiruna gives [Malmo, Lund, Kiruna]; removing index 1
            // leaves [Malmo, Kiruna].
            controller.addLocation(new Location("Lund", 13.19, 55.7, 50, 1));
            controller.setCurrentLocationIndex(0);
            controller.editLocation(new Location("Malmo", 13.0, 55.6, 12, 1));
            controller.setCurrentLocationIndex(1);
            controller.addLocation(new Location("Kiruna", 20.2, 67.85, 530, 1));
            controller.setCurrentLocationIndex(1);
            controller.removeLocation();

            // A second controller reads the file afresh, so the changes must have been written to
            // disk.
            ProcessingController other = new ProcessingController();
            List<Location> read = other.loadLocations();
            assertEquals(2, read.size());
            assertEquals("Malmo", read.get(0).getName());
            assertEquals(12, read.get(0).getAltitude(), 0);
            assertEquals("Kiruna", read.get(1).getName());
            assertEquals(67.85, read.get(1).getLatitude(), 0);
            assertEquals(20.2, read.get(1).getLongitude(), 0);
            assertEquals(1, read.get(1).getUtc(), 0);
            other.dispose();
        } finally {
            Files.copy(saved.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void pointSetMovedAndClearedLeavesTheDEMAsItWas() throws Exception {
        loadFlatDEM();
        // On flat ground every cell sees the whole sky, so the SVF is 1.
        assertEquals(1, svf("flat")[4][5], 1e-9);

        controller.saveNewPoint(3, 3, 10);
        // The second point replaces the first, so the current point's x reads 5.
        controller.saveNewPoint(5, 4, 10);
        assertTrue(controller.isPointSet());
        assertEquals("5", controller.getCurrentPoint()[0]);
        double[][] raised = svf("raised");
        assertTrue(raised[4][5] < 1);

        controller.clearCurrentPoint();
        assertFalse(controller.isPointSet());
        // Every cell is 1 again after clearing, so the point's height was not left in the DEM.
        double[][] cleared = svf("cleared");
        for (double[] row : cleared) {
            for (double v : row) {
                assertEquals(1, v, 1e-9);
            }
        }
    }

    /** Returns the component of that name inside a container. */
    private static Component named(Container container, String name) {
        // Depth-first search by component name; returns the first match or null.
        for (Component child : container.getComponents()) {
            Component found = name.equals(child.getName()) ? child
                    : child instanceof Container ? named((Container) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test(timeout = 30000)
    public void dialogOpenedOnASetPointAppliesANewHeightToThatPoint() throws Exception {
        loadFlatDEM();
        controller.saveNewPoint(5, 4, 10);
        SetPointInterestDialog dialog = new SetPointInterestDialog(null, true, controller);
        // The shown event is dispatched without making the dialog visible, so no window is put on
        // screen.
        dialog.dispatchEvent(new ComponentEvent(dialog, ComponentEvent.COMPONENT_SHOWN));
        ((JFormattedTextField) named(dialog, "heightFormattedTextField")).setValue(12.0);
        dialog.apply();
        // The point keeps x 5 and y 4; only its height is replaced.
        assertEquals("5\t4\t12.0", String.join("\t", controller.getCurrentPoint()));
    }

    @Test
    public void createsZipsAndLoadsTheSVF() throws Exception {
        loadFlatDEM();
        svf("svf");
        // Unloading the DEMs unloads the SVF as well.
        controller.loadNewDEMs();
        assertFalse(controller.isDefSVFLoaded());

        loadFlatDEM();
        controller.loadDefSVF(new File(tmp.getRoot(), "svf.zip").getAbsolutePath());
        assertTrue(controller.isDefSVFLoaded());

        ProcessingController other = new ProcessingController();
        // A 5 x 5 grid gives an SVF whose header differs from the 8 x 10 DEM's.
        other.loadDefDEM(grid(tmp.newFile("other.asc"), flat(5, 5, 0)));
        other.createDefSVF(new File(tmp.getRoot(), "other").getAbsolutePath());
        other.dispose();
        try {
            controller.loadDefSVF(new File(tmp.getRoot(), "other.zip").getAbsolutePath());
            fail("an SVF of another header was loaded");
        } catch (DataFormatException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("header"));
        }
    }

    @Test
    public void refusesModelParametersOutOfRange() throws Exception {
        // Valid values save without error; each bad set below puts one value out of range.
        controller.saveModelParameters(new Double[]{0.2}, new Double[]{0.1}, new Double[]{900.0, 700.0});
        Double[][][] bad = {
            {{1.5}, {0.1}, {900.0, 700.0}},
            {{0.2}, {-0.1}, {900.0, 700.0}},
            {{0.2}, {0.1}, {1600.0, 700.0}}};
        for (Double[][] values : bad) {
            try {
                controller.saveModelParameters(values[0], values[1], values[2]);
                fail("parameters out of range were saved");
            } catch (DataFormatException ex) {
                assertTrue(ex.getMessage().contains("between"));
            }
        }
        try {
            // Equal last values are refused with InvalidValue rather than DataFormatException, the
            // message saying the first must be greater.
            controller.saveModelParameters(new Double[]{0.2}, new Double[]{0.1}, new Double[]{700.0, 700.0});
            fail("good <= poor was saved");
        } catch (InvalidValue ex) {
            assertTrue(ex.getMessage().contains("greater"));
        }
    }

    @Test
    public void refusesWrongWeatherFilesWithTheLine() throws Exception {
        controller.loadLocations();
        controller.loadMetData(weather(MET_HEADER, 8760, -1, null));
        assertTrue(controller.isMetDataLoaded());
        assertFalse(new ValueChecker().isRoundNumber("x.0"));

        String[][] bad = {
            {weather(MET_HEADER, 8759, -1, null), "8759"},
            {weather("year month day hour Ta RH radG radD rad", 8760, -1, null), "Wrong header 'rad'"},
            {weather(MET_HEADER, 8760, 99, "2021 13 5 3 10 70 0 0 0"), "Line 101: header 'month'"},
            {weather(MET_HEADER, 8760, 5, "2021 1 1 5 10 70 -60 0 0"), "Line 7: header 'radG'"}};
        for (String[] file : bad) {
            try {
                controller.loadMetData(file[0]);
                fail("a wrong weather file was loaded: " + file[1]);
            } catch (DataFormatException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains(file[1]));
            }
        }
    }

    @Test
    public void executeWritesTheChosenOutputs() throws Exception {
        loadFlatDEM();
        svf("svf");
        controller.loadLocations();
        controller.loadMetData(weather(MET_HEADER, 8760, -1, null));
        controller.saveNewPoint(2, 2, 0);
        File out = tmp.newFolder("out");

        // The output folder is given with a trailing separator; the checks below show what these
        // flags and arrays select: the yearly ASCII grid, the suitability map and the point file,
        // but no monthly grid and no TIFF.
        controller.executeSEES(false, false, out.getAbsolutePath() + File.separator,
                new int[]{0, 1, 1}, new int[]{1, 0});

        File images = new File(out, "ImagesAndAsciiGrids");
        double[][] year = read(new File(images, "energyyear.asc"));
        assertEquals(8, year.length);
        assertNotEquals(0, year[3][3], 1e-9);
        // On flat ground the opposite corners [0][0] and [7][9] get the same yearly energy.
        assertEquals(year[0][0], year[7][9], 1e-6);
        double[][] map = read(new File(images, "suitmap.asc"));
        // Classes from the yearly energy: 1000 or more gives 3, from 850 below 1000 gives 2, less
        // gives 1; e.g. 900 gives 2.
        assertEquals(year[3][3] >= 1000 ? 3 : year[3][3] >= 850 ? 2 : 1, map[3][3], 0);
        assertFalse(new File(images, "energymonth_01.asc").exists());
        assertFalse(new File(images, "energyyear.tif").exists());
        assertTrue(new File(out, "PointOfInterest.txt").exists());
    }
}
