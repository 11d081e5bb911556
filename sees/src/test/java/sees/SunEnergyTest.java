/*
 * Builds one grid with a wall and a full year of hourly weather, then checks the sun's position
 * and the yearly solar energy. setUp loads the grid, computes its sky view factor and reads the
 * weather into met. The tests change the fields that core turns into the 25 inputs of
 * Sunenery_core, then check the returned grid, the written files and a shown frame. openEnergy
 * recomputes an open-sky total from met, so the tests can compare the component against it.
 */
package sees;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

/**
 * Reading weather with the sun's position, and the yearly solar energy with its output files.
 */
public class SunEnergyTest {

    /**
     * Rows count from 1, and the weather has 24 rows a day starting at hour 0. The 172nd day is
     * preceded by 171 days, so its hour 12 is row 171*24+13 = 4117. The 355th day gives row 8509
     * the same way.
     */
    private static final int JUNE_21_NOON = 171 * 24 + 13;
    private static final int DECEMBER_21_NOON = 354 * 24 + 13;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private sees execute;
    private String weather;
    private Object[] dem;
    private Object svf;
    private Object[] met;
    private final MWNumericArray empty = new MWNumericArray();
    // the inputs of Sunenery_core that the tests change
    private String folder;
    /**
     * An empty x and y mean no point of interest, as the last test shows. veg holds the vegetation
     * sky view factor and two canopy grids, all empty until a test sets them.
     */
    private Object x = empty;
    private Object y = empty;
    private Object[] veg = {empty, empty, empty};
    private int show;
    private int usevegdem;
    private int onlyglobal;
    /**
     * The output flags are energymonth, energyyear and suitmap, and the fileformat flags are asc
     * and tif, in the order core puts them into structs. good and poor are the suitmap thresholds.
     */
    private int[] output = {0, 1, 0};
    private int[] fileformat = {0, 0};
    private double good = 1000;
    private double poor = 850;

    /** A 12 x 9 grid with a wall of height 6 along row 7, and a year of weather at 40 N, 15 E, UTC+1. */
    @Before
    public void setUp() throws Exception {
        execute = new sees();
        double[][] a = new double[12][9];
        // Array row 6 becomes the wall.
        Arrays.fill(a[6], 6);
        dem = execute.Solweig_10_loaddem(7, SkyViewFactorTest.dem(tmp.newFile("dem.asc"), a));
        svf = execute.Skyviewfactor_Sunenergy(1, new MWCharArray(new String[] {tmp.newFile("svf.asc").getPath()}),
                dem[0], dem[1], dem[2], dem[6], dem[5])[0];
        List<String> lines = new ArrayList<String>(List.of("year month day hour Ta RH radG radD radI"));
        // Writes one line per hour, 365 days times 24 giving 8760 rows. Hours 6 to 18 carry radG
        // 500, radD 150 and radI 600; all other hours are zeros. The loop stops when the date
        // leaves the year.
        for (LocalDate d = LocalDate.of(2021, 1, 1); d.getYear() == 2021; d = d.plusDays(1)) {
            for (int h = 0; h < 24; h++) {
                boolean day = h >= 6 && h <= 18;
                lines.add("2021 " + d.getMonthValue() + " " + d.getDayOfMonth() + " " + h + " 10 50 "
                        + (day ? "500 150 600" : "0 0 0"));
            }
        }
        weather = Files.write(tmp.newFile("met.txt").toPath(), lines).toString();
        // The final 1.0 matches the UTC field that the first test reads back.
        met = execute.Solweig_10_metdata(9, weather, location(40), 1.0);
        // The trailing separator lets tests append file and folder names to folder directly.
        folder = tmp.newFolder("out").getPath() + File.separator;
    }

    private static MWStructArray location(double latitude) {
        return struct(new String[] {"longitude", "latitude", "altitude"}, 15.0, latitude, 0.0);
    }

    private static MWStructArray struct(String[] fields, Object... values) {
        MWStructArray struct = new MWStructArray(1, 1, fields);
        for (int i = 0; i < values.length; i++) {
            // set counts fields from 1, so the values land in the same order as the field names.
            struct.set(i + 1, values[i]);
        }
        return struct;
    }

    private static double at(Object column, int row) {
        // Reads one row of a column vector. Rows count from 1, as get expects.
        return (Double) ((MWNumericArray) column).get(new int[] {row, 1});
    }

