package com.zaldavan.style;

import imaging.Bounds;
import imaging.Drawable3;
import imaging.Face;
import imaging.Matrix2;
import imaging.Path;
import imaging.Pen;

/**
 * Colours the faces of a 3-D shape: it is given the shape's paint and outline pen, then maps each
 * face path to its shaded form.
 */
interface Evaluator {

	void setPaint(Drawable3 paint);

	void setSource(Pen pen);

	/**
	 * Called per face once setPaint and setSource have given the shape's paint and pen.
	 */
	Path mapPath(Path path, Face face, Matrix2 transform, Bounds bounds) throws Exception;
}
