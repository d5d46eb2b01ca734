package com.zaldavan.style;

/**
 * The chart style group of the footers: the header styles' table, looked up the same way.
 */
class FooterStyles extends HeaderStyles {

	FooterStyles(ChartContext context) {
		// Adds nothing, so footers use the header styles' lookup unchanged.
		super(context);
	}
}
