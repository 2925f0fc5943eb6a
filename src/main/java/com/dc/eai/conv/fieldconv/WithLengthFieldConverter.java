/*
 * Handles a field that is preceded by its own length prefix. The prefix is described by name,
 * type, length, scale and storeMode, and the value by the converter named by fieldmode. Both
 * converters come from FieldConverterFactory, and both work on the same packet. unpack reads the
 * prefix into a scratch CompositeData, turns it into an int, and writes that int into the caller's
 * config as the value length before the value converter runs. pack runs in the other order: it
 * packs the value into a scratch packet to measure it, writes a prefix holding that byte count,
 * then copies the value bytes in after it.
 */
package com.dc.eai.conv.fieldconv;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.FieldConverterFactory;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PacketException;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.util.NumberUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>title: 方式描述：
 *        该方式规定采用本域实现Length Field方式，
 *        即域的前部由长度域表示域的有效长度 </p>
 *
 * <p>Description: 该方式规定采用本域实现Length Field方式，
 *      即域的前部由长度域表示域的有效长度 </p>
 *
 */
public class WithLengthFieldConverter extends DefaultFieldConverter {
  /**
   * 注册log
   */
  private static final Log log = LogFactory.getLog(WithLengthFieldConverter.class);
  /**
   * These five settings describe the length prefix; they are read only once, when lengthconfig is
   * first built.
   */
  private String name;
  private FieldType type;
  private int length;
  private int scale;
  private String storeMode;

  public void setName(String name) {
    this.name = name;
  }

  public void setType(String type) {
    this.type = FieldType.getFieldType(type);
  }

  public void setLength(String length) {
    this.length = Integer.parseInt(length);
  }

  public void setScale(String scale) {
    this.scale = Integer.parseInt(scale);
  }

  public void setStoreMode(String storeMode) {
    this.storeMode = storeMode;
  }

  public FieldIOConfig getLengthConfig() {
    return lengthconfig;
  }

  public WithLengthFieldConverter() {
    super("WithLength");
  }

  /**
   * Built lazily from the settings above on the first pack or unpack, then reused. Setters called
   * after that point no longer affect the prefix.
   */
  private FieldIOConfig lengthconfig;

  /**
   * Factory key of the converter that handles the field's value, as opposed to storeMode, which
   * selects the prefix converter.
   */
  private String fieldmode;

  /**
   * unpack
   *
   * @param packet InputPacket
   * @param data CompositeData
   * @param config FieldIOConfig
   */
  public void unpack(InputPacket packet, CompositeData data,
                     FieldIOConfig config) {
    if (log.isDebugEnabled()){
      log.debug("******** 域拆包(WithLength方式)开始");
    }
    // Lazily builds the prefix config from the setter values; pack does the same, so whichever
    // method runs first creates it.
    if (lengthconfig == null) {
      lengthconfig = new FieldIOConfig();
      lengthconfig.setName(name);
      lengthconfig.setType(type);
      lengthconfig.setLength(length);
      lengthconfig.setScale(scale);
      lengthconfig.setStoreMode(storeMode);
    }

    //取得定义域和值域的转换器
    String mode = lengthconfig.getStoreMode();
    FieldConverter lengthconverter = FieldConverterFactory.getInstance().
        getFieldConverter(mode);
    FieldConverter fieldconverter = FieldConverterFactory.getInstance().
        getFieldConverter(fieldmode);
    if (log.isDebugEnabled()){
      log.debug("******** 域拆包(WithLength方式)开始");
    }

    //解定义域位
    CompositeData tempData = new CompositeData();
    // The prefix is read from the real packet, so it consumes its bytes and leaves the offset at
    // the start of the value.
    lengthconverter.unpack(packet, tempData, lengthconfig);

    Field lengthfield = tempData.getField(lengthconfig.getName());
    //计算定义域定义的域长

    int definedLength = 0;
    // Only string, int and short prefixes are accepted. A string prefix is parsed as text: for
    // example, a 3-byte "012" prefix gives a defined length of 12.
    if (lengthconfig.getType() == FieldType.FIELD_STRING) {
      definedLength = NumberUtils.intValue(lengthfield.strValue());
    } else if (lengthconfig.getType() == FieldType.FIELD_INT) {
      definedLength = lengthfield.intValue();
    } else if (lengthconfig.getType() == FieldType.FIELD_SHORT) {
      definedLength = lengthfield.shortValue();
    } else {
      throw new PacketException("FieldTypeErr");
    }

    // For a PackDecimalFieldConverter value, the prefix is read and skipped, but its number is not
    // applied; the value is read with the length already in config.
    if (! (fieldconverter instanceof PackDecimalFieldConverter)) {
      if (definedLength < 0) {
        throw new PacketException("FieldLengthErr");
      }
      // This mutates the caller's FieldIOConfig, so the defined length stays in it after this call
      // returns.
      config.setLength(definedLength);
      if (log.isDebugEnabled()){
        log.debug("******** DefinedLength = " + definedLength);
      }
    } else {
      if (log.isDebugEnabled()){
        log.debug("******** 域采用PackDecimal方式进行拆包，长度为" + config.getLength());
      }
    }
    //取域
    fieldconverter.unpack(packet, data, config);
    if (log.isDebugEnabled()){
      log.debug("******** Value = " +
                data.getField(config.getName()).getValue());
    }
    if (log.isDebugEnabled()){
      log.debug("******** 域拆包(WithLength方式)结束");
    }
  }

