/*
 * In-memory tree node with a name, a string-keyed attribute map, an ordered child list and a
 * parent link. Children are created only through addChild, which builds the node with this one as
 * parent and appends it, so parent links and child order stay consistent. The child list is
 * created on the first addChild, and lookups treat its absence as no children. setValue stores a
 * value, but getValue always throws.
 */
package com.dc.xml.binding.db;

import com.dc.util.xml.CommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <tt>CommonDataImpl</tt> is the implementation for creating XML Tree
 * which resides in the memory.
 * <p>
 * The usage is as follows: <br>
 * <br>
 * Constructing: <br>
 * 
 * <pre>
 *    CommonData RootCD = new CommonDataImpl(rootElementName);
 *    
 *    // Then call addChild()  to build the whole DOM Tree.
 *    
 * </pre>
 * 
 * <br>
 * Retrieving: <br>
 * Then all interfaces are implemented simple to build. Please refer to
 * {@link CommonData}
 * 
 */

public class CommonDataImpl implements com.dc.util.xml.CommonData
{
    String value; // not supported
    private Map attributes;
    private List children;
    private String name;
    private CommonData parent;

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        // Throws a ParserException coded MethodNotSupported, with the class and method recorded
        // through addScene.
        ParserException pe = new ParserException("MethodNotSupported");
        pe.addScene("class", CommonDataImpl.class.getName());
        pe.addScene("method", "getValue()");
        throw pe;
    }

    public void setValue(Object value)
    {
        // The cast means a non-String argument raises ClassCastException.
        this.value = (String) value;
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }

    public void setAttribute(Property p)
    {
        if (p != null) {
            // Copies every key of the Property, overwriting attributes of the same name; a null
            // Property is ignored.
            for (Iterator itr = p.keys(); itr.hasNext();) {
                String key = (String) itr.next();
                attributes.put(key, p.get(key));
            }
        }
    }

    public Iterator attributeNames()
    {
        return attributes.keySet().iterator();
    }

    public CommonData addChild(String name)
    {
        CommonData child = new CommonDataImpl(name, this);
        if (children == null) {
            children = new ArrayList(5);
        }

        children.add(child);
        return child;
    }

    public CommonDataImpl(String name, CommonDataImpl parent)
    {
        init();
        this.name = name;
        this.parent = parent;

    }

    public CommonDataImpl(String name)
    {
        init();
        this.name = name;
    }

    private void init()
    {
        attributes = new HashMap(5);
    }

    public CommonData getChild(String name)
    {
        if (children == null) {
            return null;
        }
        int count = children.size();
        for (int i = 0; i < count; i++) {
            CommonData child = (CommonData) children.get(i);
            // The first child with a matching name wins, so later children sharing that name
            // cannot be reached this way.
            if (child.getName().equals(name)) {
                return child;
            }
        }

        return null;
    }

    public CommonData getChild(int index)
    {
        if (children == null) {
            return null;
        }

        // An index out of range throws from the list, unlike the null returned when no child was
        // ever added.
        return (CommonData) children.get(index);
    }

    public int childCount()
    {
        if (children == null) {
            return 0;
        }

        return children.size();
    }

    public CommonData getParent()
    {
        return parent;
    }
}
