package com.dc.eai.aop;

/**
 * <p>Description: 本类的功能:保存通知信息</p>
 */
public interface AopConfig  {

	 /**
     * Return the advisors contained in this aop proxy configuration.
     * @return an array of Advisor objects.
     */
    Advisor[] getAdvisors() ;

}
