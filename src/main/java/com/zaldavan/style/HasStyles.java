package com.zaldavan.style;

/**
 * Fill and font are settable; color is read-only.
 */
interface HasStyles
{
	ShapeBuilder getFill();
	void setFill(ShapeBuilder fill);
	ChartStyle2 getFont();
	void setFont(ChartStyle2 font);
	RenderSettings getColor();
}
