/*
 * Base converter whose two conversion methods do nothing. The static updateImageField replaces a
 * named field with one of the same type whose declared length is size, carrying over its image
 * value.
 */
package com.dc.eai.adapter.tuxedo;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;

public class AbstractTpPacketConv implements TpPacketConv {

	public void cm_data2tx_data(CompositeData cd, TpPacket tp) {

	}

	public void tx_data2cm_data(CompositeData cd, TpPacket tp) {

	}
    public static void updateImageField(CompositeData data, String name, int size) {
        Field f = data.getField(name);
        FieldAttr fat = new FieldAttr(f.getFieldType(), size);
        Field rv = new Field(fat);
        rv.setValue(f.imageValue());
        data.addField(name, rv);
    }
}
