package com.zaldavan.style;

/**
 * The state of a cell end mark that PartKey.isPageBreakFirst reads: whether the mark's owner info
 * makes it count as content. Immutable; DEFAULT (false) keeps the mark a candidate.
 */
class EmptyPr
{
	/**
	 * One shared instance is enough because the state never changes.
	 */
	static final EmptyPr DEFAULT = new EmptyPr(false);

	private final boolean ownerInfo;

	EmptyPr(boolean ownerInfo)
	{
		this.ownerInfo = ownerInfo;
	}

	boolean getOwnerInfo()
	{
		return ownerInfo;
	}
}
