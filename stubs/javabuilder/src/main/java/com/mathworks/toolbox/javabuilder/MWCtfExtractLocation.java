/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

/** The folder a component archive is extracted to. */
public class MWCtfExtractLocation {

    private final String path;

    public MWCtfExtractLocation(String path) {
        this.path = path;
    }
}
