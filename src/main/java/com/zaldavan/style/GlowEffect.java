package com.zaldavan.style;

/** Glow effect properties: a blurred halo of one color around the shape or text. */
class GlowEffect extends ScaleBase {

	/** Glow radius. */
	private double radius;
	/** Glow color. */
	private FillSource color;

	@Override
	int getType() {
		// Type 5 identifies this effect as a glow.
		return 5;
	}

	double getRadius() {
		return radius;
	}

	/**
	 * Stored as given, with no range check here; radius is 0 and color null until set.
	 */
	void setRadius(double radius) {
		this.radius = radius;
	}

	FillSource getColor() {
		return color;
	}

	void setColor(FillSource color) {
		this.color = color;
	}
}
