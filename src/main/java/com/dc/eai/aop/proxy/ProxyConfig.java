package com.dc.eai.aop.proxy;

import com.dc.eai.aop.Advisor;
import com.dc.eai.aop.TargetSource;
import com.dc.eai.platform.support.AdvisorChainFactoryUtils;

public class ProxyConfig{

	TargetSource source;
	Class[] interfaces;
	Advisor[] advisors;
	/**
	 * The shared simple factory is used unless the four-argument constructor supplies another.
	 */
	AdvisorChainFactory advisorChainFactory = AdvisorChainFactoryUtils.SIMPLE_ADVISOR_CHAIN_FACTORY;
	
	/**
	 * Leaves source, interfaces and advisors null.
	 */
	ProxyConfig(){}
	
	public ProxyConfig(TargetSource source,Class[] interfaces,Advisor[] advisors){
		this.source = source;
		this.interfaces = interfaces;
		this.advisors = advisors;
	}
	
	public ProxyConfig(TargetSource source,Class[] interfaces,Advisor[] advisors,AdvisorChainFactory acf){
		this(source,interfaces,advisors);
		this.advisorChainFactory = acf;
	}
	
	/**
	 * Returns the TargetSource for the current proxy
	 * @return com.dc.eai.aop.TargetSource
	 */
	public TargetSource getTargetSource(){
		return source;
	}
	
	/**
	 * Returns the interfaces which the dynamic proxy is created
	 * @return Class[] 
	 */
	public Class[] getProxiedInterfaces(){
		// Returns the stored array itself, so changes made by a caller alter this configuration.
		return interfaces;
	}
	
	/**
	 * Returns the Advisor array which the dynamic proxy would make effect
	 * @return com.dc.eai.aop.Advisor[]
	 */
	public Advisor[] getAdvisors(){
		return advisors;
	}

}
