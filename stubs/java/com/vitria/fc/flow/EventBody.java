package com.vitria.fc.flow;

import com.vitria.fc.meta.ParameterContainerDef;

/**
 * Stand-in for Vitria BusinessWare's event (the BusinessWare host can't be had): its definition
 * and its parameters' Java values.
 */
public class EventBody {
    private final ParameterContainerDef def;
    private final Object[] parameters;

    public EventBody(ParameterContainerDef def, Object[] parameters) {
        this.def = def;
        this.parameters = parameters;
    }

    public ParameterContainerDef getDef() {
        return def;
    }

    public Object[] getJavaParameters() {
        return parameters;
    }

    public Object getJavaParameter(String name) {
        return parameters[def.indexOf(name)];
    }
}
