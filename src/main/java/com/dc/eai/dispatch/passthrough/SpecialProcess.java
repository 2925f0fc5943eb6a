package com.dc.eai.dispatch.passthrough;

/**
 * 
 * 类作用：定义对穿透调度的特殊处理的定义接口
 * 
 */
public interface SpecialProcess {
    /**
     * 
     * 方法作用：接受Request数据后处理
     * @param data 接受到的Request数据
     * @return Object 返回处理过的Request数据
     */
    Object afterRecvRequest(Object data);

    /**
     * 
     * 方法作用：发送Request数据之前进行最后处理
     * @param data Request数据
     * @return Object 返回处理过的Request数据
     */
    Object beforeSendRequest(Object data);

    /**
     * 
     * 方法作用：接受Response数据后进行响应处理
     * @param data 接受到的Response数据
     * @return Object 返回处理过的Response数据
     */
    Object afterRecvResponse(Object data);

    /**
     * 
     * 方法作用：在发送Response数据之前进行最后处理
     * @param data Response数据
     * @return Object 返回处理过的Response数据
     */
    Object beforeSendResponse(Object data);
}
