package com.zaldavan.style;

/**
 * Holds content, height and an overflow flag, which is set from outside.
 */
interface ContainerState
{
	void setContent(ChartContext col);
	TextContent2 getTextContent();
	int getHeight();
	boolean isFull();
	void setOverflow(boolean overflow);
	boolean isOverflow();
}
