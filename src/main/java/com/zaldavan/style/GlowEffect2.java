/*
 * Shape effect that fits an image into the shape bounds, shrunk by a padding rectangle, by
 * multiplying a rect-to-rect matrix onto the image transform. The padding is created empty on
 * first access, and copy() copies it deeply.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.ImageFrame;
import imaging.ImageObject;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.Units;

class GlowEffect2 implements ShapeEffect {
	private PaddingRect padding;

	@Override
	public ShapeEffect copy() {
		GlowEffect2 shadowTransform = new GlowEffect2();
		if (padding != null) {
			shadowTransform.padding = padding.copy();
		}
		return shadowTransform;
	}

	@Override
	public int hashCode() {
		return getPadding().hashCode();
	}

	@Override
	public void apply(ImageObject imageobject, ShapeContext context,
			ImageFrame rasterstream) {
		// Wrap mode 4 is set before the bounds check, so it holds even when the method returns
		// early.
		imageobject.setWrapMode(4);
		Bounds bounds = Units.roundBounds(context.getBounds());
		Bounds bounds1 = getPadding().insetBounds(bounds);
		// When the padding leaves no width or height, no transform is added.
		if (MathUtil.isZero(bounds1.getWidth()) || MathUtil.isZero(bounds1.getHeight())) {
			return;
		} else {
			Matrix matrix = Matrix.fromRects(imageobject
					.getBounds(), bounds1);
			imageobject.getTransform().multiply(matrix, 1);
			return;
		}
	}

	PaddingRect getPadding() {
		if (padding == null) {
			padding = new PaddingRect();
		}
		return padding;
	}

	void setPadding(PaddingRect paddingrect) {
		padding = paddingrect;
	}
}
