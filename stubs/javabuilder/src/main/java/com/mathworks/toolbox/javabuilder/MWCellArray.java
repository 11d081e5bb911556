/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

import java.util.ArrayList;
import java.util.List;

/** A 1 x n cell array of texts. */
public class MWCellArray extends MWArray {

    private final List<MWArray> cells = new ArrayList<MWArray>();

    public MWCellArray(String... texts) {
        for (String text : texts) {
            cells.add(new MWCharArray(text));
        }
    }

    public List<MWArray> asList() {
        return new ArrayList<MWArray>(cells);
    }

    @Override
    public int[] getDimensions() {
        return new int[] {1, cells.size()};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MWCellArray && cells.equals(((MWCellArray) other).cells);
    }

    @Override
    public int hashCode() {
        return cells.hashCode();
    }

    @Override
    public String toString() {
        return cells.toString();
    }
}
