/*
 * Renders a fill style as a two-tone threshold: colors whose red channel is below amount*255
 * become black, others white, with alpha kept. Shape and context drawing first run a grayscale
 * effect. drawShape then sets the image opacity to the amount minus 0.01.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.ImageProcessor2;
import imaging.MathUtil;
import imaging.Path;

class FillRenderer extends BaseEffectRenderer2 {
	private FillStyle fillStyle;
	
	public FillRenderer(FillStyle fillstyle, FontTable pathfactory) {
		super(fillstyle, pathfactory);
		fillStyle = fillstyle;
	}
	
	@Override	
	public void drawShape(ImageProcessor2 imagepixels, int i, PathItem pathitem) {
		EffectResolver.create(new GrayscaleEffect(), context).drawShape(imagepixels, i, pathitem);
		imagepixels.getMetadata().setOpacity(
				(float) fillStyle.getAmount() - 0.01F);
	}
	
	@Override
	public void drawContext(Path path, PathItem pathitem) {
		EffectResolver.create(new GrayscaleEffect(), context).drawContext(
				path, pathitem);
		// The grayscale pass runs before the base class drawing.
		super.drawContext(path, pathitem);
	}
	
	@Override
	protected ColorBrush transformColor(ColorBrush brush, PathItem pathitem) {
		// Example: amount 0.5 truncates to 127, so red 126 maps to black and red 127 to white.
		int i = MathUtil.truncateToInt(255D * fillStyle.getAmount());
		ArgbColor colorvalue = brush.getColor();
		ArgbColor colorvalue1 = colorvalue.red() < i ? new ArgbColor(
				colorvalue.alpha(), 0, 0, 0) : new ArgbColor(
				colorvalue.alpha(), 255, 255, 255);
		return new ColorBrush(colorvalue1);
	}
	
	@Override
	public int getDepth() {
		return 1;
	}
}
