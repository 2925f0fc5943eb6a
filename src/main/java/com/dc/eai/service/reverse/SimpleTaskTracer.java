/*
 * Runs a reversal task with retries. Each run either makes one attempt or, if the next attempt is
 * not yet due, sleeps and resubmits itself to the reverse executor. Attempts are spaced by
 * min_interval from creation time and capped at try_times.
 */
package com.dc.eai.service.reverse;

import com.dc.concurrent.Executor;
import com.dc.eai.config.ErrorAction;
import com.dc.eai.service.reverse.exception.ReverseException;

/**
 * 用途 : 需要重试且支持重试的冲正任务追踪器，用于异步冲正
 */
public class SimpleTaskTracer extends TaskTracer {
	//尝试次数
	private int try_times = 10;

	private volatile int tried_times = 0;
	
	//最小时间间隔
	private long min_interval = 10 * 1000;
	
	//线程休眠时间
	private long sleep = 1 * 1000;
	
	private long create;
	
	/**
	 * 类SimpleTaskTracer的构造函数
	 */
	public SimpleTaskTracer(ReverseTask task, String serialId, ErrorAction errorAction) {
		super(task, serialId, errorAction);
		create = System.currentTimeMillis();
	}

    /* (non-Javadoc)
     * @see com.dc.eai.service.reverse.TaskTracer#run()
     */
    public void run() {
		Executor executor = ReverseExecutorFactory.getExecutor();
		long curTime = System.currentTimeMillis();

		// Once tried_times reaches try_times the tracer stops resubmitting and the retries end.
		if(tried_times < try_times) {
			// Attempt n+1 waits until creation time plus n intervals has passed. With a 10-second
			// interval, the second attempt comes no sooner than 10 s after creation and the third
			// no sooner than 20 s.
			if (tried_times != 0 && create + tried_times * min_interval >= curTime) {
				try {
					// An interrupted sleep ends the tracer without resubmitting it.
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					return;
				}

				try {
					executor.execute(this);
				} catch (InterruptedException e) {
					throw new ReverseException("冲正线程执行器执行已停止", serialId, e);
				}				
			} else {
				// The count rises before the attempt, so an attempt that throws still uses up a
				// try.
				tried_times++;
				ReverseResult result = task.execute(serialId, errorAction);
				if (result != null) {
					// Only failed or partly successful outcomes are retried; a null result or any
					// other status ends the retries.
					if(result.getStatus().equals(ReverseStatus.REVERSE_FAILED)
								|| result.getStatus().equals(ReverseStatus.REVERSE_PARTLY_SUCCESS)) {
						try {
							executor.execute(this);
						} catch (InterruptedException e) {
							throw new ReverseException("冲正线程执行器执行已停止", serialId, e);
						}
					}
				}
			}
		}
    }

	/**
	 * @param task The task to set.
	 */
	public void setTask(ReverseTask task) {
		this.task = task;
	}

	public void setMin_interval(long min_interval) {
		this.min_interval = min_interval;
	}

	public void setSleep(long sleep) {
		this.sleep = sleep;
	}

	public void setTry_times(int try_times) {
		this.try_times = try_times;
	}
}
