/*
 * Holds an ordered list of items of a single kind (fields sharing one field type, structs or
 * arrays) plus a list of base arrays that are searched when a local index is empty. Each add
 * method fixes the item kind on the first insert and throws UnmatchTypeException on any later item
 * of another kind. getObject resolves an index locally first, then through the bases in the order
 * they were added, and links nested local containers to their base counterparts. The typed getters
 * cast that result or throw when its kind differs.
 */
package com.dc.eai.data;

import java.util.ArrayList;
import java.util.List;

public class Array extends AtomData
{
	/**
	 * Items in insertion order; every element is of the kind recorded in itemType.
	 */
	private List data;
	/**
	 * Null until the first add; after that it decides which add method is accepted.
	 */
	private AtomDataType itemType;
	/**
	 * For field items, the field type of the first field; later fields must match it by identity.
	 */
	private FieldType fieldType;
	private boolean cascadeCreate;

	private List base;

	public Array()
	{
		this(false);
	}

	public Array(boolean createFlag)
	{
		this.data = new ArrayList();
		this.itemType = null;
		this.fieldType = null;
		this.cascadeCreate = false;
		this.base = new ArrayList();
		this.cascadeCreate = createFlag;
		// Makes isArray true, so AtomData.toString and the containers dispatch on this node as an
		// array.
		this.type = ARRAY_TYPE;
	}

	/**
	 * Base arrays are searched by getObject for items this array lacks. Null, this array itself and
	 * an array already added are ignored, so a lookup never starts by searching itself.
	 */
	public void addBase(Array array)
	{
		if ((array != null) && (array != this) && !this.base.contains(array))
			this.base.add(array);
	}

	public int size()
	{
		return this.data.size();
	}

	public void addField(Field field)
	{
		addField(this.data.size(), field);
	}

	public void addField(int index, Field field)
	{
		// The first field fixes both the item kind and the field type.
		if (this.itemType == null)
		{
			this.itemType = FIELD_TYPE;
			this.fieldType = field.getAttr().getType();
		}
		else if (this.itemType == FIELD_TYPE)
		{
			// Covers a first field whose type was null: the next field then fixes the type.
			if (this.fieldType == null)
				this.fieldType = field.getAttr().getType();
			else if (this.fieldType != field.getAttr().getType())
				throw new UnmatchTypeException();
		}
		else
		{
			throw new UnmatchTypeException();
		}

		// An index below size replaces the item there; otherwise ArrayList.add inserts it, so with
		// size 2 index 1 replaces, index 2 appends and index 5 throws IndexOutOfBoundsException.
		if (index < this.data.size())
			this.data.set(index, field);
		else
			this.data.add(index, field);
	}

	public void addStruct(CompositeData struct)
	{
		addStruct(this.data.size(), struct);
	}

	public void addStruct(int index, CompositeData struct)
	{
		if (this.itemType == null)
			this.itemType = STRUCT_TYPE;
		else if (this.itemType != STRUCT_TYPE)
			throw new UnmatchTypeException();

		if (index < this.data.size())
			this.data.set(index, struct);
		else
			this.data.add(index, struct);
	}

	public void addArray(Array array)
	{
		addArray(this.data.size(), array);
	}

	public void addArray(int index, Array array)
	{
		if (this.itemType == null)
			this.itemType = ARRAY_TYPE;
		else if (this.itemType != ARRAY_TYPE)
			throw new UnmatchTypeException();

		if (index < this.data.size())
			this.data.set(index, array);
		else
			this.data.add(index, array);
	}

	/**
	 * Local items win over base items. A nested local array or struct is linked to the base item of
	 * the same kind at the same index, so its own lookups can fall back too.
	 */
	public AtomData getObject(int index)
	{
		AtomData atom = getObjectFromLocal(index);
		if (atom != null && (atom.isArray() || atom.isStruct()))
		{
			AtomData baseAtom = getObjectFromBase(index);
			if (atom.isArray() && baseAtom != null && baseAtom.isArray())
			{
				((Array) atom).addBase((Array)baseAtom);
			}
			if (atom.isStruct() && baseAtom != null && baseAtom.isStruct())
			{
				((CompositeData) atom).addBase((CompositeData)baseAtom);
			}
		}

		// Bases are consulted only when this array has nothing at the index.
		if (atom == null)
		{
			atom = getObjectFromBase(index);
		}
		return atom; 
	}

	private AtomData getObjectFromLocal(int index)
	{
		// An index past the end gives null instead of an exception, so the lookup can fall back to
		// the bases; a negative index still throws from the list.
		if (index >= size())
			return null;
		return (AtomData)this.data.get(index);
	}

	private AtomData getObjectFromBase(int index)
	{
		int size = this.base.size();
		// Bases are tried in the order they were added and the first non-null item wins; each
		// base's getObject also falls back to that base's own bases.
		for(int i = 0; i < this.base.size(); ++i)
		{
			Array array = (Array) this.base.get(i);
			AtomData atom = array.getObject(index);
			if (atom != null)
				return atom;
		}
		return null;
	}

	public CompositeData getStruct(int index)
	{
		// Returns null when no item exists locally or in a base, and throws when the item there is
		// not a struct.
		AtomData obj = getObject(index);
		if (obj == null)
			return null;

		if (obj.isStruct())
			return (CompositeData)obj;
		throw new UnmatchTypeException();
	}

	public Field getField(int index)
	{
		AtomData obj = getObject(index);
		if (obj == null)
			return null;

		if (obj.isField())
			return (Field)obj;
		throw new UnmatchTypeException();
	}

	public Array getArray(int index)
	{
		AtomData obj = getObject(index);
		if (obj == null)
			return null;

		if (obj.isArray())
			return (Array)obj;
		throw new UnmatchTypeException();
	}

	public boolean isCascadeCreate()
	{
		return this.cascadeCreate;
	}

	public void setCascadeCreate(boolean createFlag)
	{
		this.cascadeCreate = createFlag;
	}
}
