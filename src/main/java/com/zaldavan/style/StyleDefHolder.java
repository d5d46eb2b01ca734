/*
 * Holds one ShapeFill; getStyle creates a PriceSeries on first access when none was set.
 */
package com.zaldavan.style;

class StyleDefHolder {
    private ShapeFill style;

    ShapeFill getStyle() {
	if (style == null) {
	    style = new PriceSeries();
	}

	return style;
    }

    void setStyle(ShapeFill style) {
	this.style = style;
    }
}
