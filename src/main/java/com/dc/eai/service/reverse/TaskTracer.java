/*
 * Base for Runnable trackers that carry a reversal task together with the serial id and
 * ErrorAction it runs with; subclasses decide in run how attempts are made.
 */
package com.dc.eai.service.reverse;

import com.dc.eai.config.ErrorAction;

/**
 * 用途 : 冲正任务追踪器，为执行异步冲正而设计
 */
public abstract class TaskTracer implements Runnable {
	/**
	 * The task that run executes; subclasses may replace it, as SimpleTaskTracer's setTask does.
	 */
	protected ReverseTask task;
	
	// 平台流水号
	protected String serialId;
	
	// 错误动作
	protected ErrorAction errorAction;
	
	/**
	 * 类TaskTracer的构造函数
	 */
	public TaskTracer(ReverseTask task, String serialId, ErrorAction errorAction) {
		this.task = task;
		this.serialId = serialId;
		this.errorAction = errorAction;
	}

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public abstract void run();

	/**
	 * @return task.
	 */
	public ReverseTask getTask() {
		return task;
	}

}
