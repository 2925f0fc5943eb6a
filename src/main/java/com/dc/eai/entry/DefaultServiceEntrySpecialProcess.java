/*
 * Supplies the default ServiceEntry hooks. Most of them pass data through, the request hook casts
 * to CompositeData, and the service name is read from the servicename field of that CompositeData.
 */
package com.dc.eai.entry;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

/**
 * 
 * 类作用：默认的ServiceEntry特殊处理类。
 * 
 * 约定的报文类型：内部约定的报文类型
 * 约定的服务名字段名: servicename
 */
public class DefaultServiceEntrySpecialProcess implements ServiceEntrySpecialProcess {

    /* (non-Javadoc)
     * @see com.dc.eai.entry.ServiceEntrySpecialProcess#afterRecvRequest(java.lang.Object)
     */
    public Object afterRecvRequest(Object data) {
        return data;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.entry.ServiceEntrySpecialProcess#beforeSendRequest(java.lang.Object)
     */
    public CompositeData beforeSendRequest(Object data) {
        // The cast throws ClassCastException for any request that is not already CompositeData, so
        // afterRecvRequest must produce one.
        return (CompositeData) data;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.entry.ServiceEntrySpecialProcess#getServiceName(java.lang.Object, com.dc.eai.data.CompositeData)
     */
    public String getServiceName(Object data, CompositeData cd) {
        // The name comes only from cd; the raw data argument is ignored here.
        String serviceName = cd.getField("servicename").strValue();

        return serviceName;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.entry.ServiceEntrySpecialProcess#afterRecvResponse(com.dc.eai.service.ServiceResult)
     */
    public Object afterRecvResponse(ServiceResult data) {
        return data;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.entry.ServiceEntrySpecialProcess#beforeSendResponse(java.lang.Object)
     */
    public Object beforeSendResponse(Object data) {
        return data;
    }
}
