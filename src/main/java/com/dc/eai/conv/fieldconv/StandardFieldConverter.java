/*
 * Encodes and decodes fields as fixed-width binary numbers or padded text, choosing the layout
 * from the configured FieldType. Byte, short, 24-bit, int and long take 1, 2, 3, 4 and 8 bytes,
 * and float and double take 4 and 8, whatever length the config gives. Strings use the configured
 * length, and IMAGE or any other type goes to the inherited raw-byte handling. Each branch checks
 * or reserves its width, reads or writes through PackUtils at the current offset, then advances by
 * that width. The setters change instance state that every later call reads, so one instance
 * applies one encoding, padding, alignment and byte order.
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

public class StandardFieldConverter extends DefaultFieldConverter {
    private static Log log = LogFactory.getLog(StandardFieldConverter.class);

    /**
     * Charset name handed to PackUtils for both decoding and encoding strings.
     */
    private String encoding = "gbk";
    /**
     * Pad character and alignment passed to PackUtils with every string read and write.
     */
    private char fill_char = ' ';
    private boolean left_align = true;
    /**
     * Byte-order flag passed to every multi-byte integer and floating-point call; the single-byte
     * case does not take it.
     */
    private boolean net_order = true;
    
	public StandardFieldConverter() {
		super("Standard");
	}

	public void unpack(InputPacket packet, CompositeData data, FieldIOConfig config) {
		FieldType ftype = config.getType();
        if (log.isDebugEnabled()) {
            log.debug("******** 域拆包(Standard方式)开始：offset = " + packet.getOffset());
        }
		// Integer widths here ignore config.getLength(); e.g. a FIELD_INT configured with length
		// 10 still consumes 4 bytes.
		if (FieldType.integerType(ftype)) {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对整型进行拆包");
        	}
        	if (FieldType.FIELD_BYTE == ftype) {
        		int length = 1;
        		Field value = new Field(new FieldAttr(ftype, length));
                if (packet.exceed(length))
                    throw PacketLenOverflowException(packet, length);
                
                // A single byte has no byte order, so net_order is not passed.
                byte val = PackUtils.get_int8(packet.getBuff(), packet.getOffset());
                packet.advance(length);
                value.setValue(new Byte(val));
                data.addField(config.getName(), value);
        	} else if (FieldType.FIELD_SHORT == ftype) {
        		int length = 2;
        		Field value = new Field(new FieldAttr(ftype, length));
                if (packet.exceed(length))
                    throw PacketLenOverflowException(packet, length);
                
                short val = PackUtils.get_int16(packet.getBuff(), packet.getOffset(), net_order);
                packet.advance(length);
                value.setValue(new Short(val));
                data.addField(config.getName(), value);
        	} else if (FieldType.FIELD_INT24 == ftype) {
        		int length = 3;
        		Field value = new Field(new FieldAttr(ftype, length));
                if (packet.exceed(length))
                    throw PacketLenOverflowException(packet, length);
                
                // The three bytes come back as an int, so the value is stored as an Integer, the
                // same as FIELD_INT.
                int val = PackUtils.get_int24(packet.getBuff(), packet.getOffset(), net_order);
                packet.advance(length);
                value.setValue(new Integer(val));
                data.addField(config.getName(), value);
        	} else if (FieldType.FIELD_INT == ftype) {
        		int length = 4;
        		Field value = new Field(new FieldAttr(ftype, length));
                if (packet.exceed(length))
                    throw PacketLenOverflowException(packet, length);
                
                int val = PackUtils.get_int32(packet.getBuff(), packet.getOffset(), net_order);
                packet.advance(length);
                value.setValue(new Integer(val));
                data.addField(config.getName(), value);
        	} else if (FieldType.FIELD_LONG == ftype) {
        		int length = 8;
        		Field value = new Field(new FieldAttr(ftype, length));
                if (packet.exceed(length))
                    throw PacketLenOverflowException(packet, length);
                
                long val = PackUtils.get_int64(packet.getBuff(), packet.getOffset(), net_order);
                packet.advance(length);
                value.setValue(new Long(val));
                data.addField(config.getName(), value);
        	}
		} else if (FieldType.decimalType(ftype)) {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对浮点型进行拆包");
        	}
        	if (FieldType.FIELD_FLOAT == ftype) {
        		int length = 4;
        		// Scale is recorded in the field attribute only; the binary float read does not
        		// use it.
        		int scale = config.getScale();
        		Field value = new Field(new FieldAttr(ftype, length, scale));
                if (packet.exceed(length))
                    throw PacketLenOverflowException(packet, length);
                
                float val = PackUtils.get_float(packet.getBuff(), packet.getOffset(), net_order);
                packet.advance(length);
                value.setValue(new Float(val));
                data.addField(config.getName(), value);
        	} else if (FieldType.FIELD_DOUBLE == ftype) {
        		int length = 8;
        		int scale = config.getScale();
        		Field value = new Field(new FieldAttr(ftype, length, scale));
                if (packet.exceed(length))
                    throw PacketLenOverflowException(packet, length);
                
                double val = PackUtils.get_double(packet.getBuff(), packet.getOffset(), net_order);
                packet.advance(length);
                value.setValue(new Double(val));
                data.addField(config.getName(), value);
        	}
        } else if (ftype == FieldType.FIELD_STRING){
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对字符串进行拆包");
        	}
        	// Strings are the one case whose width comes from the config, so the configured length
        	// is both the bytes consumed and the attribute length.
        	int length = config.getLength();
    		Field value = new Field(new FieldAttr(ftype, length));
            if (packet.exceed(length))
                throw PacketLenOverflowException(packet, length);
            // get_string gets the same encoding, fill character and alignment that put_string gets
            // in pack, so both directions agree on charset and padding.
            String str = PackUtils.get_string(packet.getBuff(), 
            		packet.getOffset(), length, encoding, fill_char, left_align);
            packet.advance(length);
            value.setValue(str);
            data.addField(config.getName(), value);
        } else {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对IMAGE型，调用Default方式进行拆包");
        	}
        	super.unpack(packet, data, config);
        }

        // Logged after all branches, so it shows the field as stored, including one added by the
        // inherited IMAGE path.
        if (log.isDebugEnabled()) {
            log.debug("******** Type = " + ftype +
            		", Value = " + data.getField(config.getName()));
        }
        if (log.isDebugEnabled()) {
            log.debug("******** 域拆包(Standard方式)结束");
        }
	}
	
	public void pack(OutputPacket packet, CompositeData data, FieldIOConfig config) {
        if (log.isDebugEnabled()) {
            log.debug("******** 域打包(Standard方式)开始");
        }
        Field value = data.getField(config.getName());
        // A null value writes nothing and leaves the offset unchanged, so the next field starts
        // where this one would have.
        if (value.getValue() == null)
        	return;

        FieldType ftype = config.getType();
        if (log.isDebugEnabled()) {
            log.debug("******** Type = " + ftype +
            		", Value = " + data.getField(config.getName()));
        }
        if (FieldType.integerType(ftype)) {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对整型进行打包");
        	}
        	if (FieldType.FIELD_BYTE == ftype) {
        		int length = 1;
    			packet.ensure(length);
                PackUtils.put_int8(packet.getBuff(), packet.getOffset(), 
                		value.byteValue());
                packet.advance(length);
        	} else if (FieldType.FIELD_SHORT == ftype) {
        		int length = 2;
    			packet.ensure(length);
    			PackUtils.put_int16(packet.getBuff(), packet.getOffset(), 
    					value.shortValue(), net_order);
                packet.advance(length);
        	} else if (FieldType.FIELD_INT24 == ftype) {
        		int length = 3;
    			packet.ensure(length);
    			PackUtils.put_int24(packet.getBuff(), packet.getOffset(), 
    					value.intValue(), net_order);
                packet.advance(length);
        	} else if (FieldType.FIELD_INT == ftype) {
        		int length = 4;
    			packet.ensure(length);
    			PackUtils.put_int32(packet.getBuff(), packet.getOffset(), 
    					value.intValue(), net_order);
                packet.advance(length);
        	} else if (FieldType.FIELD_LONG == ftype) {
        		int length = 8;
    			packet.ensure(length);
    			PackUtils.put_int64(packet.getBuff(), packet.getOffset(), 
    					value.longValue(), net_order);
                packet.advance(length);
        	}
		} else if (FieldType.decimalType(ftype)) {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对浮点型进行打包");
        	}
        	if (FieldType.FIELD_FLOAT == ftype) {
        		int length = 4;
    			packet.ensure(length);
    			PackUtils.put_float(packet.getBuff(), packet.getOffset(), 
    					value.floatValue(), net_order);
                packet.advance(length);
        	} else if (FieldType.FIELD_DOUBLE == ftype) {
        		int length = 8;
    			packet.ensure(length);
    			PackUtils.put_double(packet.getBuff(), packet.getOffset(), 
    					value.doubleValue(), net_order);
                packet.advance(length);
        	}
        } else if (ftype == FieldType.FIELD_STRING){
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对字符串进行打包");
        	}
        	// PackUtils gets the configured length, charset, pad and alignment; the offset then
        	// advances by exactly length, whatever the size of the text.
        	String str = value.strValue();
        	int length = config.getLength();
			packet.ensure(length);
			PackUtils.put_string(packet.getBuff(), packet.getOffset(), str, 
					length, encoding, fill_char, left_align);
            packet.advance(length);
        } else {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对IMAGE型，调用Default方式进行打包");
        	}
            // Anything not integer, decimal or string ends here; a non-IMAGE type ends in a
            // PackDataInvalid exception.
            super.pack(packet, data, config);
        }
        if (log.isDebugEnabled()) {
            log.debug("******** Packet = " + packet.getBuff());
        }
        if (log.isDebugEnabled()) {
            log.debug("******** 域打包(Standard方式)结束");
        }
	}

	/**
	 * Each setter changes this shared instance, so it affects every later pack and unpack made
	 * through it.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFillChar(char fill_char) {
		this.fill_char = fill_char;
	}

	public void setLeftAlign(boolean left_align) {
		this.left_align = left_align;
	}

	public void setNetOrder(boolean net_order) {
		this.net_order = net_order;
	}

}
