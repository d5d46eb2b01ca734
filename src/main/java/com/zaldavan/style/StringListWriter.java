/*
 * Adapts an ArrayList<String> to LengthPrefixedList. The static helpers wrap a caller's list:
 * reading appends each decoded string to it, and writing emits each string in list order.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;
import java.util.ArrayList;

class StringListWriter extends LengthPrefixedList
{
	private ArrayList<String> m_itemList;
		
	/**
	 * Keeps the caller's list itself, so entries read later are appended straight into that list.
	 */
	StringListWriter(ArrayList<String> list)
	{
		m_itemList=list;
	}

	/**
	 * range.first is passed as the offset and range.second as the count.
	 */
	static void writeStrings(BinaryReader reader, CountedSection range, ArrayList<String> output) throws Exception
	{
		writeRange(reader, range.first, range.second, output);
	}

	static void writeRange(BinaryReader reader, int offset, int count, ArrayList<String> output) throws Exception
	{
		new StringListWriter(output).readEntries(reader, offset, count);
	}

	static int countItems(BinaryWriter writer, java.util.ArrayList<String> list) throws Exception
	{
		return countItems(writer, list, false);
	}

	/**
	 * The result comes from writeWithCount, with useWideCount passed through; the two-argument
	 * overload passes false.
	 */
	static int countItems(BinaryWriter writer, java.util.ArrayList<String> list, boolean useWideCount) throws Exception
	{
		return new StringListWriter(list).writeWithCount(writer, useWideCount);
	}

	@Override
	protected void onReadEntry(String text, BinaryReader reader)
	{
		ListUtils.addAndGetIndex(m_itemList, text);
	}

	@Override
	protected int count()
	{
		return m_itemList.size(); 
	}

	@Override
	protected int entrySize()
	{
		// Returns 0 where NameTable returns 8; writeAll emits nothing after each string.
		return 0;
	}

	@Override
	protected void writeAll(BinaryWriter writer) throws Exception {
		for(String s: m_itemList)
		{
			writeString(s, writer);
		}
	}
}
