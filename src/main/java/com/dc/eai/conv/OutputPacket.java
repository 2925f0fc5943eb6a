/*
 * A growable byte buffer for building outgoing packets. It starts at 1024 bytes by default, and
 * ensure grows it before a write would pass the end.
 */
package com.dc.eai.conv;

public class OutputPacket extends Packet {
  private static final int INIT_SIZE = 1024;
  private static final int INC_SIZE  = 256;
  private int inc_size;
  public OutputPacket() {
    this(INIT_SIZE,INC_SIZE);
  }

  public OutputPacket(int init_size) {
    this(init_size,INC_SIZE);
  }

  public OutputPacket(int init_size,int inc_size) {
    this.inc_size = inc_size;
    this.buff = new byte[init_size];
    this.offset = 0;
  }

  /**
   * Rounds the needed size up to a multiple of inc_size, adds that to the current length, and
   * copies the existing bytes across. For example, a 1024-byte buffer that needs 300 more bytes
   * with a step of 256 grows by 512, to 1536. The offset does not change.
   */
  private void increase(int size) {
    int newsize = inc_size;
    while (newsize < size)
      newsize += inc_size;
    newsize += buff.length;

    byte[] newbuff = new byte[newsize];
    System.arraycopy(buff,0,newbuff,0,buff.length);
    buff = newbuff;
  }

  /**
   * Callers are expected to call this before writing size bytes at offset.
   */
  public void ensure(int size) {
    if (offset + size > buff.length)
      increase(size);
  }

}
