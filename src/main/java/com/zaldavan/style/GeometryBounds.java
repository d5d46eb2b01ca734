/*
 * Builds a rectangle shape for given bounds, turned about its center by the stored Angle. When
 * that angle's sine is zero, no matrix is made and the bounds pass through as they are. An
 * optional dimension matrix from the context is applied after the rotation. getRoot returns a new
 * instance that shares the same Angle object and copies the rotated flag.
 */
package com.zaldavan.style;

class GeometryBounds implements BoxFactory
{
	private Angle bounds;
	private boolean rotated;

	GeometryBounds()
	{
		bounds = new Angle();
	}

	@Override
	public BoxFactory getRoot()
	{
		GeometryBounds node = new GeometryBounds();
		node.setBounds(getBounds());
		node.setRotated(isRotated());
		return node;
	}

	@Override
	public int hashCode()
	{
		// Combines the angle's degrees and the flag; equal settings give equal hashes.
		return 0 ^ imaging.Doubles.hash(getBounds().getDegrees()) ^ imaging.Doubles.hash(isRotated());
	}

	@Override
	public imaging.GradientBase createBox(imaging.Bounds bounds, ShapeContext cx, boolean applyDimensions)
	{
		imaging.Matrix m = computeBounds(bounds);
		imaging.Bounds rr = rotateBounds(bounds, m);

		imaging.RectangleShape rect = new imaging.RectangleShape(rr, 0.0, isRotated());
		rect.setTransform(m);

		if (applyDimensions)
		{
			imaging.Matrix dim = DimensionFactory.createDimension(cx);
			// With no rotation the transform is null, so the dimension matrix becomes the whole
			// transform; otherwise it is multiplied onto the rotation.
			if (rect.getTransform() == null)
				rect.setTransform(dim);
			else
				rect.getTransform().multiply(dim);
		}
		return rect;
	}

	private static imaging.Bounds rotateBounds(imaging.Bounds bounds, imaging.Matrix m)
	{
		if (m == null)
			return bounds;
		// The four corners are transformed, and their axis-aligned extremes form the result.
		// Example: (0,0)-(10,20) turned a quarter turn about (5,10) spans x -5..15 and y 5..15, a
		// box 20 wide and 10 tall.
		long[] points = new long[] { imaging.PackedPointF.pack(bounds.getLeft(), bounds.getTop()),
			imaging.PackedPointF.pack(bounds.getRight(), bounds.getTop()),
			imaging.PackedPointF.pack(bounds.getRight(), bounds.getBottom()),
			imaging.PackedPointF.pack(bounds.getLeft(), bounds.getBottom()) };

		m.transformPoints(points);

		float minX = imaging.PackedPointF.getX(points[0]);
		float maxX = imaging.PackedPointF.getX(points[0]);
		float minY = imaging.PackedPointF.getY(points[0]);
		float maxY = imaging.PackedPointF.getY(points[0]);

		for (long p : points)
		{
			minX = Math.min(imaging.PackedPointF.getX(p), minX);
			maxX = Math.max(imaging.PackedPointF.getX(p), maxX);
			minY = Math.min(imaging.PackedPointF.getY(p), minY);
			maxY = Math.max(imaging.PackedPointF.getY(p), maxY);
		}

		return imaging.Bounds.of(minX, minY, maxX, maxY);
	}

	private imaging.Matrix computeBounds(imaging.Bounds bounds)
	{
		// A zero sine yields a null matrix, which makes rotateBounds return its input and leaves
		// the rectangle untransformed.
		if (imaging.MathUtil.isZero(this.getBounds().getSine()))
			return null;

		imaging.Matrix m = new imaging.Matrix();
		long midPoint = imaging.PackedPointF.pack((bounds.getLeft() + bounds.getRight()) / 2f, (bounds.getTop() + bounds.getBottom()) / 2f);
		m.rotateAt((float)this.getBounds().getSine(), midPoint);
		return m;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	Angle getBounds()
	{
		return bounds;
	}

	void setBounds(Angle value)
	{
		bounds = value;
	}

	boolean isRotated()
	{
		return rotated;
	}

	void setRotated(boolean val)
	{
		rotated = val;
	}
}
