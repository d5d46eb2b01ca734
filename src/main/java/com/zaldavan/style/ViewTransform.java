/*
 * Maps a block's local coordinates, centred on its display box, onto a target size, applying
 * scale, rotation, skew and flip. The constructor collects sizes and limits, then computeMatrices
 * builds two matrices. The display matrix carries the rotations and flips; the shadow matrix only
 * scales and shifts for extrusion. transformPoint and transformPoints stretch points past the
 * limit lines before applying either matrix, and buildMatrix uses them to fit the transformed box
 * to a size. The static builders make standalone matrices from a view alone.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveMath2;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.MathUtil;
import imaging.PackedDimension;
import imaging.PackedPointF;

class ViewTransform {
	private Block view;
	private Matrix baseMatrix;
	private float scaleX;
	private float scaleY;
	private float rotationOffset;
	private int paddingX;
	private int paddingY;
	/**
	 * 0 means no stretch, 1 stretches along x past paddingX, and 2 stretches along y past
	 * paddingY. It is set only in computeMatrices.
	 */
	private int flipMode;
	private float flipShift;
	private Matrix displayMatrix;
	private Matrix shadowMatrix;
	/**
	 * Packed pair with the width in the low float and the height in the high float; paddedSize
	 * uses the same packing.
	 */
	private long targetSize = 0l;
	private long paddedSize;
	private long offsetDelta;

	ViewTransform(Block view, long targetSize, ViewSpec spec) {
		this.view = view;
		// An all-zero target falls back to the view's own size.
		this.targetSize = FloatPairBits.isZeroBits(targetSize) ? this.view.getSize() : targetSize;
		this.baseMatrix = spec.getMatrix();
		// The spec scales are swapped when the view is turned a quarter, as decided by isSideways.
		long fitSize = computeFitSize(view, spec.getScaleX(), spec.getScaleY());
		this.scaleX = FloatPairBits.lowFloat(fitSize);
		this.scaleY = FloatPairBits.highFloat(fitSize);
		this.rotationOffset = spec.getSkew();
		this.flipMode = 0;
		this.flipShift = 0.0f;
		this.displayMatrix = null;
		this.paddingX = view.getLimitX();
		this.paddingY = view.getLimitY();
		// The padding fields and paddedSize must be set before computeMatrices, which reads them.
		// Without a fixed aspect, the padded size equals the target.
		this.paddedSize = view.hasFixedAspect() ? offsetForPadding(view, this.targetSize) : this.targetSize;
		computeMatrices();
	}

	static long computeFitSize(Container container, float width, float height) {
		return isQuarterTurned(container) ? FloatPairBits.packFloats(height, width) : FloatPairBits.packFloats(width, height);
	}

	static boolean isQuarterTurned(Container container) {
		return isSideways((float) container.getRotation());
	}

	static boolean isSideways(float angle) {
		float normalized = (float) MathUtil.normalizeAngle(angle);
		// Both ranges are half-open. Example: 90 and 300 count as sideways, while 0, 135 and 180
		// do not.
		return normalized >= 45.0f && normalized < 135.0f || (normalized >= 225.0f && normalized < 315.0f);
	}

	long getTranslation() {
		return computeScaledOffset(this.view, this.targetSize, this.scaleX, this.scaleY);
	}

	static long computeScaledOffset(Container view, long size, float scaleX, float scaleY) {
		int displayWidth = view.getDisplayWidth();
		int displayHeight = view.getDisplayHeight();
		// Example: size 200x100 on a 100x100 display gives 2 and 1. With any limit set, both
		// become 1, which keeps the aspect. A zero product becomes 1 so the result never holds a
		// zero scale.
		float fx = FloatPairBits.lowFloat(size) / displayWidth;
		float fy = FloatPairBits.highFloat(size) / displayHeight;
		if (view instanceof Block) {
			Block block = (Block) view;
			if ((block).getLimitX() != 0 || (block).getLimitY() != 0) {
				float min = Math.min(fx, fy);
				fx = min;
				fy = min;
			}
		}
		float finalX = fx * scaleX;
		float finalY = fy * scaleY;
		return PackedPointF.pack(finalX == 0.0f ? 1.0f : finalX, finalY == 0.0f ? 1.0f : finalY);
	}

	void transformPoints(long[] points, boolean shadow) {
		if (isFlipped()) {
			for (int i = 0; i < points.length; i++) {
				points[i] = applyFlipOffset(points[i]);
			}
		}
		Matrix matrix = selectMatrix(shadow);
		matrix.transformPoints(points);
	}

	long transformPoint(long point, boolean shadow) {
		if (isFlipped()) {
			point = applyFlipOffset(point);
		}
		return selectMatrix(shadow).transform(point);
	}

	private long applyFlipOffset(long point) {
		float x = PackedPointF.getX(point);
		float y = PackedPointF.getY(point);
		// Points past the limit line on the stretched axis move by flipShift, and points before it
		// stay put. Any non-zero mode other than 1 takes the y branch.
		if (this.flipMode == 1) {
			if (x > (float) this.paddingX) {
				x += this.flipShift;
			}
		} else if (y > (float) this.paddingY) {
			y += this.flipShift;
		}
		return PackedPointF.pack(x, y);
	}

	private Matrix selectMatrix(boolean shadow) {
		return shadow ? this.shadowMatrix : this.displayMatrix;
	}

	Matrix buildMatrix(long size, boolean keepAspect) {
		long[] corners = { 0l, PackedPointF.pack((float) this.view.getDisplayWidth(), 0.0f), PackedPointF.pack((float) this.view.getDisplayWidth(), (float) this.view.getDisplayHeight()),
				PackedPointF.pack(0.0f, (float) this.view.getDisplayHeight()) };
		// Corners go through the display matrix, stretch included, so the bounds are those of the
		// transformed box. The array is overwritten in place, which the rotation branch relies on
		// when it reads corners[0].
		transformPoints(corners, false);
		Bounds bounds = CurveMath2.boundsOf(corners);
		float originX = bounds.getX();
		float originY = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		if (this.view.isRotated()) {
			// For rotated views, the width and height come from the view's own bounds of the
			// target rectangle instead.
			Bounds tb = this.view.transformBounds(new Bounds(0.0f, 0.0f, FloatPairBits.lowFloat(this.targetSize), FloatPairBits.highFloat(this.targetSize)));
			width = tb.getWidth();
			height = tb.getHeight();
		}
		float ratioX = width / PackedDimension.getWidth(size);
		float ratioY = height / PackedDimension.getHeight(size);
		// Example: bounds 200x100 against a size of 100x100 give ratios 2 and 1, and keepAspect
		// uses the larger, 2, on both axes.
		if (keepAspect) {
			if (ratioX > ratioY) {
				ratioY = ratioX;
			} else {
				ratioX = ratioY;
			}
		}
		Matrix result = new Matrix();
		result.scale(ratioX, ratioY, 0);
		double angle = ((double) this.rotationOffset) + this.view.getRotation();
		if (this.view.isRotated() && angle != 0.0d) {
			// With a non-zero total angle, the matrix is anchored at the transformed first corner
			// rather than at the bounds' top-left.
			originX = PackedPointF.getX(corners[0]);
			originY = PackedPointF.getY(corners[0]);
			result.rotate((float) angle, 1);
		}
		result.translate(originX, originY, 1);
		return result;
	}

	static long offsetForPadding(Block view, long size) {
		Bounds bb = BoundsHelper.computeBoundsWithoutClip(view.getExtrusion());
		// Example: size 300x200 with lockX 1 and extrusion bounds 20 wide gives 280x200. A null or
		// zero lock leaves that axis alone, and when neither axis changes the size is returned as
		// is.
		float dx = (view.getLockX() == null || ((Integer) view.getLockX()).intValue() == 0) ? 0.0f : bb.getWidth();
		float dy = (view.getLockY() == null || ((Integer) view.getLockY()).intValue() == 0) ? 0.0f : bb.getHeight();
		if (dx == 0.0f && dy == 0.0f) {
			return size;
		}
		return FloatPairBits.packFloats(
				FloatPairBits.lowFloat(size) - dx,
				FloatPairBits.highFloat(size) - dy);
	}

	private void computeMatrices() {
		int originX = this.view.getOriginX();
		int originY = this.view.getOriginY();
		int displayWidth = this.view.getDisplayWidth();
		int displayHeight = this.view.getDisplayHeight();
		float halfW = 0.5f * (float) displayWidth;
		float halfH = 0.5f * (float) displayHeight;
		float fitX = FloatPairBits.lowFloat(this.targetSize) / displayWidth;
		float fitY = FloatPairBits.highFloat(this.targetSize) / displayHeight;
		float rotation = (float) this.view.getRotation();
		float paddedX = FloatPairBits.lowFloat(this.paddedSize) / displayWidth;
		float paddedY = FloatPairBits.highFloat(this.paddedSize) / displayHeight;
		// With a limit set, the larger fit ratio becomes a stretch. Display 100x100 and target
		// 200x100 give fitX 2 and fitY 1, so flipMode becomes 1, flipShift 100 and halfW 100, and
		// both fits become 1. The padded fits then match the display fits.
		if (this.paddingX != 0 || this.paddingY != 0) {
			if (fitX > fitY) {
				this.flipMode = 1;
				this.flipShift = ((float) displayWidth) * ((fitX / fitY) - 1.0f);
				halfW += this.flipShift * 0.5f;
			} else {
				this.flipMode = 2;
				this.flipShift = ((float) displayHeight) * ((fitY / fitX) - 1.0f);
				halfH += this.flipShift * 0.5f;
			}
			float min = Math.min(fitX, fitY);
			fitX = min;
			fitY = min;
			paddedX = fitX;
			paddedY = fitY;
		}
		float baseX = fitX;
		float baseY = fitY;
		this.displayMatrix = new Matrix();
		// The matrix starts by moving to the origin and the centre. The order of the calls below
		// sets the composed transform, so the later scales and rotations act about the centre.
		this.displayMatrix.translate(-originX, -originY, 1);
		this.displayMatrix.translate(-halfW, -halfH, 1);
		// The shadow matrix is copied after the border scale, so it shares that shrink but none of
		// the rotations or flips below.
		applyBorderScale();
		float scaledX = baseX * this.scaleX;
		float scaledY = baseY * this.scaleY;
		float scaledPaddedX = paddedX * this.scaleX;
		float scaledPaddedY = paddedY * this.scaleY;
		this.shadowMatrix = this.displayMatrix.copy();
		this.displayMatrix.scale(scaledX, scaledY, 1);
		this.shadowMatrix.scale(scaledPaddedX, scaledPaddedY, 1);
		this.displayMatrix.rotate(rotation, 1);
		applyFlip(this.view, this.displayMatrix);
		this.displayMatrix.rotate(this.rotationOffset, 1);
		applyFlipOrientation(this.view.getSecondaryFlipOrientation(), this.displayMatrix);
		// Re-centre using the scaled half sizes; halfW and halfH include any stretch.
		this.displayMatrix.translate(halfW * scaledX, halfH * scaledY, 1);
		this.shadowMatrix.translate(halfW * scaledPaddedX, halfH * scaledPaddedY, 1);
		float extraX = 0.0f;
		float extraY = 0.0f;
		Bounds bb = BoundsHelper.computeBoundsWithoutClip(this.view.getExtrusion());
		// On locked axes, a negative extrusion origin is cancelled in the shadow matrix. For
		// example, bounds starting at x -5 add 5.
		if (this.view.getLockX() != null && ((Integer) this.view.getLockX()).intValue() != 0) {
			extraX = bb.getX() < 0.0f ? -bb.getX() : 0.0f;
		}
		if (this.view.getLockY() != null && ((Integer) this.view.getLockY()).intValue() != 0) {
			extraY = bb.getY() < 0.0f ? -bb.getY() : 0.0f;
		}
		this.shadowMatrix.translate(extraX, extraY, 1);
		computeOffsets(baseX, baseY, halfW, halfH, originX, originY);
	}

	private void applyBorderScale() {
		if (this.view.hasShadow() && this.view.getShadow() != null) {
			// Each locked axis shrinks by (distance / target)^2: a distance of 10 on a width of
			// 100 gives 0.01, so the x scale is 0.99. With no locked axis, nothing is applied.
			double distance = this.view.getShadow().getDistance();
			float scaleY = 0.0f;
			float scaleX = 0.0f;
			if (this.view.getLockX() != null && ((Integer) this.view.getLockX()).intValue() != 0) {
				scaleX = (float) Math.pow(distance / FloatPairBits.lowFloat(this.targetSize), 2);
			}
			if (this.view.getLockY() != null && ((Integer) this.view.getLockY()).intValue() != 0) {
				scaleY = (float) Math.pow(distance / FloatPairBits.highFloat(this.targetSize), 2);
			}
			if (scaleX != 0.0f || scaleY != 0.0f) {
				this.displayMatrix.scale(1.0f - scaleX, 1.0f - scaleY, 1);
			}
		}
	}

	private void computeOffsets(float baseX, float baseY, float halfW, float halfH, float originX, float originY) {
		// The centre point is sent through a plain path (origin, base fit, group position, spec
		// matrix) and also through displayMatrix. The difference between the two is kept as
		// offsetDelta for getDelta.
		long[] target = { PackedPointF.pack(halfW, halfH) };
		Matrix matrix = new Matrix();
		matrix.translate(-originX, -originY, 1);
		matrix.scale(baseX, baseY, 1);
		if (this.view.isInGroup()) {
			matrix.translate((float) this.view.getLeft(), (float) this.view.getTop(), 1);
		}
		matrix.multiply(this.baseMatrix, 1);
		matrix.transformPoints(target);
		long[] source = { PackedPointF.pack(halfW, halfH) };
		this.displayMatrix.transformPoints(source);
		this.offsetDelta = PackedPointF.pack(
				PackedPointF.getX(target[0]) - PackedPointF.getX(source[0]),
				PackedPointF.getY(target[0]) - PackedPointF.getY(source[0]));
	}

	private static void applyFlip(Container view, Matrix matrix) {
		applyFlipOrientation(view.getFlip(), matrix);
	}

	private static void applyFlipOrientation(int orientation, Matrix matrix) {
		switch (orientation) {
			case 0:
				break;
			case 1:
				matrix.scale(-1.0f, 1.0f, 1);
				break;
			case 2:
				matrix.scale(1.0f, -1.0f, 1);
				break;
			case 3:
				matrix.scale(-1.0f, -1.0f, 1);
				break;
			// Only orientations 0 to 3 are known, and any other value throws.
			default:
				throw new IllegalStateException("Unknown flip orientation.");
		}
	}

	static Matrix buildDisplayMatrix(Container view, ViewSpec spec) {
		int originX = view.getOriginX();
		int originY = view.getOriginY();
		float width = (float) view.getDisplayWidth();
		float height = (float) view.getDisplayHeight();
		float halfWidth = 0.5f * width;
		float halfHeight = 0.5f * height;
		Matrix matrix = new Matrix();
		matrix.translate(-originX, -originY, 1);
		matrix.translate(-halfWidth, -halfHeight, 1);
		// Unlike computeMatrices, the flip here comes before the scale and the rotation, and there
		// is no fit to a target size.
		applyFlip(view, matrix);
		float rotation = (float) view.getRotation() + spec.getSkew();
		long fitSize = computeFitSize(view, spec.getScaleX(), spec.getScaleY());
		float scaleX = FloatPairBits.lowFloat(fitSize);
		float scaleY = FloatPairBits.highFloat(fitSize);
		matrix.scale(scaleX, scaleY, 1);
		matrix.rotate(rotation, 1);
		float centerX;
		float centerY;
		// Example: a rotation of 270 or -90 leaves a remainder of magnitude 90. The half sizes
		// then swap when the view is unlocked, not inside Columns, and has a wrap type other than
		// NONE.
		boolean quarterTurn = Math.abs(rotation % 180.0f) == 90.0f && !view.isLocked() && !(view.getParent() instanceof Columns) && view.getWrapType() != WrapType.NONE;
		if (quarterTurn) {
			centerX = halfHeight;
			centerY = halfWidth;
		} else {
			centerX = halfWidth;
			centerY = halfHeight;
		}
		matrix.translate(scaleX * centerX, scaleY * centerY, 1);
		return matrix;
	}

	static Matrix createTransform(Container view, long size, boolean swapAxes) {
		int originX = view.getOriginX();
		int originY = view.getOriginY();
		int displayWidth = view.getDisplayWidth();
		int displayHeight = view.getDisplayHeight();
		float halfW = 0.5f * (float) displayWidth;
		float halfH = 0.5f * (float) displayHeight;
		// An all-zero size falls back to the view's own size.
		if (FloatPairBits.isZeroBits(size)) {
			size = view.getSize();
		}
		float fx = FloatPairBits.lowFloat(size) / displayWidth;
		float fy = FloatPairBits.highFloat(size) / displayHeight;
		// swapAxes pairs the size's height with x and its width with y. Example: size 200x100 on a
		// 100x100 display gives 1 and 2 instead of 2 and 1.
		if (swapAxes) {
			fx = FloatPairBits.highFloat(size) / displayHeight;
			fy = FloatPairBits.lowFloat(size) / displayWidth;
		}
		Matrix matrix = new Matrix();
		matrix.translate(-originX, -originY, 1);
		matrix.translate(-halfW, -halfH, 1);
		matrix.scale(fx, fy, 1);
		matrix.rotate((float) view.getRotation(), 1);
		// Here the flip follows the rotation, and views in a group are shifted by their left and
		// top.
		applyFlip(view, matrix);
		matrix.translate(fx * halfW, fy * halfH, 1);
		if (view.isInGroup()) {
			matrix.translate((float) view.getLeft(), (float) view.getTop(), 1);
		}
		return matrix;
	}

	long getDelta() {
		return this.offsetDelta;
	}

	private boolean isFlipped() {
		return this.flipMode != 0;
	}
}
