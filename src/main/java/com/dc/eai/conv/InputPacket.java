/*
 * Wraps received bytes so they can be read from offset zero. exceed reports whether reading size
 * more bytes would go past the end of the buffer.
 */
package com.dc.eai.conv;

public class InputPacket extends Packet {
  public InputPacket(byte[] buff) {
    this.buff = buff;
    this.offset = 0;
  }

  public boolean exceed(int size) {
    return (offset + size > buff.length);
  }
}
