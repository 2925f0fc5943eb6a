/*
 * Pluggable factory for named variable, struct member, array element and attribute expressions.
 * The concrete factory class is chosen through the vexp.factory system property and created by
 * reflection in getInstance.
 */
package com.dc.expr;

import com.dc.exception.BaseException;

public abstract class VExpFactory {
    public static final String JAVA_PROPERTY = "vexp.factory";

    /**
     * Holds only the result of the latest getInstance call, and every call overwrites or clears
     * it.
     */
    private static VExpFactory instance;

    /**
     * These package-private abstract methods can only be implemented by classes in com.dc.expr, so
     * a factory named in the property must live in that package.
     */
    abstract VExp createVExp(String name);

    abstract VExp createStructExp(VExp parent, String name);

    abstract VExp createArrayExp(VExp array, Exp index);

    abstract VExp createAttributeExp(VExp parent, String name);

    /**
     * The property is read on every call. Unset or blank resets the instance to null; otherwise a
     * new factory is created each time. A failed load throws an IllegalStateException naming the
     * property value.
     */
    public static synchronized VExpFactory getInstance() {
        String prop = System.getProperty(JAVA_PROPERTY);

        if (prop == null || prop.trim().equals(""))
            instance = null;
        else {
            Class clazz;

            try {
                clazz = Class.forName(prop);

                if (clazz != null) {
                    // Class.newInstance needs an accessible no-argument constructor; otherwise the
                    // reflective exceptions below are raised.
                    Object obj = clazz.newInstance();

                    // A class that loads but is not a VExpFactory raises BaseException, which the
                    // catch clauses below do not intercept.
                    if (!(obj instanceof VExpFactory)) {
                        BaseException ex = new BaseException("vexp_factory_class_type_not_match");

                        ex.addScene(JAVA_PROPERTY, clazz.getName());

                        throw ex;
                    }

                    instance = (VExpFactory) obj;
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(JAVA_PROPERTY + "=" + prop, e);
            } catch (InstantiationException e) {
                throw new IllegalStateException(JAVA_PROPERTY + "=" + prop, e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(JAVA_PROPERTY + "=" + prop, e);
            }
        }

        return instance;
    }
}
