package com.zaldavan.style;

/**
 * The part of a line a bidi paragraph mark belongs to; the mark runs from its own offset to this
 * part's end (PartKey.getWidth). The end is unknown (-1) until set.
 */
class OwnerPart
{
	/**
	 * -1 means no end yet; any end of 0 or more counts as set, so setEnd(-1) clears it again.
	 */
	private int end = -1;

	boolean hasEnd()
	{
		return end >= 0;
	}

	int getEnd()
	{
		return end;
	}

	void setEnd(int end)
	{
		this.end = end;
	}
}
