/*
 * Collection of XmlAttribute items kept in a PdfDict keyed by each attribute's getName, reachable
 * either by name or by position. add and insert store identically, and copy builds a new list from
 * per-attribute copies.
 */
package com.zaldavan.style;

import java.util.Iterator;

import imaging.PdfDict;

public class StyleList3 implements Iterable<XmlAttribute>
{
	private PdfDict map;

	StyleList3()
	{
		this.map = new PdfDict();
	}

	public int size()
	{
		return map.size();
	}

	public XmlAttribute get(String name)
	{
		return (XmlAttribute)map.get(name);
	}

	public XmlAttribute get(int index)
	{
		return (XmlAttribute)map.get(index);
	}

	@Override
	public Iterator<XmlAttribute> iterator()
	{
		// Only add and insert store entries, and both store XmlAttribute.
		return map.values().iterator();
	}

	/**
	 * The key is attr.getName(), so two attributes with the same name share a single key.
	 */
	public void add(XmlAttribute attr)
	{
		map.put(attr.getName(), attr);
	}

	void insert(XmlAttribute attr)
	{
		map.put(attr.getName(), attr);
	}

	public boolean contains(String name)
	{
		return map.containsKey(name);
	}

	public int indexOf(String name)
	{
		return map.indexOf(name);
	}

	public void remove(String name)
	{
		map.remove(name);
	}

	public void removeAt(int index)
	{
		map.removeAt(index);
	}

	public void clear()
	{
		map.clear();
	}

	StyleList3 copy()
	{
		StyleList3 clone = new StyleList3();
		// Walks this list's values in iteration order and stores what attr.copy() returns, not the
		// originals.
		for (final XmlAttribute attr : this)
		{
			clone.add(attr.copy());
		}
		return clone;
	}
}
