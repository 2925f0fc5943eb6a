/*
 * Moves values between a CompositeData and a packet by walking an IOConfig item by item, with pack
 * and unpack sharing one routine that a flag switches between. Field items go to a FieldConverter
 * chosen by the field's store mode. Array items first pass an optional condition, then get a
 * repeat count and are handled horizontally (all fields of one record, then the next record) or
 * vertically (one field across all records, then the next field). Conditions, options and counts
 * are expressions evaluated against the current CompositeData, so values unpacked earlier can
 * steer later items and config order matters.
 */
package com.dc.eai.pack;

import com.dc.eai.config.ArrayIOConfig;
import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.config.IOConfig;
import com.dc.eai.config.StructIOConfig;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.FieldConverterFactory;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.Packet;
import com.dc.eai.conv.PacketException;
import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.expr.CompositeDataExprData;
import com.dc.expr.Exp;
import com.dc.expr.ExprData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TraditionalPackageConverter implements PackageConverter {
  private Log log = LogFactory.getLog(TraditionalPackageConverter.class);

  public TraditionalPackageConverter() {}

  public void unpack(InputPacket packet, CompositeData data, IOConfig config) {
    pack_unpack(packet, data, config, false);
  }

  public void pack(OutputPacket packet, CompositeData data, IOConfig config) {
    pack_unpack(packet, data, config, true);
  }

  /**
   * Entries are handled strictly in config order; an entry that is neither a field nor an array
   * config aborts with PacketException "PacketConfig_ElementError", and whatever earlier entries
   * already wrote to the packet or data stays there.
   */
  void pack_unpack(Packet packet, CompositeData data, IOConfig config,
      boolean is_pack) throws PacketException {
    int count = config.size();
    for (int i = 0; i < count; i++) {
      Object item = config.getObject(i);

      if (item instanceof FieldIOConfig) {
        FieldIOConfig field_config = (FieldIOConfig) item;
        if (log.isDebugEnabled()) {
          log.debug("name: " + field_config.getName());
        }
        pack_unpack_field(packet, data, field_config, is_pack);

      } else if (item instanceof ArrayIOConfig) {
        ArrayIOConfig array_config = (ArrayIOConfig) item;
        if (log.isDebugEnabled()) {
          log.debug("name: " + array_config.getName());
        }
        // The expression data wraps the live CompositeData, so the condition can refer to fields
        // unpacked earlier in this same loop.
        ExprData expr_data = new CompositeDataExprData(data);
        Exp group_option_exp = array_config.getCondition();

        // A false condition skips the whole array, so on unpack no Array is registered under its
        // name at all.
        if (group_option_exp != null) { // group option
          Exp option = group_option_exp.eval(expr_data);
          if (!option.boolValue()) {
            if (log.isDebugEnabled()) {
              log.debug("跳过该组");
            }
            continue;
          }
        }
        pack_unpack_array(packet, data, array_config, is_pack);

      } else {
        PacketException pe = new PacketException("PacketConfig_ElementError");
        throw pe;
      }
    }
  }

  /**
   * The option expression, when present, can skip the field in both directions; the converter is
   * resolved before that check, so an unknown store mode is met even for skipped fields.
   */
  void pack_unpack_field(Packet packet, CompositeData data,
      FieldIOConfig config, boolean is_pack) {
    String name = config.getName();
    String mode = config.getStoreMode();
    FieldConverter fc = FieldConverterFactory.getInstance().getFieldConverter(
        mode);
    if (log.isDebugEnabled()) {
      log.debug("name: " + name);
    }
    ExprData expr_data = new CompositeDataExprData(data);
    Exp option_exp = config.getOption();
    if (option_exp != null) {
      Exp option = option_exp.eval(expr_data);
      if (!option.boolValue()) {
        if (log.isDebugEnabled()) {
          log.debug("跳过该域");
        }
        return;
      }
    }

    if (is_pack) {
      Field value = data.getField(name);
      // On pack a missing field is an error only if required: PacketException "FieldNotExist"
      // carrying the name; otherwise an empty Field built from the config's type, length and scale
      // is added to the caller's data so the converter has a value to write.
      if (value == null) {
        if(config.isRequired()){
            PacketException pe=new PacketException("FieldNotExist") ;
            pe.addScene("name",name) ;
            throw pe ;
        }
        //不是必须域
        value=new Field(new FieldAttr(config.getType(),config.getLength(),config.getScale())) ;
        data.addField(config.getName(),value) ;
        fc.pack((OutputPacket) packet, data, config);
      } else {
        fc.pack((OutputPacket) packet, data, config);

      }
    } else {
      // The cast holds because the public unpack entry always passes an InputPacket with is_pack
      // false.
      fc.unpack( (InputPacket) packet, data, config);
    }
  }

  /**
   * The repeat count comes from the size expression; without one the count stays 0, so nothing is
   * read or written, though unpack still registers an empty Array.
   */
  void pack_unpack_array(Packet packet, CompositeData data,
      ArrayIOConfig config, boolean is_pack) {
    boolean flag = true;
    int step = 1;
    ExprData expr_data = new CompositeDataExprData(data);    
    if (log.isDebugEnabled()) {
      log.debug("开始拆组");
    }  
  
    int recycle = 0;
    Exp size_exp = config.size();
    if (log.isDebugEnabled()) {
      log.debug("开始获取数组长度");
    }
    // For example, a size expression that refers to a count field unpacked earlier and evaluates
    // to 3 makes every loop below run over three records.
    if (size_exp != null) {
      Exp option = size_exp.eval(expr_data);
      recycle = option.intValue();
      if (log.isDebugEnabled()) {
        log.debug("数组长度：" + recycle);
      }
    }
    

    // Horizontal layout: for a struct of fields A and B with 2 records, the packet order is A0 B0
    // A1 B1; unpack creates and registers a fresh Array first, pack reads the existing one.
    if (config.isVertical() == false) {
      Array array;
      if (is_pack == false) {
        array = new Array();
        data.addArray(config.getName(), array);
      } else {
        array = data.getArray(config.getName());
      }
//--------------------------------------------
// 水平方向数组，逐项打包或者解包
//---------------------------------------------
      for (int i = 0; i < recycle; i++) {
        CompositeData inArray_data = array.getStruct(i);
        // A record missing at position i is created and added so its fields have a target; on pack
        // its fields then take the missing-field path in pack_unpack_field.
        if (inArray_data == null) {
          inArray_data = new CompositeData();
          array.addStruct(inArray_data);
        }
        Object item_config = config.getConfig();            
        if (item_config instanceof FieldIOConfig) {
          FieldIOConfig field_config = (FieldIOConfig) item_config;
          pack_unpack_field(packet, inArray_data, field_config, is_pack);
        } else if (item_config instanceof StructIOConfig) {
          StructIOConfig struct_config = (StructIOConfig) item_config;
          // Each struct item must be a plain field; a nested group raises NestedGroupErr with the
          // name "array.item".
          for(int k=0;k<struct_config.getSize();k++){
          	Object item = struct_config.getItem(k) ;
          	if(item instanceof FieldIOConfig){
	            FieldIOConfig field_config = (FieldIOConfig)item;
	            pack_unpack_field(packet, inArray_data, field_config, is_pack);          		
          	}else{
                PacketException pe = new PacketException("NestedGroupErr");
                StringBuffer array_name=new StringBuffer();
                array_name.append(config.getName()).append(".").append(((StructIOConfig)item).getName()) ;                
                pe.addScene("name",array_name.toString()) ;
                throw pe ;
          	}
          }
        }
      }
    } else {
//--------------------------------------------
// 垂直方向数组，逐项打包或者解包
//---------------------------------------------
      Object item_config = config.getConfig();
      // item_size is the number of struct fields, or 1 for a single-field config; it drives the
      // outer loop below.
      int item_size=0 ;
      if (item_config instanceof StructIOConfig) {
        StructIOConfig struct_config = (StructIOConfig) item_config;
        item_size = struct_config.getSize();
      }else{
      	item_size=1 ;
      }
      Array array;
      if (is_pack == false) {
        array = new Array();
        data.addArray(config.getName(), array);
      } else {
        array = data.getArray(config.getName());
      }
            
      // Vertical layout: the outer loop runs over fields and the inner over records, so fields A
      // and B with 2 records give the packet order A0 A1 B0 B1.
      for (int i = 0; i < item_size; i++) {
	      for (int k = 0; k < recycle; k++) {
	        CompositeData struct_data = array.getStruct(k);
	        if (struct_data == null) {
	          struct_data = new CompositeData();
	          array.addStruct(struct_data);
	        }
	        
	        Object itemconfig = config.getConfig();
	        // For a single-field config item_size is 1, so that field is handled once per record.
	        if (item_config instanceof FieldIOConfig) {
	          FieldIOConfig field_config = (FieldIOConfig) itemconfig;
	          pack_unpack_field(packet, struct_data, field_config, is_pack);
	        } else if (itemconfig instanceof StructIOConfig) {
	          StructIOConfig struct_config = (StructIOConfig) itemconfig;
	          // Every record uses the same i-th struct item, so field i is finished for all
	          // records before field i+1 starts.
	          Object item = struct_config.getItem(i) ;
	          if(item instanceof FieldIOConfig){
	              FieldIOConfig field_config = (FieldIOConfig) item;
	              pack_unpack_field(packet, struct_data, field_config, is_pack);         		
	          }else{
                  PacketException pe = new PacketException("NestedGroupErr");
                  StringBuffer array_name=new StringBuffer();
                  array_name.append(config.getName()).append(".").append(((StructIOConfig)item).getName()) ;
                  pe.addScene("name",array_name.toString()) ;
                  throw pe ;
	           }
	        }
	      }
      }
    }
  }
}
