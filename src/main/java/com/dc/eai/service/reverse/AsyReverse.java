/*
 * Starts a reversal as a task on the shared reverse executor instead of reversing inline. reverse
 * fetches the executor from ReverseExecutorFactory, wraps the task from ReverseTaskFactory in a
 * SimpleTaskTracer bound to the EAI id and error action, and hands it to the executor. Each of the
 * three steps that can fail returns REVERSE_FAILED at once, with a ReverseException carrying a
 * distinct error code and the EAI id. Success here only means the task was handed over.
 */
package com.dc.eai.service.reverse;

import com.dc.concurrent.Executor;
import com.dc.eai.config.ErrorAction;
import com.dc.eai.service.reverse.exception.ReverseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 异步冲正类
 */
public class AsyReverse implements Reverse {

    /**日志*/
    private Log log = LogFactory.getLog(AsyReverse.class);

    public ReverseResult reverse(String eaiId, ErrorAction errorAction) {

        if (log.isDebugEnabled()) {
            log.debug("异步冲正处理开始");
        }

        ReverseResult result = new ReverseResult();

        //获得线程执行器
        Executor executor = ReverseExecutorFactory.getExecutor();
        // With no executor registered under the reverse name, nothing can run the task, so the
        // call fails without building a tracer.
        if (executor == null) {
            if (log.isErrorEnabled()) {
                log.error("不能获得冲正线程执行器");
            }

            ReverseException re = new ReverseException("get_reverse_executor_error", eaiId);
            result.setStatus(ReverseStatus.REVERSE_FAILED);
            result.setException(re);
            return result;
        }

        //创建冲正任务执行器
        TaskTracer tracer = null;
        try {
            // Building the tracer also calls the task factory, so any failure there is reported
            // under the same error code.
            tracer = new SimpleTaskTracer(ReverseTaskFactory.getReverseTask(),
                    eaiId, errorAction);
        } catch (Exception e) {
            ReverseException re = new ReverseException("create_task_tracer_error", 
                    eaiId, e);
            result.setStatus(ReverseStatus.REVERSE_FAILED);
            result.setException(re);
            return result;
        }

        //执行任务
        try {
            // An executor that rejects or fails the submission throws, and that is reported as a
            // failed reversal.
            executor.execute(tracer);
        } catch (Exception e) {
            ReverseException re = new ReverseException("asy_reverse_service_error", eaiId, e);
            result.setStatus(ReverseStatus.REVERSE_FAILED);
            result.setException(re);
            return result;
        }

        // This status is set whenever execute returns without throwing; it does not come from the
        // outcome of the reverse task itself.
        result.setStatus(ReverseStatus.REVERSE_SUCCESS);
        if (log.isDebugEnabled()) {
            log.debug("异步冲正处理结束");
        }

        return result;
    }

}
