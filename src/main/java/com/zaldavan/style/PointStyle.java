package com.zaldavan.style;

import imaging.Doubles;

/**
 * Point style with outline color, fill angle, weight and cap; kind code 2.
 */
class PointStyle extends ScaleBase {
	private FillSource outline;
	private Angle fill;
	private double weight;
	private int cap;

	PointStyle() {
	}

	@Override
	public int hashCode() {
		// The hash mixes the kind code, the outline when set, the fill angle in degrees, the
		// weight and the cap; getFill must not be null here.
		int hash = kind();
		if (getOutline() != null)
			hash ^= getOutline().hashCode();
		return hash
			^ Doubles.hash(getFill().getDegrees())
			^ Doubles.hash(getWeight())
			^ getCap();
	}

	@Override
	int kind() {
		return 2;
	}

	FillSource getOutline() {
		return outline;
	}

	void setOutline(FillSource value) {
		outline = value;
	}

	Angle getFill() {
		return fill;
	}

	void setFill(Angle value) {
		fill = value;
	}

	double getWeight() {
		return weight;
	}

	void setWeight(double value) {
		weight = value;
	}

	int getCap() {
		return cap;
	}

	void setCap(int value) {
		cap = value;
	}
}
