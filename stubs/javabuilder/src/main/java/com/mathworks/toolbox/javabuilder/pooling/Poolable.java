/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder.pooling;

/** Marks a component interface whose instances may be pooled. */
public interface Poolable {
}
