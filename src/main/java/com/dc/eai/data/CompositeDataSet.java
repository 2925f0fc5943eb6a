/*
 * Keeps named CompositeData objects in a map plus an array of names in insertion order, which
 * doubles in size when full. The first name gives the default data, the last gives the current
 * data and the one before it gives the previous data. removeData and the iterator's remove compact
 * the names array so those positions stay contiguous.
 */
package com.dc.eai.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CompositeDataSet
{
	private Map map = new HashMap();

	/**
	 * Grows by doubling, so the eleventh put copies ten names into an array of twenty.
	 */
	private String[] names = new String[10];

	private int size = 0;

	public CompositeDataSet()
	{
		
	}

	public void putData(String name, CompositeData data)
	{
		if (name == null || name.equals(""))
			throw new IllegalArgumentException("bad-data-name");

		if (size >= names.length)
		{			
			String[] temp = new String[names.length * 2];
			System.arraycopy(names, 0, temp, 0, names.length);
			names = temp;
		}
		// Reusing a name replaces its map entry but appends the name again, so it appears twice in
		// the order and in size.
		this.map.put(name, data);
		this.names[size++] = name;
	}

	public CompositeData getData(String name)
	{
		if (name == null || name.equals(""))
			return null;
		return (CompositeData)this.map.get(name);
	}

	/**
	 * Returns the data of the first name still held. After removeData on it, the next name is first.
	 */
	public CompositeData getDefaultData()
	{
		// Only empty when no names remain, because removal shifts the rest forward and clears the
		// tail.
		if (names[0] != null)
			return getData(names[0]);
		else
			return null;
	}

	public CompositeData getCurrentData()
	{
		if (size > 0)
		{
			String dataname = names[size - 1];
			if (dataname != null)
				return getData(dataname);
		}
		return null;
	}

	public CompositeData getPreviousData()
	{
		if (size > 1)
		{
			String dataname = names[size - 2];
			if (dataname != null)
				return getData(dataname);
		}
		// With one entry the previous data is the current one; with none, null.
		return getCurrentData();
	}

	public void removeData(String name)
	{
		this.map.remove(name);
		int j = 0;
		// Drops every occurrence of name and keeps the order of the others: [a, b, a, c] minus a
		// becomes [b, c] with size 2.
		for (int i = 0; i < size; i++)
			if (!names[i].equals(name))
				names[j++] = names[i];
		for (int i = j; i < size; i++)
			names[i] = null;
		size = j;
	}

	/**
	 * Returns a new iterator over the names, from the first.
	 */
	public Iterator iterator()
	{
		return new DataIterator();
	}

	private class DataIterator
		implements Iterator
	{
		private int index = 0;

		public boolean hasNext()
		{
			if (index < size)
				return true;
			else
				return false;
		}

		public Object next()
		{
			return (names[index++]);
		}

		public void remove()
		{
			// Deletes the name last returned by next from the map and the array and shifts later
			// names left; index steps back, so with [a, b, c], next() giving a, then remove leaves
			// [b, c] and the next call returns b.
			if (index == 0)
				throw new IllegalStateException();
			--index;
			map.remove(names[index]);
			System.arraycopy(names, index + 1, names, index, size - (index + 1));
			names[--size] = null;
		}
	}

	public int size()
	{
		return size;
	}

}
