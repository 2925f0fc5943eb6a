package com.dc.xml.binding.rule;

public class IfImplRule extends IfRule {

    boolean not = false;
    String switch_attr;
    String switch_value;
    String switch_value_name;
    int null_index = Integer.MAX_VALUE;

    /**
     * Compares a stack object or an attribute with switch_value (or null),
     * negated when not is set.
     */
    public boolean compare() {

        boolean go = true;

        if (null_index != Integer.MAX_VALUE) {
            if (switch_value == null) {
                go = null == ( (Object) peek(null_index));
            } else {
                go = switch_value.equals( ( (Object) peek(null_index)));
            }
        }
        if (switch_attr != null) {

            if (switch_value == null) {
                go = null == peekAttr().get(switch_attr);
            } else {
                go = switch_value.equals(peekAttr().
                                          get(switch_attr));
            }
        }
        go = not ? !go : go;
        return go;
    }


    protected String info() {
        if (null_index != Integer.MAX_VALUE) {
            return (not ? "if !" : "if") + " object[" + null_index + "]==null, go";
        } else if (switch_attr != null && switch_value == null) {
            return (not ? "if !" : "if") + " attr[" + switch_attr +
                    "]==null, go";
        } else if (switch_attr != null && switch_value != null) {
            return (not ? "if !" : "if") + "attr[" + switch_attr + "]==" +
                    switch_value + ", go";
        }
        return "if condition error";
    }
}
