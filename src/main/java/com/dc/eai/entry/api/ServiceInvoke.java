package com.dc.eai.entry.api;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

/**
 * ClassName: ServiceInvoke <br>
 * Function: 本地调用服务接口.
 */
public interface ServiceInvoke {
    /**
     * 
     * Method: execute <br>
     * Description:本地调用execute接口.<br>
     * 
     * @param serviceName    所调用服务名称
     * @param data                调用服务输入参数，封装在CompositeData里面
     * @return  服务返回，封装在ServiceResult里面
     */
    public ServiceResult execute(String serviceName, CompositeData data);
}
