/*
 * Transaction exception for unexpected failures while converting data. Both constructors pass the
 * fixed code data_convert_error, which the parent turns into tran.data_convert_error. The failing
 * step, normally one of the constants below, is recorded under scene key method.
 */
package com.dc.eai.channel.exception;

import com.dc.eai.channel.TranException;

/**
 * 
 * <p>Title: 交易数据转换过程不可预期异常</p>
 * <p>Description:不可预期异常</p>
 *
 */
@SuppressWarnings("serial")
public class TranDataConvertProcessException extends TranException {

    /**
     * 组包
     */
    public static final String PACK = "pack";
    /**
     * 拆包
     */
    public static final String UNPACK = "unpack";
    /**
     * 转入映射
     */
    public static final String MAP_IN = "map_in";
    /**
     * 转出映射
     */
    public static final String MAP_OUT = "map_out";
    /**
     * 错误组包
     */
    public static final String PACK_ERROR = "pack_error";
    /**
     * 系统错误组包
     */
    public static final String PACK_SYSTEM_ERROR = "pack_system_error";
    /**
     * @param method
     * @param e
     */
    public TranDataConvertProcessException(String method, Exception e){
        super("data_convert_error");
        // The cause is also stored as a scene entry under exception, because the code passed to
        // the superclass carries no cause.
        this.addScene("method",method);
        this.addScene("exception",e);
    }
    /**
     * 
     * @param method
     */
    public TranDataConvertProcessException(String method){
        super("data_convert_error");
        this.addScene("method",method);
    }
}
