package sees;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mathworks.toolbox.javabuilder.MWException;

/**
 * The component's function that computes the solar energy that falls on each cell in a year.
 */
public final class SunEnergy {

    private static final String IMAGES_FOLDER = "ImagesAndAsciiGrids";
    /**
     * These are column indices into a met row: the month (1 to 12), then global, diffuse and
     * direct radiation.
     */
    private static final int MONTH = 1;
    private static final int RAD_G = 6;
    private static final int RAD_D = 7;
    private static final int RAD_I = 8;

    private SunEnergy() {
    }

    /**
     * Computes the energy per month and per year (kWh/m2) from the hourly weather, and writes
     * and shows the outputs chosen. For each hour with the sun up, a cell receives
     * R = direct*sin(altitude)*lit + diffuse*sky + albedo*radG*(1 - sky), where lit is 0 in
     * the shadow of a building, trans behind a canopy and 1 otherwise, and sky is svf, or
     * svf - (1 - svfveg)(1 - trans) with vegetation.
     * Inputs: outputfolder, a, scale, header, sizey, sizex, x, y (empty when no point is set),
     * svf, svfveg, vegdem, vegdem2 (empty without vegetation), met, time, altitude, azimuth,
     * XM, XD, showimage, usevegdem, onlyglobal (0 or 1), output (struct: energymonth,
     * energyyear, suitmap), fileformat (struct: asc, tif), location (struct), inputparam
     * (struct: albedo, trans, good, poor).
     * Outputs: energyyear.
     */
    public static Object[] Sunenery_core(int nargout, Object[] args) throws MWException {
        String outputfolder = Values.text(args[0]);
        // The folder is checked before the long computation, so a bad path fails at once.
        if (!new File(outputfolder).isDirectory()) {
            throw new MWException("The output folder '" + outputfolder + "' does not exist.");
        }
        double[][] a = Values.grid(args[1]);
        double scale = Values.num(args[2]);
        String[] header = Values.texts(args[3]);
        double[][] svf = Values.grid(args[8]);
        // Vegetation counts only when usevegdem is 1 and vegdem is not empty; otherwise svfveg,
        // vegdem and vegdem2 stay null.
        boolean veg = Values.num(args[19]) == 1 && !Values.isEmpty(args[10]);
        double[][] svfveg = veg ? Values.grid(args[9]) : null;
        double[][] vegdem = veg ? Values.grid(args[10]) : null;
        double[][] vegdem2 = veg ? Values.grid(args[11]) : null;
        double[][] met = Values.grid(args[12]);
        double[][] altitude = Values.grid(args[14]);
        double[][] azimuth = Values.grid(args[15]);
        double[][] xd = Values.grid(args[17]);
        boolean onlyglobal = Values.num(args[20]) == 1;
        double albedo = Values.num(Values.field(args[24], "albedo"));
        double trans = Values.num(Values.field(args[24], "trans"));
        int rows = a.length;
        int cols = rows == 0 ? 0 : a[0].length;
        double[][] sky = new double[rows][cols];
        // Starting at the lowest finite double lets any cell raise top. shadow() stops a ray once
        // it is above this height.
        double top = -Double.MAX_VALUE;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                // A negative vegdem counts as 0 toward the highest point.
                top = Math.max(top, a[y][x] + (veg ? Math.max(0, vegdem[y][x]) : 0));
                // For example, svf 0.8, svfveg 0.9 and trans 0.3 give 0.8 - 0.1 x 0.7 = 0.73.
                sky[y][x] = veg ? svf[y][x] - (1 - svfveg[y][x]) * (1 - trans) : svf[y][x];
            }
        }
        // This is an effectively final copy of top, for use in the lambda.
        double highest = top;
        double[][][] month = Progress.run("Solar energy", () -> {
            // The month index comes from met column 1 minus 1, so it must be 1 to 12.
            double[][][] energy = new double[12][rows][cols];
            // lit is reused across hours and refilled only when direct > 0. The sum below reads
            // lit only in that case.
            double[][] lit = new double[rows][cols];
            for (int h = 0; h < met.length; h++) {
                double alt = altitude[h][0];
                // Hours with the sun at or below the horizon add nothing, but still advance the
                // progress.
                if (alt > 0) {
                    double radG = met[h][RAD_G];
                    // With onlyglobal, xd is the diffuse share of global. For example, radG 500
                    // and xd 0.3 give diffuse 150 and direct 350. Otherwise direct is column 8
                    // projected onto the ground by sin(altitude).
                    double diffuse = onlyglobal ? xd[h][0] * radG : met[h][RAD_D];
                    double direct = onlyglobal ? radG - diffuse : met[h][RAD_I] * Math.sin(Math.toRadians(alt));
                    if (direct > 0) {
                        shadow(a, vegdem, vegdem2, trans, highest, scale, alt, azimuth[h][0], lit);
                    }
                    double[][] sum = energy[(int) met[h][MONTH] - 1];
                    for (int y = 0; y < rows; y++) {
                        for (int x = 0; x < cols; x++) {
                            double r = (direct > 0 ? direct * lit[y][x] : 0) + diffuse * sky[y][x]
                                    + albedo * radG * (1 - sky[y][x]);
                            // Each met row is one hour, so W/m2 sums as Wh/m2, and dividing by
                            // 1000 gives kWh/m2.
                            sum[y][x] += r / 1000;
                        }
                    }
                }
                Progress.set((h + 1.0) / met.length);
            }
            return energy;
        });
        double good = Values.num(Values.field(args[24], "good"));
        double poor = Values.num(Values.field(args[24], "poor"));
        double[][] year = new double[rows][cols];
        double[][] suitmap = new double[rows][cols];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                for (double[][] m : month) {
                    year[y][x] += m[y][x];
                }
                // The classes are: 3 at or above good, 2 at or above poor, 1 below. This expects
                // good >= poor.
                suitmap[y][x] = year[y][x] >= good ? 3 : year[y][x] >= poor ? 2 : 1;
            }
        }
        // Insertion order fixes the order of the files and figures: the months, then the year,
        // then suitmap.
        Map<String, double[][]> outputs = new LinkedHashMap<String, double[][]>();
        if (flag(args[21], "energymonth")) {
            for (int m = 0; m < 12; m++) {
                // The names run energymonth_01 to energymonth_12.
                outputs.put(String.format("energymonth_%02d", m + 1), month[m]);
            }
        }
        if (flag(args[21], "energyyear")) {
            outputs.put("energyyear", year);
        }
        if (flag(args[21], "suitmap")) {
            outputs.put("suitmap", suitmap);
        }
        for (Map.Entry<String, double[][]> entry : outputs.entrySet()) {
            // The folder and IMAGES_FOLDER are joined with no separator, so outputfolder must end
            // with one, as in "out/" giving out/ImagesAndAsciiGrids/energyyear.
            String name = new File(outputfolder + IMAGES_FOLDER, entry.getKey()).getPath();
            if (flag(args[22], "asc")) {
                AsciiGrid.write(name + ".asc", header, entry.getValue());
            }
            if (flag(args[22], "tif")) {
                writeTif(name + ".tif", entry.getValue());
            }
            if (Values.num(args[18]) == 1) {
                Figure.showImage(entry.getKey(), entry.getValue());
            }
        }
        if (!Values.isEmpty(args[6])) {
            // x and y are 1-based; writePoint subtracts 1 from each.
            writePoint(outputfolder + "PointOfInterest.txt", (int) Values.num(args[6]), (int) Values.num(args[7]),
                    month, year);
        }
        return new Object[] {Values.out(year)};
    }

    /**
     * Finds which cells the sun reaches: a cell is shaded (0) when a cell on the way toward
     * the sun stands above the sun's ray, and behind a canopy (trans) when the ray passes
     * between a + vegdem2 and a + vegdem of a vegetation cell.
     * @param vegdem canopy tops above the ground, or null without vegetation
     * @param top the highest surface or canopy top
     * @param lit filled with 1, trans or 0 for each cell
     */
    private static void shadow(double[][] a, double[][] vegdem, double[][] vegdem2, double trans, double top,
            double scale, double altitude, double azimuth, double[][] lit) {
        int rows = a.length;
        int cols = a[0].length;
        // This is the height the ray gains per step. Altitude 45 degrees and scale 2 give 2 m per
        // step.
        double rise = scale * Math.tan(Math.toRadians(altitude));
        // A ray still inside after s steps has s|sin| <= cols and s|cos| <= rows, up to rounding,
        // so s <= sqrt(rows^2 + cols^2) < rows + cols + 2, and the tables never run out.
        int[] stepx = new int[rows + cols + 2];
        int[] stepy = new int[rows + cols + 2];
        for (int s = 1; s < stepx.length; s++) {
            // The offsets depend only on the sun's azimuth, so they are computed once per hour
            // rather than once per cell.
            stepx[s] = (int) Math.round(s * Math.sin(Math.toRadians(azimuth)));
            stepy[s] = (int) Math.round(-s * Math.cos(Math.toRadians(azimuth)));
        }
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                double light = 1;
                // The walk ends once the cell is shaded. Behind a canopy it keeps walking, because
                // a building farther on can still shade it.
                for (int s = 1; light > 0; s++) {
                    double ray = a[y][x] + s * rise;
                    int cx = x + stepx[s];
                    int cy = y + stepy[s];
                    // A ray above the highest surface can no longer be blocked.
                    if (ray > top || cx < 0 || cy < 0 || cx >= cols || cy >= rows) {
                        break;
                    }
                    if (a[cy][cx] > ray) {
                        light = 0;
                    } else if (vegdem != null && vegdem[cy][cx] > 0 && ray >= a[cy][cx] + vegdem2[cy][cx]
                            && ray <= a[cy][cx] + vegdem[cy][cx]) {
                        // A second canopy on the way sets trans again; the two do not multiply.
                        light = trans;
                    }
                }
                lit[y][x] = light;
            }
        }
    }

    /** @return true when a struct's flag is 1 */
    private static boolean flag(Object struct, String name) {
        return Values.num(Values.field(struct, name)) == 1;
    }

    /** Writes a grid as an 8-bit grey TIFF image, its lowest value black and its highest white. */
    private static void writeTif(String file, double[][] grid) throws MWException {
        double[] range = Values.range(grid);
        double min = range[0];
        double max = range[1];
        BufferedImage image = new BufferedImage(grid[0].length, grid.length, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                // A flat grid is all white. For example, min 10, max 20 and value 15 give
                // round(127.5) = 128.
                int grey = max > min ? (int) Math.round(255 * (grid[y][x] - min) / (max - min)) : 255;
                image.getRaster().setSample(x, y, 0, grey);
            }
        }
        try {
            // ImageIO.write returns false when no writer handles "tif", and that case is reported
            // as an error.
            if (!ImageIO.write(image, "tif", new File(file))) {
                throw new IOException("no TIFF writer");
            }
        } catch (IOException ex) {
            throw new MWException("Cannot write file '" + file + "': " + ex.getMessage());
        }
    }

    /** Writes the energy of the cell (x, y) per month and for the year. */
    private static void writePoint(String file, int x, int y, double[][][] month, double[][] year)
            throws MWException {
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("Point of interest x=" + x + " y=" + y + " (kWh/m2)");
            for (int m = 0; m < 12; m++) {
                // x and y are 1-based, as the caller passes them.
                out.println("month " + (m + 1) + "\t" + month[m][y - 1][x - 1]);
            }
            out.println("year\t" + year[y - 1][x - 1]);
        } catch (IOException ex) {
            throw new MWException("Cannot write file '" + file + "': " + ex.getMessage());
        }
    }
}
