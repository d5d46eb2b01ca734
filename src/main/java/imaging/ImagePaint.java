/*
 * Paints shapes with an image placed by a source rectangle and a matrix. Each context combines the
 * device transform with the stored one and rounds its translation to whole pixels. Without tiling,
 * a TexturePaint anchored at the rectangle does the work. With tiling, the image is drawn once
 * into a square ARGB tile under that transform, and rasters are copied from the tile.
 */
package imaging;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

class ImagePaint implements Paint
{
	private Paint fallback;

	private AffineTransform transform;
	private Rectangle2D bounds;
	private BufferedImage image;
	private boolean tiled;

	ImagePaint(BufferedImage img, Bounds src, Matrix trans, boolean i)
	{
		// A null matrix is replaced by a new Matrix before conversion, so the transform is never
		// built from null.
		if (trans == null)
		{
			trans = new Matrix();
		}

		this.transform = TransformConverter.toAffineTransform(trans);
		this.bounds = new Rectangle2D.Double(src.getX(), src.getY(), src.getWidth(),
			src.getHeight());
		this.image = img;
		this.tiled = i;

		if (!tiled)
			fallback = new TexturePaint(img, bounds);

	}

	public PaintContext createContext(ColorModel cm, java.awt.Rectangle deviceBounds,
		Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
	{
		// Cloned because concatenate changes its receiver in place; without the clone, the
		// caller's device transform would be altered.
		AffineTransform combinedTransform = (AffineTransform) xform.clone();
		combinedTransform.concatenate(transform);
		combinedTransform = roundTranslation(combinedTransform);

		if (!tiled)
			return fallback.createContext(cm, deviceBounds, userBounds,
				combinedTransform, hints);

		return createTiledContext(cm, deviceBounds, userBounds,
			combinedTransform, hints);

	}

	public int getTransparency()
	{
		if (!tiled)
			return fallback.getTransparency();

		return Transparency.TRANSLUCENT;
	}

	private PaintContext createTiledContext(ColorModel cm,
		java.awt.Rectangle deviceBounds, Rectangle2D userBounds,
		AffineTransform xform, RenderingHints hints)
	{
		// These are the right and bottom device edges, so the tile reaches from the origin to the
		// far corner: bounds x=10, width=50 give 60.
		int length = (int) deviceBounds.getWidth() + (int) (deviceBounds.getX());
		int height =
			(int) deviceBounds.getHeight() + (int) (deviceBounds.getY());

		int usedLength = Math.max(length, height);

		final BufferedImage tile = new BufferedImage(usedLength, usedLength,
			BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = tile.createGraphics();

		xform.concatenate(g2d.getTransform());
		g2d.setTransform(xform);

		// Grayscale images force the default rendering hint, and this writes into the hints map
		// the caller supplied.
		if (hints != null && this.image.getType() == BufferedImage.TYPE_BYTE_GRAY)
			hints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_DEFAULT);

		if (hints != null)
			g2d.setRenderingHints(hints);

		g2d.drawImage(image, 0, 0, null);
		g2d.dispose();

		return new PaintContext()
		{

			public void dispose()
			{

			}

			public ColorModel getColorModel()
			{
				return tile.getColorModel();
			}

			public Raster getRaster(int x, int y, int w, int h)
			{
				// Coordinates are used as given, so the tile is indexed in device space.
				return tile.getData(new java.awt.Rectangle(x, y, w, h));
			}
		};
	}

	private AffineTransform roundTranslation(AffineTransform xform)
	{
		double scaleX = xform.getScaleX();
		double scaleY = xform.getScaleY();
		double transX = xform.getTranslateX();
		double transY = xform.getTranslateY();
		transX = Math.round(transX);
		transY = Math.round(transY);
		double shearX = xform.getShearX();
		double shearY = xform.getShearY();

		// Scale and shear are kept and only the translation is rounded; for example, 3.5 becomes 4
		// and -2.5 becomes -2.
		return new AffineTransform(scaleX, shearY, shearX, scaleY, transX,
			transY);
	}
}
