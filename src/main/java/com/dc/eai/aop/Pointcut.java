package com.dc.eai.aop;

/**
 * <p>Description: 本类的功能:切入点,由类过滤器、方法匹配器和名称过滤器组成</p>
 */
public interface Pointcut {

	/**
	 * Canonical instance whose three parts are the TRUE constants.
	 */
	Pointcut TRUE = TruePointcut.INSTANCE;

	/**
	 * Return the ClassFilter for this pointcut.
	 */
	ClassFilter getClassFilter();

	/**
	 * Return the MethodMatcher for this pointcut.
	 */
	MethodMatcher getMethodMatcher();

	/**
	 * Return the NameFilter for this pointcut.
	 */
	NameFilter getNameFilter();

	/**
	 * Canonical instance of a Pointcut that matches everything.
	 */
	class TruePointcut implements Pointcut {

		public static final TruePointcut INSTANCE = new TruePointcut();

		/**
		 * Enforce Singleton pattern.
		 */
		private TruePointcut() {
		}

		public ClassFilter getClassFilter() {
			return ClassFilter.TRUE;
		}

		public MethodMatcher getMethodMatcher() {
			return MethodMatcher.TRUE;
		}

		public NameFilter getNameFilter() {
			return NameFilter.TRUE;
		}

		public String toString() {
			return "Pointcut.TRUE";
		}
	}

}
