package sees;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWException;

/**
 * An ESRI ASCII grid: six header lines (ncols, nrows, xllcorner, yllcorner, cellsize,
 * NODATA_value) and nrows lines of ncols numbers, the first line north.
 */
final class AsciiGrid {

    /**
     * Each row lists the accepted lower-case names for one header line, in file order; the first
     * name is the one quoted in errors. The x and y origin may be given as a corner or a centre.
     */
    private static final String[][] NAMES = {{"ncols"}, {"nrows"}, {"xllcorner", "xllcenter"},
        {"yllcorner", "yllcenter"}, {"cellsize"}, {"nodata_value"}};

    double[][] data;
    /** The header lines, each normalised to "name value". */
    String[] header = new String[NAMES.length];
    double[] headernum = new double[NAMES.length];
    String[] headername = new String[NAMES.length];
    double cellsize;
    int ncols;
    int nrows;

    /**
     * Reads a grid.
     * @param file the file's path
     * @return the grid
     * @throws MWException naming the file and line when the file does not follow the format
     */
    static AsciiGrid read(String file) throws MWException {
        AsciiGrid grid = new AsciiGrid();
        int line = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (; line < NAMES.length; line++) {
                String[] tokens = tokens(in.readLine());
                // A line that does not split into exactly two tokens, or a missing line, gets the
                // name "", which matches no entry and is reported as a format error.
                String name = tokens.length == 2 ? tokens[0].toLowerCase() : "";
                if (!List.of(NAMES[line]).contains(name)) {
                    throw error(file, line + 1, "expected '" + NAMES[line][0] + " value'");
                }
                grid.headername[line] = name;
                grid.headernum[line] = number(file, line + 1, tokens[1]);
                // Keeps the name as it was matched, lower-cased, with the value rewritten, so
                // "NCOLS 10.0" is stored as "ncols 10".
                grid.header[line] = name + " " + text(grid.headernum[line]);
            }
            // The casts truncate, so an ncols of 10.7 reads as 10.
            grid.ncols = (int) grid.headernum[0];
            grid.nrows = (int) grid.headernum[1];
            grid.cellsize = grid.headernum[4];
            grid.data = new double[grid.nrows][grid.ncols];
            for (int row = 0; row < grid.nrows; row++) {
                line++;
                String[] tokens = tokens(in.readLine());
                // A missing row gives zero tokens and is reported as "found 0".
                if (tokens.length != grid.ncols) {
                    throw error(file, line, "expected " + grid.ncols + " values, found " + tokens.length);
                }
                for (int col = 0; col < grid.ncols; col++) {
                    grid.data[row][col] = number(file, line, tokens[col]);
                }
            }
        } catch (IOException ex) {
            throw new MWException("Cannot read file '" + file + "': " + ex.getMessage());
        }
        return grid;
    }

    /**
     * Writes a grid.
     * @param file the file's path
     * @param header the six header lines
     * @param data the values, rows x columns
     */
    static void write(String file, String[] header, double[][] data) throws MWException {
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            for (String line : header) {
                out.println(line);
            }
            StringBuilder row = new StringBuilder();
            for (double[] values : data) {
                row.setLength(0);
                for (int col = 0; col < values.length; col++) {
                    row.append(col > 0 ? " " : "").append(text(values[col]));
                }
                out.println(row);
            }
            // PrintWriter does not throw on failure. checkError flushes and reports any earlier
            // failure, so it still surfaces as an MWException.
            if (out.checkError()) {
                throw new IOException("write failed");
            }
        } catch (IOException ex) {
            throw new MWException("Cannot write file '" + file + "': " + ex.getMessage());
        }
    }

    /**
     * @param grids the grids that come first
     * @return the grids followed by scale, header, headernum, headername, sizey and sizex
     */
    Object[] outputs(double[][]... grids) {
        // The order is the MATLAB outputs' order: cellsize is returned as scale, nrows as sizey
        // and ncols as sizex.
        List<Object> outputs = new ArrayList<Object>();
        for (double[][] grid : grids) {
            outputs.add(Values.out(grid));
        }
        outputs.add(Values.out(cellsize));
        outputs.add(Values.out(header));
        // headernum is wrapped so it is returned as a single row.
        outputs.add(Values.out(new double[][] {headernum}));
        outputs.add(new MWCellArray(headername));
        outputs.add(Values.out(nrows));
        outputs.add(Values.out(ncols));
        return outputs.toArray();
    }

    /** @return a number as text, without decimals when it is whole */
    static String text(double value) {
        // Whole values below 1e15 print without ".0", so 3.0 becomes "3" and 2.5 stays "2.5". NaN
        // fails the first test and Infinity fails the second, so both go through Double.toString.
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value)
                : Double.toString(value);
    }

    private static String[] tokens(String line) {
        // Trimming first prevents leading whitespace from giving an empty first token. Null or
        // blank lines give no tokens.
        return line == null || line.isBlank() ? new String[0] : line.trim().split("\\s+");
    }

    private static double number(String file, int line, String token) throws MWException {
        try {
            return Double.parseDouble(token);
        } catch (NumberFormatException ex) {
            throw error(file, line, "'" + token + "' is not a number");
        }
    }

    private static MWException error(String file, int line, String problem) {
        return new MWException("File '" + file + "', line " + line + ": " + problem + ".");
    }
}
