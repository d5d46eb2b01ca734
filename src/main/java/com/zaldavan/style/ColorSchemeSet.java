package com.zaldavan.style;

/**
 * Holds a name and six color slots; any slot may be null.
 */
class ColorSchemeSet {
	private String name;
	private ColorTransformInfo colorSlot1;
	private ColorTransformInfo colorSlot2;
	private ColorTransformInfo colorSlot3;
	private ColorTransformInfo colorSlot4;
	private ColorTransformInfo colorSlot5;
	private ColorTransformInfo colorSlot6;

	String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	ColorTransformInfo getColorSlot1() {
		return colorSlot1;
	}

	void setColorSlot1(ColorTransformInfo slot) {
		colorSlot1 = slot;
	}

	ColorTransformInfo getColorSlot2() {
		return colorSlot2;
	}

	void setColorSlot2(ColorTransformInfo slot) {
		colorSlot2 = slot;
	}

	ColorTransformInfo getColorSlot3() {
		return colorSlot3;
	}

	void setColorSlot3(ColorTransformInfo slot) {
		colorSlot3 = slot;
	}

	ColorTransformInfo getColorSlot4() {
		return colorSlot4;
	}

	void setColorSlot4(ColorTransformInfo slot) {
		colorSlot4 = slot;
	}

	ColorTransformInfo getColorSlot5() {
		return colorSlot5;
	}

	void setColorSlot5(ColorTransformInfo slot) {
		colorSlot5 = slot;
	}

	ColorTransformInfo getColorSlot6() {
		return colorSlot6;
	}

	void setColorSlot6(ColorTransformInfo slot) {
		colorSlot6 = slot;
	}
}
