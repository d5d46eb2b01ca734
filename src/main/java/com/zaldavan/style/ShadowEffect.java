/*
 * Places an image inside a shape in four steps on the image's transform. First it sets the wrap
 * mode from shapeType, then a pixel-to-point scale times the offsetX and scaleX factors. Next
 * comes an alignment shift chosen by fillType, and last a translation by offsetY and scaleY. Each
 * step builds on the transform left by the one before, so their order matters. copy and hashCode
 * both cover all six fields.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveMath2;
import imaging.Doubles;
import imaging.ImageFrame;
import imaging.ImageObject;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Units;

class ShadowEffect implements ShapeEffect {
	private int fillType;
	private double offsetY;
	/**
	 * offsetX and scaleX default to 1 and act as the horizontal and vertical scale factors.
	 * offsetY and scaleY default to 0 and are the final x and y translation.
	 */
	private double offsetX = 1.0D;
	private int shapeType;
	private double scaleY;
	private double scaleX = 1.0D;

	@Override
	public ShapeEffect copy() {
		ShadowEffect shadoweffect = new ShadowEffect();
		shadoweffect.setFillType(getFillType());
		shadoweffect.setOffsetY(getOffsetY());
		shadoweffect.setOffsetX(getOffsetX());
		shadoweffect.setScaleY(getScaleY());
		shadoweffect.setScaleX(getScaleX());
		shadoweffect.setShapeType(getShapeType());
		return shadoweffect;
	}

	@Override
	public int hashCode() {
		// XOR of the field hashes: equal settings give equal hashes, though different settings can
		// collide.
		int i = 0;
		i ^= getFillType();
		i ^= Doubles.hash(getOffsetY());
		i ^= Doubles.hash(getOffsetX());
		i ^= Doubles.hash(getScaleY());
		i ^= Doubles.hash(getScaleX());
		i ^= getShapeType();
		return i;
	}

	@Override
	public void apply(ImageObject imageobject, ShapeContext context,
			ImageFrame rasterstream) {
		applyShapeType(imageobject);
		applyScale(imageobject, rasterstream);
		applyOffset(imageobject, context, rasterstream);
		applyTranslation(imageobject);
	}

	/**
	 * Aligns the scaled image inside the shape bounds. Fill type 0 keeps the origin; 1 to 8 pick
	 * which axis is centred and which goes to the right or bottom edge. Any other value throws.
	 */
	private void applyOffset(ImageObject imageobject, ShapeContext context,
			ImageFrame rasterstream) {
		// The image frame is scaled by offsetX and scaleX only. Its centre and right or bottom
		// edges are then compared with the shape's box moved to the origin.
		Bounds c = new Bounds(0.0F, 0.0F, rasterstream
				.getRoundedWidth(), rasterstream.getRoundedHeight());
		Matrix matrix1 = new Matrix();
		matrix1.scale((float) offsetX, (float) scaleX);
		Bounds c1 = matrix1.transformBounds(c);
		long imageCenter = CurveMath2.centerOf(c1);
		Bounds c2 = context.getBounds();
		Bounds c3 = new Bounds(0.0F, 0.0F, c2.getWidth(), c2
				.getHeight());
		long shapeCenter = CurveMath2.centerOf(c3);
		float f = 0.0F;
		float f1 = 0.0F;
		// Example: a 200-wide shape and a 100-wide scaled image. Case 1 shifts x by 100 - 50 = 50
		// to centre it; case 2 shifts it by 200 - 100 = 100 to right-align it.
		switch (getFillType()) {
		default:
			throw new IllegalArgumentException();

		case 0:
			break;

		case 1:
			f = PackedPointF.getX(shapeCenter) - PackedPointF.getX(imageCenter);
			break;

		case 2:
			f = c3.getRight() - c1.getRight();
			break;

		case 3:
			f1 = PackedPointF.getY(shapeCenter) - PackedPointF.getY(imageCenter);
			break;

		case 4:
			f = PackedPointF.getX(shapeCenter) - PackedPointF.getX(imageCenter);
			f1 = PackedPointF.getY(shapeCenter) - PackedPointF.getY(imageCenter);
			break;

		case 5:
			f1 = PackedPointF.getY(shapeCenter) - PackedPointF.getY(imageCenter);
			f = c3.getRight() - c1.getRight();
			break;

		case 6:
			f1 = c3.getBottom() - c1.getBottom();
			break;

		case 7:
			f1 = c3.getBottom() - c1.getBottom();
			f = PackedPointF.getX(shapeCenter) - PackedPointF.getX(imageCenter);
			break;

		case 8:
			f1 = c3.getBottom() - c1.getBottom();
			f = c3.getRight() - c1.getRight();
			break;
		}
		imageobject.getTransform().translate(f, f1, 1);
	}

	private void applyScale(ImageObject imageobject,
			ImageFrame rasterstream) {
		Matrix matrix = new Matrix();
		// Converts one pixel to points at the frame's horizontal and vertical resolution, then
		// applies offsetX and scaleX on top.
		matrix.scale((float) Units.pixelsToPointsAtDpi(
				1.0D, rasterstream.getScaleX()),
				(float) Units.pixelsToPointsAtDpi(1.0D,
						rasterstream.getScaleY()));
		matrix.scale((float) offsetX, (float) scaleX);
		imageobject.getTransform().multiply(matrix, 1);
	}

	private void applyShapeType(ImageObject imageobject) {
		// Only shape types 0 to 3 are accepted, each mapping to the same wrap mode number.
		// Anything else throws before any transform changes.
		switch (getShapeType()) {
		default:
			throw new IllegalArgumentException();

		case 0:
			imageobject.setWrapMode(0);
			break;

		case 1:
			imageobject.setWrapMode(1);
			break;

		case 2:
			imageobject.setWrapMode(2);
			break;

		case 3:
			imageobject.setWrapMode(3);
			break;
		}
	}

	private void applyTranslation(ImageObject imageobject) {
		Matrix matrix = new Matrix();
		// offsetY is the x shift and scaleY the y shift.
		matrix.translate((float) getOffsetY(), (float) getScaleY(),
				1);
		imageobject.getTransform().multiply(matrix, 1);
	}

	int getFillType() {
		return fillType;
	}

	void setFillType(int typeLim) {
		fillType = typeLim;
	}

	int getShapeType() {
		return shapeType;
	}

	void setShapeType(int i) {
		shapeType = i;
	}

	double getOffsetX() {
		return offsetX;
	}

	void setOffsetX(double x) {
		offsetX = x;
	}

	double getScaleX() {
		return scaleX;
	}

	void setScaleX(double x) {
		scaleX = x;
	}

	double getOffsetY() {
		return offsetY;
	}

	void setOffsetY(double y) {
		offsetY = y;
	}

	double getScaleY() {
		return scaleY;
	}

	void setScaleY(double y) {
		scaleY = y;
	}
}
