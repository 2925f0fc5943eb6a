/*
 * Converts IMAGE-type fields between a byte packet and a CompositeData record as raw fixed-length
 * byte blocks, and serves as the fallback for subclasses that handle other types. unpack copies
 * config.getLength() bytes from the packet's current offset into a new Field, stores it under the
 * configured name and advances the offset. pack copies the same count from the named field into
 * the packet and advances. Any non-IMAGE type is rejected with a DataConvertException built by the
 * protected helpers, which subclasses also use.
 */
package com.dc.eai.conv.fieldconv;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.DataConvertException;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.Packet;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class DefaultFieldConverter implements FieldConverter {
    private static Log log = LogFactory.getLog(DefaultFieldConverter.class);
    /**
     * Converter label given by each subclass; it fills the From entry of unpack errors and the To
     * entry of pack errors.
     */
    protected String name;
    
    public DefaultFieldConverter(String name) {
    	this.name = name;
    }
    
	public void unpack(InputPacket packet, CompositeData data, FieldIOConfig config) {
		FieldType ftype = config.getType();
		if (ftype == FieldType.FIELD_IMAGE) {
            if (log.isDebugEnabled()) {
                log.debug("******** 域拆包(Default方式)开始");
            }
			int length = config.getLength();
			Field value = new Field(new FieldAttr(ftype, length));
            if (log.isDebugEnabled()) {
                log.debug("******** Buff = " + packet.getBuff() +
                		", Offset = " + packet.getOffset() +
                		", Length = " + config.getLength());
            }
            // The exceed check runs before any copy or advance, so a rejected field leaves the
            // offset where it was.
            if (packet.exceed(length))
                throw PacketLenOverflowException(packet, length);
            byte[] bv = new byte[length];
            System.arraycopy(packet.getBuff(), packet.getOffset(), bv, 0, length);
            // Advancing after the copy puts the offset at the next field; e.g. offset 20 and
            // length 8 leave it at 28.
            packet.advance(length);
            value.setValue(bv);
            data.addField(config.getName(), value);

            if (log.isDebugEnabled()) {
                log.debug("******** " + config.getName() + " = " + 
                		data.getField(config.getName()));
            }
            if (log.isDebugEnabled()) {
                log.debug("******** 域拆包(Default方式)结束");
            }
		} else {
            throw UnpackDataInvalidException(packet, ftype.toString());
		}
	}
	public void pack(OutputPacket packet, CompositeData data, FieldIOConfig config) {
		FieldType ftype = config.getType();
		if (ftype == FieldType.FIELD_IMAGE) {
            if (log.isDebugEnabled()) {
                log.debug("******** 域打包(Default方式)开始");
            }
            int length = config.getLength();
            packet.ensure(length);
            Field value = data.getField(config.getName());
            if (log.isDebugEnabled()) {
                log.debug("******** " + config.getName() + " = " + 
                		value);
            }
            // Copies exactly the configured length, not the stored array's length; the debug line
            // below still shows this field's start offset because advance comes after it.
            System.arraycopy(value.imageValue(), 0, packet.getBuff(), 
            		packet.getOffset(), length);
            if (log.isDebugEnabled()) {
                log.debug("******** Buff = " + packet.getBuff() +
                		", Offset = " + packet.getOffset() +
                		", Length = " + config.getLength());
            }
            packet.advance(length);
            if (log.isDebugEnabled()) {
                log.debug("******** 域打包(Default方式)结束");
            }
		} else {
            throw PackDataInvalidException(packet, ftype.toString());
		}
	}

	/**
	 * Builds the exception without throwing it, so call sites write throw and the compiler sees
	 * the branch end; From is this converter and To is the rejected type, the reverse of the pack
	 * helper.
	 */
	protected RuntimeException UnpackDataInvalidException(Packet packet,
			String dest) {
		DataConvertException e = new DataConvertException("unpack_data_invalid");
		e.addScene("Packet", packet);
		e.addScene("Current", packet.getOffset());
		e.addScene("From", name);
		e.addScene("To", dest);
		return e;
	}
	
	protected RuntimeException PackDataInvalidException(Packet packet,
			String source) {
		DataConvertException e = new DataConvertException("PackDataInvalid");
		e.addScene("Packet", packet);
		e.addScene("Current", packet.getOffset());
		e.addScene("From", source);
		e.addScene("To", name);
		return e;
	}
	/**
	 * RequestLen records how many bytes were asked for, next to the offset the read started from.
	 */
	protected RuntimeException PacketLenOverflowException(Packet packet,
			int length) {
		DataConvertException e = new DataConvertException("PacketLenOverflow");
		e.addScene("Packet", packet);
		e.addScene("Current", packet.getOffset());
		e.addScene("RequestLen", length);
		return e;
	}
}
