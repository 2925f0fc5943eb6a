/*
 * Converts one field between a byte buffer and a CompositeData entry, written as readable text.
 * unpack reads integers, decimals and strings from the input packet at its current offset and
 * stores them under the configured name. pack writes them back at the output packet's offset. Each
 * branch checks or reserves room, moves the bytes, then advances the packet by exactly the width
 * it handled, so the next converter starts right after this field. Every other field type is
 * passed to DefaultFieldConverter. The setters change how later calls lay out the text, so they
 * should be called before packing or unpacking.
 */
package com.dc.eai.conv.fieldconv;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.util.NumberUtils;
import com.dc.util.pack.PackUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>title: 方式描述：以字符串方式进行拆包、打包</p>
 *
 * <p>Description: 以字符串方式进行拆包、打包</p>
 *
 */
public class StringFieldConverter extends DefaultFieldConverter {
  /**
   * 注册log
   */
  private static Log log = LogFactory.getLog(StringFieldConverter.class);

  public StringFieldConverter() {
    super("String");
  }

  /**
   * Character set used only by the string branches, to decode bytes on unpack and to encode text
   * on pack.
   */
  private String encoding = "gbk";
  private char fill_char = ' ';
  private boolean left_align = true;
  /**
   * When true, decimal text carries an explicit point byte, so one extra byte is counted beyond
   * the configured length.
   */
  private boolean with_digit = true;
  /**
   * When true, every number carries a sign byte, whatever its value; when false, a sign byte is
   * present on unpack only if the first byte is '-' or '+', and on pack only for negative values.
   */
  private boolean with_plus_sign = false;
  private int radix = 10;

  public void unpack(InputPacket packet, CompositeData data,
                     FieldIOConfig config) {
    //取出数据域在配置文件中的信息
    FieldType ftype = config.getType(); //数据域类型
    int length = config.getLength(); //数据域长度

    if (log.isDebugEnabled()){
      log.debug("********begin ： offset = " + packet.getOffset());
    }

    //整型拆包处理
    if (FieldType.integerType(ftype)) {
      if (log.isDebugEnabled()){
        log.debug("******** 对整型进行拆包");
      }
      FieldAttr fattr = new FieldAttr(ftype, length);
      Field value = new Field(fattr);

      int offset = 0;
      byte[] buff = packet.getBuff();
      offset = packet.getOffset();
      // The configured length counts digits only, so the sign byte is added on top. For example,
      // length 4 with "-1234" in the buffer reads 5 bytes.
      if (with_plus_sign) {
        length++;
      } else {
        //当数值带符号时,加 1
        if (packet.exceed(1)) {
          throw PacketLenOverflowException(packet, 1);
        }
        if ( (buff[offset] == (byte) '-') || (buff[offset] == (byte) '+')) {
          length++;
        }
      }
      // The bounds check uses the widened length, so a sign byte past the end of the buffer is
      // caught here too.
      if (packet.exceed(length)) {
        throw PacketLenOverflowException(packet, length);
      }
      long l = NumberUtils.longValue(buff, offset, length);
      // The offset moves only after parsing succeeds, so a failed parse leaves the packet where it
      // was.
      packet.advance(length);

      value.setValue(new Long(l));
      data.addField(config.getName(), value);
    }
    //浮点型拆包处理
    else if (FieldType.decimalType(ftype)) {
      if (log.isDebugEnabled()){
        log.debug("******** 对浮点型进行拆包");
      }
      int scale = config.getScale();
      FieldAttr fattr = new FieldAttr(ftype, length, scale);
      Field value = new Field(fattr);

      int offset = 0;
      byte[] buff = packet.getBuff();
      offset = packet.getOffset();
      if (with_plus_sign) {
        length++;
      } else {
        //当数值带符号时,加 1
        if (packet.exceed(1)) {
          throw PacketLenOverflowException(packet, 1);
        }
        if ( (buff[offset] == (byte) '-') || (buff[offset] == (byte) '+')) {
          length++;
        }
      }
      // Example: length 5, scale 2, with_digit true, no plus sign, buffer "-123.45": the '-' gives
      // 6, the point gives 7, so 7 bytes are read and skipped.
      if (with_digit) {
        length++;
      }
      if (packet.exceed(length)) {
        throw PacketLenOverflowException(packet, length);
      }
      double d;
      // With a point present, the text is parsed as written. Without one, the configured scale is
      // passed to NumberUtils along with the digits.
      if (with_digit) {
        d = NumberUtils.doubleValue(buff, offset, length); //包中带有小数点
      } else {
        d = NumberUtils.doubleValue(buff, offset, length, fattr.getScale());
      }
      packet.advance(length);
      value.setValue(new Double(d));
      data.addField(config.getName(), value);
    }
    //字符串拆包处理
    else if (ftype == FieldType.FIELD_STRING) {
      if (log.isDebugEnabled()){
        log.debug("******** 对字符串进行拆包");
      }
      FieldAttr fattr = new FieldAttr(ftype, length);
      Field value = new Field(fattr);
      // A zero-length string field reads nothing: it stores "" and returns before the bounds check
      // and before the closing debug logs.
      if (length == 0) {
        value.setValue("");
        data.addField(config.getName(), value);
        return;
      }
      if (packet.exceed(length)) {
        throw PacketLenOverflowException(packet, length);
      }
      // Exactly length bytes are decoded with the configured encoding, and the packet then moves
      // past all of them.
      String str = PackUtils.get_string_untrim(packet.getBuff(),
                                               packet.getOffset(), length,
                                               encoding);
      packet.advance(length);
      value.setValue(str);
      data.addField(config.getName(), value);
    }
    //如果是其它字段类型，调用父类的unpack进行拆包
    else {
      if (log.isDebugEnabled()){
        log.debug("******** 其它类型，调用Default方式进行拆包");
      }
      super.unpack(packet, data, config);
    }

    if (log.isDebugEnabled()){
      log.debug("******** Type = " + ftype + ", Value = " +
                data.getField(config.getName()));
    }
    if (log.isDebugEnabled()){
      log.debug("******** 域拆包(String方式)结束");
    }
  }

