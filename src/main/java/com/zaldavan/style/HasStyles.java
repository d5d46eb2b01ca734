package com.zaldavan.style;

/**
 * Fill and font are settable; color is read-only.
 */
interface HasStyles
{
	ShapeBuilder getFill();
	void setFill(ShapeBuilder fill);
	TextLabel getFont();
	void setFont(TextLabel font);
	RenderSettings getColor();
}
