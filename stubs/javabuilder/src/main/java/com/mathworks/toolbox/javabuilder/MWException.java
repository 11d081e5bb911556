/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder;

/** An error raised by the runtime or by a component function. */
public class MWException extends Exception {

    public MWException(String message) {
        super(message);
    }
}
