package com.dc.xml.binding.rule;

import java.util.ArrayList;

/**
 * The <tt>{@link ExchangeRule}</tt> is a rule associated with digester
 * that exchange the two element at two indexes.
 * <p>
 * 
 * @see DigesterRuleSet
 * 
 */
public class ExchangeRule extends ExtRule
{

    int from;
    int to;

    /**
     * Constructor of <code>ExchangeRule</code> that exchanges the two
     * topmost elements.
     * 
     */
    public ExchangeRule()
    {
        this(0, 1);
    }

    /**
     * Constructor of <code>ExchangeRule</code>.
     * 
     * @param from
     *            index of the first element, counted from the top.
     * @param to
     *            index of the second element, counted from the top.
     */
    public ExchangeRule(int from, int to)
    {
        this.from = from;
        this.to = to;
    }

    /**
     * Exchange the elements at <code>from</code> and <code>to</code>.
     */
    protected void work()
    {
        if (log.isDebugEnabled()) {
            log.debug("*********xchg(" + from + "," + to + ")*********");
        }

        // Sorts the fields themselves, so later runs and info() see from <= to.
        if (to < from) {
            int tmp = from;
            from = to;
            to = tmp;
        }

        if (to == from) { // return without any action.
            return;
        }

        // For (0,2): three pops give [top, second, third]. Afterwards the list is [third, second,
        // top].
        ArrayList list = new ArrayList(to + 1);
        for (int i = 0; i <= to; i++) {
            Object o = pop();
            // A null element on the stack is rejected just like a short stack. Elements already
            // popped are not pushed back.
            if (o == null) {
                throw new IllegalArgumentException(
                        "Stack index out of bound");
            }
            list.add(o);
        }

        // The higher index is removed first so that the lower index still points at the same
        // element.
        Object t = list.remove(to);
        Object f = list.remove(from);
        list.add(from, t);
        list.add(to, f);

        // Pushing from the deepest popped element back up restores the original order apart from
        // the swap.
        for (int i = to; i >= 0; i--) {
            push(list.get(i));
        }

        logStack();
    }

    protected String info()
    {
        return "exchange pos between " + from + " and " + to;
    }
}
