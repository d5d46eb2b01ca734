package com.zaldavan.style;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;

/**
 * The class provides methods for converting shapes to images.
 */
public class ShapeRenderer5
{
	private imaging.Descriptor layoutModel;
	private imaging.Bounds bounds = imaging.Bounds.EMPTY;
	private ShapeLike transform;
	private ChangeListener settings;

	/**
	 * Loads the specified shape and prepares it for rendering.
	 * @param shape The shape to render.
	 * @throws Exception
	 */
	public ShapeRenderer5(Container shape) throws Exception
	{
		// Shapes of type 17 or 18 in mode 0 take the second path. There, style-owner kind 11 is
		// converted before layout and other kinds go through DmlShapeRenderer.
		if (shape == null)
		{
			throw new IllegalArgumentException("shape");
		}
		ShapeRecord s;
		if ((shape.getNodeType() != 18 && shape.getNodeType() != 17) || shape.getMode() != 0)
		{
                    s = new ShapeRecord(shape);         
                    layoutModel = LayoutBuilder.build(s);                    
		}
		else
		{
			Context ctx = (Context) shape.getDocument();
			if (shape.getDmlNode().getKind() == 11)
			{
				Container converted;
				// Reuses the conversion already stored on the shape, and converts now only when
				// there is none.
				if(shape.getFallback() == null)
					converted = ShapeConverter.convertShape(shape, new ImageOptions(ctx, null, null, new PdfSaveOptions()), true);
				else
					converted = shape.getFallback();

				s = new ShapeRecord(converted);
				layoutModel = LayoutBuilder.build(s);
			}
			else
			{
				s = new ShapeRecord(shape);
				layoutModel = DmlShapeRenderer.renderShape(s);
			}
		}
		// setTransform must run after layoutModel is assigned, because it reads and replaces the
		// model's owner matrix.
		settings = shape.getDocument().getPrintOptions();
		setTransform(s);
	}

	/**
	 * Packed size of the record's bounds. getOrigin, getSizeAt and both render calls all derive
	 * from this one value.
	 */
	long getPackedBounds()
	{
		return transform.getBounds().getSize();
	}

	public Point2D.Float getOrigin()
	{
		return imaging.FloatPairBits.toPoint(getPackedBounds());
	}

	imaging.Bounds getBoundsState()
	{
		return transform.getBounds();
	}

	imaging.Bounds computeBounds() throws Exception
	{
		// EMPTY marks "not computed yet", so a layout whose real bounds equal EMPTY is recomputed
		// on every call.
		if (imaging.Bounds.isSame(bounds, imaging.Bounds.EMPTY))
		{
			computeLayout();
		}
		return bounds;
	}

	/**
	 * Gets the bounding rectangle of current shape.
	 * @return The bounding rectangle of current shape.
	 */
	public Rectangle2D.Float getBounds() throws Exception
	{
		return imaging.Bounds.toRectangle(computeBounds());
	}

	/**
	 * Scales the packed size by sx and sy and returns it still packed.
	 */
	long offsetAt(float sx, float sy)
	{
		return imaging.Units.scalePackedPoint(getPackedBounds(), sx, sy);
	}

	/**
	 * Gets the size of the rendered shape for the given values.
	 * @param horizontalResolution The first value applied to the size.
	 * @param verticalResolution The second value applied to the size.
	 * @return The size of the rendered shape.
	 */
	public Dimension getSizeAt(float horizontalResolution, float verticalResolution)
	{
		return imaging.PackedDimension.toDimension(offsetAt(horizontalResolution, verticalResolution));
	}

	imaging.Rect hitTest(float sx, float sy) throws Exception
	{
		return imaging.Units.scaleRect(computeBounds(), sx, sy);
	}

	/**
	 * Gets the bounds of the rendered shape for the given values.
	 * @param sx The value applied in the x direction.
	 * @param sy The value applied in the y direction.
	 * @return The bounds of the rendered shape.
	 */
	public Rectangle getHitRect(float sx, float sy) throws Exception
	{
		return imaging.Rect.toRectangle(hitTest(sx, sy));
	}

	/**
	 * Each call uses a new renderer. The result is a packed float pair that layoutPoint unpacks.
	 */
	long layoutAt(Graphics2D g, float dpiX, float dpiY, float alignOffsets) throws Exception
	{
		imaging.Graphics2DRenderer s = new imaging.Graphics2DRenderer();
		return s.renderAtSize(layoutModel, getPackedBounds(), g, dpiX, dpiY, alignOffsets);
	}

