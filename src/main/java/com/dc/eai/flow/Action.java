/*
 * A single flow step whose boolean result tells the composite actions whether to go on.
 */
package com.dc.eai.flow;

public interface Action {
    public boolean doAction(ActionContext context);
}
