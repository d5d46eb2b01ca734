package com.zaldavan.style;

/**
 * The state of a cell end mark that PartKey.isPageBreakFirst reads: whether the mark's owner info
 * makes it count as content; false until set, so the mark stays a candidate.
 */
class EmptyPr
{
	private boolean ownerInfo;

	boolean getOwnerInfo()
	{
		return ownerInfo;
	}

	void setOwnerInfo(boolean ownerInfo)
	{
		this.ownerInfo = ownerInfo;
	}
}
