/*
 * Converts numeric fields in the zoned-decimal layout, using the configured byte length and scale.
 * Decoding and encoding are done by PackUtils. unpack reads exactly length bytes at the input
 * packet's offset, stores the result under the configured name, then advances. pack writes the
 * value into length bytes of the output packet and advances the same way. Non-numeric field types
 * are handed to DefaultFieldConverter in both directions.
 */
package com.dc.eai.conv.fieldconv;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.util.pack.PackUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>title: 方式描述：以ZoneDecimal方式进行拆包、打包</p>
 *
 * <p>Description: 以ZoneDecimal方式进行拆包、打包</p>
 *
 */
public class ZoneDecimalFieldConverter extends DefaultFieldConverter {
  /**
   * 注册log
   */
  private static Log log = LogFactory.getLog(ZoneDecimalFieldConverter.class);
  public ZoneDecimalFieldConverter() {
    super("ZoneDecimal");
  }

  public void unpack(InputPacket packet, CompositeData data,
                     FieldIOConfig config) {
    //配置得定义域属性
    FieldType ftype = config.getType();
    int length = config.getLength();
    int scale = config.getScale();
    if (log.isDebugEnabled()){
      log.debug("******** 配置中的元数据,ftype = " + ftype + ",length = " + length + ",scale = " +  scale);
    }
    FieldAttr fattr = new FieldAttr(ftype, length, scale);
    if (log.isDebugEnabled()){
      log.debug("******** 域拆包(ZoneDecimal方式)开始,offset = " + packet.getOffset());
    }
    // Only number types take the zoned path; every other type falls through to the superclass
    // below.
    if (FieldType.numberType(ftype)) {
      if (log.isDebugEnabled()){
        log.debug("******** Buff = " + packet.getBuff() +
                  ", Offset = " + packet.getOffset() +
                  ", Length = " + length +
                  ", Scale = " + scale);
      }
      // The whole field must fit in the remaining buffer before any bytes are decoded.
      if (packet.exceed(length)) {
        throw PacketLenOverflowException(packet, length);
      }
      //调用PackUtils的解包函数
      double val = PackUtils.get_zone_decimal(packet.getBuff(),
                                              packet.getOffset(), length, scale);
      if (log.isDebugEnabled()){
        log.debug("******** 调用PackUtils.get_zone_decimal()得到" + val);
      }
      Field value = new Field(fattr);
      // PackUtils always returns a double; decimal types keep it as is.
      if (FieldType.decimalType(ftype)) {
        value.setValue(new Double(val));
      } else {
        // Other number types cast to long, which drops any fraction, so 12.7 is stored as 12.
        value.setValue(new Long( (long) val));
      }
      if (log.isDebugEnabled()){
        log.debug("******** Value = " + value.doubleValue());
      }
      data.addField(config.getName(), value);
      // The offset moves only after the field has been added, so a decoding failure leaves the
      // packet at the field's start.
      packet.advance(length);
    }
    /**
     * 非数值型数据按default的方式拆包处理
     */
    else {
      if (log.isDebugEnabled()){
        log.debug("******** 非数值类型，调用Default方式进行拆包");
      }
      super.unpack(packet, data, config);
    }

    if (log.isDebugEnabled()){
      log.debug("******** 域拆包(ZoneDecimal方式)结束");
    }
  }

  public void pack(OutputPacket packet, CompositeData data,
                   FieldIOConfig config) {
    if (log.isDebugEnabled()){
      log.debug("******** 域打包(ZoneDecimal方式)开始");
    }

    Field value = data.getField(config.getName());
    // A null value writes nothing and does not move the offset.
    if (value.getValue() == null) {
      return;
    }
    FieldType ftype = config.getType();

    if (FieldType.numberType(ftype)) {
      int length = config.getLength();
      int scale = config.getScale();
      // Exactly length bytes are reserved and written; the scale is passed to PackUtils along with
      // the double value.
      packet.ensure(length);
      PackUtils.put_zone_decimal(packet.getBuff(), packet.getOffset(),
                                 value.doubleValue(), length, scale);
      packet.advance(length);
      if (log.isDebugEnabled()){
        log.debug("******** Buff = " + packet.getBuff() +
                  ", Offset = " + (packet.getOffset() - length) +
                  ", Length = " + length +
                  ", Scale = " + scale);
      }
    }
    /**
     * 非数值型数据按default的方式打包处理
     */
    else {
      if (log.isDebugEnabled()){
        log.debug("******** 非数值类型，调用Default方式进行打包");
      }
      // Non-numeric types are packed by DefaultFieldConverter with the same config.
      super.pack(packet, data, config);
    }
    if (log.isDebugEnabled()){
      log.debug("******** 域打包(ZoneDecimal方式)结束");
    }
  }

}
