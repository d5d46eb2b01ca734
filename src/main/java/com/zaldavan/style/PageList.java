/*
 * Keeps an ordered list of items and a cursor that names the current item, where -1 or any
 * out-of-range value means there is none. Inserts are placed relative to the cursor, and seek
 * moves the cursor to the first item found by equality.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class PageList implements Cloneable
{
	private ArrayList items = new ArrayList();
	private int cursor = -1;

	/**
	 * This needs a current item unless the list is empty. The cursor is then bumped so that it
	 * still names the same item after the shift.
	 */
	public void insertBefore(Object item)
	{
		if (items.size() == 0)
		{
			// On an empty list the item is appended but the cursor stays -1, so seek must run
			// before removeCurrent or get will work.
			insertAfter(item);
			return;
		}
		ensureCurrent();
		items.add(cursor, item);
		cursor++;
	}

	void insertAfter(Object item)
	{
		if (cursor == items.size() - 1)
		{
			ListUtils.addAndGetIndex(items, item);
			return;
		}
		items.add(cursor + 1, item);
	}

	void removeCurrent()
	{
		ensureCurrent();
		Object current = items.get(cursor);
		// This removes the first element equal to the current one. The cursor steps back only if
		// it now points past the end, which leaves it at -1 once the list is empty.
		items.remove(current);
		if (cursor > items.size() - 1)
			cursor--;
	}

	int getPageCount()
	{
		return items.size();
	}

	/**
	 * The page at index, whether or not a page is current.
	 */
	SectionBreak getPage(int index)
	{
		return (SectionBreak)items.get(index);
	}

	int getCursor()
	{
		return cursor;
	}

	int size()
	{
		return items.size();
	}

	Object get(int index)
	{
		ensureCurrent();
		return items.get(index);
	}

	boolean seek(Object item)
	{
		int index = items.indexOf(item);
		if (index == -1)
			return false;
		cursor = index;
		return true;
	}

	private void ensureCurrent()
	{
		if (cursor < 0 || cursor >= items.size())
			throw new IllegalStateException("There is no current object.");
	}
}
