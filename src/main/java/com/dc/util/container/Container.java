/*
 * A named item holding an ordered list of child items. Adding a child sets that child's parent to
 * this container, so Item.getFullName can prefix the container's name.
 */
package com.dc.util.container;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Container extends Item {
    private List children = new ArrayList();

    public Container() {
        super(null);
    }

    public Container(String name) {
        super(name);
    }

    Container(String name, Container parent) {
        super(name, parent);
    }

    public void addItem(Item item) {
        children.add(item);
        // Without this step the child's getFullName would leave out this container.
        item.setParent(this);
    }

    /**
     * A linear scan that returns the first child with an equal name. Children with a null name are
     * skipped, and null is returned when no child matches.
     */
    public Item getItem(String name) {
        int count = children.size();
        for (int i = 0; i < count; i++) {
            Item child = (Item) children.get(i);
            if (child.getName() != null && child.getName().equals(name))
                return child;
        }
        return null;
    }

    /**
     * Indexes the list directly, so an index outside 0 to itemCount()-1 throws.
     */
    public Item getItem(int index) {
        return (Item) children.get(index);
    }

    public Iterator iterator() {
        return children.listIterator();
    }
    
    public int itemCount() {
        return children.size();
    }
    
    /**
     * Marks containers as non-leaf items, as opposed to Item's true.
     */
    public boolean isAtom() {
        return false;
    }
    
    public int indexOf(Item o) {
        return children.indexOf(o);
    }
}
