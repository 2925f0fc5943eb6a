package com.dc.eai.entry;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

/**
 * ServiceEntry的特殊处理类
 */
public interface ServiceEntrySpecialProcess {

    /**
     * 接受到请求数据后进行处理
     * @param data
     * @return Object
     */
    Object afterRecvRequest(Object data);

    /**
     * 特殊处理后返回CompositeData
     * @param data
     * @return
     */
    CompositeData beforeSendRequest(Object data);

    /**
     * 获取后台服务名称
     * @param data 请求数据
     * @param cd 数据封装类
     * @return String 服务名称
     */
    String getServiceName(Object data, CompositeData cd);

    /**
     * 后台服务执行后运行
     * @param data
     * @return Object
     */
    Object afterRecvResponse(ServiceResult data);

    /**
     * 返回adapter前运行
     * @param data
     * @return Object
     */
    Object beforeSendResponse(Object data);
}
