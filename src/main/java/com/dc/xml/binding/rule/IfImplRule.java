/*
 * Decides whether an IfRule's nested rules run by testing either the stack object at index or the
 * current element's attribute attrName against value, where a null value means the tested item
 * must be null.
 */
package com.dc.xml.binding.rule;

public class IfImplRule extends IfRule {

    boolean not = false;
    String attrName;
    String value;
    int index = Integer.MAX_VALUE;

    /**
     * Compares a stack object or an attribute with value (or null),
     * negated when not is set.
     */
    public boolean compare() {

        // With neither index nor attrName set, go stays true, so the nested rules always run, or
        // never when not is set.
        boolean go = true;

        if (index != Integer.MAX_VALUE) {
            if (value == null) {
                go = null == peek(index);
            } else {
                // A stack object matches only if it equals the string value.
                go = value.equals(peek(index));
            }
        }
        // When both are set, the attribute test overwrites the stack test, so only the attribute
        // decides.
        if (attrName != null) {

            if (value == null) {
                go = null == peekAttr().get(attrName);
            } else {
                go = value.equals(peekAttr().
                                          get(attrName));
            }
        }
        go = not ? !go : go;
        return go;
    }


    protected String info() {
        if (index != Integer.MAX_VALUE) {
            return (not ? "if !" : "if") + " object[" + index + "]==null, go";
        } else if (attrName != null && value == null) {
            return (not ? "if !" : "if") + " attr[" + attrName +
                    "]==null, go";
        } else if (attrName != null && value != null) {
            return (not ? "if !" : "if") + "attr[" + attrName + "]==" +
                    value + ", go";
        }
        return "if condition error";
    }
}
