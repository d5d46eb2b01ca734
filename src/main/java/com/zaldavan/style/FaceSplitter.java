/*
 * Derives edge faces from faces whose index is 8. For each such face up to two new faces are
 * built, one with index 5 from the first vector and one with index 6 from the second. Each new
 * face holds a single two-point polygon copied from an edge of the source's first polygon and
 * keeps the source's order.
 */
package com.zaldavan.style;

import imaging.Face;
import imaging.Vector3;
import imaging.ListUtils;
import imaging.Polygon;
import java.util.ArrayList;

import imaging.Vector3;

class FaceSplitter
{
	Face[] splitFaces(Face[] faces, Vector3 first, Vector3 second)
	{
		return buildEdgeFaces(faces, first, second);
	}

	private static Face[] buildEdgeFaces(Face[] faces, Vector3 first, Vector3 second)
	{
		Vector3[] directions = new Vector3[] { first, second };
		int[] indices = new int[] { 5, 6 };
		ArrayList<Face> result = new ArrayList<Face>();

		for (int index = 0; index < faces.length; ++index)
		{
			Face face = faces[index];

			// Faces of any other index add nothing, so the result can be empty.
			if (face.getIndex() == 8)
			{
				for (int index2 = 0; index2 < directions.length; ++index2)
				{
					Face subpath = buildEdgeFace(directions[index2], face, indices[index2], face.getOrder());

					if (subpath != null)
					{
						ListUtils.addAndGetIndex(result, subpath);
					}
				}
			}
		}

		return (Face[])ListUtils.toTypedArray(result, Face.class);
	}

	private static Face buildEdgeFace(Vector3 v, Face face, int index, int order)
	{
		// A null vector skips that edge, so only the other one may be produced.
		if (v == null)
		{
			return null;
		}

		Polygon polygon = face.getPolygon(0);

		// Only quadrilateral first polygons are split; other shapes yield no edge face.
		if (polygon.getPointCount() != 4)
		{
			return null;
		}

		imaging.Point3 startPoint;
		imaging.Point3 endPoint;
		Vector3 offset;

		// Index 5 takes the edge from point 0 to point 1, and index 6 the edge from point 2 to
		// point 3.
		switch (index)
		{
			case 5:
				startPoint = polygon.getPoint(0).getSelf();
				endPoint = polygon.getPoint(1).getSelf();
				offset = v;
				break;

			case 6:
				startPoint = polygon.getPoint(2).getSelf();
				endPoint = polygon.getPoint(3).getSelf();
				offset = v;
				break;

			default:
				return null;
		}

		// The new normal is the source plane plus the offset vector before normalize; plane
		// (0,0,1) plus offset (0,1,0) gives (0,1,1).
		Vector3 normal = new Vector3(face.getPlane().getX() + offset.getX(), face.getPlane().getY() + offset.getY(), face.getPlane().getZ() + offset.getZ());
		normal.normalize();
		// The new face has no surface pen.
		Face subpath = new Face(normal, index, order, null);
		Polygon subpath2 = new Polygon();
		subpath2.indexOfPoint(startPoint);
		subpath2.indexOfPoint(endPoint);
		subpath.indexOfPolygon(subpath2);
		return subpath;
	}
}
