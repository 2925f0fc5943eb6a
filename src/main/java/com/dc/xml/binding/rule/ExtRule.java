/*
 * Forms the base of the XML binding rules: each subclass puts its action in work(), and begin() or
 * body() calls it according to pos, wrapping any throwable in a RuleException after logging the
 * match, the element's attributes and the stack contents. The stack helpers send pop, push and
 * peek either to the digester's own object stack or to a named stack, so subclasses move values
 * without knowing which stack they use. Attribute lookup, indexed peeks on named stacks, depth and
 * body text go through IExtDigester, so those helpers need a digester that implements it.
 */
package com.dc.xml.binding.rule;

import java.util.HashMap;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

/**
 * Base rule that works on a named digester stack and runs its work()
 * either in begin() or in body(), depending on pos.
 */
public abstract class ExtRule extends Rule {

    /**
     * Where work() runs: 0 in begin(), 1 in body().
     */
    protected int pos = 1;

    protected Log log = LogFactory.getLog(ExtRule.class);
    /**
     * Named stack used when no stack is given; BASE_STACK instead selects the digester's own
     * object stack.
     */
    public static final String DEFAULT_STACK = "__extend__";
    public static final String BASE_STACK = "__base__";
    /**
     * Set at construction and changeable with setTargetStack; every stack helper reads it on each
     * call, so changing it redirects later pops, pushes and peeks.
     */
    protected String targetStack;

    ExtRule(String stackName) {
        targetStack = stackName;
    }

    public ExtRule() {
        this(DEFAULT_STACK);
    }

    /**
     * Pops from the target stack, or from the base stack when the target is BASE_STACK.
     */
    public Object pop() {
        // The check is by reference, so only the BASE_STACK constant itself, not an equal string
        // built elsewhere, selects the digester's main stack.
        if (targetStack == BASE_STACK) {
            return digester.pop();
        } else {
            return digester.pop(targetStack);
        }
    }

    /**
     * Pops one value per parameter type, the last parameter on top. A String or null given for
     * a parameter of another type is converted to it.
     */
    protected Object[] popParameters(Class[] paraTypes) {
        // The array fills from the end because the last parameter sits on top; e.g. types {String,
        // int} with "5" on top and "a" below give i=1 -> "5" converted to Integer 5, i=0 -> "a"
        // kept, result {"a", 5}.
        Object[] paramValues = new Object[paraTypes.length];
        for (int i = paraTypes.length - 1; i >= 0; --i) {
            Object parameter = pop();
            if (parameter == null ||
                (parameter instanceof String &&
                 !String.class.isAssignableFrom(paraTypes[i]))) {
                paramValues[i] = ConvertUtils.convert((String) parameter, paraTypes[i]);
            } else {
                paramValues[i] = parameter;
            }
        }
        return paramValues;
    }

    public void push(Object obj) {
        if (targetStack == BASE_STACK) {
            digester.push(obj);
        } else {
            digester.push(targetStack, obj);
        }
    }

    public Object peek() {
        if (targetStack == BASE_STACK) {
            return digester.peek();
        } else {
            return digester.peek(targetStack);
        }
    }

    public Object peek(int i) {
        if (targetStack == BASE_STACK) {
            return digester.peek(i);
        } else {
            Object o = null;
            // Indexed peeks on a named stack exist only on IExtDigester; any other digester gets a
            // RuntimeException.
            if (digester instanceof com.dc.xml.binding.IExtDigester) {
                return ( (com.dc.xml.binding.IExtDigester) digester).peek(
                        targetStack, i);
            } else {
                throw new RuntimeException("Current digester do not support peekAttr method");
            }
        }
    }

    public String getTargetStack() {
        return targetStack;
    }

    public void setTargetStack(String stack) {
        targetStack = stack;
    }

    public HashMap peekAttr() {
        if (digester instanceof com.dc.xml.binding.IExtDigester) {
            return ( (com.dc.xml.binding.IExtDigester) digester).peekAttr();
        } else {
            throw new RuntimeException("Current digester do not support peekAttr method");
        }
    }

    public int getDepth(String stackName) {
        // The base stack is passed to IExtDigester.getDepth as null rather than by its constant
        // name.
        if (stackName == BASE_STACK) {
            stackName = null;
        }
        if (digester instanceof com.dc.xml.binding.IExtDigester) {
            return ( (com.dc.xml.binding.IExtDigester) digester).getDepth(
                    stackName);
        } else {
            throw new RuntimeException("Current digester do not support peekAttr method");
        }
    }

    public int getDepth() {
        return getDepth(targetStack);
    }

    protected String stackInfo() {
        // Lists each entry from index 0 up to the depth, one per indented line, for the debug and
        // error logs.
        int depth = getDepth(targetStack);
        StringBuffer str = new StringBuffer();

        str.append(getClass().getName()).append(" target stack: ").append(
                targetStack).append('\n');
        for (int i = 0; i < depth; i++) {
            str.append("    ").append(peek(i)).append('\n');
        }
        return str.toString();
    }

    protected void logStack() {
        if (log.isDebugEnabled()) {
            log.debug(stackInfo());
        }
    }

    /**
     * 0 runs work() in begin(), 1 runs it in body().
     * @see com.dc.xml.binding.rule.ExtRule#work
     */
    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        super.begin(namespace, name, attributes);
        try {
            // Only pos 0 runs work here; with any value other than 0 or 1, neither begin nor body
            // runs it.
            if (pos == 0) {
                work();
            }
        } catch (Throwable t) {

            // Any throwable, errors included, is logged with the namespace, match path, current
            // attributes and a stack dump, then rethrown as a RuleException with code
            // RuleWorkException and the cause kept.
            if (log.isErrorEnabled()) {
                log.error("Error occured at Pos:[" + namespace + "," +
                          digester.getMatch() + "," +
                          ( (com.dc.xml.binding.IExtDigester) digester).
                          peekAttr() + "] with Rule[" + info() + "]", t);
                log.error(stackInfo());
            }
            throw new RuleException("RuleWorkException", t);

        }
    }

    public void body(String namespace, String name, String text) throws
            Exception {

        super.body(namespace, name, text);
        try {
            // Only pos 1, the default, runs work here, after the superclass body has handled the
            // text.
            if (pos == 1) {
                work();
            }
        } catch (Throwable t) {
            // Same logging and wrapping as begin, so callers see one exception type whichever
            // phase failed.
            if (log.isErrorEnabled()) {
                log.error("Error occured at Pos:[" + namespace + "," +
                          digester.getMatch() + "," +
                          ( (com.dc.xml.binding.IExtDigester) digester).
                          peekAttr() + "] with Rule[" + info() + "]", t);
                log.error(stackInfo());
            }
            throw new RuleException("RuleWorkException", t);
        }
    }

    /**
     * @return String the body text of the current element
     */
    public String getBodyText() {
        // Casts without a check, so a digester that does not implement IExtDigester fails here
        // with ClassCastException.
        return ( (com.dc.xml.binding.IExtDigester) digester).getBodyText();
    }

    /**
     * The rule's action.
     * @throws Exception
     */
    protected abstract void work() throws Exception;

    /**
     * Short description of the rule, used in the error log written by begin and body.
     */
    protected abstract String info();

}
