/*
 * Does nothing and always returns true, standing in for absent or unrecognized flow steps.
 */
package com.dc.eai.service.composite;

import com.dc.eai.flow.Action;
import com.dc.eai.flow.ActionContext;

/**
 * 空动作
 *
 */
public class NullAction implements Action {
    public boolean doAction(ActionContext context)
    {
        return true;
    }
}
