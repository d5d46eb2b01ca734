/*
 * Holds an arrow effect's outline fill source, line width, offset angle and length. ArrowGeometry
 * and ArrowRenderStep read these values, and the hash summarises them.
 */
package com.zaldavan.style;

import imaging.Doubles;

class ArrowSpec extends ScaleBase {
	private FillSource outline;
	private double lineWidth;
	private Angle offset;
	private double length;

	ArrowSpec() {
		// Only the offset gets a default (0 degrees). Width and length start at zero, and the
		// outline starts as null.
		this.offset = new Angle(0d);
	}

	@Override
	public int hashCode() {
		// getOffset() must not be null, because its degrees are hashed.
		int hash = getType();
		if (getOutline() != null)
			hash ^= getOutline().hashCode();
		return hash
			^ Doubles.hash(getLineWidth())
			^ Doubles.hash(getOffset().getDegrees())
			^ Doubles.hash(getLength());
	}

	@Override
	int getType() {
		// Kind code 1, which seeds hashCode.
		return 1;
	}

	FillSource getOutline() {
		return outline;
	}

	void setOutline(FillSource value) {
		outline = value;
	}

	double getLineWidth() {
		return lineWidth;
	}

	void setLineWidth(double value) {
		lineWidth = value;
	}

	Angle getOffset() {
		return offset;
	}

	void setOffset(Angle value) {
		offset = value;
	}

	double getLength() {
		return length;
	}

	void setLength(double value) {
		length = value;
	}
}
