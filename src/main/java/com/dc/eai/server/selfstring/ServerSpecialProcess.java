package com.dc.eai.server.selfstring;

import com.dc.eai.data.CompositeData;

/**
 * 
 * 系统名称： 综合业务平台-EAI
 * 子系统名称
 * 
 * 接口功能说明：定义服务系统的一些特殊处理
 */
public interface ServerSpecialProcess {
    /**组包前预处理*/
    public void beforePack(CompositeData sdata);
    /**服务调用前预处理，返回用于发送的字符串*/
    public String beforeSendRequest(String sdata);
    /**收到响应数据后预处理,返回用于拆包的字符串*/
    public String afterRecvResponse(String sdata);
    /**拆包前预处理*/
    public void beforeUnpack(String in,CompositeData out);

    /**
	 * 是否处理正常业务流程  
	 * @param input 收到的响应数据
	 * @param cdata 统一数据接口
	 * @return boolean 是否处理正常业务流程
	 */
	public boolean isSuccess(String input, CompositeData cdata);
}
