package sees;

import com.mathworks.toolbox.javabuilder.MWException;

/**
 * The component's functions that read grids and change a cell.
 */
public final class GridFunctions {

    private GridFunctions() {
    }

    /**
     * Reads a digital surface model.
     * Inputs: file. Outputs: a, scale, header, headernum, headername, sizey, sizex.
     */
    public static Object[] Solweig_10_loaddem(int nargout, Object[] args) throws MWException {
        AsciiGrid dem = AsciiGrid.read(Values.text(args[0]));
        // a comes first in the outputs, followed by the shared header outputs.
        return dem.outputs(dem.data);
    }

    /**
     * Reads a sky view factor grid.
     * Inputs: file. Outputs: svf, scale, header, headernum, headername, sizey, sizex.
     */
    public static Object[] Sunenergy_10_loadsvf(int nargout, Object[] args) throws MWException {
        // A sky view factor file uses the same grid format, so the outputs match with svf in place
        // of a.
        return Solweig_10_loaddem(nargout, args);
    }

    /**
     * Reads the two vegetation sky view factor grids.
     * Inputs: files (two). Outputs: svfveg, svfaveg, scale, header, headernum, headername,
     * sizey, sizex; the header is the first file's.
     */
    public static Object[] Sunenergy_10_loadsvfveg(int nargout, Object[] args) throws MWException {
        String[] files = Values.texts(args[0]);
        AsciiGrid svfveg = AsciiGrid.read(files[0]);
        AsciiGrid svfaveg = AsciiGrid.read(files[1]);
        // The header and sizes come from the first file only; the second file's header is not
        // compared.
        return svfveg.outputs(svfveg.data, svfaveg.data);
    }

    /**
     * Adds a height to one cell.
     * Inputs: a, x, y, height. Outputs: a copy of a with the height added at cell (x, y),
     * and h, the cell's new value.
     */
    public static Object[] set_point_height(int nargout, Object[] args) throws MWException {
        double[][] a = Values.grid(args[0]);
        // The casts truncate fractional indices.
        int x = (int) Values.num(args[1]);
        int y = (int) Values.num(args[2]);
        // The y test comes first, so a[0] is only read when a has at least one row: for an empty
        // a, any y of 1 or more fails first.
        if (y < 1 || y > a.length || x < 1 || x > a[0].length) {
            throw new MWException("Index exceeds matrix dimensions.");
        }
        // x is the 1-based column and y is the 1-based row.
        a[y - 1][x - 1] += Values.num(args[3]);
        return new Object[] {Values.out(a), Values.out(a[y - 1][x - 1])};
    }
}
