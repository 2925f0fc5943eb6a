/*
 * Turns a configured FlowStep tree into an Action tree by recursive conversion. Sequences become
 * SequenceAction, branches become BranchAction with an expression condition, and service steps
 * become ServiceAction. Null or unrecognized steps map to one shared NullAction, which always
 * returns true.
 */
package com.dc.eai.service.composite;

import com.dc.eai.config.BranchStep;
import com.dc.eai.config.FlowStep;
import com.dc.eai.config.SequenceStep;
import com.dc.eai.config.ServiceStep;
import com.dc.eai.flow.Action;
import com.dc.eai.flow.BranchAction;
import com.dc.eai.flow.Condition;
import com.dc.eai.flow.SequenceAction;
import com.dc.expr.Exp;

/**
 * 组合服务辅助类
 *
 */
class CompositeServiceHelper {
    private final static Action nullAction = new NullAction();
    /**
     * 获取ACTION
     * @param step 节点
     * @return 如出错返回NULL执行即成功
     */
    public static Action convert(FlowStep step)
    {
        if (step == null)
        {
            return nullAction;
        }
        // Types are tested in the order sequence, branch, service, so a step matching several
        // takes the first; any other subtype falls through to NullAction.
        if (SequenceStep.class.isInstance(step))
        {
            return convert((SequenceStep)step);
        }
        if (BranchStep.class.isInstance(step))
        {
            return convert((BranchStep)step);
        }
        if (ServiceStep.class.isInstance(step))
        {
            return convert((ServiceStep)step);
        }
        return nullAction;
        
    }
    
    public static Action convert(BranchStep step)
    {
        if (step == null)
        {
            return nullAction;
        }
        BranchAction action = new BranchAction();
        Exp exp = step.getExpr();
        Condition condition = new ExprCondition(exp);
        action.setConditon(condition);
        // A missing true or false sub-step becomes NullAction, so taking that side does nothing
        // and succeeds.
        action.setTrueAction(convert(step.getTrueStep()));
        action.setFalseAction(convert(step.getFalseStep()));
        return action;
    }
    
    public static Action convert(SequenceStep step)
    {
        if (step == null)
        {
            return nullAction;
        }
        SequenceAction action = new SequenceAction();
        // Children are converted in index order, which fixes the order in which the SequenceAction
        // receives them.
        for (int i = 0; i < step.size(); i++)
        {
            action.addAction(convert(step.getStep(i)));
        }
        return action;
    }
    
    public static Action convert(ServiceStep step)
    {
        if (step == null)
        {
            return nullAction;
        }
        ServiceAction action = new ServiceAction(step);
        return action;
    }
}
