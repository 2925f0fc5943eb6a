/*
 * Reads and writes numeric fields in a packed decimal layout through PackUtils, and hands every
 * non-numeric type to the raw IMAGE handling inherited from DefaultFieldConverter. A field
 * configured with length digits occupies length / 2 + 1 bytes, and both directions check or
 * reserve that byte count before touching the buffer and advance by it afterwards. Decimal types
 * keep the decoded double together with its scale; other numeric types keep it as a Long.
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

public class PackDecimalFieldConverter extends DefaultFieldConverter {
    private static Log log = LogFactory.getLog(PackDecimalFieldConverter.class);
    
	public PackDecimalFieldConverter() {
		super("PackDecimal");
	}

	public void unpack(InputPacket packet, CompositeData data, FieldIOConfig config) {
		FieldType ftype = config.getType();
		int length = config.getLength();
		
        if (log.isDebugEnabled()) {
            log.debug("******** 域拆包(PackDecimal方式)开始");
        }
		if (FieldType.numberType(ftype)) {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对数值类型进行拆包");
        	}
        	int scale = config.getScale();
        	// Byte count derived from the digit count: length 5 gives 5 / 2 + 1 = 3 bytes, and
        	// length 6 gives 6 / 2 + 1 = 4 bytes.
        	int total = length / 2 + 1;
            if (packet.exceed(total)) {
                throw PacketLenOverflowException(packet, total);
            }
            if (log.isDebugEnabled()) {
                log.debug("******** Buff = " + packet.getBuff() +
                		", Offset = " + packet.getOffset() +
                		", Length = " + config.getLength() +
                		", Scale = " + config.getScale());
            }
        	// PackUtils receives the digit length and scale, not the byte count; the offset is
        	// advanced only after the field has been stored.
        	double val = PackUtils.get_pack_decimal(packet.getBuff(), packet.getOffset(), length, scale);
            if (log.isDebugEnabled()) {
                log.debug("******** value = " + val);
            }
            
            Field value;
        	if (FieldType.decimalType(ftype)) {
        		value = new Field(new FieldAttr(ftype, length, scale));
        		value.setValue(new Double(val));
        	} else {
        		value = new Field(new FieldAttr(ftype, length));
        		// The cast drops any fractional part toward zero, so 12.7 becomes 12 and -3.9
        		// becomes -3.
        		value.setValue(new Long((long)val));
        	}
        	data.addField(config.getName(), value);
            packet.advance(total);
        } else {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 非数值类型，调用Default方式进行拆包");
        	}
            // Non-numeric types, strings included, take the inherited path, which accepts only
            // IMAGE and rejects everything else.
            super.unpack(packet, data, config);
        }
        if (log.isDebugEnabled()) {
            log.debug("******** 域拆包(PackDecimal方式)结束");
        }
	}
	public void pack(OutputPacket packet, CompositeData data, FieldIOConfig config) {
        if (log.isDebugEnabled()) {
            log.debug("******** 域打包(PackDecimal方式)开始");
        }
        Field value = data.getField(config.getName());
        // A null value is skipped: nothing is written and the offset stays put, so the next field
        // lands where this one would have started.
        if (value.getValue() == null)
        	return;
        
        FieldType ftype = config.getType();
		if (FieldType.numberType(ftype)) {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 对数值类型进行打包");
        	}
        	int length = config.getLength();
        	int scale = config.getScale();
        	int total = length / 2 + 1;
 			packet.ensure(total);
        	PackUtils.put_pack_decimal(packet.getBuff(), packet.getOffset(), 
        			value.doubleValue(), length, scale);
            if (log.isDebugEnabled()) {
                log.debug("******** Buff = " + packet.getBuff() +
                		", Offset = " + packet.getOffset() +
                		", Length = " + config.getLength() +
                		", Scale = " + config.getScale() +
                		", Value = " + value.doubleValue());
            }
            packet.advance(total);
        } else {
        	if (log.isDebugEnabled()) {
        		log.debug("******** 非数值类型，调用Default方式进行打包");
        	}
            super.pack(packet, data, config);
        }
        if (log.isDebugEnabled()) {
            log.debug("******** 域打包(PackDecimal方式)结束");
        }
	}
}
