/*
 * Holds one FillSource color for a fill of kind 10; its hash XORs the kind with the color's hash
 * when the color is set.
 */
package com.zaldavan.style;

class ColorChoice extends DmlEffect {
	private FillSource color;

	@Override
	int getKind() {
		return 10;
	}

	@Override
	public int hashCode() {
		int code = getKind();
		if (getColor() != null)
			code ^= getColor().hashCode();
		return code;
	}

	FillSource getColor() {
		return color;
	}

	void setColor(FillSource value) {
		color = value;
	}
}
