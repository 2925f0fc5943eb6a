/*
 * Copies and compares nested data trees built from CompositeData structs, Array lists and Field
 * leaves. Each deepCopy walks its container, creates an empty node of the same kind for each
 * child, recurses into it, and adds it to the destination under the same name or at the end. Field
 * copies convert values by the destination's field type. The equality methods mirror this:
 * atomEquals checks the node kind and dispatches to fieldEquals, arrayEquals or structEquals,
 * which recurse back through atomEquals. Each equality method treats two nulls as equal and a
 * single null as unequal.
 */
package com.dc.eai.util;

import com.dc.eai.data.Array;
import com.dc.eai.data.AtomData;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldType;

import java.util.Iterator;

public class CompositeDataHelper {

  public static void shadowCopy(CompositeData source, CompositeData dest) {
    // Copies no children itself; the source is handed to dest.addBase instead.
    dest.addBase(source);
  }

  public static void deepCopy(CompositeData source, CompositeData dest) {
    AtomData atom = null;
    for (Iterator it = source.iterator(); it.hasNext();) {
      String name = (String) it.next();
      atom = source.getObject(name);
      // A child that is none of field, array or struct is skipped without notice.
      if (atom.isField()) {
        // The new field is built from the source's attribute; the nested copy then converts the
        // value by the type the destination reports.
        Field fld = new Field( ( (Field) atom).getAttr());
        deepCopy( (Field) atom, fld);
        dest.addField(name, fld);
      }
      else if (atom.isArray()) {
        Array data = new Array();
        deepCopy( (Array) atom, data);
        dest.addArray(name, data);
      }
      else if (atom.isStruct()) {
        CompositeData data = new CompositeData();
        deepCopy( (CompositeData) atom, data);
        dest.addStruct(name, data);
      }

    }
  }

  public static void deepCopy(Array source, Array dest) {
    AtomData atom = null;
    for (int i = 0; i < source.size(); i++) {
     atom = source.getObject(i);
     // Null slots are skipped, so an array [a, null, b] copies to [a, b] and the copy can be
     // shorter than the source.
     if(atom==null) continue;
      if (atom.isField()) {
        Field fld = new Field( ( (Field) atom).getAttr());
        deepCopy( (Field) atom, fld);
        dest.addField(fld);
      }
      else if (atom.isArray()) {
        Array data = new Array();
        deepCopy( (Array) atom, data);
        dest.addArray(data);
      }
      else if (atom.isStruct()) {
        CompositeData data = new CompositeData();
        deepCopy( (CompositeData) atom, data);
        dest.addStruct(data);
      }
    }
  }

  public static void deepCopy(Field source, Field dest) {
    // Branches on the destination's type and reads the source through the matching accessor; a
    // type that matches no branch leaves dest unset.
    FieldType ftype =dest.getFieldType();
    if (FieldType.integerType(ftype)) {
      if (FieldType.FIELD_BYTE==ftype) {
        // A byte field is stored as short. INT24 is read through intValue, LONG through longValue.
        dest.setValue(new Integer(source.intValue()).shortValue());
      }
      else if (FieldType.FIELD_INT24==ftype) {
        dest.setValue(new Integer(source.intValue()).longValue());
      }
      else if (FieldType.FIELD_INT==ftype) {
        dest.setValue(source.intValue());
      }
      else if (FieldType.FIELD_SHORT==ftype) {
        dest.setValue(source.shortValue());
      }
      else if (FieldType.FIELD_LONG==ftype) {
        dest.setValue(source.longValue());
      }
    }
    else if (FieldType.decimalType(ftype)) {
      if (FieldType.FIELD_FLOAT==ftype) {
        // A null source value is copied as a typed null instead of going through doubleValue.
        Object st = source.getValue();

        if(st!=null) {
          // The double is narrowed to float, so precision beyond float is lost.
          dest.setValue(new Double(source.doubleValue()).floatValue());
        }else{
          Float objD=null;
          dest.setValue(objD);
        }
      }
      else if (FieldType.FIELD_DOUBLE==ftype) {
        Object st = source.getValue();
        if(st!=null) {
          dest.setValue(new Double(source.doubleValue()).doubleValue());
        }else{
          Double objD = null;
          dest.setValue(objD);
        }
      }
    }
    else if (ftype == FieldType.FIELD_STRING) {
      dest.setValue(source.strValue());
          }
    else if (ftype == FieldType.FIELD_IMAGE) {
      dest.setValue(source.imageValue());
          }
  }

