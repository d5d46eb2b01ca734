/*
 * Renders a duotone by first running a grayscale pass, then mapping colors through an
 * interpolation between the effect's resolved from and to colors.
 */
package com.zaldavan.style;

import imaging.ColorBrush;
import imaging.ColorMatrices;
import imaging.ColorMatrix;
import imaging.ImageProcessor2;
import imaging.Path;

class DuotoneRenderer extends BaseEffectRenderer2 {
	private DuotoneEffect definition;

	public DuotoneRenderer(DuotoneEffect def, FontTable context) {
		super(def, context);
		this.definition = def;
	}
	
	/**
	 * The grayscale renderer draws first, then the interpolation matrix is concatenated onto the
	 * target's metadata, so the mapping applies on top of the grayscale result when the metadata
	 * is applied.
	 */
	public void drawShape(ImageProcessor2 target, int format, PathItem paintStyle) {
		GrayscaleEffect obj = new GrayscaleEffect();
		EffectResolver.create(obj, context).drawShape(target, format, paintStyle);
		target.getMetadata().concatColorMatrix(buildColorMap(paintStyle));
	}

	public void drawContext(Path _sctx, PathItem paintStyle) {
		GrayscaleEffect obj = new GrayscaleEffect();
		EffectResolver.create(obj, context).drawContext(_sctx, paintStyle);
		// The base class then recolors the path's solid brushes through transformColor below.
		super.drawContext(_sctx, paintStyle);
	}
	
	protected ColorBrush transformColor(ColorBrush col, PathItem paintStyle) {
		ColorMatrix map = buildColorMap(paintStyle);
		return new ColorBrush(ColorMatrix.transform(col.getColor(), map));
	}

	private ColorMatrix buildColorMap(PathItem paintStyle) {
		return ColorMatrices.createColorInterpolation(definition.getFrom().resolve(context, paintStyle),
				definition.getTo().resolve(context, paintStyle));
	}

	public int getDepth() {
		return 4;
	}

}
