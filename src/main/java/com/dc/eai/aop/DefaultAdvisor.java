package com.dc.eai.aop;

import org.aopalliance.aop.Advice;

/**
 * <p>Description: 本类的功能:通知obj</p>
 */
public class DefaultAdvisor  implements Advisor {

	private  Advice advice;

    /**
     * Defaults to matching everything. Advice stays null until it is given by a constructor or
     * setAdvice.
     */
    private  Pointcut pointcut = Pointcut.TRUE;

    /**
     * Create an empty DefaultAdvisor.
     */
    public DefaultAdvisor() {
    }

    /**
     * Create a DefaultAdvisor that matches all methods.
     */
    public DefaultAdvisor(Advice advice) {
        // Same as the two-argument form, using Pointcut.TRUE.
        this(Pointcut.TRUE, advice);
    }

    /**
     * Create a DefaultAdvisor,
     * specifying Pointcut and Advice.
     * @param pointcut the Pointcut targeting the Advice
     * @param advice the Advice to run when Pointcut matches
     */
    public DefaultAdvisor(Pointcut pointcut, Advice advice) {
        // Neither argument is checked, so a null pointcut replaces the default.
        this.pointcut = pointcut;
        this.advice = advice;
    }

    /**
     * Specify the pointcut targeting the advice.
     * <p>Default is <code>Pointcut.TRUE</code>.
     * @see Pointcut#TRUE
     */
    public void setPointcut(Pointcut pointcut) {
        this.pointcut = pointcut;

    }

    public Pointcut getPointcut() {
        return this.pointcut;
    }

    /**
     * Specify the advice that should be invoked on a pointcut match.
     * @param advice the advice object
     */
    public void setAdvice(Advice advice) {
        this.advice = advice;
    }

    public Advice getAdvice() {
        return this.advice;
    }


}
