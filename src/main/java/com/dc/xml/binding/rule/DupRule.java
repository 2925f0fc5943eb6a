package com.dc.xml.binding.rule;

/**
 * The <tt>{@link DupRule}</tt> is a rule associated with digester that
 * pushes a duplicate of the stack element at an index relative to the top.
 * <p>
 * 
 * @see DigesterRuleSet
 * 
 */
public class DupRule extends ExtRule
{

    int index;

    /**
     * Constructor of <code>DupRule</code> that duplicates the topmost element.
     */
    public DupRule()
    {
        this(0);
    }

    /**
     * Constructor of <code>DupRule</code>.
     * 
     * @param index
     *            the index of the element to duplicate; negative values
     *            are taken relative to the stack depth.
     */
    public DupRule(int index)
    {
        this.index = index;
    }

    /**
     * Push a duplicate of the element at <code>index</code>.
     */
    protected void work()
    {
        if (log.isDebugEnabled()) {
            log.debug("*********dup" + index + "*********");
        }

        Object top = null;
        if (index == 0) {
            top = peek();
        } else if (index > 0) {
            top = peek(index);
        } else if (index < 0) {
            // A negative index counts from the depth. With depth 5, index -1 peeks position 4.
            top = peek(index + getDepth());
        }

        // A null element and an empty stack are both rejected, so nothing null is ever pushed.
        if (top != null) {
            push(top);
        } else {
            throw new NullPointerException("Stack empty");
        }
        logStack();
    }

    protected String info()
    {
        return "dup " + targetStack + " at " + index;
    }
}
