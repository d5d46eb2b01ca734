/*
 * Keeps a list of NamedFontEntry items for LengthPrefixedList. Reading appends one entry per
 * decoded string, and keys are looked up by a linear scan.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;
import java.util.ArrayList;

class NameTable extends LengthPrefixedList
{
	private ArrayList m_itemList=new ArrayList();

	/**
	 * Returns the first entry whose size field equals the key, or an empty string when none
	 * matches.
	 */
	String getName(int key)
	{
		for(NamedFontEntry f: (ArrayList<NamedFontEntry>)m_itemList)
		{
			if(f.size==key)
				return f.name;
		}
		return "";
	}

	/**
	 * For example, index 3 with two entries already stored gives 3 | (2 << 4) = 35, which is
	 * returned as the lookup key.
	 */
	int addName(int index, String name)
	{
		NamedFontEntry entry=new NamedFontEntry();
		// the low four bits keep the given index, the list position goes above them
		entry.size=index | (m_itemList.size() << 4);
		entry.pitch=0xFF;
		entry.name=name;
		ListUtils.addAndGetIndex(m_itemList, entry);
		return entry.size;
	}

	@Override
	protected void onReadEntry(String text, BinaryReader reader) throws Exception
	{
		NamedFontEntry entry=new NamedFontEntry(text, reader);
		ListUtils.addAndGetIndex(m_itemList, entry);
	}

	@Override
	protected int count()
	{
		return m_itemList.size(); 
	}

	@Override
	protected int entrySize()
	{
		return 8;
	}

	/**
	 * Each entry's name is written before its own fields, in list order.
	 */
	@Override
	protected void writeAll(BinaryWriter writer) throws Exception {
		for(NamedFontEntry entry:  (ArrayList<NamedFontEntry>)m_itemList)
		{
			writeString(entry.name, writer);
			entry.write(writer);
		}
	}
}
