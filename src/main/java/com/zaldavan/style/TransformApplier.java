/*
 * Adds one straight line from point1 to point2 to the state's render list, drawn as a new path
 * with the state's stroke style.
 */
package com.zaldavan.style;

import imaging.Drawable;
import imaging.Path;
import imaging.PathStartOp;

class TransformApplier
{
	static void applyOffset(ShapeState state, long point1, long point2) throws Exception
	{
		Path pathInstance = new Path(state.getStrokeStyle());
		PathStartOp startOp = new PathStartOp();
		pathInstance.add((Drawable)startOp);
		startOp.addLine(point1, point2);
		state.getRenderState().add((Drawable)pathInstance);
	}
}
