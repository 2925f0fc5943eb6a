/*
 * A named node with an optional parent container. Walking the parent chain gives a dotted full
 * name.
 */
package com.dc.util.container;

public class Item {
    protected String name;
    protected Container parent;

    public Item(String name) {
        this(name, null);
    }
    
    public Item(String name, Container parent) {
        this.name = name;
        this.parent = parent;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * 以"."连接包具有包前缀的名称 
     */
    public String getFullName() {
        if(parent == null)
            return this.name;
        
        StringBuffer fullName =  new StringBuffer(this.name);
        Container p = this.parent;
        // Prepends each ancestor name and skips any ancestor with a null name. For example, "C"
        // under "b" under "a" gives "a.b.C".
        while(p != null) {
            String pname = p.getName();
            if(pname != null)
                fullName.insert(0, ".").insert(0, pname);
            p = p.getParent();
        }
        return fullName.toString();
    }
    
    public Container getParent() {
        return parent;
    }
    
    /**
     * Package-private so that, within this package, Container.addItem is what links a child to its
     * parent.
     */
    void setParent(Container parent) {
        this.parent = parent;
    }
    
    public boolean isAtom() {
        return true;
    }
}
