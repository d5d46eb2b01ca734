/*
 * Style property with id 28 that, besides the base match, matches node type 33 paragraphs with
 * style id 24 or 25, and stores an underline flag under key 15550.
 */
package com.zaldavan.style;

class UnderlineProperty extends StyleProperties2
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
		return 28;
	}

	void setUnderline(boolean b)
	{
		setOrRemove(15550, Boolean.valueOf(b), b);
	}
}
