package com.dc.eai.aop;

import java.lang.reflect.Method;

/**
 * <p>Description: 本类的功能:方法匹配器</p>
 */
public interface MethodMatcher {

	    /**
     * Canonical instance that matches all methods.
     */
    MethodMatcher TRUE = TrueMethodMatcher.INSTANCE;


    /**
     * Perform static checking whether the given method matches.
     * If this returns <code>false</code> or if the {@link #isRuntime()}
     * method returns <code>false</code>, no runtime check (i.e. no
     * {@link #matches(java.lang.reflect.Method, Class, Object[])} call) will be made.
     * @param m the candidate method
     * @param targetClass the target class (may be <code>null</code>, in which case
     * the candidate class must be taken to be the method's declaring class)
     * @return whether or not this method matches statically
     */
    boolean matches(Method m, Class targetClass);

    /**
     * Is this MethodMatcher dynamic, that is, must a final call be made on the
     * {@link #matches(java.lang.reflect.Method, Class, Object[])} method at
     * runtime even if the 2-arg matches method returns <code>true</code>?
     * @return whether or not a runtime match via the 3-arg
     * {@link #matches(java.lang.reflect.Method, Class, Object[])} method
     * is required if static matching passed
     */
    boolean isRuntime();

    /**
     * Check whether there a runtime (dynamic) match for this method,
     * which must have matched statically.
     * <p>This method is invoked only <i>if</i> the 2-arg matches method
     * returns <code>true</code> for the given method and target class,
     * and if the {@link #isRuntime()} method returns <code>true</code>.
     * Invoked immediately before potential running of the advice,
     * after any advice earlier in the advice chain has run.
     * @param m the candidate method
     * @param targetClass the target class (may be <code>null</code>, in which case
     * the candidate class must be taken to be the method's declaring class)
     * @param args arguments to the method
     * @return whether there's a runtime match
     * @see #matches(java.lang.reflect.Method, Class)
     */
    boolean matches(Method m, Class targetClass, Object[] args);

    /**
     * Canonical instance of a MethodMatcher that matches all methods.
     */
    @SuppressWarnings("serial")
    class TrueMethodMatcher  implements MethodMatcher {

        /**
         * The single shared instance behind MethodMatcher.TRUE.
         */
        public static final TrueMethodMatcher INSTANCE = new TrueMethodMatcher();

        /**
         * Enforce Singleton pattern.
         */
        private TrueMethodMatcher() {
        }

        /**
         * Returns false, so matching is decided by the static two-argument check alone.
         */
        public boolean isRuntime() {
            return false;
        }

        /**
         * Every method matches for any target class, null included.
         */
        public boolean matches(Method m, Class targetClass) {
            return true;
        }

        /**
         * Callers must check isRuntime first, because this always throws
         * UnsupportedOperationException.
         */
        public boolean matches(Method m, Class targetClass, Object[] args) {
            // Should never be invoked as isRuntime returns false.
            throw new UnsupportedOperationException();
        }

        public String toString() {
            return "MethodMatcher.TRUE";
        }
    }

}