	/**
	 * Renders the shape into the specified graphics context and returns the resulting point.
	 * @param g Specifies the graphics context for the shape.
	 * @param dpiX The first rendering value.
	 * @param dpiY The second rendering value.
	 * @param pageWidth The width of the part to render.
	 * @return The resulting point.
	 */
	public Point2D.Float layoutPoint(Graphics2D g, float dpiX, float dpiY, float pageWidth) throws Exception
	{
		return imaging.FloatPairBits.toPoint(layoutAt(g, dpiX, dpiY, pageWidth));
	}

	/**
	 * Renders the shape into the specified graphics context and returns the resulting value.
	 * @param g Specifies the graphics context for the shape.
	 * @param dpiX The first rendering value.
	 * @param dpiY The second rendering value.
	 * @param pageWidth The width of the part to render.
	 * @param pageHeight The height of the part to render.
	 * @return The resulting value.
	 */
	public float layoutWidth(Graphics2D g, float dpiX, float dpiY, float pageWidth, float pageHeight) throws Exception
	{
		imaging.Graphics2DRenderer s = new imaging.Graphics2DRenderer();
		return s.renderFitted(layoutModel, getPackedBounds(), g, dpiX, dpiY, pageWidth, pageHeight);
	}

	/**
	 * Saves the rendered shape to an image file.
	 * @param fileName The file name.
	 * @param options Options that specify additional information about the shape or the rendered image.
	 */
	public void saveToFile(String fileName, ImageSaveOptions options) throws Exception
	{
		imaging.Checks.checkNotNull(fileName, "fileName");
		if (options == null)
		{
			// With no options, the format is chosen from the file name.
			options = (ImageSaveOptions) ExportSource.getOptionsFor(fileName);
		}
		imaging.ByteSink stream = imaging.FileUtils2.open(fileName);
		// The stream is closed even when writing throws.
		try
		{
			writeToStream(stream, options);
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
	}

	/**
	 * Writes the rendered shape to the specified stream.
	 * @param stream The stream to write the image to.
	 * @param options Options that specify additional information about the shape or the rendered image.
	 */
	public void writeTo(OutputStream stream, ImageSaveOptions options) throws Exception
	{
		// Renders into an in-memory buffer first. Seeking back to 0 is required, or the copy would
		// start at the end and write nothing.
		imaging.ByteBuffer2 s = new imaging.ByteBuffer2();
		writeToStream(s, options);
		s.setPosition(0L);
		imaging.StreamUtils.copyFromSource(s, stream);
	}

	void writeToStream(imaging.ByteSink stream, ImageSaveOptions options) throws Exception
	{
		if (stream == null)
		{
			throw new IllegalArgumentException("stream");
		}
		if (options == null)
		{
			options = new ImageSaveOptions(101);
		}
		long size = getPackedBounds();
		// An empty shape gets a 32x32 placeholder image so that something can be written.
		if (imaging.FloatPairBits.equalBits(size, 0L) && layoutModel.size() == 0)
		{
			imaging.EncodedImage item = new imaging.EncodedImage(imaging.PackedPointF.pack(0.0f, 0.0f), imaging.FloatPairBits.packFloats(32.0f, 32.0f), imaging.Checks.getPlaceholderImage());
			// The placeholder is added to layoutModel itself, so later calls see a child and skip
			// this branch.
			layoutModel.add(item);
			size = item.getSize();
		}
		ImageSaver.save(layoutModel, size, stream, options, settings);
	}

	/**
	 * Translates by the negated bounds origin so the top-left draws at zero, and keeps the
	 * existing linear part (a to d) of the owner matrix. With no owner, identity is used. Example:
	 * bounds at (10, -0.3) give offsets -10 and 0, because 0.3 is snapped.
	 */
	private void setTransform(ShapeLike shape)
	{
		transform = shape;
		float offsetX = -transform.getBounds().getX();
		float offsetY = -transform.getBounds().getY();
		float dx = snapSmall(offsetX);
		float dy = snapSmall(offsetY);
		float a = 1.0f, b = 0.0f, c = 0.0f, d = 1.0f;
		if (layoutModel.getTransform() != null)
		{
			a = layoutModel.getTransform().getM11();
			b = layoutModel.getTransform().getM12();
			c = layoutModel.getTransform().getM21();
			d = layoutModel.getTransform().getM22();
		}
		layoutModel.setTransform(new imaging.Matrix(a, b, c, d, dx, dy));
	}

	// Offsets between 0 and 0.51 are treated as zero.
	private static float snapSmall(float val)
	{
		// Both limits are exclusive and negatives are never snapped: 0.5 becomes 0, while 0.51 and
		// -0.3 are kept.
		return 0f < val && val < 0.51f ? 0f : val;
	}

	private void computeLayout() throws Exception
	{
		// The bounds of the whole layout model, with its transforms applied.
		bounds = new imaging.TransformVisitor().computeBounds(layoutModel);
	}

	imaging.Descriptor getLayoutModel()
	{
		return layoutModel;
	}
}
