/*
 * Style property with id 10 holding an integer size under key 15460. It matches only node type 33
 * paragraphs with style id 12 or 11 and skips the base match.
 */
package com.zaldavan.style;

class SizeProperty extends StyleProperties2
{
	@Override
	boolean matchesNode(BookmarkElement t)
	{
		if (t.getNodeType() == 33)
		{
			StyleProperties2 attrs = ((Paragraph)t).getProperties();
			return attrs.getStyleId() == 12 || attrs.getStyleId() == 11;
		}
		return false;
	}

	@Override
	int getStyleId()
	{
		return 10;
	}

	int getSize()
	{
		return ((Integer)getOrDefault(15460)).intValue();
	}

	void setSize(int value)
	{
		setOrRemove(15460, Integer.valueOf(value), value != 0);
	}
}
