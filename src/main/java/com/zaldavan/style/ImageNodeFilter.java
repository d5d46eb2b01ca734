/*
 * Matches nodes that are type 18, and only when the node, taken as a Block, is filled.
 */
package com.zaldavan.style;

class ImageNodeFilter extends NodeTypeMatcher
{
	public ImageNodeFilter()
	{
		super(new int[] {18});
	}

	@Override
	boolean matches(BookmarkElement node) throws Exception
	{
		if (!super.matches(node))
		{
			return false;
		}
		else
		{
			Block frame = (Block)node;
			return frame.isFilled();
		}
	}
}
