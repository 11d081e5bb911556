/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

import java.util.Arrays;

/** A real double matrix, indexed from 1 as in MATLAB. */
public class MWNumericArray extends MWArray {

    private final double[][] data;

    /** The empty array. */
    public MWNumericArray() {
        data = new double[0][0];
    }

    /**
     * @param value a double[] (one row), double[][], int[] (one row), a Number or another MWNumericArray
     */
    public MWNumericArray(Object value) {
        if (value instanceof MWNumericArray) {
            data = ((MWNumericArray) value).toDoubleMatrix();
        } else if (value instanceof double[][]) {
            double[][] matrix = (double[][]) value;
            data = new double[matrix.length][];
            for (int i = 0; i < matrix.length; i++) {
                data[i] = matrix[i].clone();
            }
        } else if (value instanceof double[]) {
            data = new double[][] {((double[]) value).clone()};
        } else if (value instanceof int[]) {
            data = new double[][] {Arrays.stream((int[]) value).asDoubleStream().toArray()};
        } else if (value instanceof Number) {
            data = new double[][] {{((Number) value).doubleValue()}};
        } else {
            throw new IllegalArgumentException("Cannot make a numeric array of " + value);
        }
    }

    @Override
    public int[] getDimensions() {
        return new int[] {data.length, data.length == 0 ? 0 : data[0].length};
    }

    public boolean isEmpty() {
        return numberOfElements() == 0;
    }

    /**
     * @param index {row, column}, 1-based
     * @return the element as a Double
     */
    public Object get(int[] index) {
        return data[index[0] - 1][index[1] - 1];
    }

    /** @return the first element */
    public double getDouble() {
        return data[0][0];
    }

    /** @return a copy of the matrix, rows x columns */
    public double[][] toDoubleMatrix() {
        double[][] copy = new double[data.length][];
        for (int i = 0; i < data.length; i++) {
            copy[i] = data[i].clone();
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MWNumericArray && Arrays.deepEquals(data, ((MWNumericArray) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (double[] row : data) {
            if (text.length() > 0) {
                text.append('\n');
            }
            for (int j = 0; j < row.length; j++) {
                double v = row[j];
                text.append(j > 0 ? " " : "").append(v == Math.rint(v) && !Double.isInfinite(v)
                        ? Long.toString((long) v) : Double.toString(v));
            }
        }
        return text.toString();
    }
}
