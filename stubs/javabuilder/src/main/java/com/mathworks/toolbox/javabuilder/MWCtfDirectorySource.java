/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

/** A folder a component archive is read from. */
public class MWCtfDirectorySource {

    private final String path;

    public MWCtfDirectorySource(String path) {
        this.path = path;
    }
}
