/*
 * Unchecked-style failure raised when a configured class cannot be loaded or instantiated. It
 * carries the error key, the cause, and the class name under the scene key "class".
 */
package com.dc.log;

import com.dc.exception.SystemException;

public class ObjectInstantiationException extends SystemException {
    ObjectInstantiationException(String className, Exception e) {
        super("object_instantiation_error", e);

        addScene("class", className);
    }
}
