package com.zaldavan.style;

/**
 * The horizontal limits of a page setup that a positioned box must keep to.
 */
class TitlePart
{
	private final int columnMode;
	private final int rightLimit;

	TitlePart(int columnMode, int rightLimit)
	{
		// Both values are stored as given, without any check.
		this.columnMode = columnMode;
		this.rightLimit = rightLimit;
	}

	/** 1 where boxes are held inside the right limit (LinePositioner.clampHorizontal). */
	int getColumnMode()
	{
		return columnMode;
	}

	/** The right edge that a box may not pass. */
	int getRightLimit()
	{
		return rightLimit;
	}
}
