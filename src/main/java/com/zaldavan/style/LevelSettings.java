/*
 * Stores named levels from 0 to 9 in an ordered dictionary that can be reached by name or by
 * position. Every setter rejects values outside that range with IllegalArgumentException.
 * Iteration yields the names, not the levels.
 */
package com.zaldavan.style;

import imaging.PdfDict;
import java.util.Iterator;

public class LevelSettings implements Iterable
{
	private PdfDict values;

	public LevelSettings()
	{
		values = new PdfDict(false);
	}

	public int size()
	{
		return values.size();
	}

	public int get(String name)
	{
		return (Integer)values.get(name);
	}

	public void put(String name, int value)
	{
		// This range check is shared with setAt and setOutlineLevel: 9 is accepted, while 10 and
		// -1 throw.
		if (value < 0 || value > 9)
		{
			throw new IllegalArgumentException("Parameter name: value");
		}

		values.put(name, value);
	}

	public int valueAt(int i)
	{
		return (Integer)values.valueAt(i);
	}

	public void setAt(int index, int value)
	{
		if (value < 0 || value > 9)
		{
			throw new IllegalArgumentException("Parameter name: value");
		}

		values.setAt(index, value);
	}

	public void setOutlineLevel(String name, int outlineLevel)
	{
		if (outlineLevel < 0 || outlineLevel > 9)
		{
			throw new IllegalArgumentException("Parameter name: outlineLevel");
		}

		// Uses add rather than put, unlike the other setters.
		values.add(name, outlineLevel);
	}

	public boolean hasKey(String name)
	{
		return values.containsKey(name);
	}

	public int indexOf(String name)
	{
		return values.indexOf(name);
	}

	public void remove(String key)
	{
		values.remove(key);
	}

	public void removeAt(int index)
	{
		values.removeAt(index);
	}

	public void clear()
	{
		values.clear();
	}

	@Override
	public Iterator iterator()
	{
		return values.keys().iterator();
	}
}
