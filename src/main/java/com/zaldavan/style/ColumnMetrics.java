/*
 * Mutable per-column measurements for the table grid; both border fields start as AUTO.
 */
package com.zaldavan.style;

class ColumnMetrics {
	int rowIndex;
	int width;
	int leftMargin;
	int rightMargin;
	PreferredWidth topBorder;
	PreferredWidth bottomBorder;
	int maxWidth;

	ColumnMetrics() {
		this.topBorder = PreferredWidth.AUTO;
		this.bottomBorder = PreferredWidth.AUTO;
	}
	
	/**
	 * maxWidth only ever grows, so it keeps the widest width seen.
	 */
	void updateMaxWidth() {
		this.maxWidth = Math.max(this.maxWidth, this.width);
	}
}
