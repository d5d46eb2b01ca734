package com.zaldavan.style;

/**
 * A node that marks up a range of content at one markup level (see MarkupLevel: 1 inline,
 * 2 block, 3 row, 4 cell).
 */
interface MarkupNode
{
	/**
	 * One of the MarkupLevel values, 1 to 4.
	 */
	int getMarkupType();
}
