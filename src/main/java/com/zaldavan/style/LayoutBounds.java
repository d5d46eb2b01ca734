package com.zaldavan.style;

/**
 * An integer layout rectangle given by its left and top edges, width and height.
 */
class LayoutBounds
{
	private final int left;
	private final int top;
	private final int width;
	private final int height;

	LayoutBounds(int left, int top, int width, int height)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	int getLeft()
	{
		return left;
	}

	int getTop()
	{
		return top;
	}

	int getWidth()
	{
		return width;
	}

	int getHeight()
	{
		return height;
	}

	int getBottom()
	{
		return top + height;
	}
}
