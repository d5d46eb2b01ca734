/*
 * Builds the placement geometry for an arrow spec. It holds the resolved outline as points and one
 * offset of the spec's length, negated so that it points back against the offset angle's cosine
 * value. Scale is identity, there is no shear and the origin is (0.5, 0.5).
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.DoubleList;
import imaging.GeometryBase;
import imaging.ListUtils;

class ArrowGeometry extends GeometryBase {
	ArrowGeometry(ArrowSpec spec, FontTable fontTable) {
		mode = 0;
		this.points = new ArrayList<>();
		ListUtils.addAllList(points, spec.getOutline().resolve(fontTable, null));
		double dx = -spec.getLength() * Math.cos(spec.getOffset().getCosine());
		double dy = -spec.getLength() * Math.sin(spec.getOffset().getCosine());
		xs = new DoubleList();
		ys = new DoubleList();
		xs.add(dx);
		ys.add(dy);
		scaleX = 1d;
		shearX = 0;
		shearY = 0;
		scaleY = 1d;
		originX = 0.5f;
		originY = 0.5f;
		offsetY = 0;
		offsetX = 0;
	}
}
