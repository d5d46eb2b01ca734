/*
 * Holds the settings of an arc-shaped effect: an outline fill source, inner and outer radii, a
 * rotation, an edge type, two tilt angles, two scales and visibility. ArcGeometry and
 * ShapeFillStep read these settings. The hash and flag checks summarise them for comparison and
 * for deciding how the effect is drawn.
 */
package com.zaldavan.style;

import imaging.Doubles;
import imaging.MathUtil;

class ArcStyle extends ScaleBase {
	private FillSource outline;
	private double innerRadius;
	private Angle rotation;
	private double outerRadius;
	private int edgeType;
	private Angle tiltX;
	private Angle tiltY;
	private double scaleX;
	private double scaleY;
	private boolean visible;

	/**
	 * Angles start at 0 degrees, scales at 1 and edge type at 7, which ArcGeometry anchors at (0,
	 * 0.5). The radii start at zero and the outline starts as null.
	 */
	ArcStyle() {
		this.rotation = new Angle(0d);
		this.edgeType = 7;
		this.tiltX = new Angle(0d);
		this.tiltY = new Angle(0d);
		this.scaleX = 1d;
		this.scaleY = 1d;
		this.visible = true;
	}

	/**
	 * XORs the kind code, the outline hash when the outline is set, and every other field. Angles
	 * are hashed by their degrees, so rotation, tiltX and tiltY must not be null.
	 */
	@Override
	public int hashCode() {
		int hash = getType();
		if (getOutline() != null)
			hash ^= getOutline().hashCode();
		return hash
			^ Doubles.hash(getInnerRadius())
			^ Doubles.hash(getRotation().getDegrees())
			^ Doubles.hash(getOuterRadius())
			^ getEdgeType()
			^ Doubles.hash(getTiltX().getDegrees())
			^ Doubles.hash(getTiltY().getDegrees())
			^ Doubles.hash(getScaleX())
			^ Doubles.hash(getScaleY())
			^ Doubles.hash(isVisible());
	}

	@Override
	int getType() {
		// Kind code that identifies arc styles; it is also the seed of hashCode.
		return 6;
	}

	@Override
	boolean isFlagged() {
		// Because && binds tighter than ||, this reads as isFlat() or a conjunction in which every
		// radius, angle sine and scale is zero.
		return isFlat() || MathUtil.isZero(innerRadius) && MathUtil.isZero(rotation.getSine()) && MathUtil.isZero(outerRadius) && MathUtil.isZero(tiltX.getSine()) && MathUtil.isZero(tiltY.getSine()) && MathUtil.isZero(scaleX) && MathUtil.isZero(scaleY);
	}

	boolean isFlat() {
		// ShapeFillStep takes the stroke path instead of the raster fill when both scales are
		// zero.
		return MathUtil.isZero(scaleX) && MathUtil.isZero(scaleY);
	}

	FillSource getOutline() {
		return outline;
	}

	void setOutline(FillSource value) {
		outline = value;
	}

	int getEdgeType() {
		return edgeType;
	}

	void setEdgeType(int value) {
		edgeType = value;
	}

	double getInnerRadius() {
		return innerRadius;
	}

	void setInnerRadius(double value) {
		innerRadius = value;
	}

	Angle getRotation() {
		return rotation;
	}

	void setRotation(Angle value) {
		rotation = value;
	}

	double getOuterRadius() {
		return outerRadius;
	}

	void setOuterRadius(double value) {
		outerRadius = value;
	}

	Angle getTiltX() {
		return tiltX;
	}

	void setTiltX(Angle value) {
		tiltX = value;
	}

	Angle getTiltY() {
		return tiltY;
	}

	void setTiltY(Angle value) {
		tiltY = value;
	}

	double getScaleX() {
		return scaleX;
	}

	void setScaleX(double value) {
		scaleX = value;
	}

	double getScaleY() {
		return scaleY;
	}

	void setScaleY(double value) {
		scaleY = value;
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean value) {
		visible = value;
	}
}
