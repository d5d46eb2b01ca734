/*
 * Face building is stateful. addDepth or endFace closes any open face and opens a new one whose
 * polygons take lineWidth as their z coordinate. addShape or addStyle(Bounds) then appends
 * polygons to it, opening a face of width zero if none is open. The remaining setters only store
 * stages; build closes the last face and runs filter, effect, transform, face splitter and clip
 * filter in that order, then a ContourVisitor turns the outline into drawables.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveMath2;

import imaging.ColorBrush;

import imaging.ListUtils;
import imaging.Matrix2;

import imaging.Drawable;
import imaging.Drawable3;
import imaging.Face;
import imaging.Outline;
import imaging.TreeBuilder;
import imaging.PackedPointF;
import imaging.Pen;
import imaging.Point3;
import imaging.PointList;
import imaging.Polygon;

/**
 * Collects faces into an outline, then runs it through the optional stages in build.
 */
class PathBuilder
{
	private Outline path;
	private Drawable3 paint;
	private Pen clip;
	private Face face;
	/**
	 * The z coordinate given to every point added until the next addDepth or endFace.
	 */
	private float lineWidth;
	private Filter filter;
	private ClipFilter clipFilter;
	private FaceTransformer effect;
	private FaceSplitter faceSplitter;
	private Evaluator shader;
	private Matrix2 transform;
	private float baseWidth;
	/**
	 * Passed to filter, and added to baseWidth for the effect.
	 */
	private float margin;

	PathBuilder(float baseWidth, float margin)
	{
		this.baseWidth = baseWidth;
		this.margin = margin;
		reset();
	}

	void reset()
	{
		path = new Outline();
	}

	void endFace()
	{
		addDepth(0.0F, null);
	}

	void addDepth(float lineWidth)
	{
		addDepth(lineWidth, null);
	}

	void addDepth(float lineWidth, Pen surface)
	{
		flushFace();
		this.lineWidth = lineWidth;
		// The face gets index 1 and the current subpath count as its order, so faces are numbered
		// in the order they are flushed.
		face = new Face(1, path.subpathCount(), surface);
	}

	/**
	 * Corners go top-left, top-right, bottom-right, bottom-left.
	 */
	void addStyle(Bounds bounds)
	{
		PointList list = new PointList();
		list.add(PackedPointF.pack(bounds.getLeft(), bounds.getTop()));
		list.add(PackedPointF.pack(bounds.getRight(), bounds.getTop()));
		list.add(PackedPointF.pack(bounds.getRight(), bounds.getBottom()));
		list.add(PackedPointF.pack(bounds.getLeft(), bounds.getBottom()));
		addShape(list);
	}

	void addShape(PointList list)
	{
		Polygon polygon = new Polygon();

		for (int index = 0; index < list.size(); ++index)
		{
			long point = list.get(index);
			// Each packed 2D point is lifted to 3D with the current lineWidth as z.
			polygon.indexOfPoint(new Point3((double)PackedPointF.getX(point), (double)PackedPointF.getY(point), (double)lineWidth));
		}

		// No face is open before any addDepth or after a build; endFace opens one, but points
		// already built keep the earlier lineWidth.
		if (face == null)
		{
			endFace();
		}

		// A repeated closing point is removed before the polygon is stored.
		face.indexOfPolygon(dropClosingVertex(polygon));
	}

	void addShape(Drawable3 paint)
	{
		this.paint = paint;
	}

	void addStyle(Pen clip)
	{
		this.clip = clip;
	}

	void addFilter(Filter filter)
	{
		this.filter = filter;
	}

	void addFilter(FaceTransformer effect)
	{
		this.effect = effect;
	}

	void addFilter(ClipFilter clipFilter)
	{
		this.clipFilter = clipFilter;
	}

	void setTransform(Matrix2 transform)
	{
		this.transform = transform;
	}

	void addFilter(FaceSplitter faceSplitter)
	{
		this.faceSplitter = faceSplitter;
	}

	void addEvaluator(Evaluator shader)
	{
		this.shader = shader;
	}