  public static boolean atomEquals(AtomData source, AtomData dest) {
    if (source == null && dest == null) {
      return true;
    }
    if (source == null && dest != null) {
      return false;
    }
    if (dest == null && source != null) {
      return false;
    }
    // The kind check runs first, so nodes of different kinds return false before any cast; a node
    // of an unknown kind throws IllegalArgumentException.
    if (source.getCDType() != dest.getCDType()) {
      return false;
    }
    if (source.isField()) {
      if (!fieldEquals((Field) source, (Field) dest)) {
        return false;
      }
    }
    else if (source.isArray()) {
      if (!arrayEquals((Array) source, (Array) dest)) {
        return false;
      }
    }
    else if (source.isStruct()) {
      if (!structEquals((CompositeData) source, (CompositeData) dest)) {
        return false;
      }
    }
    else {
      throw new IllegalArgumentException("bad-value");
    }
    return true;
  }

  public static boolean fieldEquals(Field source, Field dest) {
    if (source == null && dest == null) {
      return true;
    }
    if (source == null && dest != null) {
      return false;
    }
    if (dest == null && source != null) {
      return false;
    }
    // Attributes must be equal before values are compared, and the value branch is chosen by the
    // source's field type.
    if (!source.getAttr().equals(dest.getAttr())) {
      return false;
    }
    FieldType ftype = source.getFieldType();

    if (FieldType.integerType(ftype)) {
      // Short fields compare shortValue and other integer types compare longValue. Decimals use
      // double ==, so NaN never equals itself.
      if (FieldType.FIELD_SHORT == ftype) {
        if (source.shortValue() != dest.shortValue()) {
          return false;
        }
      }
      else {
        if (source.longValue() != dest.longValue()) {

          return false;
        }

      }
    }
    else if (FieldType.decimalType(ftype)) {

      if (source.doubleValue() != dest.doubleValue()) {
        return false;
      }
    }
    else if (ftype == FieldType.FIELD_STRING) {
      if (!source.strValue().equals(dest.strValue())) {
        return false;
      }
    }
    else if (ftype == FieldType.FIELD_IMAGE) {
      // Byte arrays compare element by element after a length check; {1,2} against {1,3} fails at
      // index 1.
      byte[] images = source.imageValue();
      byte[] imaged = dest.imageValue();
      if (images.length != imaged.length) {
        return false;
      }
      for (int i = 0; i < images.length; i++) {
        if (images[i] != imaged[i]) {
          return false;
        }
      }
    }
    // A field type that matches no branch compares equal once the attributes match.
    return true;
  }

  public static boolean arrayEquals(Array source, Array dest) {
    if (source == null && dest == null) {
      return true;
    }
    if (source == null && dest != null) {
      return false;
    }
    if (dest == null && source != null) {
      return false;
    }
    // Sizes must match; elements then compare by position, and a null slot equals only another
    // null slot.
    if (source.size() != dest.size()) {
      return false;
    }
    AtomData source1,
        dest1;
    for (int i = 0; i < source.size(); i++) {
      source1 = source.getObject(i);
      dest1 = dest.getObject(i);
      if (!atomEquals(source1, dest1)) {
        return false;
      }
    }
    return true;
  }

  public static boolean structEquals(CompositeData source, CompositeData dest) {
    if (source == null && dest == null) {
      return true;
    }
    if (source == null && dest != null) {
      return false;
    }
    if (dest == null && source != null) {
      return false;
    }
    // With equal sizes, each source name must also exist in dest with an equal value; name order
    // is not compared.
    if (source.size() != dest.size()) {
      return false;
    }
    AtomData source_obj, dest_obj;
    String name;
    for (Iterator it = source.iterator(); it.hasNext();) {
      name = (String) it.next();
      if (!dest.contains(name)) {
        return false;
      }
      source_obj = source.getObject(name);
      dest_obj = dest.getObject(name);
      if (!atomEquals(source_obj, dest_obj)) {
        return false;
      }
    }
    return true;
  }



}