  /**
   * pack
   *
   * @param packet OutputPacket
   * @param data CompositeData
   * @param config FieldIOConfig
   */
  public void pack(OutputPacket packet, CompositeData data,
                   FieldIOConfig config) {
    if (log.isDebugEnabled()){
      log.debug("******** 域打包(WithLength方式)开始");
    }

    if (lengthconfig == null) {
      lengthconfig = new FieldIOConfig();
      lengthconfig.setName(name);
      lengthconfig.setType(type);
      lengthconfig.setLength(length);
      lengthconfig.setScale(scale);
      lengthconfig.setStoreMode(storeMode);
    }

    //取得定义域和值域的转换器
    String mode = lengthconfig.getStoreMode();
    FieldConverter lengthconverter = FieldConverterFactory.getInstance().
        getFieldConverter(mode);
    FieldConverter fieldconverter = FieldConverterFactory.getInstance().
        getFieldConverter(fieldmode);
    //----------------------打包------------------------------------
    //打包实际内容
    OutputPacket tempPacket = new OutputPacket();
    Field field = data.getField(config.getName());
    // The caller's config takes the length from the field's own attribute, overwriting whatever
    // length it held before.
    config.setLength(field.getAttr().getLength());
    fieldconverter.pack(tempPacket, data, config);
    // The scratch packet starts empty, so its offset after packing equals the number of value
    // bytes. For example, 25 bytes give a prefix value of 25, written as "25" for a string prefix.
    int valueLength = tempPacket.getOffset();
    //打定义字段
    FieldType ftype = this.lengthconfig.getType();
    int lengthLength = this.lengthconfig.getLength();
    Field lengthField = new Field(new FieldAttr(ftype, lengthLength));
    if (ftype == FieldType.FIELD_STRING) {
      lengthField.setValue(Integer.toString(valueLength));
    } else if (ftype == FieldType.FIELD_SHORT || ftype == FieldType.FIELD_INT) {
      lengthField.setValue(valueLength);
    } else {
      throw new PacketException("FieldTypeErr");
    }
    CompositeData tempData = new CompositeData();
    tempData.addField(lengthconfig.getName(), lengthField);
    // The prefix goes into the real packet at its current offset, laid out by the prefix
    // converter's own mode and width.
    lengthconverter.pack(packet, tempData, lengthconfig);

    //打值字段
    packet.ensure(valueLength);
    System.arraycopy(tempPacket.getBuff(), 0,
                     packet.getBuff(), packet.getOffset(), valueLength);
    packet.advance(valueLength);

    if (log.isDebugEnabled()){
      log.debug("******** 域打包(WithLength方式)结束");
    }
  }

  public void setFieldmode(String fieldmode) {
    this.fieldmode = fieldmode;
  }

}
