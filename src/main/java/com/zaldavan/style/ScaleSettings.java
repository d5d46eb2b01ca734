package com.zaldavan.style;

/**
 * The c:scaling of a chart axis. NaN marks a value that is not set: zoomScale is the logBase,
 * maxSize the max and baseSize the min; unit is the orientation (0 maxMin, 1 minMax).
 */
class ScaleSettings {
	/**
	 * NaN means not set; test with Double.isNaN, since NaN never equals itself.
	 */
	private double zoomScale = Double.NaN;
	private double maxSize = Double.NaN;
	private double baseSize = Double.NaN;
	/**
	 * With no orientation given the axis runs minMax (1).
	 */
	private int unit = 1;

	double getZoomScale() {
		return zoomScale;
	}

	void setZoomScale(double value) {
		this.zoomScale = value;
	}

	double getMaxSize() {
		return maxSize;
	}

	void setMaxSize(double value) {
		this.maxSize = value;
	}

	double getBaseSize() {
		return baseSize;
	}

	void setBaseSize(double value) {
		this.baseSize = value;
	}

	int getUnit() {
		return unit;
	}

	void setUnit(int value) {
		this.unit = value;
	}
}
