/*
 * Collects pointcut and advice pairs as advisors in insertion order; addAdvisor wraps each pair in
 * an inner advisor, and getAdvisors returns a snapshot array.
 */
package com.dc.eai.platform.support;

import com.dc.eai.aop.Advisor;
import com.dc.eai.aop.AopConfig;
import com.dc.eai.aop.Pointcut;

import java.util.ArrayList;
import java.util.List;

import org.aopalliance.aop.Advice;

public class SimpleAopConfig implements AopConfig {

	List advisors = new ArrayList();
	
	public Advisor[] getAdvisors() {
		// Each call builds a new array, so callers changing it leave the stored list untouched.
		Advisor[] ads = new Advisor[advisors.size()];
		System.arraycopy(advisors.toArray(), 0 , ads, 0, ads.length);
		return ads;
	}
	public void addAdvisor(Pointcut pcut, Advice adv){
		if(pcut == null || adv == null ){
			throw new IllegalStateException("Pointcut or Advice cannot be null");
		}
		SimpleAdvisor advisor = new SimpleAdvisor();
		advisor.pcut = pcut;
		advisor.adv = adv;
		advisors.add(advisor);		
	}
	
	class SimpleAdvisor implements Advisor{
		Pointcut pcut;
		Advice adv;
		public Advice getAdvice() {
			return adv;
		}

		public Pointcut getPointcut() {
			return pcut;
		}
		
	}

}
