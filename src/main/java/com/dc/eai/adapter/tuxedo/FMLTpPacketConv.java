/*
 * Converts between a CompositeData and a packet through native per-field FML32 calls. Both
 * directions iterate the CompositeData's own field names, so the CompositeData decides which
 * fields move, and each name must map to an id in the constructor's map. The field type picks the
 * FML32 code: integer as long, decimal as double, string types as string, image as carray. Any
 * other type throws IllegalStateException. On reading, a carray field is then resized to the value
 * Fget32 returned.
 */
package com.dc.eai.adapter.tuxedo;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldType;

import java.util.HashMap;
import java.util.Iterator;

public class FMLTpPacketConv extends AbstractTpPacketConv {

	/**
	 * Field name to Long id; a non-Long value fails with ClassCastException in getFLDID32.
	 */
	HashMap fieldName2long;

	public native int Fget32(int fmltype, long fmlid, Field field, TpPacket tp);

	public native int Fadd32(int fmltype, long fmlid, Field field, TpPacket tp);

	/**
	 * Does nothing.
	 */
	public static void init() {
	}

	public FMLTpPacketConv(HashMap fieldName2FLDID32) {
		if (fieldName2FLDID32 == null)
			throw new IllegalArgumentException(
					"field name to FLDID32 map cannot be null");

		fieldName2long = fieldName2FLDID32;
	}

	/**
	 * A name absent from the map throws IllegalStateException, which stops the conversion partway.
	 */
	private long getFLDID32(String fieldName) {
		Long FLDID32 = (Long) fieldName2long.get(fieldName);
		if (FLDID32 == null)
			throw new IllegalStateException("FML field[" + fieldName
					+ "] cannot be found in config");

		return FLDID32.longValue();
	}

	public void cm_data2tx_data(CompositeData cd, TpPacket tp) {
		Iterator fldNames = cd.iterator();
		while (fldNames.hasNext()) {
			String fldName = (String) fldNames.next();

			Field fld = cd.getField(fldName);
			if (FieldType.integerType(fld.getFieldType()))
				Fadd32(FML32Type.FML32_LONG_VALUE, getFLDID32(fldName), fld, tp);
			else if (FieldType.decimalType(fld.getFieldType()))
				Fadd32(FML32Type.FML32_DOUBLE_VALUE, getFLDID32(fldName), fld,
						tp);
			else if (FieldType.stringType(fld.getFieldType()))
				Fadd32(FML32Type.FML32_STRING_VALUE, getFLDID32(fldName), fld,
						tp);
			else if (fld.getFieldType().equals(FieldType.FIELD_IMAGE))
				Fadd32(FML32Type.FML32_CARRAY_VALUE, getFLDID32(fldName), fld,
						tp);
			else
				throw new IllegalStateException("field type of field["
						+ fld.toString() + "] cannot be accepted");
		}
	}

	public void tx_data2cm_data(CompositeData cd, TpPacket tp) {
		Iterator fldNames = cd.iterator();
		while (fldNames.hasNext()) {
			String fldName = (String) fldNames.next();

			Field fld = cd.getField(fldName);
			if (FieldType.integerType(fld.getFieldType()))
				Fget32(FML32Type.FML32_LONG_VALUE, getFLDID32(fldName), fld, tp);
			else if (FieldType.decimalType(fld.getFieldType()))
				Fget32(FML32Type.FML32_DOUBLE_VALUE, getFLDID32(fldName), fld,
						tp);
			else if (FieldType.stringType(fld.getFieldType()))
				Fget32(FML32Type.FML32_STRING_VALUE, getFLDID32(fldName), fld,
						tp);
			else if (fld.getFieldType().equals(FieldType.FIELD_IMAGE)) {
				// The returned int becomes the field's declared length through updateImageField.
				int size = Fget32(FML32Type.FML32_CARRAY_VALUE,
						getFLDID32(fldName), fld, tp);
				updateImageField(cd, fldName, size);
			} else
				throw new IllegalStateException("field type of field["
						+ fld.toString() + "] cannot be accepted");

		}
	}
}
