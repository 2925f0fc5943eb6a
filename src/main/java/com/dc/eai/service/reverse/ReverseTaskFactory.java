/*
 * Gives every caller one shared ReverseTask, which is created when the class loads.
 */
package com.dc.eai.service.reverse;

/**
 *冲正任务工厂 
 *
 */
public class ReverseTaskFactory {
    private static ReverseTask task = new ReverseTask();
    
    public static ReverseTask getReverseTask(){
        if (task==null){
            task = new ReverseTask ();
        }
        return task;
    }
    
}
