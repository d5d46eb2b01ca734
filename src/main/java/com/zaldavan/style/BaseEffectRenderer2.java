/*
 * Base for effect renderers. It stores the effect and context and draws nothing onto images by
 * default. It recolors a path's solid fill and stroke brushes through transformColor, which
 * returns colors unchanged until a subclass overrides it.
 */
package com.zaldavan.style;

import imaging.ColorBrush;
import imaging.ImageProcessor2;
import imaging.Path;

abstract class BaseEffectRenderer2 implements EffectOutput {
	private DmlEffect effect;
	protected FontTable context;

	protected BaseEffectRenderer2(DmlEffect effect, FontTable context) {
		this.effect = effect;
		this.context = context;
	}

	protected ColorBrush transformColor(ColorBrush c, PathItem paintStyle) {
		return c;
	}

	// Default implementation does nothing
	public void drawShape(ImageProcessor2 target, int format, PathItem paintStyle) {
	}

	/**
	 * Only ColorBrush fills and stroke brushes go through transformColor; null brushes and other
	 * brush types stay as they are.
	 */
	public void drawContext(Path pm, PathItem paintStyle) {
		if (pm.getFill() != null) {
			if (pm.getFill() instanceof ColorBrush)
				pm.setFill(transformColor(((ColorBrush) pm.getFill()), paintStyle));
		}
		if (pm.getStroke() != null) {
			if (pm.getStroke().getBrush() instanceof ColorBrush)
				pm.getStroke().setBrush(transformColor(((ColorBrush) pm.getStroke().getBrush()), paintStyle));
		}
	}
	
	/* default */RadialCallback createWrapper(PathItem paintStyle) {
		return new RadialCallback(this, paintStyle);
	}

	public int getDepth() {
		return 0;
	}

}
