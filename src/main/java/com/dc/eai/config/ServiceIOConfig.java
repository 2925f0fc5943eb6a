package com.dc.eai.config;

import com.dc.util.AttributeExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of AtomDataConfig entries plus extension attributes. Position in the list is the
 * only way to address an entry.
 */
public class ServiceIOConfig
{
    // for iterator order
    private List          elements  = new ArrayList(101);
    /**
     * Extension attributes do not count towards size().
     */
    private AttributeExtension extension = new AttributeExtension();

    /**
     * Creates a new ServiceIOConfig object.
     */
    public ServiceIOConfig()
    {
    }

    /**
     * add a atomData to element
     *
     * @param       atom    the atom data to add
     */
    public void addAtomData(AtomDataConfig atom)
    {
        // Appends to the end. The same entry added twice appears twice.
        elements.add(atom);
    }

    /**
     * @param i
     * @return AtomDataConfig for the element[i] 
     */
    public AtomDataConfig getAtomData(int i)
    {
        return (AtomDataConfig) elements.get(i);
    }
    
    /**
     * @param atom
     * @return int which element is the atom
     */
    public int indexOf(AtomDataConfig atom)
    {        
        // Matches with equals and returns the first matching position, or -1 when the entry is
        // absent.
        return elements.indexOf(atom);
    }

    /**
     * remove the i-th atomData
     * @param i index of the one want to delete
     */
    public void removeAtomData(int i)
    {
        // Later entries shift down one, so any index previously returned by indexOf may be stale.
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
     * how many sub element in this structure?
     *
     * @return sub elements count
     */
    public int size()
    {
        return elements.size();
    }

}
