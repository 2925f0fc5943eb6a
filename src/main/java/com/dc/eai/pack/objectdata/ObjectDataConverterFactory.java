package com.dc.eai.pack.objectdata;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared registry of object-data converters by name ("request-converter",
 * "reponse-converter", "error-converter" for the object channel).
 */
public class ObjectDataConverterFactory {
    private static ObjectDataConverterFactory instance = new ObjectDataConverterFactory();

    private Map converters = new HashMap();

    public static ObjectDataConverterFactory getInstance() {
        return instance;
    }

    /**
     * Null means no converter is registered under name.
     */
    public ObjectDataConverter getConverter(String name) {
        return (ObjectDataConverter) converters.get(name);
    }

    /**
     * The same name replaces the earlier converter.
     */
    public void addConverter(String name, ObjectDataConverter converter) {
        converters.put(name, converter);
    }
}
