package sees;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWStructArray;

/**
 * The component's function that reads hourly meteorological data and computes the sun's
 * position and the extraterrestrial irradiance for each hour.
 */
public final class MetData {

    /**
     * Solar constant in W/m2.
     */
    private static final double SOLAR_CONSTANT = 1367;

    private MetData() {
    }

    /**
     * Reads a meteorological file: a line of column names (year month day hour Ta RH radG radD
     * radI), then whitespace-separated hourly rows. The sun's position is that at each row's
     * hour in local standard time (NOAA's solar position formulas).
     * Inputs: file, location (struct: longitude, latitude, altitude), utc (offset from UTC in hours).
     * Outputs: met (rows x columns), met_header (cell of the names), time (struct: year, month,
     * day, hour, UTC), altitude, azimuth (degrees from north, clockwise), zen, jday (day of
     * year), XM (extraterrestrial irradiance on a horizontal plane, W/m2), XD (diffuse fraction
     * of radG by Erbs' correlation, 1 where XM is 0).
     */
    public static Object[] Solweig_10_metdata(int nargout, Object[] args) throws MWException {
        String file = Values.text(args[0]);
        double longitude = Values.num(Values.field(args[1], "longitude"));
        // Latitude is converted to radians for the trig. Longitude stays in degrees because it
        // enters the solar time as 4 minutes per degree.
        double latitude = Math.toRadians(Values.num(Values.field(args[1], "latitude")));
        double utc = Values.num(args[2]);
        String[] names;
        List<double[]> rows = new ArrayList<double[]>();
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line = in.readLine();
            if (line == null || line.isBlank()) {
                throw new MWException("File '" + file + "', line 1: expected the column names.");
            }
            names = line.trim().split("\\s+");
            for (int number = 2; (line = in.readLine()) != null; number++) {
                if (line.isBlank()) {
                    continue;
                }
                String[] tokens = line.trim().split("\\s+");
                if (tokens.length != names.length) {
                    throw new MWException("File '" + file + "', line " + number + ": expected "
                            + names.length + " values, found " + tokens.length + ".");
                }
                double[] row = new double[tokens.length];
                for (int i = 0; i < tokens.length; i++) {
                    try {
                        row[i] = Double.parseDouble(tokens[i]);
                    } catch (NumberFormatException ex) {
                        throw new MWException("File '" + file + "', line " + number + ": '" + tokens[i]
                                + "' is not a number.");
                    }
                }
                rows.add(row);
            }
        } catch (IOException ex) {
            throw new MWException("Cannot read file '" + file + "': " + ex.getMessage());
        }
        int n = rows.size();
        double[][] met = rows.toArray(new double[n][]);
        double[] altitude = new double[n];
        double[] azimuth = new double[n];
        double[] zen = new double[n];
        double[] jday = new double[n];
        double[] xm = new double[n];
        double[] xd = new double[n];
        for (int r = 0; r < n; r++) {
            double[] row = met[r];
            double year = value(row, 0);
            double month = value(row, 1);
            double day = value(row, 2);
            double hour = value(row, 3);
            // NOAA's solar position at the hour in UTC
            double jd = julianDay(year, month, day) + (hour - utc) / 24;
            // Julian centuries since JD 2451545.
            double jc = (jd - 2451545) / 36525;
            double meanLong = Math.toRadians((280.46646 + jc * (36000.76983 + jc * 0.0003032)) % 360);
            double anomaly = Math.toRadians(357.52911 + jc * (35999.05029 - 0.0001537 * jc));
            double eccent = 0.016708634 - jc * (0.000042037 + 0.0000001267 * jc);
            double centre = Math.toRadians(Math.sin(anomaly) * (1.914602 - jc * (0.004817 + 0.000014 * jc))
                    + Math.sin(2 * anomaly) * (0.019993 - 0.000101 * jc) + Math.sin(3 * anomaly) * 0.000289);
            double omega = Math.toRadians(125.04 - 1934.136 * jc);
            // The apparent longitude corrects the true longitude using the omega term.
            double appLong = meanLong + centre - Math.toRadians(0.00569 + 0.00478 * Math.sin(omega));
            double obliquity = Math.toRadians(23 + (26 + (21.448 - jc * (46.815 + jc * (0.00059 - jc * 0.001813))) / 60) / 60
                    + 0.00256 * Math.cos(omega));
            double declination = Math.asin(Math.sin(obliquity) * Math.sin(appLong));
            double v = Math.pow(Math.tan(obliquity / 2), 2);
            // The equation of time, in minutes: 4 minutes per degree.
            double eqTime = 4 * Math.toDegrees(v * Math.sin(2 * meanLong) - 2 * eccent * Math.sin(anomaly)
                    + 4 * eccent * v * Math.sin(anomaly) * Math.cos(2 * meanLong)
                    - 0.5 * v * v * Math.sin(4 * meanLong) - 1.25 * eccent * eccent * Math.sin(2 * anomaly));
            // True solar time in minutes. For example, hour 12, longitude 15, utc 1 and eqTime 0
            // give 720 + 60 - 60 = 720, solar noon, so the hour angle is 0.
            double solarTime = hour * 60 + eqTime + 4 * longitude - 60 * utc;
            double hourAngle = Math.toRadians(solarTime / 4 - 180);
            double cosZen = Math.sin(latitude) * Math.sin(declination)
                    + Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle);
            // Rounding can push the cosine just outside [-1, 1], where acos would return NaN.
            double zenith = Math.acos(Math.max(-1, Math.min(1, cosZen)));
            double cosAz = (Math.sin(latitude) * Math.cos(zenith) - Math.sin(declination))
                    / (Math.cos(latitude) * Math.sin(zenith));
            double az = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosAz))));
            // A positive hour angle means the sun is west of the meridian.
            boolean afternoon = Math.sin(hourAngle) > 0;
            altitude[r] = 90 - Math.toDegrees(zenith);
            // Converts to degrees clockwise from north in [0, 360). For example, az 90 gives 90
            // (east) in the morning and 270 (west) in the afternoon.
            azimuth[r] = ((afternoon ? az + 180 : 540 - az) % 360 + 360) % 360;
            zen[r] = Math.toDegrees(zenith);
            // The day of the year: 1 February gives 32.
            jday[r] = julianDay(year, month, day) - julianDay(year, 1, 1) + 1;
            // extraterrestrial irradiance, corrected for the Earth-Sun distance
            double distance = 1.000001018 * (1 - eccent * eccent) / (1 + eccent * Math.cos(anomaly + centre));
            // 0 when the sun is at or below the horizon.
            xm[r] = altitude[r] > 0 ? SOLAR_CONSTANT / (distance * distance) * cosZen : 0;
            // Column 6 is taken as radG, so radG / XM is the clearness index. With no sun (XM 0),
            // all radiation counts as diffuse.
            xd[r] = xm[r] > 0 ? erbs(value(row, 6) / xm[r]) : 1;
        }
        MWStructArray time = new MWStructArray(1, 1, new String[] {"year", "month", "day", "hour", "UTC"});
        // The first four columns fill the time fields, which are set by 1-based index.
        for (int i = 0; i < 4; i++) {
            double[] column = new double[n];
            for (int r = 0; r < n; r++) {
                column[r] = value(met[r], i);
            }
            time.set(i + 1, column(column));
        }
        // UTC holds the offset that was given, not a value read from the file.
        time.set(5, Values.out(utc));
        return new Object[] {Values.out(met), new MWCellArray(names), time, column(altitude), column(azimuth),
            column(zen), column(jday), column(xm), column(xd)};
    }

    /** @return the Julian day at 0 h UTC of a date (Meeus), for any numbers */
    private static double julianDay(double year, double month, double day) {
        // January and February count as months 13 and 14 of the previous year.
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        // For 1 January 2000: year 1999, month 13, century 19, which gives 2452653 + 428 + 1 + 2 -
        // 19 + 4 - 1524.5 = 2451544.5.
        double century = Math.floor(year / 100);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day
                + 2 - century + Math.floor(century / 4) - 1524.5;
    }

    /** @return the diffuse fraction of global radiation for a clearness index (Erbs et al.) */
    private static double erbs(double kt) {
        // Erbs' three pieces: linear up to 0.22, a quartic up to 0.8, and constant above that.
        if (kt <= 0.22) {
            return 1 - 0.09 * kt;
        }
        if (kt <= 0.8) {
            return 0.9511 - 0.1604 * kt + 4.388 * kt * kt - 16.638 * Math.pow(kt, 3) + 12.336 * Math.pow(kt, 4);
        }
        return 0.165;
    }

    /** @return a row's value in a column, 0 when the row is shorter (the caller checks the columns) */
    private static double value(double[] row, int col) {
        return col < row.length ? row[col] : 0;
    }

    private static Object column(double[] values) {
        // Returned as an n x 1 column.
        double[][] column = new double[values.length][1];
        for (int r = 0; r < values.length; r++) {
            column[r][0] = values[r];
        }
        return Values.out(column);
    }
}
