package com.dc.eai.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Struct definition whose sub-structs, arrays and fields share one name-keyed map. No declaration
 * order is kept.
 */
public class StructConfig extends AtomDataConfig
{
    private String name;  // 结构的实体名

    private Map elements;  // struct中保存的数据项

    /**
     * Creates a new StructConfig object.
     */
    public StructConfig()
    {
        super();
        // Sub-elements are created here, so the map is never null.
        elements = new HashMap(101);
    }

    /*-----------------------------------------------------------------------
     *	getters and setters
     */

    /**
     * the name of this structre.
     * @return string is structre's name
     */
    public String getName()
    {
        return name;
    }

    /**
     * set the name of structure.
     * @param value assign name to this structure
     */
    public void setName(String value)
    {
        name = value;
    }

    /*-----------------------------------------------------------------------
     *	eleemnt definition managerment
     */
    /**
     * return true
     * @see com.dc.eai.config.AtomDataConfig#isStruct()
     */
    public boolean isStruct()
    {
        // Always true for this class.
        return true;
    }
    /**
     * add a sub struct
     * @param struct struct
     */
    public void addStruct(StructConfig struct)
    {
        // Structs, arrays and fields share one namespace. Adding an element under a name already
        // in use replaces it, even when the old element is of another kind. The key is read when
        // the element is added.
        elements.put(struct.getName(), struct);
    }

    /**
     * add a sub array
     *
	 * @param array - the added array
     */
    public void addArray(ArrayConfig array)
    {
        elements.put(array.getName(), array);
    }

    /**
     * add a sub field
     *
     * @param field
     */
    public void addField(FieldConfig field)
    {
        elements.put(field.getName(), field);
    }

    /**
     * get the structure named <code>name</code>
     * @param name name of the struture want get
     * @return the sub struct object
     */
    public StructConfig getStruct(String name)
    {
        // Returns null for an unknown name. The cast throws ClassCastException if the name belongs
        // to an array or a field. The same holds for getArray and getField.
        return (StructConfig) elements.get(name);
    }

    /**
     * get an sub array
     *
     * @param name name of the array
     * @return the sub array object
     */
    public ArrayConfig getArray(String name)
    {
        return (ArrayConfig) elements.get(name);
    }

    /**
     * get the sub field
     *
     * @param name name of the field
     * @return the sub field object
     */
    public FieldConfig getField(String name)
    {
        return (FieldConfig) elements.get(name);
    }

    /**
     * Remove the sub element who has the name <code>name</code>.
     *
     * @param name the element's name
     */
    public void remove(String name)
    {
        // Removes whichever kind of element holds this name.
        elements.remove(name);
    }

    /**
     * the element keys
     * @return element keys' iterator
     */
    public Iterator iterator()
    {
        // Keys come in HashMap order, not in the order they were added.
        return elements.keySet().iterator();
    }
}
