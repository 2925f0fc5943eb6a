package com.vitria.fc.meta;

/**
 * Stand-in for Vitria BusinessWare's event definition (the BusinessWare host can't be had): an
 * event's name and the names of its parameters.
 */
public class ParameterContainerDef {
    private final String name;
    private final String[] parameterNames;

    public ParameterContainerDef(String name, String[] parameterNames) {
        this.name = name;
        this.parameterNames = parameterNames;
    }

    public String getName() {
        return name;
    }

    public int indexOf(String parameterName) {
        for (int i = 0; i < parameterNames.length; i++) {
            if (parameterNames[i].equals(parameterName)) {
                return i;
            }
        }
        throw new IllegalArgumentException(name + " has no parameter " + parameterName);
    }
}
