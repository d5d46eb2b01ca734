/*
 * Renders a DualColorChoice by replacing its first color with its second. Both colors are resolved
 * against the placeholder on every call through the inherited context, and the base color is
 * forced to alpha 255 unless invert is set.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorBrush;
import imaging.ColorMap2;
import imaging.ColorRange;
import imaging.ImageProcessor2;

class DualColorFillApplier extends BaseEffectRenderer2 {
	private DualColorChoice colorPair;

	public DualColorFillApplier(DualColorChoice colorPair, FontTable fontTable) {
		super(colorPair, fontTable);
		this.colorPair = colorPair;
	}

	@Override
	public void drawShape(ImageProcessor2 processor, int theme, PathItem placeholder) {
		ArgbColor baseColor = getBaseColor(placeholder);
		ArgbColor targetColor = getAlternateColor(placeholder);
		// Theme 5 sets a ColorRange filter built from the base color and 10, then flattens the
		// background to the target color. Every other theme installs one base-to-target color map
		// on the processor's metadata.
		if (theme == 5) {
			applyDirect(processor, baseColor, targetColor);
			return;
		}
		ColorMap2[] colorMaps = {
			new ColorMap2(baseColor, targetColor)
		};
		processor.getMetadata().setColorMaps(colorMaps);
	}

	@Override
	protected ColorBrush transformColor(ColorBrush brush, PathItem placeholder) {
		// Only a brush whose color sameColor matches the resolved base color is swapped; every
		// other brush keeps its color but is returned as a new ColorBrush.
		ArgbColor oldColor = brush.getColor();
		ArgbColor newColor = oldColor;
		if (ArgbColor.sameColor(oldColor, getBaseColor(placeholder)))
			newColor = getAlternateColor(placeholder);
		return new ColorBrush(newColor);
	}

	private void applyDirect(ImageProcessor2 processor, ArgbColor baseColor, ArgbColor targetColor) {
		processor.getMetadata().setFilter(new ColorRange(baseColor, 10));
		processor.flattenBackground(targetColor);
	}

	private ArgbColor getBaseColor(PathItem placeholder) {
		// The font table (context) comes from BaseEffectRenderer2.
		ArgbColor color = colorPair.getFirstColor().resolve(context, placeholder);
		// Use full opacity unless the invert flag is set.
		if (!colorPair.isInvert()) {
			color = new ArgbColor(255, color);
		}
		return color;
	}

	private ArgbColor getAlternateColor(PathItem placeholder) {
		return colorPair.getSecondColor().resolve(context, placeholder);
	}

	@Override
	public int getDepth() {
		return 2;
	}
}
