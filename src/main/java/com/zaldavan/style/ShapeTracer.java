/*
 * Traces the opaque outline of a raster image as polygons and fits them to a target extent.
 * traceBytes decodes the image, records its pixel size in the instance fields, and passes the
 * alpha mask to traceMask. traceMask finds each row's first and last non-zero alpha column and
 * joins them into one polygon per vertical run of non-empty rows: right edges going up, then left
 * edges coming back down. traceBitmap then scales and moves those polygons into the extent. SVG
 * data skips tracing and yields the extent itself as one polygon.
 */
package com.zaldavan.style;

import imaging.BitmapData;
import imaging.Bounds;
import imaging.ImageFormats;
import imaging.ImageHolder;
import imaging.Matrix;
import imaging.PackedPointF;

class ShapeTracer
{
	private float width;
	private float height;

	static PathSet traceBitmap(byte[] bytes, Bounds extent) throws Exception
	{
		if (ImageFormats.isSvgBytes(bytes))
		{
			return new PathSet(new WrapPolygon(extent));
		}
		else
		{
			ShapeTracer traceInstance = new ShapeTracer();
			PathSet result = traceInstance.traceBytes(bytes);
			if (result.size() == 0)
			{
				// When nothing was traced, a fresh empty set is returned.
				return new PathSet();
			}
			else
			{
				float orgWidth = traceInstance.width;
				float orgHeight = traceInstance.height;
				if (extent.getWidth() != orgWidth || extent.getHeight() != orgHeight)
				{
					// A zero-size source cannot be scaled against, so the paths stay in pixel
					// units.
					if (orgWidth == 0 || orgHeight == 0)
					{
						return result;
					}

					// An extent equal to Bounds.EMPTY also leaves the paths in pixel units.
					if (!Bounds.isSame(extent, Bounds.EMPTY))
					{
						Matrix coordMatrix = new Matrix();
						// For example, a 100 by 50 image placed into a 200 by 100 extent is scaled
						// by 2 in each direction and then translated by the extent's x and y.
						coordMatrix.scale(extent.getWidth() / orgWidth, extent.getHeight() / orgHeight);
						coordMatrix.translate(extent.getX(), extent.getY());
						int i = 0;

						for (int y = result.size(); i < y; ++i)
						{
							WrapPolygon pathInstance = result.getPath(i);
							pathInstance.transform(coordMatrix);
						}
					}
				}

				return result;
			}
		}
	}

	private PathSet traceBytes(byte[] bytes) throws Exception
	{
		ImageHolder image = new ImageHolder(bytes);

		PathSet paths;
		try
		{
			paths = traceMask(image.getPixelDataCopy(), image.getWidth(), image.getHeight());
			// The size is recorded only after tracing succeeds; traceBitmap reads these fields
			// back from the same instance.
			this.width = (float)image.getWidth();
			this.height = (float)image.getHeight();
		}
		finally
		{
			if (image != null)
			{
				image.dispose();
			}
		}

		return paths;
	}

	private static PathSet traceMask(BitmapData mask, int width, int height)
	{
		// A mask that is not top-down is not scanned; the full image rectangle is returned
		// instead.
		if (!mask.isTopDown())
		{
			return new PathSet(new WrapPolygon(new long[] {PackedPointF.pack(0.0F, 0.0F), PackedPointF.pack((float)width, 0.0F), PackedPointF.pack((float)width, (float)height), PackedPointF.pack(0.0F, (float)height)}));
		}
		else
		{
			int[] minExtent = new int[height];
			int[] maxExtent = new int[height];
			scanRows(mask, width, height, minExtent, maxExtent);
			PathSet pathSet = new PathSet();
			WrapPolygon pathInstance = new WrapPolygon();
			int sectionStart = height;
			boolean foundPixels = false;

			// Walk up the right edge, then close each section along the left edge
			for (int i = height - 1; i >= 0; --i)
			{
				// For example, with rows 2 to 4 filled and row 1 empty, rows 4, 3 and 2 add their
				// right edges and sectionStart becomes 5. Row 1 then closes the section:
				// appendRun(1, 5) adds the left edges of rows 2, 3 and 4 and skips the empty row
				// 1.
				if (maxExtent[i] != -1)
				{
					appendPoint(pathInstance, PackedPointF.pack((float)maxExtent[i], (float)i));
					if (!foundPixels)
					{
						sectionStart = i + 1;
					}

					foundPixels = true;
					// Row 0 has no row above it to end the section, so the section is closed here;
					// the path itself is added after the loop.
					if (i == 0)
					{
						appendRun(pathInstance, minExtent, i, sectionStart);
					}
				}
				else if (foundPixels)
				{
					foundPixels = false;
					appendRun(pathInstance, minExtent, i, sectionStart);
					pathSet.addPath(pathInstance);
					pathInstance = new WrapPolygon();
				}
			}

			// Adds the section that reached row 0, which the loop closed without adding.
			if (pathInstance.size() > 0)
			{
				pathSet.addPath(pathInstance);
			}

			return pathSet;
		}
	}

	private static void appendRun(WrapPolygon path, int[] extent, int from, int to)
	{
		for (int row = from; row < to; ++row)
		{
			if (extent[row] != -1)
			{
				appendPoint(path, PackedPointF.pack((float)extent[row], (float)row));
			}
		}

	}

	private static void scanRows(BitmapData mask, int width, int height, int[] minExtent, int[] maxExtent)
	{
		for (int row = 0; row < height; ++row)
		{
			minExtent[row] = findFirstSet(row, width, mask);
			if (minExtent[row] != -1)
			{
				maxExtent[row] = findLastSet(row, width, mask);
			}
			else
			{
				maxExtent[row] = -1;
			}
		}

	}

	private static int findFirstSet(int row, int width, BitmapData mask)
	{
		for (int col = 0; col < width; ++col)
		{
			// Pixels are read row-major at row * width + col; a row whose alpha values are all
			// zero gives -1.
			if (mask.getAlphaPixels()[row * width + col] != 0)
			{
				return col;
			}
		}

		return -1;
	}

	private static int findLastSet(int row, int width, BitmapData mask)
	{
		for (int col = width - 1; col > -1; --col)
		{
			if (mask.getAlphaPixels()[row * width + col] != 0)
			{
				return col;
			}
		}

		return -1;
	}

	/**
	 * Keeps only the end points of vertical runs: when the last two points and the new one share
	 * the same x, the last point is replaced. For example, (5,10) and (5,9) followed by (5,8)
	 * leaves (5,10) and (5,8).
	 */
	private static void appendPoint(WrapPolygon path, long position)
	{
		int index = path.size();
		if (index < 2)
		{
			path.addPoint(position);
		}
		else
		{
			long prev = path.pointAt(index - 2).getPosition();
			long last = path.pointAt(index - 1).getPosition();
			// Collinear points replace the previous one instead of being appended
			if (PackedPointF.getX(prev) == PackedPointF.getX(last) && PackedPointF.getX(last) == PackedPointF.getX(position))
			{
				path.setPoint(index - 1, new IndexedValue(position));
			}
			else
			{
				path.addPoint(position);
			}
		}
	}
}
