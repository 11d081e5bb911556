/*
 * Stand-in for MathWorks' javabuilder (MATLAB Builder JA runtime interface), which no
 * registry serves. Only the members this repository calls, written from their callers.
 */
package com.mathworks.toolbox.javabuilder.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import com.mathworks.toolbox.javabuilder.MWComponentOptions;
import com.mathworks.toolbox.javabuilder.MWException;

/**
 * The runtime of a component: runs its functions by name. A function is a public static
 * method {@code Object[] NAME(int nargout, Object[] args)} of one of the classes the
 * component hands in.
 */
public class MWMCR {

    private final MWComponentOptions options;
    private final Class<?>[] functionClasses;

    public MWMCR(MWComponentOptions options, Class<?>... functionClasses) {
        this.options = options;
        this.functionClasses = functionClasses.clone();
    }

    /** @return the inputs of a call as a list */
    public static List<Object> getRhsCompat(Object[] rhs, MWFunctionSignature signature) {
        return Arrays.asList(rhs);
    }

    /**
     * Runs the function named in the signature with rhs as inputs and lhs.size() outputs,
     * and puts the outputs into lhs.
     */
    public void invoke(List lhs, List rhs, MWFunctionSignature signature) throws MWException {
        Object[] outputs = call(signature.name, lhs.size(), rhs.toArray());
        if (outputs.length < lhs.size()) {
            throw new MWException("Too many output arguments.");
        }
        for (int i = 0; i < lhs.size(); i++) {
            lhs.set(i, outputs[i]);
        }
    }

    /**
     * Runs the function with the command-line arguments (numbers where they parse) and
     * prints its outputs.
     */
    public void runMain(MWFunctionSignature signature, String[] args) throws MWException {
        Object[] inputs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            try {
                inputs[i] = Double.valueOf(args[i]);
            } catch (NumberFormatException notNumber) {
                inputs[i] = args[i];
            }
        }
        for (Object output : call(signature.name, signature.numOutputs, inputs)) {
            System.out.println(output);
        }
    }

    private Object[] call(String name, int nargout, Object[] inputs) throws MWException {
        for (Class<?> functions : functionClasses) {
            for (Method method : functions.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                    try {
                        return (Object[]) method.invoke(null, nargout, inputs);
                    } catch (InvocationTargetException failure) {
                        Throwable error = failure.getCause();
                        if (error instanceof MWException) {
                            throw (MWException) error;
                        }
                        throw new MWException(error.getMessage() != null ? error.getMessage() : error.toString());
                    } catch (IllegalAccessException notCallable) {
                        throw new MWException(notCallable.getMessage());
                    }
                }
            }
        }
        throw new MWException("Undefined function '" + name + "'");
    }

    public void dispose() {
    }
}
