package com.vitria.jct;

import com.vitria.fc.flow.EventBody;
import com.vitria.fc.meta.ParameterContainerDef;

/**
 * Stand-in for Vitria BusinessWare's event library (the BusinessWare host can't be had).
 */
public class EventLib {
    public static EventBody createEventFromJavaObjects(ParameterContainerDef def, Object[] values) {
        return new EventBody(def, values);
    }
}