  public void pack(OutputPacket packet, CompositeData data,
                   FieldIOConfig config) {

    Field value = data.getField(config.getName());
    // A field whose value is null writes nothing and leaves the offset unchanged. Fixed-width
    // layouts downstream will therefore shift by this field's width.
    if (value.getValue() == null) {
      return ;
    }

    FieldType ftype = config.getType();
    if (log.isDebugEnabled()){
      log.debug("******** 域打包(String方式)开始");
    }

    if (log.isDebugEnabled()){
      log.debug("******** Type = " + ftype + ", Value = " +
                data.getField(config.getName()));
    }

    int length = 0;
    if (FieldType.integerType(ftype)) {
      if (log.isDebugEnabled()){
        log.debug("******** 对整型进行打包");
      }
      length = config.getLength();
      long l = value.longValue();

      // The sign byte mirrors unpack. Example: length 4 and value -12 give 5 bytes, while 12 gives
      // 4 unless with_plus_sign is set.
      if (with_plus_sign || l < 0) {
        length++;
      }
      packet.ensure(length);
      // The digit width passed here is the configured length, not the widened one; the extra sign
      // byte is covered by ensure and advance.
      NumberUtils.toBytes(packet.getBuff(), packet.getOffset(), l,
                          config.getLength(), with_plus_sign);
      packet.advance(length);
    }
    else if (FieldType.decimalType(ftype)) {
      if (log.isDebugEnabled()){
        log.debug("******** 对浮点型进行打包");
      }
      length = config.getLength();
      double d = value.doubleValue();

      // The width is the configured length, plus one for a sign when with_plus_sign is set or the
      // value is negative, plus one for a point when with_digit is set. Example: length 6 and
      // value 12.5 with the point and no plus sign give 7 bytes.
      if (with_plus_sign || d < 0.0) {
        length++;
      }
      if (with_digit) {
        length++;
      }
      packet.ensure(length);
      NumberUtils.toBytes(packet.getBuff(), packet.getOffset(), d,
                          config.getLength(), config.getScale(), with_digit,
                          with_plus_sign);
      packet.advance(length);
    }
    else if (ftype == FieldType.FIELD_STRING) {
      if (log.isDebugEnabled()){
        log.debug("******** 对字符串进行打包");
      }
      String str = value.strValue();
      length = config.getLength();
      packet.ensure(length);
      // The string is written into a fixed slot of the configured length, using the encoding, fill
      // character and alignment settings; the offset always advances by that full length.
      PackUtils.put_string(packet.getBuff(), packet.getOffset(), str,
                           length, encoding, fill_char, left_align);
      packet.advance(length);
    }
    else {
      if (log.isDebugEnabled()){
        log.debug("******** 其它类型，调用Default方式进行打包");
      }
      super.pack(packet, data, config);
    }

    if (log.isDebugEnabled()){
      log.debug("******** Packet = " + packet.getBuff());
    }
    if (log.isDebugEnabled()){
      log.debug("******** 域打包(String方式)结束");
    }
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public void setFillChar(char fill_char) {
    this.fill_char = fill_char;
  }

  public void setLeftAlign(boolean left_align) {
    this.left_align = left_align;
  }

  public void setWithDigit(boolean with_digit) {
    this.with_digit = with_digit;
  }

  public void setWithPlusSign(boolean with_plus_sign) {
    this.with_plus_sign = with_plus_sign;
  }

  public void setRadix(int radix) {
    this.radix = radix;
  }

}
