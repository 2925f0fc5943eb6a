package com.dc.eai.service.reverse;

import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.service.reverse.exception.ReverseException;

/**
 * 内部冲正执行结果类
 */

public class ReverseResult {
    private ReverseStatus status;
     private CompositeDataSet value;
     private ReverseException exception;
     
    /**
     * 返回异常信息
     * @return 异常
     */
    public ReverseException getException() {
        return exception;
    }

    /**
     * 获取执行状态
     * @return 执行状态 
     */
    public ReverseStatus getStatus() {
        return status;
    }

    /**
     * 获取执行结果
     * @return 执行结果 
     */
    public CompositeDataSet getValue() {
        return value;
    }



    /**
     * 设置执行状态
     * @param status 执行状态
     */
    public void setStatus(ReverseStatus status) {
        this.status = status;
    }

    /**
     * 设置异常信息
     * @param exception 异常信息
     */
    public void setException(ReverseException exception) {
        this.exception = exception;
    }

    /**
     * 设置执行结果
     * @param value 执行结果
     */
    public void setValue(CompositeDataSet value) {
        this.value = value;
    }
}
