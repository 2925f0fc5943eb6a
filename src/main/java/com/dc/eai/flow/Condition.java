/*
 * A boolean test on the shared context, used by the branch and loop actions.
 */
package com.dc.eai.flow;

public interface Condition {
    public boolean execute(ActionContext context);
}
