/*
 * Maps names to child nodes and supports dotted and bracketed paths such as "a.b" or "a[1][2]".
 * addObject splits a path into struct and array hops through addToStruct and addToArray, which
 * create missing containers only while cascadeCreate is set. getObject tries a direct key, then
 * the expression engine for paths, then the base structs in order, and links local containers to
 * their base counterparts. iterator walks the struct's own keys, then the keys of each base
 * struct.
 */
package com.dc.eai.data;

import com.dc.expr.CompositeDataExprData;
import com.dc.expr.Exp;
import com.dc.expr.Expr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CompositeData extends AtomData
{
	private static Log log = LogFactory.getLog(CompositeData.class);

	/**
	 * Keys are plain names, or a whole path when stored through addObject1.
	 */
	private HashMap children;
	/**
	 * When true, missing containers are created on write and getArray or getStruct create and
	 * attach a missing child; the no-argument constructor sets it to true.
	 */
	private boolean cascadeCreate;
	
	private ArrayList base;

	/**
	 * Transient, so it is null after deserialization and getObjectFromLocal rebuilds it.
	 */
	private transient CompositeDataExprData exprData;
	private transient Iterator it;

	public CompositeData()
	{
		this(true);
	}

	public CompositeData(boolean createFlag)
	{
		this.children = new HashMap();
		this.cascadeCreate = false;
		this.base = new ArrayList();
		this.exprData = new CompositeDataExprData(this);
		this.it = new MyIterator();
		this.cascadeCreate = createFlag;
		this.type = STRUCT_TYPE;
	}

	public void addBase(CompositeData struct)
	{
		// Adding itself or a struct that is already present is ignored, so lookups don't start by
		// searching themselves.
		if (struct != this && !base.contains(struct))
			this.base.add(struct);
	}

	public void addField(String name, Field field)
	{
		addObject(name, field);
	}

	public void addStruct(String name, CompositeData struct)
	{
		addObject(name, struct);
	}

	public void addArray(String name, Array array)
	{		
		addObject(name, array);
	}

	/**
	 * Stores fullname verbatim without parsing, so "a.b" becomes one key; getObjectFromLocal finds
	 * such keys by direct lookup before parsing paths.
	 */
	public void addObject1(String fullname, AtomData atom)
	{
		if ((fullname == null) || (fullname.equals("")))
			throw new IllegalArgumentException("bad-name");

		if (atom == this)
			throw new IllegalArgumentException("reference-to-self");

		this.children.put(fullname, atom);
	}

	public void addObject(String fullname, AtomData atom)
	{
		if ((fullname == null) || (fullname.equals("")))
			throw new IllegalArgumentException("bad-name");

		if (atom == this)
			throw new IllegalArgumentException("reference-to-self");

		// The dot is searched from the left but brackets from the right, and the dot case is
		// handled first, so "a[0].b" splits into parent "a[0]" and name "b".
		int pointIndex = fullname.indexOf('.');
		int lbIndex = fullname.lastIndexOf('[');
		int rbIndex = fullname.lastIndexOf(']');
		int len = fullname.length();
		if ((pointIndex < 0) && (lbIndex < 0) && (rbIndex < 0))
		{
			this.children.put(fullname, atom);
			return;
		}
		// A leading dot with no brackets matches no branch, so nothing is stored.
		if (pointIndex > 0)
		{
			String parent = fullname.substring(0, pointIndex);
			String name = fullname.substring(pointIndex + 1);

			addToStruct(parent, name, atom);

			return;
		}
		if (lbIndex > 0)
		{
			if (rbIndex < lbIndex)
				throw new IllegalArgumentException("bad-name");

			String parent = fullname.substring(0, lbIndex);

			// A non-numeric index throws NumberFormatException.
			int arrayIndex = Integer.valueOf(fullname.substring(lbIndex + 1, rbIndex)).intValue();

			// Peel off nested indices from the right, wrapping the value in arrays until the root name is reached
			AtomData current = atom;
			// Trace for "a[1][2]" with value X: parent "a[1]" and index 2; the pass puts X at 2 in
			// the array found at "a[1]" or a new one, then continues with that array, index 1 and
			// parent "a"; the next pass finds no brackets and calls addToArray("a", 1, array).
			while (true)
			{
				lbIndex = -1;
				rbIndex = -1;
				int parentLength = parent.length();
				for (int i = 0; i < parentLength; ++i)
				{
					char c = parent.charAt(i);
					if (c == '[')
						lbIndex = i;
					else if (c == ']')
						rbIndex = i;
				}
				if (rbIndex < lbIndex)
					throw new IllegalArgumentException("bad-name");
				// The loop ends once parent holds no bracket pair after its first character.
				if ((lbIndex <= 0) || (rbIndex <= 0) || (rbIndex <= lbIndex))
				{
					addToArray(parent, arrayIndex, current);
					return;
				}

				// An existing node at this path that is not an array throws ClassCastException.
				Array parentArray = (Array)getObject(parent);
				if (parentArray == null)
				{
					parentArray = new Array();
				}
				int index = Integer.valueOf(parent.substring(lbIndex + 1, rbIndex)).intValue();
				parent = parent.substring(0, lbIndex);
				if (current.isArray())
				{
					parentArray.addArray(arrayIndex, (Array)current);
				}
				else if (current.isStruct())
				{
					parentArray.addStruct(arrayIndex, (CompositeData)current);
				}
				else if (current.isField())
				{
					parentArray.addField(arrayIndex, (Field)current);
				}
				else
				{
					throw new IllegalArgumentException("bad-value");
				}
				current = parentArray;
				arrayIndex = index;
			}
		}
	}

	/**
	 * An existing struct at parent takes the name through its own addObject, so the name may
	 * itself be a path; without that struct and with cascadeCreate off, nothing is stored.
	 */
	private void addToStruct(String parent, String name, AtomData atom)
	{
		CompositeData struct = null;
		AtomData temp = getObject(parent);
		if ((temp != null) && (temp.isStruct()))
		{
			struct = (CompositeData)temp;
			struct.addObject(name, atom);
			return;
		}
		if ((struct == null) && (this.cascadeCreate))
		{
			// The default constructor turns cascadeCreate on for the new struct.
			struct = new CompositeData();
			struct.addObject(name, atom);
			int lbIndex = -1;
			int rbIndex = -1;
			int parentLength = parent.length();
			for (int i = 0; i < parentLength; ++i)
			{
				char c = parent.charAt(i);
				if (c == '[')
					lbIndex = i;
				else if (c == ']')
					rbIndex = i;
			}
			// A bracketed parent goes back through addObject so its array hops are resolved; a
			// plain parent is put directly, replacing any non-struct stored under that key.
			if ((lbIndex >= 0) || (rbIndex >= 0))
				addObject(parent, struct);
			else
				this.children.put(parent, struct);
		}
	}

	/**
	 * Places atom at arrayIndex in the array at parent, choosing the add method by its kind; with
	 * no array and cascadeCreate on, a new array is stored under parent, replacing any other node
	 * there.
	 */
	private void addToArray(String parent, int arrayIndex, AtomData atom)
	{
		Array array = null;
		AtomData temp = getObject(parent);
		if ((temp != null) && (temp.isArray()))
		{
			array = (Array)temp;
			if (atom.isArray())
				array.addArray(arrayIndex, (Array)atom);
			else if (atom.isStruct())
				array.addStruct(arrayIndex, (CompositeData)atom);
			else if (atom.isField())
				array.addField(arrayIndex, (Field)atom);
			else
				throw new IllegalArgumentException("bad-value");
			return;
		}
		if ((array == null) && (this.cascadeCreate))
		{
			array = new Array();
			if (atom.isArray())
				array.addArray(arrayIndex, (Array)atom);
			else if (atom.isStruct())
				array.addStruct(arrayIndex, (CompositeData)atom);
			else if (atom.isField())
				array.addField(arrayIndex, (Field)atom);
			else
				throw new IllegalArgumentException("bad-value");
			this.children.put(parent, array);
		}
	}

	/**
	 * Returns the text before the first '.' or '[', e.g. "a.b[0]" gives "a", or the whole name
	 * when neither occurs; a name starting with one of them throws.
	 */
	private String getParentRoot(String fullname)
	{
		int index = -1;
		int len = fullname.length();
		for (int i = 0; i < len; ++i)
		{
			char c = fullname.charAt(i);
			if ((c == '.') || (c == '['))
			{
				index = i;
				break;
			}
		}
		if (index < 0)
			return fullname;
		if (index == 0)
			throw new IllegalArgumentException("bad-name");
		return fullname.substring(0, index);
	}

	/**
	 * Local entries win. When a local struct or array is found, the same path in the base structs is linked
	 * as its base.
	 */
	public AtomData getObject(String fullname)
	{
		AtomData atom = getObjectFromLocal(fullname);
		if (atom != null && (atom.isStruct() || atom.isArray()))
		{
			// Looks up the same full path in the bases, so a nested node is linked to the matching
			// node of each base.
			AtomData baseAtom = getObjectFromBase(fullname);
			if (baseAtom != null && atom.isArray() && baseAtom.isArray())
			{
				((Array) atom).addBase((Array)baseAtom);
			}
			if (baseAtom != null && atom.isStruct() && baseAtom.isStruct())
			{
				((CompositeData) atom).addBase((CompositeData)baseAtom);
			}
		}

		if (atom == null)
		{
			atom = getObjectFromBase(fullname);
		}
		return atom; 
	}

	private AtomData getObjectFromLocal(String fullname)
	{
		// A direct key wins, so plain names and keys stored by addObject1 skip path parsing.
		AtomData result = (AtomData)this.children.get(fullname);
		if (result != null)
			return result;

		int pointIndex = -1;
		int lbIndex = -1;
		int rbIndex = -1;

		pointIndex = fullname.indexOf('.');
		lbIndex = fullname.lastIndexOf('[');
		rbIndex = fullname.lastIndexOf(']');

		// A plain name with no local entry gives null without calling the expression engine.
		if ((pointIndex < 0) && (lbIndex < 0) && (rbIndex < 0))
			return null;

		// Dotted or indexed paths are resolved through the expression engine
		Exp exp = Expr.compile(fullname);
		if (this.exprData == null)
			this.exprData = new CompositeDataExprData(this);
		exp = exp.eval(this.exprData);
		return ((AtomData)exp.objectValue());
	}

	private AtomData getObjectFromBase(String name)
	{
		int size = this.base.size();
		// Bases are tried in insertion order, each also falling back to its own bases, and the
		// first non-null result wins.
		for(int i = 0; i < this.base.size(); ++i)
		{
			CompositeData data = (CompositeData) this.base.get(i);
			AtomData atom = data.getObject(name);
			if (atom != null)
				return atom;
		}
		return null;
	}

	public Field getField(String name)
	{
		AtomData obj = getObject(name);
		if (obj == null)
			return null;

		if (obj instanceof Field)
			return (Field)obj;
		throw unmatchType();
	}

	public Array getArray(String name)
	{
		AtomData obj = getObject(name);
		if (obj == null)
		{
			// The new array gets this struct's cascade flag and is attached through addArray, so a
			// path name is parsed by addObject.
			if (this.cascadeCreate)
			{
				Array temp = new Array(this.cascadeCreate);
				addArray(name, temp);
				return temp;
			}
			return null;
		}

		if (obj instanceof Array)
			return (Array)obj;
		throw unmatchType();
	}

	public CompositeData getStruct(String name)
	{
		AtomData obj = getObject(name);
		if (obj == null)
		{
			if (this.cascadeCreate)
			{
				CompositeData temp = new CompositeData(this.cascadeCreate);
				addStruct(name, temp);
				return temp;
			}
			return null;
		}

		if (obj instanceof CompositeData)
			return (CompositeData)obj;
		throw unmatchType();
	}

	public void removeObject(String name)
	{
		// Only direct keys are removed; path names and entries held by bases are left in place.
		if (children.containsKey(name))
		{
			children.remove(name);
			return;
		}
		return;
	}

	public Iterator iterator()
	{
		// Each call replaces the shared iterator field and returns a fresh one that starts at the
		// struct's own keys.
		it = new MyIterator();
		return it;
	}

	private UnmatchTypeException unmatchType()
	{
		return new UnmatchTypeException();
	}

	public boolean isCascadeCreate()
	{
		return this.cascadeCreate;
	}

	public void setCascadeCreate(boolean createFlag)
	{
		this.cascadeCreate = createFlag;
	}

	/**
	 * Counts direct keys only, not entries reached through paths or bases.
	 */
	public int size()
	{
		return this.children.size();
	}

	public boolean contains(String name)
	{
		if (children.containsKey(name))
			return true;
		return false;
	}
	
	// Iterates own keys first, then the keys of each base struct in turn
	private class MyIterator
        implements Iterator
	{
		Iterator it;

		/**
		 * Position in base; -1 while the struct's own keys are still being read.
		 */
		int index;
		
		MyIterator()
		{
			this.index = -1;
			it = children.keySet().iterator();
		}

		public boolean hasNext()
		{
			if (it.hasNext()) {
				return true;
			}
			
			// Once the current keys run out, the walk moves to the next base's iterator, which
			// itself continues into that base's bases. Keys are not deduplicated, so a name held
			// both here and in a base is returned once for each.
			this.index++;
			int size = base.size();
			if (index < size)
			{
				CompositeData data = (CompositeData) base.get(this.index);
				Iterator tmp = data.iterator();
				if (tmp != children.keySet().iterator())
				{
					this.it = tmp;
				}
				return hasNext();
			}
			else 
			{
				return false;
			}			
		}

		public Object next()
		{
			return (it.next());
		}
		public void remove()
		{
			// After the walk has moved into a base, remove deletes the key from that base's map.
			it.remove();
		}
	}
}
