package com.zaldavan.style;

import imaging.Doubles;

/**
 * Preset shadow with color, direction, distance and preset type; kind code 2.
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
		// The hash mixes the kind code, the outline when set, the direction in degrees, the
		// distance and the preset type; getDirection must not be null here.
		int hash = getType();
		if (getColor() != null)
			hash ^= getColor().hashCode();
		return hash
			^ Doubles.hash(getDirection().getDegrees())
			^ Doubles.hash(getDistance())
			^ getPresetType();
	}

	@Override
	int getType() {
		return 2;
	}

	FillSource getColor() {
		return outline;
	}

	void setOutline(FillSource value) {
		outline = value;
	}

	Angle getDirection() {
		return fill;
	}

	void setFill(Angle value) {
		fill = value;
	}

	double getDistance() {
		return weight;
	}

	void setWeight(double value) {
		weight = value;
	}

	int getPresetType() {
		return cap;
	}

	void setCap(int value) {
		cap = value;
	}
}
