/*
 * Evaluates a condition against the shared context, runs the true or false action, and returns
 * that action's result unchanged. The condition and both actions are set through setters, and all
 * three must be set before doAction runs, because none of them is checked for null.
 */
package com.dc.eai.flow;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BranchAction implements Action{
    private static Log log=LogFactory.getLog(BranchAction.class);
    private Condition cond;
    private Action trueAct;
    private Action falseAct;
    public BranchAction() {
    }

    public boolean doAction(ActionContext context) {
        // The condition runs exactly once per call, so any effect it has on the context happens
        // before either branch runs.
        boolean flag=cond.execute(context);
        if(flag){
            return trueAct.doAction(context);
        }
        return falseAct.doAction(context);
    }
    public Action getFalseAction(){
        return this.falseAct;
    }
    public void setFalseAction(Action falseAct){
        this.falseAct= falseAct;
    }
    public Action getTrueAction(){
        return this.trueAct;
    }
    public void setTrueAction(Action trueAct){
        this.trueAct= trueAct ;
    }
    public Condition getCondition(){
        return this.cond;
    }
    public void setConditon(Condition cond){
        this.cond=cond;
    }
}
