package com.zaldavan.style;

/**
 * Width and height dimensions as data models.
 */
interface Settings2
{
	DataModel getWidthDimension();
	DataModel getHeightDimension();
}
