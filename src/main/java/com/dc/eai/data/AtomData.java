/*
 * Base type for the field, struct and array nodes of a data tree. Subclasses set type to one of
 * three shared constants, and isField, isStruct and isArray compare against them by reference.
 * Each node can also carry string attributes in a map created on first use. toString renders the
 * whole subtree by recursion, choosing the layout from the node's type and indenting each nested
 * level.
 */
package com.dc.eai.data;

import com.dc.util.StringUtils;
import com.dc.util.enums.Enum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AtomData
	implements Serializable
{
	/**
	 * Compared by reference in the predicates below, so a subclass must assign these exact
	 * instances.
	 */
	public static final AtomDataType FIELD_TYPE = new AtomDataType("FieldType");
	public static final AtomDataType STRUCT_TYPE = new AtomDataType("StructType");
	public static final AtomDataType ARRAY_TYPE = new AtomDataType("ArrayType");

	/**
	 * Set by subclass constructors; when it matches none of the constants, all three predicates
	 * return false and toString writes nothing.
	 */
	protected AtomDataType type;
	private Map attributes;

	public AtomDataType getCDType()
	{
		return this.type;
	}

	public boolean isField()
	{
		if (this.type == FIELD_TYPE)
			return true;
		return false;
	}

	public boolean isStruct()
	{
		if (this.type == STRUCT_TYPE)
			return true;
		return false;
	}

	public boolean isArray()
	{
		if (this.type == ARRAY_TYPE)
			return true;
		return false;
	}

	public void setAttribute(String name, String value)
	{
		// The map is created before the name check, so after any call getAttribute throws on a
		// null or empty name instead of returning null.
		if (this.attributes == null)
			this.attributes = new HashMap();
		// A null or empty name is silently ignored here, whereas getAttribute throws for it.
		if ((name == null) || (name.equals("")))
			return;
		this.attributes.put(name, value);
	}

	public String getAttribute(String name)
	{
		// Before any setAttribute call every name, even a null one, yields null.
		if (this.attributes == null)
			return null;
		if ((name == null) || (name.equals("")))
			throw new IllegalArgumentException("bad-attribute-name");
		return ((String)this.attributes.get(name));
	}

	/**
	 * Returns null, not an empty iterator, when no attribute was ever set.
	 */
	public Iterator attributeIterator()
	{
		if (this.attributes == null)
		{
			return null;
		}
		return this.attributes.keySet().iterator();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Exceptions raised while rendering are swallowed, so the result holds whatever was
		// appended before the failure.
		try
		{
			toString(sb, 0);
		}
		catch (Exception e)
		{
		}
		return sb.toString();
	}

	/**
	 * tabs is the nesting depth: each line starts with four spaces per level, and children are
	 * rendered with tabs + 1.
	 */
	public void toString(StringBuffer sb, int tabs)
	{
		// PIN fields are printed masked
		Object fieldValue = "*******";
		String name = null;
		if (isField())
		{
			Field fld = (Field)this;
			// Image fields show their bytes through StringUtils.bytesToString instead of getValue.
			if (fld.getAttr().getType() == FieldType.FIELD_IMAGE)
			{
				sb.append(new StringBuffer().append("Field {").append("  type=").append(fld.getFieldType()).append("  length=").append(fld.getAttr().getLength()).append("  scale=").append(fld.getAttr().getScale()).append("  pin=").append(fld.getAttr().getPin()).append("  value= {").append(StringUtils.bytesToString(fld.imageValue())).append("} }\n").toString());
			}
			else
			{
				// The value is printed only when pin is false; otherwise the masked placeholder
				// stays.
				if (!fld.getAttr().getPin())
				{
					fieldValue = fld.getValue();
				}
				sb.append(new StringBuffer().append("Field {").append("  type=").append(fld.getFieldType()).append("  length=").append(fld.getAttr().getLength()).append("  scale=").append(fld.getAttr().getScale()).append("  pin=").append(fld.getAttr().getPin()).append("  value= {").append(fieldValue).append("} }\n").toString());
			}
		}
		else if (isArray())
		{
			Array array = (Array)this;
			sb.append(new StringBuffer().append("Array [").append(array.size()).append("] {\n").toString());
			// Only local indices up to size() are printed, though getObject may link base arrays
			// as it runs.
			for (int i = 0; i < array.size(); ++i)
			{
				AtomData data = array.getObject(i);
				sb.append(attrsToString(tabs));
				sb.append(new StringBuffer().append("    ").append(i).append("\t: ").toString());
				data.toString(sb, tabs + 1);
			}
			sb.append(attrsToString(tabs));
			sb.append("}\n");
		}
		else if (isStruct())
		{
			CompositeData struct = (CompositeData)this;
			sb.append("CompositeData {\n");
			// The struct iterator also yields keys of base structs, and getObject resolves those
			// through the bases.
			Iterator it = struct.iterator();
			while (it.hasNext())
			{
				name = (String)it.next();
				AtomData data = struct.getObject(name);
				sb.append(attrsToString(tabs));
				sb.append(new StringBuffer().append("   \"").append(name).append("\"\t: ").toString());
				data.toString(sb, tabs + 1);
			}
			sb.append(attrsToString(tabs));
			sb.append("}\n");
		}
	}

	/**
	 * Builds indentation only, four spaces per level; tabs 2 gives eight spaces.
	 */
	private String attrsToString(int tabs)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tabs; ++i)
		{
			sb.append("    ");
		}
		return sb.toString();
	}

	static class AtomDataType extends Enum
	{
		private AtomDataType(String name)
		{
			super(name);
		}
	}
}
