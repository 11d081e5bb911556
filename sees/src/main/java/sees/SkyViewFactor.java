package sees;

import com.mathworks.toolbox.javabuilder.MWException;

/**
 * The component's functions that compute sky view factors (SVF): for 36 azimuths, 10 degrees
 * apart, the horizon angle of a cell is the largest angle up to a higher cell on the way to
 * the grid's edge (not below 0), and the SVF is the mean of cos^2 of these angles.
 */
public final class SkyViewFactor {

    private static final int AZIMUTHS = 36;

    private SkyViewFactor() {
    }

    /**
     * Computes the sky view factor of a surface model and writes it as an ESRI grid.
     * Inputs: files (the first is written), a, scale, header, sizex, sizey. Outputs: svf.
     */
    public static Object[] Skyviewfactor_Sunenergy(int nargout, Object[] args) throws MWException {
        String[] files = Values.texts(args[0]);
        double[][] a = Values.grid(args[1]);
        double scale = Values.num(args[2]);
        // Without vegetation, the ground is also the obstacle surface, and this single pass takes
        // the whole progress range from 0 to 1.
        double[][] svf = Progress.run("Sky view factor", () -> svf(a, a, scale, 0, 1));
        AsciiGrid.write(files[0], Values.texts(args[3]), svf);
        return new Object[] {Values.out(svf)};
    }

    /**
     * Computes the sky view factors with vegetation and writes them as ESRI grids: svfveg,
     * where only the canopy tops (a + vegdem where vegdem &gt; 0) obstruct the sky, and
     * svfaveg, where buildings and canopy together obstruct it.
     * Inputs: files (two: svfveg, svfaveg), a, scale, vegdem, vegdem2, header, sizex, sizey.
     * Outputs: svfveg, svfaveg.
     */
    public static Object[] Skyviewfactor_Sunenergy_veg(int nargout, Object[] args) throws MWException {
        String[] files = Values.texts(args[0]);
        double[][] a = Values.grid(args[1]);
        double scale = Values.num(args[2]);
        double[][] vegdem = Values.grid(args[3]);
        double[][] canopy = new double[a.length][];
        double[][] both = new double[a.length][];
        for (int y = 0; y < a.length; y++) {
            canopy[y] = new double[a[y].length];
            both[y] = new double[a[y].length];
            for (int x = 0; x < a[y].length; x++) {
                // A cell without canopy gets -infinity. Its slope is then -infinity, which the max
                // in svf() never keeps, so the cell never obstructs.
                canopy[y][x] = vegdem[y][x] > 0 ? a[y][x] + vegdem[y][x] : Double.NEGATIVE_INFINITY;
                // When buildings and canopy obstruct together, the higher of the surface and the
                // canopy top counts.
                both[y][x] = Math.max(a[y][x], canopy[y][x]);
            }
        }
        // The two passes share the bar: the first moves it from 0 to 0.5, the second from 0.5 to
        // 1.
        double[][][] svfs = Progress.run("Sky view factor with vegetation",
            () -> new double[][][] {svf(a, canopy, scale, 0, 0.5), svf(a, both, scale, 0.5, 0.5)});
        // The header is input 5, after vegdem2.
        String[] header = Values.texts(args[5]);
        AsciiGrid.write(files[0], header, svfs[0]);
        AsciiGrid.write(files[1], header, svfs[1]);
        return new Object[] {Values.out(svfs[0]), Values.out(svfs[1])};
    }

    /**
     * @param ground the heights of the cells seen from
     * @param obstacles the heights that obstruct the sky
     * @param done the progress when this computation starts, from 0 to 1
     * @param part the share of the progress this computation takes
     * @return the sky view factor of each cell
     */
    private static double[][] svf(double[][] ground, double[][] obstacles, double scale, double done, double part) {
        int rows = ground.length;
        // An empty grid gives a 0 x 0 result. Every row is taken to be as long as the first.
        int cols = rows == 0 ? 0 : ground[0].length;
        double[][] svf = new double[rows][cols];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                double sum = 0;
                for (int k = 0; k < AZIMUTHS; k++) {
                    // Azimuth 0 points north, toward row 0 (dy = -1), and 90 degrees points east
                    // (dx = 1, dy about 0).
                    double azimuth = Math.toRadians(k * 360.0 / AZIMUTHS);
                    double dx = Math.sin(azimuth);
                    double dy = -Math.cos(azimuth);
                    // Starting at 0 keeps the horizon angle at or above 0, so cells lower than
                    // this one never add to it.
                    double slope = 0;
                    for (int s = 1;; s++) {
                        // Each step rounds to the nearest cell. The larger of |dx| and |dy| is at
                        // least 0.707, so the walk always reaches the edge and stops.
                        int cx = (int) Math.round(x + s * dx);
                        int cy = (int) Math.round(y + s * dy);
                        if (cx < 0 || cy < 0 || cx >= cols || cy >= rows) {
                            break;
                        }
                        // The slope is the tangent of the angle up to the cell: the height
                        // difference over the step's distance in metres, s x scale.
                        slope = Math.max(slope, (obstacles[cy][cx] - ground[y][x]) / (s * scale));
                    }
                    // 1 / (1 + tan^2) = cos^2. For example, a slope of 1 (45 degrees) adds 0.5.
                    sum += 1 / (1 + slope * slope);
                }
                // A cell with nothing above it in any direction gets 36/36 = 1.
                svf[y][x] = sum / AZIMUTHS;
            }
            // Progress moves once per row. With done 0.5, part 0.5 and 100 rows, finishing row
            // index 49 shows 0.75.
            Progress.set(done + part * (y + 1) / rows);
        }
        return svf;
    }
}
