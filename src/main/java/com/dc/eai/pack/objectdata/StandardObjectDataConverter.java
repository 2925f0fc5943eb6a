/*
 * Copies values between a bean's public fields and the same-named fields of a CompositeData by
 * reflection. On the way out the Java value picks each field's type; on the way in the Java field
 * type does. unPack reads every public instance field and adds one CompositeData field for each
 * supported non-null value. pack writes back only fields whose Java type it knows and whose
 * CompositeData field exists and holds a value. Neither direction reads the config argument.
 */
package com.dc.eai.pack.objectdata;

import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import java.lang.reflect.Modifier;

/**
 * Moves a bean's public fields to and from the fields of the same name of a CompositeData:
 * String (string), byte[] (image), and the numbers int, long, short, byte, double, float or
 * their wrappers. Other fields, static ones, and null values are left alone.
 */
public class StandardObjectDataConverter implements ObjectDataConverter {

    public void unPack(Object bean, CompositeData data, ObjectDataConfig config) {
        // getFields includes inherited public fields and returns them in no set order, so the
        // order in which fields are added can vary.
        java.lang.reflect.Field[] fields = bean.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            // Static fields come back as null from get and are skipped together with null values.
            Object value = get(fields[i], bean);
            if (value == null) {
                continue;
            }
            Field field;
            if (value instanceof String) {
                // The declared length is the string's character count; for example "abc" gives a
                // string field of length 3.
                field = new Field(new FieldAttr(FieldType.FIELD_STRING, ((String) value).length()));
                field.setValue((String) value);
            } else if (value instanceof byte[]) {
                field = new Field(new FieldAttr(FieldType.FIELD_IMAGE, ((byte[]) value).length));
                field.setValue((byte[]) value);
            } else if (value instanceof Double || value instanceof Float) {
                FieldType type = value instanceof Double ? FieldType.FIELD_DOUBLE : FieldType.FIELD_FLOAT;
                // The length is that of the decimal text, so 12.5 gives 4, and a Float is widened
                // to double for setValue.
                field = new Field(new FieldAttr(type, value.toString().length()));
                field.setValue(((Number) value).doubleValue());
            } else if (value instanceof Long || value instanceof Integer || value instanceof Short
                    || value instanceof Byte) {
                // An Integer 1234 becomes an int field of length 4 set through longValue, and a
                // Short -5 becomes a short field of length 2.
                FieldType type = value instanceof Long ? FieldType.FIELD_LONG
                        : value instanceof Integer ? FieldType.FIELD_INT
                        : value instanceof Short ? FieldType.FIELD_SHORT : FieldType.FIELD_BYTE;
                field = new Field(new FieldAttr(type, value.toString().length()));
                field.setValue(((Number) value).longValue());
            } else {
                // Booleans, chars and any other objects add nothing.
                continue;
            }
            data.addField(fields[i].getName(), field);
        }
    }

    public void pack(Object bean, CompositeData data, ObjectDataConfig config) {
        java.lang.reflect.Field[] fields = bean.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            java.lang.reflect.Field f = fields[i];
            Field field = data.getField(f.getName());
            // If the CompositeData lacks the field or it holds no value, the bean keeps its
            // current value, and static fields are never written.
            if (field == null || field.getValue() == null || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Class type = f.getType();
            Object value;
            if (type == String.class) {
                // A String field takes the value's toString, so a value of any type can fill it.
                value = field.getValue().toString();
            } else if (type == byte[].class) {
                value = field.imageValue();
            } else if (type == int.class || type == Integer.class) {
                // Numeric conversion is left to the Field accessor for the target type, for
                // example intValue for an int or Integer field.
                value = Integer.valueOf(field.intValue());
            } else if (type == long.class || type == Long.class) {
                value = Long.valueOf(field.longValue());
            } else if (type == short.class || type == Short.class) {
                value = Short.valueOf(field.shortValue());
            } else if (type == byte.class || type == Byte.class) {
                value = Byte.valueOf(field.byteValue());
            } else if (type == double.class || type == Double.class) {
                value = Double.valueOf(field.doubleValue());
            } else if (type == float.class || type == Float.class) {
                value = Float.valueOf(field.floatValue());
            } else {
                // Other field types, such as boolean or char, are skipped.
                continue;
            }
            try {
                // set unboxes for primitive fields; on a final field it throws
                // IllegalAccessException, which comes out here as IllegalStateException.
                f.set(bean, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Reads an instance field's value, and gives null for a static field so that unPack skips it
     * like an unset one.
     */
    private static Object get(java.lang.reflect.Field field, Object bean) {
        if (Modifier.isStatic(field.getModifiers())) {
            return null;
        }
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
