/*
 * Builds the placement geometry that lays out an arc style's paths. The style's resolved outline
 * colour is added to the points list, and one offset, from the outer radius and the rotation, goes
 * into xs/ys. Scale and shear come from the style's scales and tilts, and the origin is picked
 * from its edge type. isClosed reports the shape as closed.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.DoubleList;
import imaging.GeometryBase;
import imaging.ListUtils;
import imaging.PackedPointF;

class ArcGeometry extends GeometryBase {
	ArcGeometry(ArcStyle style, FontTable fontTable) {
		mode = 0;
		this.points = new ArrayList<>();
		ListUtils.addAllList(points, style.getOutline().resolve(fontTable, null));
		// The single offset is the outer radius times the cosine and sine of the value that
		// rotation.getCosine() returns.
		double dx = style.getOuterRadius() * Math.cos(style.getRotation().getCosine());
		double dy = style.getOuterRadius() * Math.sin(style.getRotation().getCosine());
		xs = DoubleList.create();
		ys = DoubleList.create();
		xs.add(dx);
		ys.add(dy);
		scaleX = style.getScaleX();
		shearX = Math.tan(style.getTiltY().getCosine());
		shearY = Math.tan(style.getTiltX().getCosine());
		scaleY = style.getScaleY();
		long anchor = anchorPoint(style.getEdgeType());
		originX = PackedPointF.getX(anchor);
		originY = PackedPointF.getY(anchor);
		offsetY = 0;
		offsetX = 0;
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	/**
	 * Edge codes 0 to 8 map row by row onto a 3x3 grid of fractions from -0.5 to 0.5, and 9 shares
	 * the centre with 4. For example, ArcStyle's default code 7 gives (0, 0.5), and code 2 gives
	 * (0.5, -0.5).
	 */
	private long anchorPoint(int i) {
		switch (i) {
			case 0:
				return PackedPointF.pack(-0.5f, -0.5f);
			case 1:
				return PackedPointF.pack(0, -0.5f);
			case 2:
				return PackedPointF.pack(0.5f, -0.5f);
			case 3:
				return PackedPointF.pack(-0.5f, 0);
			case 4:
			case 9:
				return PackedPointF.pack(0, 0);
			case 5:
				return PackedPointF.pack(0.5f, 0);
			case 6:
				return PackedPointF.pack(-0.5f, 0.5f);
			case 7:
				return PackedPointF.pack(0, 0.5f);
			case 8:
				return PackedPointF.pack(0.5f, 0.5f);
			default:
				return 0L;
		}
	}
}
