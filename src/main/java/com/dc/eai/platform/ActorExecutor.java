/*
 * Runs every submitted task on a brand-new thread from the inherited thread factory. Each thread
 * is named after the component metadata of its task and remembered under that name, so that
 * shutdown can interrupt each thread this executor started. Shutdown only interrupts the threads.
 * It does not wait for them or forget them.
 */
package com.dc.eai.platform;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;

import com.dc.concurrent.Executor;
import com.dc.concurrent.ExecutorConfig;
import com.dc.eai.component.ComponentManagerGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActorExecutor extends ThreadFactoryUser implements Executor {
    ExecutorConfig config;
    List shutDownList;
    Map name2thread;

    public ActorExecutor(ExecutorConfig config) {
        this.config = config;
        this.name2thread = new HashMap();
        this.shutDownList = new ArrayList();
    }
    /**
     * Interrupts the thread recorded for each name, in start order. If any exception escapes, such
     * as a SecurityException from interrupt, it returns false and the remaining threads are not
     * interrupted.
     */
    public boolean shutdown(boolean now) {
        try {
            for (int i = 0; i < shutDownList.size(); i++) {
                Object obj = shutDownList.get(i);
                Thread t = (Thread)name2thread.get(obj);
                if (t != null) {
                    t.interrupt();
                }
            }
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public void execute(Runnable task) {
        Thread t = getThreadFactory().newThread(task);
        // The task must be registered with the component manager: a null metadata result throws
        // NullPointerException here, before any thread is recorded or started.
        t.setName(ComponentManagerGetter.getManager().getComponentMetaData(task).getName());
        // Starting two tasks with the same name keeps only the latest thread in the map, while the
        // list holds the name twice. Shutdown then interrupts the latest thread twice and the
        // earlier one not at all.
        name2thread.put(t.getName(), t);
        shutDownList.add(t.getName());
        t.start();
    }

    public ExecutorConfig getConfig() {
        return config;
    }
}
