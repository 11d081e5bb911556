/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

/** Where a component is extracted to and read from. */
public class MWComponentOptions {

    private final MWCtfExtractLocation extractLocation;
    private final MWCtfDirectorySource ctfSource;

    public MWComponentOptions(MWCtfExtractLocation extractLocation, MWCtfDirectorySource ctfSource) {
        this.extractLocation = extractLocation;
        this.ctfSource = ctfSource;
    }
}
