/*
 * Style property with id 1 that holds an integer index under key 15010. It matches only node type
 * 33 paragraphs with style id 0 and never consults the base match.
 */
package com.zaldavan.style;

class IndexProperty extends StyleProperties2
{
	@Override
	boolean matchesNode(BookmarkElement t)
	{
		if (t.getNodeType() == 33) return ((Paragraph)t).getProperties().getStyleId() == 0;
		return false;
	}

	@Override
	int getStyleId()
	{
		return 1;
	}

	int getIndex()
	{
		return ((Integer)getOrDefault(15010)).intValue();
	}

	void setIndex(int value)
	{
		// The last argument is false only when the value is 1.
		setOrRemove(15010, Integer.valueOf(value), value != 1);
	}
}
