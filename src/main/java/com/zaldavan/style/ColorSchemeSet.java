/*
 * Groups a name with six ColorTransformInfo slots: fill, line and effect colors, once for shapes
 * and again for text. Every field starts null, and each setter stores its argument directly with
 * no checks.
 */
package com.zaldavan.style;

class ColorSchemeSet {
	private String name;
	/**
	 * Getters return the stored object itself, so changes made through a returned slot show in
	 * this set.
	 */
	private ColorTransformInfo fillColors;
	private ColorTransformInfo lineColors;
	private ColorTransformInfo effectColors;
	private ColorTransformInfo textLineColors;
	private ColorTransformInfo textFillColors;
	private ColorTransformInfo textEffectColors;

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	ColorTransformInfo getFillColors() {
		return fillColors;
	}

	void setFillColors(ColorTransformInfo slot) {
		fillColors = slot;
	}

	ColorTransformInfo getLineColors() {
		return lineColors;
	}

	void setLineColors(ColorTransformInfo slot) {
		lineColors = slot;
	}

	ColorTransformInfo getEffectColors() {
		return effectColors;
	}

	void setEffectColors(ColorTransformInfo slot) {
		effectColors = slot;
	}

	ColorTransformInfo getTextLineColors() {
		return textLineColors;
	}

	void setTextLineColors(ColorTransformInfo slot) {
		textLineColors = slot;
	}

	ColorTransformInfo getTextFillColors() {
		return textFillColors;
	}

	void setTextFillColors(ColorTransformInfo slot) {
		textFillColors = slot;
	}

	ColorTransformInfo getTextEffectColors() {
		return textEffectColors;
	}

	void setTextEffectColors(ColorTransformInfo slot) {
		textEffectColors = slot;
	}
}
