package com.dc.eai.aop;

/**
 * <p>Description: 本类的功能:名称过滤器</p>
 */
public interface NameFilter {

	 /**
     * Canonical instance that matches all method names.
     */
    NameFilter TRUE = TrueNameFilter.INSTANCE;


    /**
     * Should the pointcut apply to the given method name?
     * @param methodName the candidate method
     * @return whether the pointcut should apply
     */
    boolean matches(String methodName);
    @SuppressWarnings("serial")
    class TrueNameFilter   implements NameFilter {

        /**
         * The single shared instance behind NameFilter.TRUE.
         */
        public static final TrueNameFilter INSTANCE = new TrueNameFilter();

        /**
         * Enforce Singleton pattern.
         */
        private TrueNameFilter() {
        }

        /**
         * Every name matches, including empty or null.
         */
        public boolean matches(String methodName) {
            return true;
        }

        public String toString() {
            return "NameFilter.TRUE";
        }
    }


}
