/*
 * Contract with a settable fill and font plus a read-only getColor returning RenderSettings.
 */
package com.zaldavan.style;

interface HasStyles
{
	ShapeFill getFill();
	void setFill(ShapeFill fill);
	TextLabel getFont();
	void setFont(TextLabel font);
	RenderSettings getColor();
}
