/*
 * Keeps a list of strings: the first one is the text, all of them feed the text body and the level
 * labels, and the value is the index plus one.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class StringListCell extends DataPoint
{
	StringListCell(int index)
	{
		super(index, 3);
	}
	@Override
	protected SeriesTitle createTextBody(int index, ChartContext ctx)
	{
		return TextMetrics.createFormats(items);
	}
	void addItem(String item)
	{
		ListUtils.addAndGetIndex(items, item);
	}
	@Override
	String getText()
	{
		// Throws if no item has been added yet, since it reads item 0.
		return ((String)items.get(0));
	}
	@Override
	float getValue()
	{
		return getIndex() + 1;
	}
	@Override
	boolean isHidden()
	{
		return false;
	}
	ArrayList getLevelLabels()
	{
		return items;
	}
	private ArrayList items
		= new ArrayList();
}
