package com.dc.eai.config;

import com.dc.util.AttributeExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered container of struct, array and field entries held in one list in the order they were
 * added. Entries are addressed by position, not by name, and each entry may be of any of the three
 * kinds.
 */
public class IOConfig
{
    // for iterator order
    private List elements  = new ArrayList(101);
    /**
     * Extension attributes are kept apart from the elements list and do not count towards size().
     */
    private AttributeExtension extension = new AttributeExtension();

    /**
     * Creates a new IOConfig object.
     */
    public IOConfig()
    {
        super();
    }

    /**
     * add a sub struct
     *
     * @param struct the struct to add
     */
    public void addStruct(StructIOConfig struct)
    {
        // Appends to the end. A duplicate entry or a null is kept as given.
        elements.add(struct);
    }

    /**
     * add a sub array
     *
     * @param array the array to add
     */
    public void addArray(ArrayIOConfig array)
    {
        elements.add(array);
    }

    /**
     * add a sub field
     *
     * @param field the field to add
     */
    public void addField(FieldIOConfig field)
    {
        elements.add(field);
    }

    /**
     * @param i
     * @return the element at position i
     */
    public Object getObject(int i)
    {
        // Returns the entry untyped. Check its class before calling the typed getters below.
        return elements.get(i);
    }

    /**
     * @param i
     * @return StructIOConfig which is line i in the elements
     */
    public StructIOConfig getStruct(int i)
    {
        // The cast throws ClassCastException when position i holds an array or a field. An index
        // outside 0..size()-1 throws IndexOutOfBoundsException.
        return (StructIOConfig) elements.get(i);
    }

    /**
     * @param i
     * @return ArrayIOConfig which is line i in the elements
     */
    public ArrayIOConfig getArray(int i)
    {
        return (ArrayIOConfig) elements.get(i);
    }
    
    /**
     * @param i
     * @return FieldIOConfig which is line i in the elements
     */
    public FieldIOConfig getField(int i)
    {
        return (FieldIOConfig) elements.get(i);
    }

    /**
     * Remove the sub element at position <code>i</code>.
     *
     * @param i the element's index
     */
    public void remove(int i)
    {
        // Later entries shift down by one, so any index a caller saved for them no longer points
        // to the same entry.
        elements.remove(i);
    }

    /**
     * set an attribute to extend
     *
     * @param       name    attribute name
     * @param       value   attribute value
     */
    public void setAttribute(String name, String value)
    {
        extension.setAttribute(name, value);
    }

    /**
     * get an attribute
     *
     * @param       name    attribute name
     * @return      attribute value
     */
    public String getAttribute(String name)
    {
        return extension.getAttribute(name);
    }

    /**
     * remove an attribute
     *
     * @param       name    attribute name
     */
    public void removeAttribute(String name)
    {
        extension.removeAttribute(name);
    }

    /**
     * Return the iterator of all the attributes names.
     *
     * @return  Attribute's name iterator
     */
    public Iterator attrIterator()
    {
        return extension.iterator();
    }

    /**
     * how many sub element?
     *
     * @return sub elements count
     */
    public int size()
    {
        return elements.size();
    }

}
