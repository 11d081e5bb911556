/*
 * Writes small elevation grids to temporary files and loads them through the component. It
 * computes sky view factors for buildings alone and with canopies, writes them to files and reads
 * them back, and checks a refused grid and a point picked in a shown figure. Loader outputs flow
 * unchanged into the later calls.
 */
package sees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;

/**
 * Reading grids, computing and writing sky view factors, and picking a point in a figure.
 */
public class SkyViewFactorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new test object for each test method, so every test gets its own sees.
     */
    private final sees execute;

    public SkyViewFactorTest() throws MWException {
        execute = new sees();
    }

    /** @return a DEM file of rows x cols zeros, with a wall of height 10 in column wallCol (0 = none) */
    static String dem(File folder, int rows, int cols, int wallCol) throws Exception {
        double[][] a = new double[rows][cols];
        // With wallCol 0 the loop condition is false at once, so the grid stays flat. wallCol
        // counts from 1, so dem(root, 6, 10, 6) fills array column 5. Files are named by wallCol,
        // so two grids with the same wall overwrite one file.
        for (int y = 0; y < rows && wallCol > 0; y++) {
            a[y][wallCol - 1] = 10;
        }
        return dem(new File(folder, "dem" + wallCol + ".asc"), a);
    }

    /** @return the file, with a written as an ESRI grid of cell size 2 */
    static String dem(File file, double[][] a) throws Exception {
        // The header writes NROWS in capitals beside lower-case keys and gives the corners as
        // 100.0 and 200, and these loads rely on the reader taking both. Values follow one row per
        // line, printed the way Java prints doubles, such as 10.0.
        StringBuilder text = new StringBuilder("ncols " + a[0].length + "\nNROWS " + a.length
                + "\nxllcorner 100.0\nyllcorner 200\ncellsize 2\nNODATA_value -9999\n");
        for (double[] row : a) {
            for (double v : row) {
                text.append(v).append(' ');
            }
            text.append('\n');
        }
        Files.writeString(file.toPath(), text);
        return file.getPath();
    }

    private double[][] svf(Object[] dem, String file) throws MWException {
        // Passes the grid, the cell size and the third loader output, then the seventh and sixth
        // outputs. The first test shows these are the column and row counts, so columns come
        // before rows here.
        Object[] out = execute.Skyviewfactor_Sunenergy(1, new MWCharArray(new String[] {file}), dem[0], dem[1],
                dem[2], dem[6], dem[5]);
        return ((MWNumericArray) out[0]).toDoubleMatrix();
    }

    @Test
    public void svfIsOneOnOpenGroundAndLowerBesideAWall() throws Exception {
        Object[] dem = execute.Solweig_10_loaddem(7, dem(tmp.getRoot(), 6, 10, 6));
        assertEquals(2, ((MWNumericArray) dem[1]).getDouble(), 0);
        assertEquals("6", dem[5].toString());
        assertEquals("10", dem[6].toString());
        String file = new File(tmp.getRoot(), "svf.asc").getPath();
        double[][] svf = svf(dem, file);
        // With the wall in array column 5, its top sees the whole sky. The cell beside it sees
        // much less, and column 0, five cells off, still loses a little sky.
        assertEquals(1, svf[2][5], 0);
        assertTrue(svf[2][4] < 0.6 && svf[2][4] < svf[2][0] && svf[2][0] < 1);
        Object[] back = execute.Sunenergy_10_loadsvf(7, file);
        assertEquals(dem[2], back[2]);
        assertEquals(new MWNumericArray(svf), back[0]);

        // With wallCol 0 the grid is flat, so every cell must be 1. This run rewrites the same
        // svf.asc.
        Object[] flat = execute.Solweig_10_loaddem(7, dem(tmp.getRoot(), 4, 5, 0));
        assertAllOne(svf(flat, file));
    }

    private static void assertAllOne(double[][] grid) {
        for (double[] row : grid) {
            for (double v : row) {
                assertEquals(1, v, 0);
            }
        }
    }

    @Test
    public void vegetationSvfSeesOnlyCanopiesAndBothTogether() throws Exception {
        Object[] dem = execute.Solweig_10_loaddem(7, dem(tmp.getRoot(), 6, 10, 6));
        double[][] svf = svf(dem, new File(tmp.getRoot(), "svf.asc").getPath());
        String[] files = {new File(tmp.getRoot(), "svfveg.asc").getPath(), new File(tmp.getRoot(), "svfaveg.asc").getPath()};
        double[][] vegdem = new double[6][10];
        // With both canopy grids zero, the first output is all 1 and the second equals the
        // buildings-only result.
        Object[] none = execute.Skyviewfactor_Sunenergy_veg(2, new MWCharArray(files), dem[0], dem[1],
                new MWNumericArray(vegdem), new MWNumericArray(vegdem), dem[2], dem[6], dem[5]);
        assertAllOne(((MWNumericArray) none[0]).toDoubleMatrix());
        assertEquals(new MWNumericArray(svf), none[1]);

        // A canopy of height 6 sits at row 2, column 1. The cell beside it loses more sky than one
        // seven columns off, and where wall and canopy both block, the second output falls below
        // either alone.
        vegdem[2][1] = 6;
        Object[] out = execute.Skyviewfactor_Sunenergy_veg(2, new MWCharArray(files), dem[0], dem[1],
                new MWNumericArray(vegdem), new MWNumericArray(vegdem), dem[2], dem[6], dem[5]);
        double[][] svfveg = ((MWNumericArray) out[0]).toDoubleMatrix();
        double[][] svfaveg = ((MWNumericArray) out[1]).toDoubleMatrix();
        assertTrue(svfveg[2][0] < 0.95 && svfveg[2][8] < 1 && svfveg[2][8] > svfveg[2][0]);
        assertTrue(svfaveg[2][2] < Math.min(svf[2][2], svfveg[2][2]));
        // The cast keeps the two paths a single input. Passed to an Object... parameter, a bare
        // String[] would be spread into two.
        Object[] back = execute.Sunenergy_10_loadsvfveg(8, (Object) files);
        assertEquals(out[0], back[0]);
        assertEquals(out[1], back[1]);
        assertEquals(dem[2], back[3]);
    }

    @Test
    public void aMalformedGridIsRefusedNamingFileAndLine() throws Exception {
        File file = tmp.newFile("bad.asc");
        Files.writeString(file.toPath(), "ncols 2\nnrows 2\nxllcorner 0\nyllcorner 0\ncellsize 1\nNODATA_value -9999\n1 2\n3 x\n");
        try {
            execute.Solweig_10_loaddem(7, file.getPath());
            fail();
        } catch (MWException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains(file.getPath()) && ex.getMessage().contains("line 8"));
        }
    }

    @Test
    public void aPointPickReturnsTheClickedCell() throws Exception {
        Object[] dem = execute.Solweig_10_loaddem(7, dem(tmp.getRoot(), 6, 10, 6));
        Object[] fig = execute.show_figure(1, new MWNumericArray(new double[] {50, 50, 500, 300}), "none",
                "Point of interest", "none");
        // Arranges a pick in the figure with that title before Solweig_20_poi asks for one. The 10
        // and 6 match the grid's columns and rows, and the pick returns as x 4 and y 5.
        FigureClicks.later("Point of interest", 10, 6, new int[] {4, 5, 1});
        Object[] xy = execute.Solweig_20_poi(2, fig[0], dem[0], dem[6], dem[5], new MWNumericArray());
        assertEquals(4, Integer.parseInt(xy[0].toString()));
        assertEquals(5, Integer.parseInt(xy[1].toString()));
        execute.close_figure(fig[0]);
    }
}
