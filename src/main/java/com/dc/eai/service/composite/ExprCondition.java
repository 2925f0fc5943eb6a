/*
 * Decides a branch by evaluating an expression against the data set's current IN_DATA entry.
 * Service steps replace that entry as they run, so a branch can test the results of earlier steps.
 */
package com.dc.eai.service.composite;

import com.dc.eai.data.CompositeData;
import com.dc.eai.flow.ActionContext;
import com.dc.eai.flow.Condition;
import com.dc.eai.service.ServiceConstants;
import com.dc.expr.CompositeDataExprData;
import com.dc.expr.Exp;
import com.dc.expr.ExprData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表达式CONDITION
 *
 */
class ExprCondition implements Condition {
    private static Log log = LogFactory.getLog(ExprCondition.class);
    private Exp expr = null;

    public boolean execute(ActionContext context) {
        CompositeData data = context.getCompositeDataSet().getData(ServiceConstants.IN_DATA);
        ExprData expr_data = new CompositeDataExprData(data);
        Exp option = null;
        if (expr != null)
        {
            option = expr.eval(expr_data);
            return option.boolValue();
        }
        if (log.isErrorEnabled())
        {
            log.error("表达式不能为null!");
        }
        // The constructor accepts a null expression, so it is only detected here, when the
        // condition is evaluated.
        throw new NullPointerException("分支表达式为null");
    }
    
    public ExprCondition(Exp exp)
    {
        this.expr = exp;
    }
}
