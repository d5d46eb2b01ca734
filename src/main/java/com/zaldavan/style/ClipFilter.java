/*
 * Filters an outline's faces through the visitor callbacks. enterGroup checks whether any outline
 * or fill face is visible, and visitPath decides for each face whether to keep a copy. visitClose
 * and visitPoint rebuild the kept copy's polygons point by point, and leavePath adds it to a fresh
 * output outline. exitGroup sorts that output along the origin point, and getResult returns it. In
 * mode 1 visibility is measured from the origin to each face's first point; any other mode uses
 * the fixed direction.
 */
package com.zaldavan.style;

import imaging.Face;
import imaging.Outline;
import imaging.Vector3;
import imaging.Visitor2;


import imaging.Point3;
import imaging.Polygon;

class ClipFilter extends Visitor2
{
	private Outline output;
	private Face currentFace;
	private Point3 origin;
	private Vector3 direction;
	/**
	 * When false, visitPath copies every face; when true, faces are dropped by the visibility
	 * rules in visitPath.
	 */
	private boolean keepInside;
	private int mode;
	/**
	 * Set in enterGroup once any outline face is visible; the loop stops at the first visible
	 * face.
	 */
	private boolean topHit;
	private boolean bottomHit;

	ClipFilter(boolean keepInside, Vector3 direction, Point3 origin, int mode)
	{
		this.keepInside = keepInside;
		this.direction = direction;
		this.direction.normalize();
		this.origin = origin;
		this.mode = mode;
	}

	@Override
	public void enterGroup(Outline group) throws Exception
	{
		output = new Outline();

		for (int i = 0; i < group.getOutlines().length && !topHit; ++i)
		{
			topHit = isVisible(group.getOutlines()[i]);
		}

		for (int i2 = 0; i2 < group.getFills().length && !bottomHit; ++i2)
		{
			bottomHit = isVisible(group.getFills()[i2]);
		}
	}

	@Override
	public void exitGroup(Outline group) throws Exception
	{
		output.sortAlong(origin);
	}

	@Override
	public void visitPath(Face face) throws Exception
	{
		// With keepInside, a face with index 5 survives only when topHit is set, index 6 only when
		// bottomHit is set, and any other index only when isVisible holds for it.
		if (keepInside && (face.getIndex() != 5 || !topHit) && (face.getIndex() != 6 || !bottomHit) && (face.getIndex() == 5 || face.getIndex() == 6 || !isVisible(face)))
		{
			currentFace = null;
		}

		else
		{
			// The copy starts without polygons; visitClose and visitPoint refill it as the source
			// face is traversed.
			currentFace = new Face(face.getPlane(), face.getIndex(), face.getOrder(), face.getSurface());
		}
	}

	@Override
	public void leavePath(Face face) throws Exception
	{
		if (currentFace == null)
		{
			return;
		}

		output.addSubpath(currentFace);
	}

	@Override
	public void visitClose(Polygon polygon) throws Exception
	{
		if (currentFace != null)
		{
			currentFace.indexOfPolygon(new Polygon());
		}
	}

	@Override
	public void visitPoint(Point3 point) throws Exception
	{
		if (currentFace == null)
		{
			return;
		}

		currentFace.getPolygon(currentFace.polygonCount() - 1).indexOfPoint(point);
	}

	/**
	 * A face with no polygons or an empty first polygon counts as not visible before any plane
	 * test.
	 */
	private boolean isVisible(Face face)
	{
		if (face.polygonCount() == 0 || face.getPolygon(0).getPointCount() == 0)
		{
			return false;
		}

		else
		{
			if (mode != 1)
			{
				return !face.getPlane().isFrontFacing(direction);
			}

			else
			{
				Vector3 direction2 = new Vector3(origin, face.getPolygon(0).getPoint(0));
				direction2.normalize();
				return !direction2.isFrontFacing(face.getPlane());
			}
		}
	}

	Outline getResult()
	{
		return output;
	}
}
