/*
 * Wraps a StringBuilder and forwards each call to it; the append methods return this so calls can
 * be chained, e.g. append("id=").append(42L) gives "id=42".
 */
package com.dc.util;

/**
 * A string buffer for use by one thread only.
 */
public final class UnsyncStringBuffer {
    private final StringBuilder sb;

    public UnsyncStringBuffer() {
        sb = new StringBuilder();
    }

    public UnsyncStringBuffer(int capacity) {
        sb = new StringBuilder(capacity);
    }

    public UnsyncStringBuffer(String s) {
        sb = new StringBuilder(s);
    }

    public UnsyncStringBuffer append(String s) {
        sb.append(s);
        return this;
    }

    public UnsyncStringBuffer append(char c) {
        sb.append(c);
        return this;
    }

    public UnsyncStringBuffer append(long l) {
        sb.append(l);
        return this;
    }

    /**
     * A length below the current one cuts the text; a larger one pads it with '\0' characters.
     */
    public void setLength(int length) {
        sb.setLength(length);
    }

    public void setCharAt(int index, char c) {
        sb.setCharAt(index, c);
    }

    public String toString() {
        return sb.toString();
    }
}
