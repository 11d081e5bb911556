/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

/** An object holding resources that are released by dispose. */
public interface Disposable {

    void dispose();
}
