/*
 * Runs a list of actions in the order they were added, all on the same context. It stops at the
 * first action that returns false, so any later actions are skipped. The method returns the result
 * of the last action it ran. When debug logging is on, it logs a start banner and a status line
 * after each step.
 */
package com.dc.eai.flow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SequenceAction implements Action{
	private static Log log=LogFactory.getLog(SequenceAction.class);
    private List listActions=new ArrayList();
    public SequenceAction() {
    }

    public boolean doAction(ActionContext context) {
        if(log.isDebugEnabled()){
            log.debug("*********" +
                           " begin sequence flow " +
                           "*********");
        }
        boolean flag=true;
        Iterator it=this.listActions.listIterator();
        int i=0;
        // An empty list skips the loop and returns true. For example, with three actions where the
        // second returns false, the third never runs and false is returned.
        while(it.hasNext()&&flag){
            Action act=(Action)it.next();
            flag=act.doAction(context);
            String str;
            if(flag==true){

                  str =" succeed ";
            }else{
                str= " failed";
            }
            if(log.isDebugEnabled()){
                log.debug("*********" +
                        " End status: "
                        + str + " *********");

           }

        }
        return flag;
    }
    /**
     * Indexes follow the order of addAction. An index outside 0 to size-1 throws
     * IndexOutOfBoundsException from the list.
     */
    public Action getAction(int i){
        return (Action) this.listActions.get(i);
    }
    public void addAction(Action obj){
        this.listActions.add(obj);
    }
}
