package com.zaldavan.style;

/**
 * Stand-in for the art-border image set (the pictures that art borders are drawn with), which this
 * code base does not have: no line style has its images here, so each art border is reported as not
 * available and ChartBorderPainter draws nothing for it.
 */
class BorderStyleRegistry {
	/**
	 * No instances; only the static lookup is used.
	 */
	private BorderStyleRegistry() {
	}

	/** The images of the art border of the given line style; null, as none is available. */
	static CellBorders forLineStyle(int lineStyle) {
		// Callers must handle null, since every line style ends up here.
		return null;
	}
}
