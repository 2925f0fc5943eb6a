/*
 * Defines named enum constants for the three node kinds on top of com.dc.util.enums.Enum, and its
 * static lookups delegate to that base class keyed by this class. getAtomDataType maps the three
 * exact names to their constants and returns null for any other name.
 */
package com.dc.eai.data;

import com.dc.util.enums.Enum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AtomDataType extends Enum
{
	public static final AtomDataType FIELD_TYPE = new AtomDataType("FieldType");
	public static final AtomDataType STRUCT_TYPE = new AtomDataType("StructType");
	public static final AtomDataType ARRAY_TYPE = new AtomDataType("ArrayType");
	
	private AtomDataType(String name)
	{
		super(name);
	}
	
	public static AtomDataType getEnum(String name)
	{
		return (AtomDataType) Enum.getEnum(AtomDataType.class, name);
	}

	public static Map getEnumMap()
	{
		return Enum.getEnumMap(AtomDataType.class);
	}

	public static List getEnumList()
	{
		return Enum.getEnumList(AtomDataType.class);
	}

	public static Iterator iterator()
	{
		return Enum.iterator(AtomDataType.class);
	}
	
	public static AtomDataType getAtomDataType(String className)
	{	
	// Matching is exact and case-sensitive; a null className throws NullPointerException.
	if (className.equals("FieldType"))
	    return FIELD_TYPE;
	else if (className.equals("StructType"))
	    return STRUCT_TYPE;
	else if (className.equals("ArrayType"))
	    return ARRAY_TYPE;
	else
		return null;
    }


}
