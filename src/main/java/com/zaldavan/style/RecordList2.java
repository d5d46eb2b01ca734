/*
 * An iterable wrapper over an ArrayList of ArchiveEntry records; add goes through
 * ListUtils.addAndGetIndex and drops the index it returns.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class RecordList2 implements Iterable
{
	private ArrayList items = new ArrayList<>();

	int count(){ return items.size(); }

	@Override
	public Iterator iterator(){ return items.iterator(); }

	void add(ArchiveEntry record)
	{
		ListUtils.addAndGetIndex(items, record);
	}
}
