package imaging;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Base of the multi-stop gradient paint contexts. It keeps the device-to-user transform as the
 * six matrix entries a00 to a12, interpolates the stop colors at a gradient position with the
 * cycle method, and fills each requested raster through fillPixels.
 */
public abstract class PaintContextBase implements PaintContext {
    /** The inverse (device to user space) transform: user x = a00*x + a01*y + a02. */
    protected float a00, a01, a02, a10, a11, a12;
    /** The device position of the first requested area. */
    protected int originX, originY;

    private final float[] fractions;
    private final int[] colors;
    private final MultipleGradientPaint.CycleMethod cycleMethod;
    private final boolean linearRgb;
    private final ColorModel model = ColorModel.getRGBdefault();
    private WritableRaster saved;

    protected PaintContextBase(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform transform, RenderingHints hints, float[] fractions, Color[] colors,
            MultipleGradientPaint.CycleMethod cycleMethod, MultipleGradientPaint.ColorSpaceType colorSpace) {
        AffineTransform inverse;
        try {
            // A transform that cannot be inverted falls back to identity, so device coordinates
            // are then used as user coordinates.
            inverse = transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            inverse = new AffineTransform();
        }
        // The entries follow user x = a00*x + a01*y + a02 and user y = a10*x + a11*y + a12.
        a00 = (float) inverse.getScaleX();
        a10 = (float) inverse.getShearY();
        a01 = (float) inverse.getShearX();
        a11 = (float) inverse.getScaleY();
        a02 = (float) inverse.getTranslateX();
        a12 = (float) inverse.getTranslateY();
        originX = deviceBounds.x;
        originY = deviceBounds.y;
        this.fractions = fractions;
        this.cycleMethod = cycleMethod;
        this.linearRgb = colorSpace == MultipleGradientPaint.ColorSpaceType.LINEAR_RGB;
        this.colors = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // The colours are stored as ARGB ints, so each stop keeps its alpha.
            this.colors[i] = colors[i].getRGB();
        }
    }

    /**
     * Fills numberOfScanLines rows of w pixels for the device area at x, y; adjust is added to the
     * index after each row.
     */
    protected abstract void fillPixels(int[] pixels, int off, int adjust, int x, int y, int w, int h);

    /**
     * The ARGB color at a gradient position: the position is first brought into 0..1 by the cycle
     * method (clamped, repeated or reflected), then the two stops around it are blended.
     */
    protected final int colorAt(float pos) {
        float p;
        if (cycleMethod == MultipleGradientPaint.CycleMethod.REPEAT) {
            // REPEAT keeps the fractional part: -0.25 becomes 0.75.
            p = pos - (float) Math.floor(pos);
        } else if (cycleMethod == MultipleGradientPaint.CycleMethod.REFLECT) {
            // REFLECT folds every second cycle back: 1.25 becomes 0.75, and -0.25 becomes 0.25.
            p = Math.abs(pos) % 2.0f;
            if (p > 1.0f) {
                p = 2.0f - p;
            }
        } else {
            p = Math.max(0.0f, Math.min(1.0f, pos));
        }
        // The fractions are read as ascending; a position at or below the first one takes the
        // first colour.
        if (p <= fractions[0]) {
            return colors[0];
        }
        for (int i = 1; i < fractions.length; i++) {
            if (p <= fractions[i]) {
                float span = fractions[i] - fractions[i - 1];
                // A zero-width span, from a repeated fraction, takes the later colour, which gives
                // a hard edge.
                float t = span > 0 ? (p - fractions[i - 1]) / span : 1.0f;
                return blend(colors[i - 1], colors[i], t);
            }
        }
        return colors[colors.length - 1];
    }

    private int blend(int from, int to, float t) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int c1 = (from >>> shift) & 0xFF;
            int c2 = (to >>> shift) & 0xFF;
            int c;
            // Alpha (shift 24) is always blended linearly; the RGB channels are blended in linear
            // light when LINEAR_RGB is set.
            if (linearRgb && shift != 24) {
                double l1 = SrgbConverter.toLinear(c1);
                c = SrgbConverter.toSrgbByte(l1 + (SrgbConverter.toLinear(c2) - l1) * t);
            } else {
                // From 0 to 255 at t 0.5 gives 128, since 127.5 rounds up.
                c = Math.round(c1 + (c2 - c1) * t);
            }
            result |= (c & 0xFF) << shift;
        }
        return result;
    }

    @Override
    public ColorModel getColorModel() {
        return model;
    }

    /**
     * A raster of the last size asked for is kept and reused.
     */
    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = saved;
        // The same raster object is returned again for the same size and overwritten each call, so
        // it must be used before the next getRaster.
        if (raster == null || raster.getWidth() != w || raster.getHeight() != h) {
            raster = model.createCompatibleWritableRaster(w, h);
            saved = raster;
        }
        int[] pixels = new int[w * h];
        // An adjust of 0 makes the rows contiguous, w pixels each.
        fillPixels(pixels, 0, 0, x, y, w, h);
        raster.setDataElements(0, 0, w, h, pixels);
        return raster;
    }

    @Override
    public void dispose() {
        // Only the cached raster is dropped.
        saved = null;
    }
}