    /** Calls Sunenery_core with its 25 inputs as ExecuteQuataVan builds them. */
    private double[][] core() throws MWException {
        // Each struct is built from the fields at call time, so a test changes an input by setting
        // a field before it calls core.
        Object[] out = execute.Sunenery_core(1, folder, dem[0], dem[1], dem[2], dem[5], dem[6], x, y, svf,
                veg[0], veg[1], veg[2], met[0], met[2], met[3], met[4], met[7], met[8], show, usevegdem, onlyglobal,
                struct(new String[] {"energymonth", "energyyear", "suitmap"}, output[0], output[1], output[2]),
                struct(new String[] {"asc", "tif"}, fileformat[0], fileformat[1]),
                location(40), struct(new String[] {"albedo", "trans", "good", "poor"}, 0.15, 0.05, good, poor));
        return ((MWNumericArray) out[0]).toDoubleMatrix();
    }

    /** @return the sum over the hours with the sun up of radG, or of radI*sin(altitude) + radD, in kWh/m2 */
    private double openEnergy(boolean global) {
        double sum = 0;
        // Only hours with the sun above the horizon count. Columns 7, 8 and 9 of met[0] are radG,
        // radD and radI, as in the weather file. At an altitude of 30 degrees, a daytime hour adds
        // (600*0.5 + 150)/1000 = 0.45, or 500/1000 = 0.5 when global is set.
        for (int row = 1; row <= 8760; row++) {
            double alt = at(met[3], row);
            MWNumericArray rows = (MWNumericArray) met[0];
            if (alt > 0) {
                sum += (global ? (Double) rows.get(new int[] {row, 7}) : (Double) rows.get(new int[] {row, 9})
                        * Math.sin(Math.toRadians(alt)) + (Double) rows.get(new int[] {row, 8})) / 1000;
            }
        }
        return sum;
    }

