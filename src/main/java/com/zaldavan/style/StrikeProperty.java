/*
 * Style property with id 23 that, besides the base match, matches node type 33 paragraphs with
 * style id 7, and stores a strike flag under key 15540.
 */
package com.zaldavan.style;

class StrikeProperty extends StyleProperties2
{
	@Override
	boolean matchesNode(BookmarkElement t)
	{
		if (super.matchesNode(t)) return true;
		if (t.getNodeType() == 33) return ((Paragraph)t).getProperties().getStyleId() == 7;
		return false;
	}

	@Override
	int getStyleId()
	{
		return 23;
	}

	void setStrike(boolean b)
	{
		setOrRemove(15540, Boolean.valueOf(b), b);
	}
}
