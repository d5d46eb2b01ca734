/*
 * Holds four packed corner points and a center taken as the midpoint of corners 1 and 3. scale
 * pulls the corners toward that fixed center, and toBounds averages pairs of corners into a single
 * Bounds.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.PackedPointF;

class PointQuad
{
	public PointQuad(long corner1, long corner2, long corner3, long corner4)
	{
		this.corner1
			= corner1;
		this.corner2
			= corner2;
		this.corner3
			= corner3;
		this.corner4
			= corner4;
		center
			= PackedPointF.pack(
				(PackedPointF.getX(this.corner1) + PackedPointF.getX(this.corner3)) / 2,
				(PackedPointF.getY(this.corner1) + PackedPointF.getY(this.corner3)) / 2);
	}
	/**
	 * Each coordinate becomes p - (p - c) * f, so a factor of 0 leaves the corner in place, 1
	 * collapses it onto the center, and negative factors push it outward. A corner at x 10 with
	 * center x 0 and factor 0.25 moves to 7.5.
	 */
	public void scale(float scaleFactor)
	{
		corner1
			= scalePoint(corner1, scaleFactor);
		corner2
			= scalePoint(corner2, scaleFactor);
		corner3
			= scalePoint(corner3, scaleFactor);
		corner4
			= scalePoint(corner4, scaleFactor);
	}
	public Bounds toBounds()
	{
		return Bounds.of(
			(PackedPointF.getX(corner1) + PackedPointF.getX(corner2)) / 2,
			(PackedPointF.getY(corner1) + PackedPointF.getY(corner4)) / 2,
			(PackedPointF.getX(corner4) + PackedPointF.getX(corner3)) / 2,
			(PackedPointF.getY(corner2) + PackedPointF.getY(corner3)) / 2);
	}
	private long scalePoint(long point, float scaleFactor)
	{
		return PackedPointF.pack(PackedPointF.getX(point) - (PackedPointF.getX(point) - PackedPointF.getX(center)) * scaleFactor, PackedPointF.getY(point) - (PackedPointF.getY(point) - PackedPointF.getY(center)) * scaleFactor);
	}
	public long getCorner1()
	{
		return corner1;
	}
	public long getCorner2()
	{
		return corner2;
	}
	public long getCorner3()
	{
		return corner3;
	}
	public long getCorner4()
	{
		return corner4;
	}
	public long getCenter()
	{
		return center;
	}
	public long[] getCorners()
	{
		return new long[] { corner1, corner2, corner3, corner4 };
	}
	private long corner1
		= 0;
	private long corner2
		= 0;
	private long corner3
		= 0;
	private long corner4
		= 0;
	private long center
		= 0;
}
