package com.zaldavan.style;

import imaging.ColorBrush;
import imaging.ColorMatrices;
import imaging.ColorMatrix;
import imaging.ImageProcessor2;

/**
 * Renders the grayscl effect: the image and the solid fills and strokes are turned to gray levels.
 */
class AbstractParser extends BaseEffectRenderer2 {

	public AbstractParser(GrayscaleEffect def, FontTable context) {
		super(def, context);
	}

	public void drawShape(ImageProcessor2 target, int format, PathItem paintStyle) {
		// The grayscale matrix is concatenated onto the target's colour matrix, so it combines
		// with any matrix already set there rather than replacing it.
		target.getMetadata().concatColorMatrix(ColorMatrices.getGrayscale());
	}

	protected ColorBrush transformColor(ColorBrush col, PathItem paintStyle) {
		// A single brush colour goes through the same grayscale matrix as the image, so fills and
		// strokes come out with matching gray levels.
		return new ColorBrush(ColorMatrix.transform(col.getColor(), ColorMatrices.getGrayscale()));
	}
}
