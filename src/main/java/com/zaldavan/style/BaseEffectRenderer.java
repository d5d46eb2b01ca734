package com.zaldavan.style;

import imaging.Descriptor;

/**
 * One step of an effect stack: it turns a rendered group into its effect image at the render
 * context's output scale.
 */
abstract class BaseEffectRenderer {
	protected RenderContext3 context;
	protected int scale;

	protected BaseEffectRenderer(RenderContext3 context, int scale) {
		this.context = context;
		this.scale = scale;
	}

	abstract Descriptor apply(Descriptor input) throws Exception;

	int getScale() {
		return scale;
	}

	float getScaleFactor() {
		return scale;
	}

	/**
	 * A length in points at the output scale, rounded to whole pixels.
	 */
	int scaleValue(double value) {
		return (int) Math.round(value * scale);
	}
}
