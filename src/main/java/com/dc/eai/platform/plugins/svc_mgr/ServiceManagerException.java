package com.dc.eai.platform.plugins.svc_mgr;

import com.dc.exception.BaseException;
import com.dc.util.Message;

public class ServiceManagerException extends BaseException {
    /**
     * Holds the text lookup used to fill in the description from an error code.
     */
    private static final Message msg = Message.getInstance(ServiceManagerException.class,
            ServiceManagerException.class.getName());


    /**
     * 根据错误码构造异常.
     *
     * @param errCode 错误码
     */
    public ServiceManagerException(String errCode) {
        // The description is looked up through msg by the error code, so each code thrown here
        // needs a text there.
        this(errCode, msg.getMessage(errCode));
    }

    /**
     * 根据错误码和引发本异常的原始异常构造异常.
     *
     * @param errCode 错误码
     * @param e 原始异常
     */
    public ServiceManagerException(String errCode, Throwable e) {
        this(errCode, msg.getMessage(errCode), e);
    }

    /**
     * 根据错误码和错误描述构造异常.
     *
     * @param errCode 错误码
     * @param message 错误描述
     */
    public ServiceManagerException(String errCode, String message) {
        // The code is stored beside the description so handlers can branch on it.
        super(message);
        this.errCode = errCode;
    }

    /**
     * 根据错误码、错误描述和引发本异常的原始异常构造异常。
     *
     * @param errCode
     *            错误码。
     * @param message
     *            错误描述。
     * @param e
     *            原始异常。
     */
    public ServiceManagerException(String errCode, String message, Throwable e) {
        super(message, e);
        this.errCode = errCode;
    }
}
