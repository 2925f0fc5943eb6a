/*
 * Packs a PIN given as ASCII digit bytes into two digits per byte and pads it with 0xff to a
 * requested even length. Odd lengths, and inputs longer than the requested size, are rejected.
 */
package com.dc.eai.security;

import com.dc.exception.BaseException;
import com.dc.util.pack.PackUtils;

// 密码工具类
public class PinStringConverter {
  /**
   * 将输入的数据规整到指定长度：输入不足指定长度时以0xff填充，
   * 输入长于指定长度时抛出异常
   * 
   * @param in
   *            输入的pin字符串字节
   * @param size
   *            指定的长度，必须是偶数
   * @return 规整后的pin byte[]
   */
  public static byte[] str2pin(byte[] in, int size) {
    // 字符串的size必须是双数
    if (size % 2 == 1) {
      throw new BaseException("错误的pin长度" + size + "：必须是偶数");
    }
    // 如果输入数组比size小，自动填充到size
    if (size > in.length) {
      // Example: input "1234" with size 6 packs to 12 34 ff ff, which is copied and followed by
      // two more 0xff bytes, giving 12 34 ff ff ff ff.
      byte[] b = str2pin(in);
      byte[] out = new byte[size];
      System.arraycopy(b, 0, out, 0, b.length);
      for (int i = 0; i < size - b.length; i++) {
        out[i + b.length] = (byte) 0xff;
      }
      return out;
    } else if (size < in.length) {
      throw new BaseException("密码长度比输入串短：" + size + "<" + in.length);
    } else {
      // 等长的情况
      return str2pin(in);
    }
  }

  // 将每两个数字字符压缩为一个字节，其余部分填充0xff
  private static byte[] str2pin(byte[] in) {
    byte[] out = new byte[in.length];
    if (in.length % 2 != 0) {
      throw new BaseException("错误的pin长度" + in.length + "：必须是偶数");
    }
    // Each odd index completes a pair. An 'f' or 'F' there yields 0xff; otherwise both characters
    // minus '0' form the high and low nibble, so "56" becomes 0x56.
    for (int count = 0; count < in.length; count++) {
      char tmp_char = (char) in[count];
      // 奇数位为f时，该字节填0xff
      if (tmp_char == 'f' || tmp_char == 'F') {
        if ((count % 2) == 1) {
          out[count / 2] = (byte) 0xff;
        }
      } else {
        // 如果是奇数，拼串
        if ((count % 2) == 1) {
          int h = (int) in[count - 1] - 0x30;
          int l = (int) in[count] - 0x30;
          int r = h * 16 + l;
          byte[] temp = new byte[1];
          PackUtils.put_int8(temp, 0, r);
          out[count / 2] = temp[0];
        }
      }
    }
    // The packed bytes fill only the first half of out, so the second half is set to 0xff.
    for (int x = in.length / 2; x < in.length; x++) {
      out[x] = (byte) 0xff;
    }
    return out;
  }
}
