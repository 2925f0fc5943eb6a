/*
 * Carries the CompositeDataSet that each action and condition in a flow reads. It stays null until
 * setCompositeDataSet is called.
 */
package com.dc.eai.flow;

import com.dc.eai.data.CompositeDataSet;

public class ActionContext {
    protected CompositeDataSet set=null;
    public ActionContext() {
    }
    public void setCompositeDataSet(CompositeDataSet set){
        this.set=set;
    }
    public CompositeDataSet getCompositeDataSet(){
        return this.set;
    }
}
