/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

/** A MATLAB array. Two arrays are equal when their class and contents are. */
public abstract class MWArray implements Disposable {

    /**
     * Disposes an array, or each array of an Object[]; anything else is left alone.
     */
    public static void disposeArray(Object array) {
        if (array instanceof MWArray) {
            ((MWArray) array).dispose();
        } else if (array instanceof Object[]) {
            for (Object element : (Object[]) array) {
                disposeArray(element);
            }
        }
    }

    public void dispose() {
    }

    /** @return {rows, columns} */
    public abstract int[] getDimensions();

    public int numberOfElements() {
        int[] dims = getDimensions();
        return dims[0] * dims[1];
    }
}
