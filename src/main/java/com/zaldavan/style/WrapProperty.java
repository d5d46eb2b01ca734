/*
 * Style property with id 21 holding a character, a wrapped flag, a count and bold and italic
 * flags. Besides the base match, it also matches node type 33 paragraphs with style id 24 or 25.
 */
package com.zaldavan.style;

class WrapProperty extends StyleProperties2
{
	@Override
	boolean matchesNode(BookmarkElement t)
	{
		if (super.matchesNode(t)) return true;
		if (t.getNodeType() == 33)
		{
			int i = ((Paragraph)t).getProperties().getStyleId();
			return i == 24 || i == 25;
		}
		return false;
	}

	@Override
	int getStyleId()
	{
		return 21;
	}

	char getChar()
	{
		return ((Character)getOrDefault(15045)).charValue();
	}

	void setChar(char c)
	{
		setOrRemove(15045, Character.valueOf(c), c != '\u222b');
	}

	boolean isWrapped()
	{
		// The value under 15210 is cast to Boolean, so any other stored type throws
		// ClassCastException.
		return ((Boolean)getOrDefault(15210)).booleanValue();
	}

	void setWrapped(boolean b)
	{
		// This uses key 15210, the same key LineProperty.setLineVisible writes.
		setOrRemove(15210, Boolean.valueOf(b), b);
	}

	int getCount()
	{
		return ((Integer)getOrDefault(15510)).intValue();
	}

	void setCount(int count)
	{
		// The last argument is false only for a count of -1; every other count passes true.
		setOrRemove(15510, Integer.valueOf(count), count != -1);
	}

	void setBold(boolean b)
	{
		setOrRemove(15520, Boolean.valueOf(b), b);
	}

	void setItalic(boolean b)
	{
		setOrRemove(15530, Boolean.valueOf(b), b);
	}
}
