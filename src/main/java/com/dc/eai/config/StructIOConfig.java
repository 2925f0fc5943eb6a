package com.dc.eai.config;

import com.dc.expr.BExp;
import com.dc.expr.Exp;
import com.dc.expr.Expr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Struct layout that stores elements in a name-keyed map and keeps their declared order in a
 * separate names list. getItem and getSize work through the list.
 */
public class StructIOConfig extends AtomDataIOConfig
{
    private String name;  // 结构的实体名
    /**
     * The condition defaults to BExp.TRUE until setCondition is called.
     */
    private Exp condition = BExp.TRUE;
    
    private Map elements;  // struct中保存的数据项
    private List names;

    /**
     * Creates a new StructIOConfig object.
     */
    public StructIOConfig()
    {
        super();
        elements = new HashMap(101);
        names = new ArrayList();
    }

    /*-----------------------------------------------------------------------
     *	getters and setters
     */

    /**
     * @return the name of structure.
     */
    public String getName()
    {
        return name;
    }

    /**
     * set the name of this structure.
     * @param value assign the name value to it
     */
    public void setName( String value )
    {
        this.name = value;
    }

    /**
     * get the condition expression which control the use it or not.
     * @return expression
     */
    public Exp getCondition()
    {
        return condition;
    }
    
    /**
     * set the <code>condition</code> value of <code>condition</code>.
     * @param value to be set of <code>condition</code>
     */
    public void setCondition( String value )
    {
        // The expression string is compiled once here, when it is set.
        this.condition = Expr.compile( value );
    }

    /**
     * 永远是true
     * @see com.dc.eai.config.AtomDataIOConfig#isStruct()
     */
    public boolean isStruct()
    {
        // Always true for this class.
        return true;
    }
    /**
     * how many sub element in this structure?
     * @return sub elements count
     */
    public int getSize()
    {
        // Counts the names list, not the map. A name added twice counts twice.
        return names.size();
    }
    
    /*-----------------------------------------------------------------------
     *	eleemnt definition managerment
     */

    /**
     * add a sub struct
     * @param struct struct
     */
    public void addStruct(StructIOConfig struct)
    {
        // The name goes onto the order list before the map put. Re-adding a name appends it again,
        // while the map keeps only the newest element. The same holds for addArray and addField.
        names.add(struct.getName());
        elements.put(struct.getName(), struct);
    }

    /**
     * add a sub array
     *
	 * @param array - the added array
     */
    public void addArray(ArrayIOConfig array)
    {
        names.add(array.getName());
        elements.put(array.getName(), array);
    }

    /**
     * add a sub field
     *
     * @param field
     */
    public void addField(FieldIOConfig field)
    {
        names.add(field.getName());
        elements.put(field.getName(), field);
    }

    /**
     * get the structure named <code>name</code>
     * @param name name of the struture want get
     * @return the sub struct object
     */
    public StructIOConfig getStruct(String name)
    {
        // Returns null for an unknown name. The cast throws ClassCastException if the name holds
        // another kind of element.
        return (StructIOConfig) elements.get(name);
    }

    /**
     * get an sub array
     *
     * @param name name of the array
     * @return the sub array object
     */
    public ArrayIOConfig getArray(String name)
    {
        return (ArrayIOConfig) elements.get(name);
    }

    /**
     * get the sub field
     *
     * @param name name of the field
     * @return the sub field object
     */
    public FieldIOConfig getField(String name)
    {
        return (FieldIOConfig) elements.get(name);
    }

    /**
     * Remove the sub element who has the name <code>name</code>.
     *
     * @param name the element's name
     */
    public void remove(String name)
    {
        // Drops the map entry and every occurrence of the name in names.
        elements.remove(name);
        while (names.remove(name));
    }

    /**
     * @return this strut contains elements iterator
     */
    public Iterator iterator()
    {
        // Keys come in HashMap order. Use getNames or getItem for declared order.
        return elements.keySet().iterator();
    }

    /**
     * @return Returns the names.
     */
    public List getNames()
    {
        // Returns the live list, so changes made through it affect getItem and getSize.
        return names;
    }
    /**
     * @param names The names to set.
     */
    public void setNames( List names )
    {
        // Replaces the order list without touching the map. A name with no map entry makes getItem
        // return null at that position.
        this.names = names;
    }
    
    /**
     * Resolves position through the names list. With names [a, b], getItem(1) returns the element
     * stored under b. An index outside the list throws IndexOutOfBoundsException.
     */
    public AtomDataIOConfig getItem( int i )
    {
        String item_name = (String) names.get( i );
        return (AtomDataIOConfig) elements.get( item_name );
    }
}
