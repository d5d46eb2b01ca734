/*
 * Style property with id 13 that, besides the base match, also matches node type 33 paragraphs
 * with style id 14.
 */
package com.zaldavan.style;

class RowProperty extends StyleProperties2
{
	@Override
	boolean matchesNode(BookmarkElement t)
	{
		if (super.matchesNode(t)) return true;
		if (t.getNodeType() == 33) return ((Paragraph)t).getProperties().getStyleId() == 14;
		return false;
	}

	@Override
	int getStyleId()
	{
		return 13;
	}
}