    @Test
    public void sunAtSolarNoonAndTheOtherMetOutputs() throws Exception {
        assertArrayEquals(new int[] {8760, 9}, ((MWNumericArray) met[0]).getDimensions());
        assertEquals("radI", ((MWCellArray) met[1]).asList().get(8).toString());
        MWStructArray time = (MWStructArray) met[2];
        // At 40 N on the solstice noon the altitude is near 90 - |40 - 23.44| = 73.56. Longitude
        // 15 is the central meridian of UTC+1, so clock noon is close to solar noon and the
        // azimuth is near 180.
        assertEquals(6, at(time.getField("month"), JUNE_21_NOON), 0);
        assertEquals(1, ((MWNumericArray) time.getField("UTC")).getDouble(), 0);
        assertEquals(172, at(met[6], JUNE_21_NOON), 0);
        assertEquals(90 - Math.abs(40 - 23.44), at(met[3], JUNE_21_NOON), 1);
        assertEquals(180, at(met[4], JUNE_21_NOON), 2);
        assertEquals(90 - at(met[3], JUNE_21_NOON), at(met[5], JUNE_21_NOON), 1e-9);
        // On the 355th day the noon sun stands near 90 - |40 + 23.44| = 26.56 degrees.
        assertEquals(90 - Math.abs(40 + 23.44), at(met[3], DECEMBER_21_NOON), 1);
        assertTrue(at(met[7], JUNE_21_NOON) > 1200 && at(met[8], JUNE_21_NOON) < 1);
        // Twelve rows earlier is hour 0, below the horizon, where met[7] is 0 and met[8] is 1.
        assertTrue(at(met[3], JUNE_21_NOON - 12) < 0);
        assertEquals(0, at(met[7], JUNE_21_NOON - 12), 0);
        assertEquals(1, at(met[8], JUNE_21_NOON - 12), 0);

        Object[] south = execute.Solweig_10_metdata(9, weather, location(-33), 1.0);
        assertEquals(90 - Math.abs(-33 - 23.44), at(south[3], JUNE_21_NOON), 1);
        // At 33 S the noon sun is in the north, so the cosine of the azimuth is near 1.
        assertEquals(1, Math.cos(Math.toRadians(at(south[4], JUNE_21_NOON))), 0.01);

        List<String> lines = Files.readAllLines(new File(weather).toPath());
        lines.set(4, "2021 1 1 3 10 50 x 0 0");
        Files.write(new File(weather).toPath(), lines);
        try {
            execute.Solweig_10_metdata(9, weather, location(-33), 1.0);
            fail();
        } catch (MWException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains(weather) && ex.getMessage().contains("line 5"));
        }
    }

    @Test
    public void aShadedCellGetsLessEnergyAndSuitmapFollowsGoodAndPoor() throws Exception {
        double[][] year = core();
        // An ESRI grid lists its northern row first, so row 5 lies just north of the wall in row
        // 6, where a southern sun casts shade. Row 10 is four rows south of the wall and open.
        double shaded = year[5][4];
        double open = year[10][4];
        assertTrue(shaded < open);
        // Row 6 is the wall top, with an open sky, so it gets exactly the direct-on-horizontal
        // plus diffuse sum.
        assertEquals(openEnergy(false), year[6][4], 1e-6);
        // These midpoints give shaded < poor < good < open. For shaded 800 and open 1200, good is
        // 1000 and poor is 900, so the shaded cell scores 1 and the open one scores 3.
        good = (shaded + open) / 2;
        poor = (shaded + good) / 2;
        output = new int[] {0, 0, 1};
        fileformat = new int[] {1, 0};
        // core writes its grids into this subfolder, which the test makes itself.
        new File(folder, "ImagesAndAsciiGrids").mkdir();
        core();
        double[][] map = ((MWNumericArray) execute.Solweig_10_loaddem(1,
                folder + "ImagesAndAsciiGrids" + File.separator + "suitmap.asc")[0]).toDoubleMatrix();
        for (int r = 0; r < 12; r++) {
            for (int c = 0; c < 9; c++) {
                assertEquals(year[r][c] >= good ? 3 : year[r][c] >= poor ? 2 : 1, map[r][c], 0);
            }
        }
        assertEquals(1, map[5][4], 0);
        assertEquals(3, map[10][4], 0);
    }

    @Test
    public void onlyglobalAndVegetationChangeTheResult() throws Exception {
        double[][] base = core();
        onlyglobal = 1;
        // With onlyglobal set, the wall top gets the plain radG sum instead.
        assertEquals(openEnergy(true), core()[6][4], 1e-6);
        onlyglobal = 0;

        double[][] vegdem = new double[12][9];
        vegdem[10][4] = 8;
        double[][] vegdem2 = new double[12][9];
        vegdem2[10][4] = 2;
        String[] files = {tmp.newFile("svfveg.asc").getPath(), tmp.newFile("svfaveg.asc").getPath()};
        Object svfveg = execute.Skyviewfactor_Sunenergy_veg(2, new MWCharArray(files), dem[0], dem[1],
                new MWNumericArray(vegdem), new MWNumericArray(vegdem2), dem[2], dem[6], dem[5])[0];
        veg = new Object[] {svfveg, new MWNumericArray(vegdem), new MWNumericArray(vegdem2)};
        // The vegetation inputs change nothing while usevegdem is 0.
        assertArrayEquals(base, core());
        usevegdem = 1;
        double[][] withTree = core();
        // Once usevegdem is on, the cell just north of the canopy at row 10 loses more than 50 but
        // keeps some energy.
        assertTrue(withTree[9][4] < base[9][4] - 50);
        assertTrue(withTree[9][4] > 0);
    }

    @Test
    public void outputFilesAppearOnlyForTheFlagsSet() throws Exception {
        File images = new File(folder, "ImagesAndAsciiGrids");
        images.mkdir();
        // x 5 and y 11 count from 1, so the point is year[10][4].
        x = 5;
        y = 11;
        show = 1;
        fileformat = new int[] {1, 0};
        double[][] year = core();
        // With only energyyear set and asc chosen, exactly one file appears.
        assertEquals(List.of("energyyear.asc"), Arrays.asList(images.list()));
        List<String> poi = Files.readAllLines(new File(folder, "PointOfInterest.txt").toPath());
        assertEquals(14, poi.size());
        // The point's yearly value is the second tab field of the 14th line.
        assertEquals(year[10][4], Double.parseDouble(poi.get(13).split("\t")[1]), 1e-9);
        boolean shown = false;
        // With show set to 1 there must be a visible frame titled energyyear, and disposing it
        // closes it.
        for (Window window : Window.getWindows()) {
            if (window instanceof JFrame && window.isShowing() && "energyyear".equals(((JFrame) window).getTitle())) {
                shown = true;
                window.dispose();
            }
        }
        assertTrue(shown);

        folder = tmp.newFolder("out2").getPath() + File.separator;
        images = new File(folder, "ImagesAndAsciiGrids");
        images.mkdir();
        x = empty;
        y = empty;
        show = 0;
        output = new int[] {1, 0, 1};
        fileformat = new int[] {0, 1};
        core();
        String[] names = images.list();
        Arrays.sort(names);
        // The folder holds twelve monthly tifs plus the suitmap, and no energyyear because its
        // flag is 0. The suitmap tif is 9 pixels wide, like the grid.
        assertEquals(13, names.length);
        assertEquals("energymonth_01.tif", names[0]);
        assertEquals("energymonth_12.tif", names[11]);
        assertEquals("suitmap.tif", names[12]);
        assertEquals(9, ImageIO.read(new File(images, "suitmap.tif")).getWidth());
        // With x and y empty, no point file is written.
        assertFalse(new File(folder, "PointOfInterest.txt").exists());

        // An output folder that does not exist makes core fail.
        folder = new File(tmp.getRoot(), "missing").getPath() + File.separator;
        try {
            core();
            fail();
        } catch (MWException ex) {
            assertTrue(ex.getMessage().contains("does not exist"));
        }
    }
}
