/*
 * Contract with two measuring calls, a moveTo read back through getX and getY, a settable line
 * count, a visibility flag, and two throwing calls producing a Pen and a Drawable3.
 */
package com.zaldavan.style;

import imaging.Drawable3;
import imaging.Path;
import imaging.Pen;

interface RenderContext5
{
	long measureWidth(PathPoint text);
	double measureText(ExpressionLength text, boolean normalize);
	void moveTo(double x, double y);
	long getLineCount();
	void setLineCount(long value);
	EvalContext getFontMetrics();
	Pen createResult() throws Exception;
	Drawable3 applyColor(PathItem font, Path hasUnderline) throws Exception;
	double getX();
	double getY();
	boolean isVisible();
}
