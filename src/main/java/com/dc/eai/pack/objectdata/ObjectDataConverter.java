package com.dc.eai.pack.objectdata;

import com.dc.eai.data.CompositeData;

/**
 * Moves the data of a Java bean to and from a CompositeData.
 */
public interface ObjectDataConverter {
    /**
     * Adds the bean's data to data.
     */
    void unPack(Object bean, CompositeData data, ObjectDataConfig config);

    /**
     * Sets the bean's data from data.
     */
    void pack(Object bean, CompositeData data, ObjectDataConfig config);
}
