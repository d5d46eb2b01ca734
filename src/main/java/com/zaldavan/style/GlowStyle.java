/*
 * Holds the settings of a reflection effect: blur radius, direction, distance, alignment, two skew
 * angles, two scale quotients, whether it rotates with the shape, start and end opacity, relative
 * height, offset and rotation angle, each with a default and a plain getter and setter. getType
 * reports a fixed code, isFlagged tests whether all numeric settings are zero, and hashCode
 * combines the same values. No setter checks its argument, and the Angle setters keep the very
 * object they are given.
 */
package com.zaldavan.style;

/** Reflection effect properties. */
class GlowStyle extends ScaleBase {

	/** Blur radius. */
	private double blurRadius;
	/** Reflection direction. */
	private Angle direction = new Angle();

	/** Reflection distance. */
	private double distance;
	/** Reflection alignment. */
	private int alignment = 7;

	/** Reflection skew X. */
	private Angle horizontalSkew = new Angle();

	/** Reflection skew Y. */
	private Angle verticalSkew = new Angle();

	/** Reflection scale quotient along X axis. */
	private double scaleX = 1.0;

	/** Reflection scale quotient along Y axis. */
	private double scaleY = 1.0;

	/** Determines whether the reflection rotates with the shape. */
	private boolean rotateWithShape = true;

	/** Reflection end opacity. */
	private double endOpacity = 0;

	/** Reflection start opacity. */
	private double startOpacity = 1.0;

	/** Relative reflection height. */
	private double reflectionHeight = 1.0;

	/** Reflection offset. */
	private double offset = 0;

	/** Reflection rotation angle. */
	private Angle rotationAngle = new Angle(5.4E06);

	/** {@inheritDoc} */
	@Override
	int getType() {
		// Constant for every instance; hashCode starts from it, so it is part of every hash value.
		return 7;
	}

	/** {@inheritDoc} */
	@Override
	boolean isFlagged() {
		// True only when each of the twelve listed values is zero by MathUtil.isZero; alignment
		// and rotateWithShape play no part. A new instance returns false, since scaleX starts at
		// 1.0. A null Angle field throws NullPointerException once evaluation reaches it.
		return imaging.MathUtil.isZero(blurRadius)
				&& imaging.MathUtil.isZero(direction.getDegrees())
				&& imaging.MathUtil.isZero(distance)
				&& imaging.MathUtil.isZero(horizontalSkew.getDegrees())
				&& imaging.MathUtil.isZero(verticalSkew.getDegrees())
				&& imaging.MathUtil.isZero(scaleX)
				&& imaging.MathUtil.isZero(scaleY)
				&& imaging.MathUtil.isZero(endOpacity)
				&& imaging.MathUtil.isZero(startOpacity)
				&& imaging.MathUtil.isZero(reflectionHeight)
				&& imaging.MathUtil.isZero(offset)
				&& imaging.MathUtil.isZero(rotationAngle.getDegrees());
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// XORs the type code with the hash of each value isFlagged checks, reading Angles by
		// degrees; alignment and rotateWithShape are left out, so objects differing only in those
		// hash alike. Because XOR ignores order, scaleX 1.0 with scaleY 2.0 hashes the same as
		// scaleX 2.0 with scaleY 1.0.
		return getType()
			^ imaging.HashUtil.hash(getBlurRadius())
			^ imaging.HashUtil.hash(getDirection().getDegrees())
			^ imaging.HashUtil.hash(getDistance())
			^ imaging.HashUtil.hash(getHorizontalSkew().getDegrees())
			^ imaging.HashUtil.hash(getVerticalSkew().getDegrees())
			^ imaging.HashUtil.hash(getScaleX()) ^ imaging.HashUtil.hash(getScaleY())
			^ imaging.HashUtil.hash(getEndOpacity())
			^ imaging.HashUtil.hash(getStartOpacity())
			^ imaging.HashUtil.hash(getReflectionHeight())
			^ imaging.HashUtil.hash(getOffset())
			^ imaging.HashUtil.hash(getRotationAngle().getDegrees());
	}

	/**
	 * Returns reflection alignment.
	 * 
	 * @return Reflection alignment
	 */
	int getAlignment() {
		return alignment;
	}

	/**
	 * Sets reflection alignment.
	 * 
	 * @param alignment
	 *            Reflection alignment
	 */
	void setAlignment(int alignment) {
		// Any int is accepted without a range check.
		this.alignment = alignment;
	}

	double getBlurRadius() {
		return blurRadius;
	}

	void setBlurRadius(double blurRadius) {
		this.blurRadius = blurRadius;
	}

	Angle getDirection() {
		return direction;
	}

	/**
	 * Keeps the given object itself, so a later change to that Angle shows up here; null makes
	 * hashCode throw NullPointerException, since it reads every Angle unconditionally.
	 */
	void setDirection(Angle direction) {
		this.direction = direction;
	}

	double getDistance() {
		return distance;
	}

	void setDistance(double distance) {
		this.distance = distance;
	}

	Angle getHorizontalSkew() {
		return horizontalSkew;
	}

	void setHorizontalSkew(Angle horizontalSkew) {
		this.horizontalSkew = horizontalSkew;
	}

	Angle getVerticalSkew() {
		return verticalSkew;
	}

	void setVerticalSkew(Angle verticalSkew) {
		this.verticalSkew = verticalSkew;
	}

	double getScaleX() {
		return scaleX;
	}

	void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	double getScaleY() {
		return scaleY;
	}

	void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	boolean isRotateWithShape() {
		return rotateWithShape;
	}

	void setRotateWithShape(boolean rotateWithShape) {
		this.rotateWithShape = rotateWithShape;
	}

	double getEndOpacity() {
		return endOpacity;
	}

	/**
	 * No range is enforced on either opacity; isFlagged needs both zero, while the defaults are 0
	 * for end and 1.0 for start.
	 */
	void setEndOpacity(double endOpacity) {
		this.endOpacity = endOpacity;
	}

	double getStartOpacity() {
		return startOpacity;
	}

	void setStartOpacity(double startOpacity) {
		this.startOpacity = startOpacity;
	}

	double getReflectionHeight() {
		return reflectionHeight;
	}

	void setReflectionHeight(double reflectionHeight) {
		this.reflectionHeight = reflectionHeight;
	}

	double getOffset() {
		return offset;
	}

	void setOffset(double offset) {
		this.offset = offset;
	}

	Angle getRotationAngle() {
		return rotationAngle;
	}

	/**
	 * Same reference rule as setDirection.
	 */
	void setRotationAngle(Angle rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

}
