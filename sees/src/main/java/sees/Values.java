package sees;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

/**
 * Conversions between the inputs and outputs of the component's functions and Java values.
 * Inputs arrive as the callers pass them: MWArrays, String, String[], Integer or Double.
 */
final class Values {

    private Values() {
    }

    /**
     * @param value a numeric input
     * @return it as a matrix of rows x columns; an empty input gives a 0 x 0 matrix
     */
    static double[][] grid(Object value) {
        // A null input counts as empty and gives a 0 x 0 matrix.
        if (value == null) {
            return new double[0][0];
        }
        return new MWNumericArray(value).toDoubleMatrix();
    }

    /** @return the first element of a numeric input */
    static double num(Object value) {
        return new MWNumericArray(value).getDouble();
    }

    /** @return the text of a String or MWCharArray input */
    static String text(Object value) {
        // This relies on toString() of a String or MWCharArray giving its text.
        return value.toString();
    }

    /** @return the texts of a String[], an MWCharArray (its rows) or a String */
    static String[] texts(Object value) {
        if (value instanceof String[]) {
            return (String[]) value;
        }
        // Any other input is split at line breaks into one text per line.
        return value.toString().split("\n");
    }

    /** @return true for null and for an empty array */
    static boolean isEmpty(Object value) {
        // Only an MWArray can be empty here; a String, even an empty one, is not.
        return value == null || (value instanceof MWArray && ((MWArray) value).numberOfElements() == 0);
    }

    /** @return the value of a struct's field */
    static Object field(Object struct, String name) {
        // A non-struct input fails on this cast.
        return ((MWStructArray) struct).getField(name);
    }

    /** @return {lowest, highest} value of a grid */
    static double[] range(double[][] grid) {
        // Starting at the opposite extremes lets the first value set both bounds. An empty grid
        // returns min > max.
        double[] range = {Double.MAX_VALUE, -Double.MAX_VALUE};
        for (double[] row : grid) {
            for (double v : row) {
                range[0] = Math.min(range[0], v);
                range[1] = Math.max(range[1], v);
            }
        }
        return range;
    }

    static MWNumericArray out(double[][] grid) {
        return new MWNumericArray(grid);
    }

    static MWNumericArray out(double value) {
        return new MWNumericArray(value);
    }

    static MWCharArray out(String[] lines) {
        return new MWCharArray(lines);
    }
}
