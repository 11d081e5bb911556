/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

import java.util.Arrays;

/** A character array: one text a row. */
public class MWCharArray extends MWArray {

    private final String[] rows;

    public MWCharArray(String text) {
        rows = new String[] {text};
    }

    public MWCharArray(String[] rows) {
        this.rows = rows.clone();
    }

    @Override
    public int[] getDimensions() {
        int width = 0;
        for (String row : rows) {
            width = Math.max(width, row.length());
        }
        return new int[] {rows.length, width};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MWCharArray && Arrays.equals(rows, ((MWCharArray) other).rows);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(rows);
    }

    /** @return the rows joined by new lines */
    @Override
    public String toString() {
        return String.join("\n", rows);
    }
}
