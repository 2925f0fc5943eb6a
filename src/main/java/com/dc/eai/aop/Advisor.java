package com.dc.eai.aop;

import org.aopalliance.aop.Advice;

/**
 * <p>Description: 本类的功能:执行before,after等通知</p>
 */
public interface Advisor {

	    /**
	     * Return the advice part of this advisor.
	     * @return the advice
	     */
	    Advice getAdvice();

	    /**
	     * Return the pointcut that selects where the advice applies.
	     * @return the pointcut
	     */
	    Pointcut getPointcut();
}
