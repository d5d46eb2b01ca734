/*
 * Colours the faces of a shaded outline. mapPath picks a pen or brush for each face from its
 * index, using computeLighting for solid colours and applyEffect for image or texture paints.
 * Lighting sums a term per point sample against the face normal: visible samples add a clamped
 * specular term plus a highlight from angleFactor, and hidden ones add a diffuse term. setPaint
 * must run before mapPath, because mapPath copies the stored paint. Image paints may be fitted
 * once per bounds, or warped onto a quadrilateral leg by fillPolygon, which resamples the pixels
 * and re-encodes the image.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ArgbColor;
import imaging.Bounds;
import imaging.CurveMath2;
import imaging.Cast;
import imaging.Checks;
import imaging.ColorBrush;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.Face;
import imaging.PackedPoint;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;
import imaging.MathUtil;
import imaging.PointList;
import imaging.Matrix;
import imaging.Matrix2;
import imaging.ShapeTransforms;
import imaging.TextureBrushObject;
import imaging.TransformVisitor;
import imaging.Face;
import imaging.HsvColor;
import imaging.ImageHolder;
import imaging.PackedDimension;
import imaging.ImageObject;
import imaging.Leg;
import imaging.Line;
import java.util.HashMap;

import imaging.Units;
import imaging.Vector3;

class Shader implements Evaluator
{
	/**
	 * Copied from the constructor argument array, so later changes to that array are not seen
	 * here.
	 */
	private PointSample2[] shapes;
	/**
	 * Caches each sample's position vector, keyed by the sample's equals and hashCode.
	 */
	private HashMap<PointSample2, Vector3> pointCache = new HashMap<PointSample2, Vector3>();
	private HsvColor lightColor;
	private Drawable3 paint;
	/**
	 * True only when setPaint received a non-null drawable; paint itself is never null after
	 * setPaint.
	 */
	private boolean hasPaint;
	private float diffuse;
	private float strength;
	/**
	 * Square of the falloff radius, which scales both light terms; a radius of 0.5 gives 0.25.
	 */
	private float falloffSq;
	private boolean flat;
	private HsvColor shadowColor;
	private boolean smooth;
	private RenderProps settings;
	private boolean sharedPass;
	private int depth;
	/**
	 * Bounds from the previous mapPath call; a change resets usedOnce.
	 */
	private Bounds lastState;
	/**
	 * Set once the fitted transform has been applied for the current bounds.
	 */
	private boolean usedOnce;

	Shader(PointSample2[] points, RenderProps settings, boolean sharedPass, int depth)
	{
		shapes = new PointSample2[points.length];
		System.arraycopy(points, 0, shapes, 0, points.length);

		diffuse = settings.getDiffuse();
		strength = settings.getStrength();
		falloffSq = (float)Math.pow(settings.getFalloffRadius(), 2);
		flat = settings.isFlat();
		smooth = settings.isSmooth();
		this.settings = settings;
		this.sharedPass = sharedPass;
		this.depth = depth;
	}

	@Override
	public void setPaint(Drawable3 drawable)
	{
		lightColor = new HsvColor(drawable instanceof ColorBrush ? ((ColorBrush)drawable).getColor() : settings.getColor());
		// This first shadow colour only supplies the fallback brush when no drawable is given: the
		// settings shadow colour unless it is transparent, otherwise the settings colour.
		shadowColor = new HsvColor(!ArgbColor.sameColor(settings.getShadowColor(), ArgbColor.TRANSPARENT) ? settings.getShadowColor() : settings.getColor());
		paint = drawable != null ? drawable : new ColorBrush(shadowColor.toRgb());
		lightColor = new HsvColor(drawable instanceof ColorBrush ? ((ColorBrush)drawable).getColor() : settings.getColor());
		// The shadow colour used for lighting falls back to lightColor, so with a colour brush and
		// a transparent settings shadow, both kinds of face use the brush colour.
		shadowColor = !ArgbColor.sameColor(settings.getShadowColor(), ArgbColor.TRANSPARENT) ? new HsvColor(settings.getShadowColor()) : lightColor;
		hasPaint = drawable != null;
	}

	@Override
	public void setSource(Pen pen)
	{
		// ignored
	}

	@Override
	public Path mapPath(Path group, Face face, Matrix2 transform, Bounds bounds) throws Exception
	{
		Vector3 normal = face.getPlane();
		int index = face.getIndex();

		Drawable3 drawable = paint.copy();

		if (!Bounds.isSame(lastState, bounds))
		{
			lastState = bounds;
			usedOnce = false;
		}

		// FaceSplitter gives its edge faces indices 5 and 6. These get a lit pen only for a fully
		// opaque colour brush, and a WHITE_NO_ALPHA pen otherwise.
		if (index == 5 || index == 6)
		{
			if (drawable instanceof ColorBrush && ((ColorBrush)drawable).getColor().alpha() == 255)
			{
				group.setPen(new Pen(computeLighting(normal, index)));
			}

			else
			{
				group.setPen(new Pen(ArgbColor.WHITE_NO_ALPHA));
			}
		}

		else if (!hasPaint && imaging.Orientation.isBackFacing(index))
		{
			// Back-facing faces without a caller paint get a brush of colour value 0 and keep the
			// face's surface pen as their outline.
			group.setBrush(new ColorBrush(new ArgbColor(0)));
			group.setPen(face.getSurface());
		}

		else
		{
			group.setBrush(computeColor(group, normal, index, transform, drawable));
		}

		return group;
	}

	private Drawable3 computeColor(Path group, Vector3 normal, int index, Matrix2 matrix, Drawable3 drawable) throws Exception
	{
		// Indices 1 and 2 light opaque colour brushes and send other paints to applyEffect; every
		// other index gets a lit colour regardless of paint.
		if (index == 1 || index == 2)
		{
			if (drawable instanceof ColorBrush && ((ColorBrush)drawable).getColor().alpha() == 255)
			{
				return new ColorBrush(computeLighting(normal, index));
			}

			else
			{
				return applyEffect(group, matrix, index, drawable);
			}
		}

		else
		{
			return new ColorBrush(computeLighting(normal, index));
		}
	}

	private Drawable3 applyEffect(Path group, Matrix2 matrix, int index, Drawable3 drawable) throws Exception
	{
		// Texture brushes take the path as their image unless the settings are flat.
		if (drawable instanceof TextureBrushObject && !flat)
		{
			((TextureBrushObject)drawable).setImage(group);
		}

		if (drawable instanceof ImageObject && !((ImageObject)drawable).isCompressed())
		{
			// Outside a shared pass, only the first image face for the current bounds gets the
			// fitted transform; later faces go through applyGlow.
			if (!sharedPass && !usedOnce)
			{
				usedOnce = true;
				return ShapeTransforms.applyFittedTransform(drawable, lastState, depth);
			}

			return applyGlow(group, matrix, index, drawable);
		}

		else
		{
			return drawable;
		}
	}

	private Drawable3 applyGlow(Path group, Matrix2 matrix, int index, Drawable3 drawable) throws Exception
	{
		ImageObject imageObject = (ImageObject)drawable;
		// The threshold is set from the image transform's current scale before that transform is
		// replaced or multiplied below.
		imageObject.setThreshold(imageObject.getTransform().getScale());

		// Warping is tried only at depth 1 with a single-element path whose start op holds exactly
		// one leg; anything else falls back to a matrix transform.
		if (settings.getDepth() != 1 || group.size() != 1)
		{
			return transformPath(imageObject, matrix, index);
		}

		PathStartOp pathStartOp = (PathStartOp)group.get(0);
		Leg leg = pathStartOp.size() == 1 ? Cast.cast(pathStartOp.get(0), Leg.class) : null;

		if (leg != null)
		{
			Bounds bounds = new TransformVisitor().computeBounds((Drawable)leg);
			PointList pointList = new PointList();

			for (int pointIndex = 0; pointIndex < leg.getPoints().size(); ++pointIndex)
			{
				// Leg points are shifted so the bounds corner becomes the origin, then converted
				// to pixel units, giving the target quadrilateral.
				pointList.add(PackedPointF.pack((float)Units.toPixelUnits(PackedPointF.getX(leg.getPoints().get(pointIndex)) - bounds.getX()), (float)Units.toPixelUnits(PackedPointF.getY(leg.getPoints().get(pointIndex)) - bounds.getY())));
			}

			fillPolygon(imageObject, pointList);
			imageObject.setTransform(new Matrix());
			imageObject.getTransform().translate(bounds.getX(), bounds.getY());
			// Translating by minus half the size, scaling by 1.01 and translating back enlarges
			// the image by 1% about the centre of the bounds.
			imageObject.getTransform().translate(-bounds.getWidth() / 2.0F, -bounds.getHeight() / 2.0F, 1);
			imageObject.getTransform().scale(1.01F, 1.01F, 1);
			imageObject.getTransform().translate(bounds.getWidth() / 2.0F, bounds.getHeight() / 2.0F, 1);
			return imageObject;
		}

		else
		{
			return transformPath(imageObject, matrix, index);
		}
	}

	private Drawable3 transformPath(ImageObject imageObject, Matrix2 matrix, int index)
	{
		// Face index 1 moves forward by the extrusion, and other faces move back by extrusion plus
		// depth; extrusion 2 and depth 5 give 2 and -7.
		float offset = index == 1 ? settings.getExtrusion() : -settings.getExtrusion() - settings.getDepth();
		Matrix2 transform2 = new Matrix2();
		transform2.translate(0.0D, 0.0D, (double)offset);
		transform2.multiply(matrix);
		// Only the 2D affine entries of the combined matrix are copied into the image transform; z
		// terms are dropped.
		Matrix matrix2 = new Matrix((float)transform2.getM11(), (float)transform2.getM12(), (float)transform2.getM21(), (float)transform2.getM22(), (float)transform2.getTx(), (float)transform2.getTy());
		imageObject.getTransform().multiply(matrix2, 1);
		return imageObject;
	}

	private ArgbColor computeLighting(Vector3 normal, int index)
	{
		// Indices 1 and 2 use the light colour, and all others the shadow colour.
		HsvColor hsvColor = index != 1 && index != 2 ? shadowColor : lightColor;
		float value = diffuse * hsvColor.getValue();
		float lightSum = 0.0F;
		float highlightSum = 0.0F;

		for (int shapeIndex = 0; shapeIndex < shapes.length; ++shapeIndex)
		{
			Vector3 point = getPoint(shapes[shapeIndex]);
			float dotResult = normal.dot(point);

			if (shapes[shapeIndex].isVisible())
			{
				lightSum += specular(dotResult, hsvColor.getValue(), shapes[shapeIndex].getSize());
				highlightSum += angleFactor(point, normal);
			}

			else
			{
				lightSum += diffuseTerm(dotResult, hsvColor.getValue(), shapes[shapeIndex].getSize());
			}
		}

		// Clamped between the base value and 255, so samples can brighten but never darken. With a
		// base of 100, a lightSum of 150 gives 250, and a lightSum of 300 gives 255.
		float litValue = MathUtil.clamp(value + lightSum, value, 255.0F);
		ArgbColor argbColor = new HsvColor(hsvColor.getAlpha(), hsvColor.getHue(), hsvColor.getSaturation(), litValue).toRgb();
		int red = argbColor.red();
		int green = argbColor.green();
		int blue = argbColor.blue();

		// Smooth shading scales each channel by 1 + 1.2 × highlight; otherwise highlight × 255 is
		// added. With highlight 0.25, a red of 100 becomes 130 when smoothed or 163 when added.
		if (smooth)
		{
			float factor = highlightSum * 1.2F + 1.0F;
			red = (int)MathUtil.clamp((float)red * factor, 0.0F, 255.0F);
			green = (int)MathUtil.clamp((float)green * factor, 0.0F, 255.0F);
			blue = (int)MathUtil.clamp((float)blue * factor, 0.0F, 255.0F);
		}

		else
		{
			red = (int)MathUtil.clamp((float)red + highlightSum * 255.0F, 0.0F, 255.0F);
			green = (int)MathUtil.clamp((float)green + highlightSum * 255.0F, 0.0F, 255.0F);
			blue = (int)MathUtil.clamp((float)blue + highlightSum * 255.0F, 0.0F, 255.0F);
		}

		return new ArgbColor(argbColor.alpha(), red, green, blue);
	}

	private float angleFactor(Vector3 point, Vector3 normal)
	{
		// The sample direction is first stripped of its component along normal × z, unless that
		// axis is zero, as when the normal lies along z.
		Vector3 zAxis = new Vector3(0.0D, 0.0D, 1.0D);
		Vector3 axis = normal.cross(zAxis);

		if (axis.length() != 0.0D)
		{
			point = projectOnto(point, axis);
		}

		float pointAngle = (float)Math.acos(normal.dot(point));
		float tiltAngle = (float)Math.acos(normal.dot(zAxis));
		// The tilt of the normal from z is added or subtracted depending on which side of the axis
		// the sample lies.
		float angle = pointAngle + (axis.isFrontFacing(normal.cross(point)) ? 1 : -1) * tiltAngle;

		// Samples at π/6 (30 degrees) or more contribute nothing; at angle 0 with strength 1 the
		// result is 0.5.
		if (Math.abs(angle) >= (float)Math.PI / 6.0F)
		{
			return 0.0F;
		}

		else
		{
			return (float)Math.cos(angle) * strength / 2.0F;
		}
	}

	/**
	 * Returns v - (v·a)a/|a|², removing the component of the vector along the axis.
	 */
	private Vector3 projectOnto(Vector3 vector, Vector3 axis)
	{
		float dot = (float)((vector.getX() * axis.getX() + vector.getY() * axis.getY() + vector.getZ() * axis.getZ()) / (axis.length() * axis.length()));
		Vector3 projection = new Vector3(axis.getX() * dot, axis.getY() * dot, axis.getZ() * dot);
		return vector.subtract(projection);
	}

	private Vector3 getPoint(PointSample2 sample)
	{
		if (!pointCache.containsKey(sample))
		{
			Vector3 point = new Vector3(sample.getPoint().getX(), sample.getPoint().getY(), sample.getPoint().getZ());
			pointCache.put(sample, point);
		}

		return pointCache.get(sample);
	}

	/**
	 * A sample behind the face (negative dot) is clamped to 0. With diffuse 0.5, value 200, size
	 * 1, dot 1 and falloffSq 1, this gives 0.5 × 200 × 1.5 × 1 = 150.
	 */
	private float specular(float dotResult, float value, float size)
	{
		float f = dotResult > 0.0F ? dotResult : 0.0F;
		return (1.0F - diffuse) * value * (diffuse + size) * f * falloffSq;
	}

	/**
	 * Maps dot from -1..1 onto 0..2, so a sample facing directly away adds nothing; value 200,
	 * size 1, dot 0 and falloffSq 1 give 100.
	 */
	private float diffuseTerm(float dotResult, float value, float size)
	{
		return value * size / 2.0F * (1.0F + dotResult) * falloffSq;
	}

	/**
	 * Integer division truncates each channel, so 255 and 0 average to 127.
	 */
	private static ArgbColor averageColor(ArgbColor c1, ArgbColor c2)
	{
		return new ArgbColor((c1.alpha() + c2.alpha()) / 2, (c1.red() + c2.red()) / 2, (c1.green() + c2.green()) / 2, (c1.blue() + c2.blue()) / 2);
	}

	private void fillPolygon(ImageObject imageObject, PointList pointList) throws Exception
	{
		// Only quadrilaterals are warped; any other count leaves the image data unchanged.
		if (pointList.size() != 4)
		{
			return;
		}

		ImageHolder imageHolder = new ImageHolder(imageObject.getData());
		long sourceSize = PackedDimension.pack(imageHolder.getWidth(), imageHolder.getHeight());
		// The target size is the largest x and y among the corners, truncated to ints.
		long targetSize = maxExtent(pointList);
		ImageHolder imageHolder2 = new ImageHolder(PackedDimension.getWidth(targetSize), PackedDimension.getHeight(targetSize));
		long corner0 = pointList.get(0);
		long corner1 = pointList.get(1);
		long corner2 = pointList.get(2);
		long corner3 = pointList.get(3);
		// line joins corners 0-1 and line4 joins corners 2-3; line2 joins 0-3 and line3 joins 1-2.
		// Each pair of opposite edges is intersected to find a vanishing point.
		Line line = new Line(corner0, corner1);
		Line line2 = new Line(corner0, corner3);
		Line line3 = new Line(corner1, corner2);
		Line line4 = new Line(corner2, corner3);
		long[] intersection = new long[1];
		// When a pair of opposite edges is parallel, the edge itself supplies the direction
		// instead of a vanishing point.
		int parallel1 = !Line.intersect(line, line4, intersection, true) ? 1 : 0;
		long vanishing1 = intersection[0];
		boolean parallel2 = !Line.intersect(line2, line3, intersection, true);
		long vanishing2 = intersection[0];
		// Source pixels are copied once into an x-major grid that sampleBlend reads.
		ArgbColor[][] argbColors = new ArgbColor[PackedDimension.getWidth(sourceSize)][PackedDimension.getHeight(sourceSize)];

		for (int x = 0; x < PackedDimension.getWidth(sourceSize); ++x)
		{
			for (int y = 0; y < PackedDimension.getHeight(sourceSize); ++y)
			{
				argbColors[x][y] = new ArgbColor(imageHolder.getPixel(x, y));
			}
		}

		for (int y2 = 0; y2 < PackedDimension.getHeight(targetSize); ++y2)
		{
			for (int x2 = 0; x2 < PackedDimension.getWidth(targetSize); ++x2)
			{
				long point = PackedPointF.pack(x2, y2);
				Line line5 = parallel1 != 0 ? line : new Line(point, vanishing1);
				Line line6 = parallel2 ? line3 : new Line(vanishing2, point);
				// Lines through the pixel along each direction are intersected with the edges;
				// where no intersection is found, the matching corner is used.
				Line line7 = line5.parallelAt(point);
				long edge0 = Line.intersect(line7, line2, intersection, true) ? intersection[0] : corner0;
				Line line8 = line6.parallelAt(point);
				long edge1 = Line.intersect(line8, line, intersection, true) ? intersection[0] : corner1;
				Line line9 = line5.parallelAt(point);
				long edge2 = Line.intersect(line9, line3, intersection, true) ? intersection[0] : corner2;
				Line line10 = line6.parallelAt(point);
				long edge3 = Line.intersect(line10, line4, intersection, true) ? intersection[0] : corner3;
				// dx and dy are the pixel's fractional positions between opposite edge points; 0.5
				// and 0.25 on a 100×80 source select pixel (50, 20).
				double dx = CurveMath2.distance(edge0, point) / CurveMath2.distance(edge0, edge2);
				double dy = CurveMath2.distance(edge1, point) / CurveMath2.distance(edge1, edge3);
				long sourcePoint = PackedPoint.pack((int)((double)PackedDimension.getWidth(sourceSize) * dx), (int)((double)PackedDimension.getHeight(sourceSize) * dy));

				// A position equal to the width or height passes this check; sampleBlend then
				// substitutes WHITE_NO_ALPHA for the out-of-range neighbours.
				if (PackedPoint.getX(sourcePoint) <= PackedDimension.getWidth(sourceSize) && PackedPoint.getY(sourcePoint) <= PackedDimension.getHeight(sourceSize))
				{
					ArgbColor argbColor = sampleBlend(sourcePoint, sourceSize, argbColors);

					// Fully transparent samples are skipped, leaving the target pixel as it was
					// created.
					if (argbColor.alpha() != 0)
					{
						imageHolder2.setPixelColor(x2, y2, argbColor);
					}
				}
			}
		}

		// The warped image is encoded in the source's colour mode and replaces the image data.
		imageObject.setData(encodeImage(imageHolder2, imageHolder.getColorMode()));
	}

	private long maxExtent(PointList pointList)
	{
		int maxX = Integer.MIN_VALUE;
		int maxY = Integer.MIN_VALUE;

		for (int index = 0; index < pointList.size(); ++index)
		{
			long point = pointList.get(index);
			maxX = Math.max(maxX, (int)PackedPointF.getX(point));
			maxY = Math.max(maxY, (int)PackedPointF.getY(point));
		}

		return PackedDimension.pack(maxX, maxY);
	}

	private ArgbColor sampleBlend(long point, long size, ArgbColor[][] colors)
	{
		// Takes the pixel and its right, lower and diagonal neighbours with equal weight rather
		// than by fractional position. Red values 200, 100, 0 and 0 at (x,y), (x+1,y), (x,y+1) and
		// (x+1,y+1) give (150 + 0) / 2 = 75.
		ArgbColor[][] colorDefs = new ArgbColor[2][2];

		for (int ix = 0; ix < 2; ++ix)
		{
			for (int iy = 0; iy < 2; ++iy)
			{
				int x = PackedPoint.getX(point) + ix;
				int y = PackedPoint.getY(point) + iy;
				colorDefs[ix][iy] = x < PackedDimension.getWidth(size) && y < PackedDimension.getHeight(size) ? colors[x][y] : ArgbColor.WHITE_NO_ALPHA;
			}
		}

		for (int index = 0; index < 2; ++index)
		{
			colorDefs[0][index] = averageColor(colorDefs[0][index], colorDefs[1][index]);
		}

		return averageColor(colorDefs[0][0], colorDefs[0][1]);
	}

	private byte[] encodeImage(ImageHolder image, int colorMode) throws Exception
	{
		byte[] buffer = new byte[0];
		ByteBuffer2 byteBuffer = new ByteBuffer2();

		// The buffer is closed in finally even when saving fails.
		try
		{
			image.save(byteBuffer, colorMode);
			return Checks.toByteArray(byteBuffer);
		}

		finally
		{
			if (byteBuffer != null)
			{
				byteBuffer.close();
			}
		}
	}
}
