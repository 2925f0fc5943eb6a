package com.dc.eai.channel;

import com.dc.exception.SystemException;
import com.dc.util.Message;

/**
 * <p>
 * Title:交易异常
 * </p>
 * 
 * <p>
 * Description:交易处理异常
 */
public class TranException extends SystemException {
    private static final Message msg = Message.getInstance(TranException.class);
    /**
     * 根据错误编码构建异常
     * 
     * @param errCode
     *            错误编码
     */
    public TranException(String errCode) {
        // This form joins with a dot, so get_service_name_error gives tran.get_service_name_error.
        // The two-argument form uses tran_ instead.
        super("tran." + errCode);
    }
    
    /**
     * 根据交易、错误编码构建异常
     * 
     * @param tranName
     *            交易名
     * @param errCode
     *            错误编码
     */
    public TranException(String tranName, String errCode) {
        super("tran_" + errCode);
        addScene("tran", tranName);
    }
    
    /**
     * Wraps a cause under the fixed key tran and records the transaction name as a scene.
     */
    public TranException(String tranName, Exception e) {
        super("tran", e);
        addScene("tran", tranName);
    }
}
