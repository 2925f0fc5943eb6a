/*
 * Holds a string field that keeps its raw bytes and decodes them to text only when first asked,
 * using the converter, config and record supplied at construction. strValue runs the converter on
 * the stored bytes and caches the result. Setting a String drops the bytes, and setting bytes
 * clears the cache. Serialization decodes first, so the text is written while the transient
 * converter state is not.
 */
package com.dc.eai.conv.fieldconv;

import com.dc.eai.config.FieldIOConfig;
import com.dc.eai.conv.FieldConverter;
import com.dc.eai.conv.InputPacket;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import java.io.IOException;
import java.io.ObjectOutputStream;

public class StringField extends Field implements Cloneable {
	private transient FieldConverter fconv;
	private transient FieldIOConfig fconf;
	private transient CompositeData cd;
	Field strbuf = new Field(new FieldAttr(FieldType.FIELD_IMAGE, 0, 0));
	String unicode_str = null;
	public static final int SCALE_TAG = -1;
	
	public StringField(FieldAttr attr, FieldConverter fconv, FieldIOConfig fconf, CompositeData cd) {
		super(attr);
		this.fconv = fconv;
		this.fconf = fconf;
		this.cd = cd;
	}
	
	/**
	 * Registers itself under the configured name, unpacks its bytes through the converter into cd,
	 * then reads back whatever field now sits under that name; the result is cached so later calls
	 * skip decoding.
	 */
	public String strValue() {
		if (unicode_str == null) {
			cd.addField(fconf.getName(), this);
			fconv.unpack(new InputPacket(strbuf.imageValue()), cd, fconf);
			unicode_str = cd.getField(fconf.getName()).strValue();
		}
		return unicode_str;
	}
	
	public void setValue(String v) {
		if (attr.getScale() != 0)
			attr = new FieldAttr(attr.getType(), attr.getLength(), 0);
		unicode_str = v;
		strbuf = null;	//设置字符串值后，不再使用原有的image值
	}
	
	/**
	 * Unicode字符串优先于byte[]数组
	 */
	public Object getValue() {
		if (unicode_str != null) {
			return unicode_str;
		} else {
			return strbuf.getValue();
		}
	}
	
	public void setValue(byte[] v) {
		// A null array caches an empty string so strValue never decodes; a non-null array clears
		// the cache so the next strValue decodes it.
		unicode_str = (v == null) ? "" : null;
		if (strbuf == null)
			strbuf = new Field(new FieldAttr(FieldType.FIELD_IMAGE, 0, 0));
		strbuf.setValue(v);
	}
	
	public byte[] imageValue() {
		return strbuf == null ? null : strbuf.imageValue();
	}

	public Object clone() throws CloneNotSupportedException {
		StringField f = (StringField) super.clone();
		if (strbuf != null) {
			// Gives the clone its own strbuf holder, so setValue(byte[]) on one copy does not
			// replace the other copy's holder.
			f.strbuf = new Field(new FieldAttr(FieldType.FIELD_IMAGE, 0, 0));
			f.strbuf.setValue((byte[]) strbuf.getValue());
		}
		return f;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		Field savedBuf = strbuf;
		FieldAttr savedAttr = attr;
		// setValue(String) nulls strbuf and zeroes the scale; the finally block restores both, so
		// the live object is unchanged apart from the cached string.
		setValue(strValue());	//先解出Unicode字符串，序列化时只保留字符串
		try {
			out.defaultWriteObject();
		} finally {
			strbuf = savedBuf;
			attr = savedAttr;
		}
	}
}
