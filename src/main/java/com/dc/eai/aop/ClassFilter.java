package com.dc.eai.aop;

/**
 * <p>Description: 本类的功能:过滤本类</p>
 */
public interface ClassFilter {

	   /**
     * Canonical instance that matches all classes.
     */
    ClassFilter TRUE = TrueClassFilter.INSTANCE;

	    /**
     * Should the pointcut apply to the given interface or target class?
     * @param clazz the candidate target class
     * @return whether the advice should apply to the given target class
     */
    boolean matches(Class clazz);

    /**
     * Canonical instance of a ClassFilter that matches all classes.
     */
    @SuppressWarnings("serial")
    class TrueClassFilter   implements ClassFilter {

        /**
         * The single shared instance. The private constructor keeps ClassFilter.TRUE the only one.
         */
        public static final TrueClassFilter INSTANCE = new TrueClassFilter();

        /**
         * Enforce Singleton pattern.
         */
        private TrueClassFilter() {
        }

        /**
         * Every class matches, null included, so this filter never excludes a target by type.
         */
        public boolean matches(Class clazz) {
            return true;
        }

        public String toString() {
            return "ClassFilter.TRUE";
        }
    }


}
