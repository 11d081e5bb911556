/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

import java.util.Arrays;

/** A struct with named fields; the values are kept as they are set. */
public class MWStructArray extends MWArray {

    private final int rows;
    private final int cols;
    private final String[] fields;
    private final Object[] values;

    public MWStructArray(int rows, int cols, String[] fields) {
        this.rows = rows;
        this.cols = cols;
        this.fields = fields.clone();
        this.values = new Object[fields.length];
    }

    /**
     * @param field 1-based index of the field
     */
    public void set(int field, Object value) {
        values[field - 1] = value;
    }

    /** @return the value of the named field, null when it is not set */
    public Object getField(String name) {
        int index = Arrays.asList(fields).indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("Reference to non-existent field '" + name + "'.");
        }
        return values[index];
    }

    @Override
    public int[] getDimensions() {
        return new int[] {rows, cols};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MWStructArray && Arrays.equals(fields, ((MWStructArray) other).fields)
                && Arrays.equals(values, ((MWStructArray) other).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
