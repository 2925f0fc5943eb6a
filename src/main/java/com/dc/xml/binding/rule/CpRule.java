package com.dc.xml.binding.rule;

/**
 * Implements a copy(cp) rule to copy something from a stack of the current
 * <tt>{@link Digester}</tt> onto the target stack. If the current element has
 * an attribute named like the source, its value is used as the source stack
 * name.
 * <p>
 * 
 * @see DigesterRuleSet
 * 
 */
public class CpRule extends ExtRule
{

    String sourceStack;

    /**
     * Constructor of <code>CpRule</code>.
     * 
     * @param sourceStack
     *            the source stack. any possible stack that is valid for
     *            {@link Digester#peek(String)}, or &quot;__base__&quot; for
     *            the main stack.
     */
    public CpRule(String sourceStack)
    {
        // Stores the literal itself for the main-stack name.
        if ("__base__".equals(sourceStack)) {
            this.sourceStack = "__base__";
        } else this.sourceStack = sourceStack;
    }

    protected void work()
    {
        // An attribute of the current element named like the source or target overrides the
        // configured stack name.
        String realSrc = (String) peekAttr().get(sourceStack);
        if (realSrc == null) realSrc = sourceStack;
        String realtgt = (String) peekAttr().get(targetStack);
        if (realtgt == null) realtgt = targetStack;

        Object value = null;
        // The main-stack name, configured or supplied by an attribute, selects the main stack.
        if ("__base__".equals(realSrc)) value = digester.peek();
        else value = digester.peek(realSrc);
        // A null peek result is pushed as is.
        push(value);

        if (log.isDebugEnabled()) {
            log.debug("*********cp " + realSrc + " to " + realtgt + "*********");
        }
    }

    protected String info()
    {
        return "cp " + sourceStack + " to " + targetStack;
    }
}
