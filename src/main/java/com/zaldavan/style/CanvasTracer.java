package com.zaldavan.style;

import imaging.Bounds;
import imaging.CompositeNode;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Matrix;
import imaging.Path;

/**
 * Traces a drawn canvas for tight wrapping: every path of the canvas, placed by its own and its
 * groups' transforms, gives its outline contours. A canvas without paths wraps as its bounds.
 */
class CanvasTracer
{
	static PathSet trace(Descriptor canvas, Bounds bounds) throws Exception
	{
		PathSet result = new PathSet();
		// Starts from identity, so top-level paths are placed by their own transform alone.
		collect(canvas, new Matrix(), result);
		// With no paths found, the whole bounds become one wrap polygon.
		if (result.size() == 0)
			result = new PathSet(new WrapPolygon(bounds));
		return result;
	}

	private static void collect(Drawable node, Matrix parent, PathSet result) throws Exception
	{
		if (node instanceof Path)
		{
			Path path = ((Path)node).copy();
			Matrix matrix = place(path.getTransform(), parent);
			// Cleared once folded into matrix, so the transform is not applied twice.
			path.setTransform(null);
			// The identity matrix would leave the points unchanged, so the pass is skipped.
			if (!matrix.isIdentity())
				path.transform(matrix);
			result.addAllMerging(StrokeBuilder.convert(path));
		}
		else if (node instanceof CompositeNode)
		{
			// Only a Descriptor group adds a transform; other composites pass the parent's on
			// unchanged.
			Matrix matrix = node instanceof Descriptor
				? place(((Descriptor)node).getTransform(), parent) : parent;
			CompositeNode group = (CompositeNode)node;
			for (int i = 0; i < group.size(); i++)
				collect(group.get(i), matrix, result);
		}
	}

	/** The node's own transform (none means identity) followed by its parents'. */
	private static Matrix place(Matrix own, Matrix parent)
	{
		// Order matters, because matrix multiplication is not commutative.
		return own == null ? parent : Matrix.multiply(own, parent);
	}
}
