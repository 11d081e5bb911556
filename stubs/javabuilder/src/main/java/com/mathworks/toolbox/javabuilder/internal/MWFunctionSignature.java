/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder.internal;

/** Name and number of outputs and inputs of a component function. */
public class MWFunctionSignature {

    public final int numOutputs;
    public final boolean varargout;
    public final String name;
    public final int numInputs;
    public final boolean varargin;

    public MWFunctionSignature(int numOutputs, boolean varargout, String name, int numInputs, boolean varargin) {
        this.numOutputs = numOutputs;
        this.varargout = varargout;
        this.name = name;
        this.numInputs = numInputs;
        this.varargin = varargin;
    }
}
