package com.dc.eai.conv;

/**
 * A byte buffer with a read or write position, the base of InputPacket and OutputPacket.
 */
public abstract class Packet {
    protected byte[] buff;
    protected int offset;

    /** The live buffer: converters read from it and write into it at getOffset(). */
    public byte[] getBuff() {
        return buff;
    }

    public int getOffset() {
        return offset;
    }

    public void advance(int n) {
        offset += n;
    }

    /** The length of the whole buffer; offset == getLength() means all of it is consumed. */
    public int getLength() {
        return buff.length;
    }

    public String toString() {
        return getClass().getName() + "[offset=" + offset + ",length=" + buff.length + "]";
    }
}
