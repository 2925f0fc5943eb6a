/*
 * Looks up the executor used to run reverse tasks, by a fixed name, from the shared
 * ExecutorManager.
 */
package com.dc.eai.service.reverse;

import com.dc.concurrent.Executor;
import com.dc.concurrent.ExecutorManager;

/**
 * 冲正线程执行器工厂类
 */
public class ReverseExecutorFactory {

    /**缺省线程执行器名*/
    private static String EXECUTOR_NAME = "reverse_executor";

    public ReverseExecutorFactory() {
    }

    /**
     * 获得冲正线程执行器
     * @return 线程执行器对象
     */
    public static Executor getExecutor() {
        // AsyReverse treats a null result from this lookup as a failed reversal.
        return ExecutorManager.getExecutor(EXECUTOR_NAME);
    }
}
