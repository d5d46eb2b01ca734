package com.zaldavan.style;

/**
 * Text body properties of a shape (DrawingML bodyPr). Insets are in points and default to 7.2 at
 * the sides and 3.6 at the top and bottom. Anchor: 0 top, 1 centre, 2 bottom. Vertical: 0
 * horizontal, 1 rotated 90 degrees, 2 to 6 the other vertical kinds. Wrap 2 lays the text out
 * without a width limit. A flat text body skips the shape's 3-D effects.
 */
class BodyProperties {
	private imaging.Bounds insets = imaging.Bounds.of(7.2f, 3.6f, 7.2f, 3.6f);
	private int anchor;
	private int vertical;
	private int wrap = 1;
	private Object autoFit;
	private boolean flatText;

	imaging.Bounds getInsets() {
		return insets;
	}

	int getAnchor() {
		return anchor;
	}

	int getVertical() {
		return vertical;
	}

	int getWrap() {
		return wrap;
	}

	void setWrap(int wrap) {
		this.wrap = wrap;
	}

	/** The auto-fit kind, e.g. a ShapeAutoFit; null when the text is not fitted. */
	Object getAutoFit() {
		return autoFit;
	}

	boolean skipsEffects() {
		return flatText;
	}
}
