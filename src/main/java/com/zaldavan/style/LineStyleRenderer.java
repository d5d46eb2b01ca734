/*
 * Draws effect kind 8 at depth 6 by asking the image to add a border: the rounded alpha comes
 * first, then visible, enabled and the color.
 */
package com.zaldavan.style;

import imaging.ImageProcessor2;
import imaging.MathUtil;

class LineStyleRenderer extends BaseEffectRenderer2 {
	private LineStyle2 lineStyle;
	
	public LineStyleRenderer(LineStyle2 linestyle, FontTable path) {
		super(linestyle, path);
		lineStyle = linestyle;
	}
	
	@Override
	public void drawShape(ImageProcessor2 imagepixels, int i, PathItem pathitem) {
		imagepixels.addBorderWithColor(MathUtil
				.roundToInt(lineStyle.getAlpha()), lineStyle
				.isVisible(), lineStyle.isEnabled(), lineStyle
				.getColor());
	}
	
	@Override
	public int getDepth() {
		return 6;
	}
}
