/*
 * Wraps a byte array as an IMAGE_TYPE constant, returns the stored array itself, and prints its
 * bytes with Arrays.toString.
 */
package com.dc.expr;

import java.util.Arrays;

class XExp extends ValueExp {
    byte[] value;

    public XExp(byte[] value) {
        type = ExpType.IMAGE_TYPE;
        this.value = value;
    }

    public byte[] imageValue() {
        return value;
    }

    public String toString() {
        return Arrays.toString(value);
    }
}
