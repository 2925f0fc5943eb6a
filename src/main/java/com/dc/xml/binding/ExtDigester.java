package com.dc.xml.binding;

import java.util.HashMap;
import java.util.Stack;

import org.apache.commons.digester.Digester;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Digester with named stacks that can be counted and read without exceptions, and with the
 * attributes and body text of the current element open to the rules.
 */
public class ExtDigester extends Digester implements IExtDigester {

    /**
     * Depth of each named stack. Digester keeps its named stacks private, so they are counted
     * here as objects are pushed and popped.
     */
    private HashMap depths = new HashMap();

    /**
     * One attribute map per open element, the current element's on top.
     */
    private Stack attrs = new Stack();

    public ExtDigester() {
        super();
    }

    public void push(String stackName, Object value) {
        super.push(stackName, value);
        depths.put(stackName, Integer.valueOf(getDepth(stackName) + 1));
    }

    /**
     * @return the top of the named stack, or null when the stack is empty
     */
    public Object pop(String stackName) {
        int depth = getDepth(stackName);
        if (depth <= 0) {
            return null;
        }
        depths.put(stackName, Integer.valueOf(depth - 1));
        return super.pop(stackName);
    }

    /**
     * @return the n-th object from the top of the named stack (0 = top), or null when there is
     *         none
     */
    public Object peek(String stackName, int n) {
        if (n < 0 || n >= getDepth(stackName)) {
            return null;
        }
        return super.peek(stackName, n);
    }

    /**
     * @param stackName
     *            a named stack, or null for the main stack
     */
    public int getDepth(String stackName) {
        if (stackName == null) {
            return getCount();
        }
        Integer depth = (Integer) depths.get(stackName);
        return depth == null ? 0 : depth.intValue();
    }

    /**
     * @return the attributes of the current element by name, or null outside any element
     */
    public HashMap peekAttr() {
        if (attrs.isEmpty()) {
            return null;
        }
        return (HashMap) attrs.peek();
    }

    public String getBodyText() {
        return bodyText.toString();
    }

    public void clear() {
        super.clear();
        depths.clear();
        attrs.clear();
    }

    public void startElement(String namespaceURI, String localName, String qName,
            Attributes list) throws SAXException {
        HashMap attr = new HashMap();
        for (int i = 0; i < list.getLength(); i++) {
            String name = list.getQName(i);
            if (name == null || name.length() == 0) {
                name = list.getLocalName(i);
            }
            attr.put(name, list.getValue(i));
        }
        // Pushed before the begin rules run and popped only after the body and end rules.
        attrs.push(attr);
        super.startElement(namespaceURI, localName, qName, list);
    }

    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        try {
            super.endElement(namespaceURI, localName, qName);
        } finally {
            attrs.pop();
        }
    }
}
