package com.dc.eai.aop.pointcut;

import com.dc.eai.aop.ClassFilter;
import com.dc.eai.aop.MethodMatcher;
import com.dc.eai.aop.NameFilter;
import com.dc.eai.aop.Pointcut;

/**
 * Each part defaults to its TRUE constant, so any part left unset imposes no restriction.
 */
public class StandardPointcut implements Pointcut {
	// getter作用可读属性
	private ClassFilter classFilter = ClassFilter.TRUE;	
	private MethodMatcher methodMatcher = MethodMatcher.TRUE;
	private NameFilter nameFilter = NameFilter.TRUE;
	
	public StandardPointcut() {
	}
	
	/**
	 * @see com.dc.eai.aop.Pointcut#getClassFilter()
	 */
	public ClassFilter getClassFilter() {
		return classFilter;
	}

	/**
	 * @see com.dc.eai.aop.Pointcut#getMethodMatcher()
	 */
	public MethodMatcher getMethodMatcher() {
		return methodMatcher;
	}

	/**
	 * @see com.dc.eai.aop.Pointcut#getNameFilter()
	 */
	public NameFilter getNameFilter() {
		return nameFilter;
	}

	/**
	 * @param filter the class filter to use
	 */
	public void setClassFilter(ClassFilter filter) {
		// Setters store whatever is passed, including null; nothing restores the TRUE default
		// afterwards.
		classFilter = filter;
	}

	/**
	 * @param matcher the method matcher to use
	 */
	public void setMethodMatcher(MethodMatcher matcher) {
		methodMatcher = matcher;
	}

	/**
	 * @param filter the name filter to use
	 */
	public void setNameFilter(NameFilter filter) {
		nameFilter = filter;
	}

	

}
