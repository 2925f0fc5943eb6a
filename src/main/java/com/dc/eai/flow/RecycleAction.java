/*
 * Repeats one action while a condition on the shared context holds, checking the condition again
 * before each pass. The action's own result is ignored, and doAction always returns true, so the
 * loop ends only when the condition turns false.
 */
package com.dc.eai.flow;

public class RecycleAction implements Action{
    private Condition cond;
    private Action act;
    public RecycleAction() {
    }

    public boolean doAction(ActionContext context) {
        while(cond.execute(context)){
            act.doAction(context);
        }
        return true;
    }
    public Action getAction(){
        return this.act;
    }
    public void setAction(Action act){
        this.act=act;
    }
    public Condition getCondition(){
        return this.cond;
    }
    public void setCondition(Condition cond){
        this.cond=cond;
    }
}