	Drawable[] build(Matrix2 matrix, float originX, float originY) throws Exception
	{
		// Without an evaluator nothing is drawn, and the open face stays unflushed.
		if (shader == null)
		{
			return new Drawable[0];
		}

		// The open face is flushed first so that every stage sees every face.
		flushFace();
		shader.setPaint(paint);
		shader.setSource(clip);

		if (filter != null)
		{
			// Stage results are appended to path through addAllSubpaths.
			path.addAllSubpaths(filter.apply(path.getOutlines(), margin));
		}

		if (effect != null)
		{
			path.addAllSubpaths(effect.transformFaces(path.getOutlines(), baseWidth + margin));
		}

		if (transform != null)
		{
			// TreeBuilder rebuilds the outline under the transform, so path is replaced rather
			// than appended to.
			TreeBuilder treeBuilder = new TreeBuilder(transform);
			path.accept(treeBuilder);
			path = treeBuilder.getResult();
		}

		// Edge faces are generated only when the paint is a solid colour brush.
		if (faceSplitter != null && paint instanceof ColorBrush)
		{
			path.addAllSubpaths(faceSplitter.splitFaces(path.getClips(), path.getFirstOutlinePoint(), path.getFirstFillPoint()));
		}

		if (clipFilter != null)
		{
			// The clip filter also replaces path with its own output.
			path.accept(clipFilter);
			path = clipFilter.getResult();
		}

		ContourVisitor contourVisitor = new ContourVisitor(matrix, transform, originX, originY, shader);
		path.accept(contourVisitor);
		return (Drawable[])ListUtils.toTypedArray(contourVisitor.getPoints(), Drawable.class);
	}

	private void flushFace()
	{
		if (face != null)
		{
			normalizeFaces(face);
			path.addSubpath(face);
			face = null;
		}
	}

	static void normalizeFaces(Face face)
	{
		// flags[i] becomes true when every point of polygon i lies inside another polygon that is
		// not itself flagged.
		boolean[] flags = new boolean[face.polygonCount()];

		for (int index = 0; index < face.polygonCount(); ++index)
		{
			if (!flags[index])
			{
				Polygon polygon = face.getPolygon(index);

				for (int index2 = 0; index2 < face.polygonCount(); ++index2)
				{
					if (index != index2 && !flags[index2])
					{
						Polygon polygon2 = face.getPolygon(index2);

						if (polygon2.getPointCount() != 0)
						{
							// Once a polygon is flagged it is neither rechecked nor used as a
							// container; an empty polygon never gets flagged.
							flags[index2] = isInside(polygon2.getPoint(0), polygon);

							for (int index3 = 1; index3 < polygon2.getPointCount() && flags[index2]; ++index3)
							{
								flags[index2] = isInside(polygon2.getPoint(index3), polygon);
							}
						}
					}
				}
			}
		}

		for (int index4 = 0; index4 < face.polygonCount(); ++index4)
		{
			Polygon polygon3 = face.getPolygon(index4);

			// Contained polygons are made clockwise and the rest counter-clockwise; for an outer
			// square holding an inner square, the inner turns clockwise and the outer
			// counter-clockwise.
			if (flags[index4])
			{
				polygon3.ensureClockwise();
			}

			else
			{
				polygon3.ensureCounterClockwise();
			}
		}
	}

	static Polygon dropClosingVertex(Polygon polygon)
	{
		if (polygon.getPointCount() > 1)
		{
			Point3 point = polygon.getPoint(0);
			Point3 point2 = polygon.getPoint(polygon.getPointCount() - 1);

			// Requires exact equality on all three coordinates; five points ending where they
			// start become four, and a single point is left alone.
			if (point.getX() == point2.getX() && point.getY() == point2.getY() && point.getZ() == point2.getZ())
			{
				polygon.removeChild(polygon.getPointCount() - 1);
			}
		}

		return polygon;
	}

	private static boolean isInside(Point3 point, Polygon polygon)
	{
		// Z is ignored: coordinates are narrowed to floats and packed as 2D points for the
		// containment test.
		long[] longs = new long[polygon.getPointCount()];

		for (int index = 0; index < polygon.getPointCount(); ++index)
		{
			Point3 point3 = polygon.getPoint(index);
			longs[index] = PackedPointF.pack((float)point3.getX(), (float)point3.getY());
		}

		return CurveMath2.containsPoint(PackedPointF.pack((float)point.getX(), (float)point.getY()), longs);
	}
}
