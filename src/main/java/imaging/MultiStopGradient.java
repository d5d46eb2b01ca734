/*
 * Paints a shape with a multi-stop linear gradient that runs horizontally across the shape's
 * bounds. The constructor first places the start and end points from the bounds. It then builds
 * parallel offset and color arrays from the shape's stops or scales, padded to begin at 0 and end
 * at 1, and derives a cycle method, an extra transform and a transparency. createContext joins
 * that transform to the device transform. It then either hands a two-stop case to the standard
 * GradientPaint or creates GradientContext, which maps each device pixel to a gradient position
 * and looks up its color.
 */
package imaging;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.List;

public class MultiStopGradient implements Paint {

    /**
     * Start and end of the gradient axis, set by initBounds at the left and right edges; the
     * constructor rejects equal points because GradientContext divides by their squared distance.
     */
    private Point2D startPoint;
    private Point2D endPoint;
    /**
     * A copy of the shape's bounds built from its components in initBounds.
     */
    Bounds bounds;
    /**
     * Concatenated onto the device transform in createContext; identity when the shape has none,
     * otherwise a copy of it, possibly rotated and scaled in the constructor.
     */
    private final AffineTransform transform;
    /**
     * Parallel with colors: offsets[i] is where colors[i] sits on the axis; after initStops the
     * first offset is 0 and the last is 1.
     */
    private float[] offsets;
    private Color[] colors;
    private int transparency;
    /**
     * Set only in the constructor: REPEAT, or REFLECT for any wrap mode other than 0 or 4.
     */
    private MultipleGradientPaint.CycleMethod cycleMethod;
    private final MultipleGradientPaint.ColorSpaceType colorSpace;

    public MultiStopGradient(RectangleShape fill) {
        // Must run first, since the checks below read the points it sets.
        initBounds(fill);
        if (startPoint == null || endPoint == null) {
            throw new NullPointerException("Start and end points must be"
                    + "non-null");
        }
        if (startPoint.equals(endPoint)) {
            throw new IllegalArgumentException("Start point cannot equal"
                    + "endpoint");
        }
        initStops(fill);
        if (offsets == null || (offsets.length == 0)) {
            throw new IllegalArgumentException("Interpolation colors or "
                    + "blend attributes cannot be empty");
        }
        
        // The converted transform is copied, so the rotation and scale below leave the converter's
        // result untouched.
        AffineTransform t = fill.getTransform() == null ? null : new AffineTransform(TransformConverter.toAffineTransform(fill.getTransform()));
        transform = (t == null) ? new AffineTransform() : t;
        cycleMethod = MultipleGradientPaint.CycleMethod.REPEAT;
        
        colorSpace = MultipleGradientPaint.ColorSpaceType.SRGB;
        if (fill.getWrapMode() != 0 && fill.getWrapMode() != 4) {
            cycleMethod = MultipleGradientPaint.CycleMethod.REFLECT;
        }

        // A nonzero scale value is used as an angle in degrees. The transform is rotated, then
        // stretched along x by dx divided by the x coordinate the rotated matrix gives the point
        // (dx, 0), with 0.23 used when that divisor is zero. For example, identity, a scale of 180
        // and a width of 100 give m00 -1, m02 0 and factor 100 / -100 = -1.
        if (fill.getScale() != 0.0) {
            transform.rotate(Math.toRadians(fill.getScale()));
            AffineTransform rt = new AffineTransform(transform);
            double m00 = rt.getScaleX();
            double m01 = rt.getShearX();
            double m02 = rt.getTranslateX();
            double dx = endPoint.getX() - startPoint.getX();
            double factor = dx / (m00 * dx + m01 * 0.0 + m02);
            if (Double.isInfinite(factor)) {
                factor = 0.23;
            }
            transform.scale(factor, 1);
        }
        computeTransparency();
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle r,
            Rectangle2D r2d, AffineTransform xform, RenderingHints hints) {

        // Copied so concatenate does not modify the caller's transform.
        AffineTransform tf = new AffineTransform(xform);
        tf.concatenate(transform);
        // Because cycleMethod is only ever REPEAT or REFLECT, this branch runs only for exactly
        // two stops with REFLECT, giving a cyclic GradientPaint between the two colors.
        if (offsets.length == 2 && cycleMethod != MultipleGradientPaint.CycleMethod.REPEAT
                && colorSpace == MultipleGradientPaint.ColorSpaceType.SRGB) {

            boolean cyclic = (cycleMethod != MultipleGradientPaint.CycleMethod.NO_CYCLE);
            GradientPaint gp = new GradientPaint(startPoint, colors[0],
                    endPoint, colors[1],
                    cyclic);
            return gp.createContext(cm, r, r2d, tf, null);
        } else {
            return new GradientContext(cm, r, r2d, tf, hints,
                    startPoint, endPoint,
                    offsets, colors, cycleMethod, colorSpace);
        }
    }

    public Bounds getBounds() {
        return bounds;
    }

    /**
     * Holds no resettable state; calling it has no effect.
     */
    public void reset() {
    }

    @Override
    public int getTransparency() {
        return transparency;
    }

    /**
     * OPAQUE only when every stop color has alpha 255, which also holds for no colors; a single
     * translucent stop makes the paint TRANSLUCENT.
     */
    private void computeTransparency() {
        boolean opaque = true;
        for (int i = 0; i < colors.length; i++) {
            opaque = opaque && (colors[i].getAlpha() == 0xff);
        }
        transparency = (opaque
                ? Transparency.OPAQUE
                : Transparency.TRANSLUCENT);
    }

    private void initBounds(RectangleShape shape) {
        Bounds r = shape.getBounds();
        bounds = new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        float minX = bounds.getLeft();
        float maxX = bounds.getRight();
        float top = bounds.getTop();
        float bottom = bounds.getBottom();
        float centerY = ((bottom - top) / 2);
        // Both points share the y value (bottom - top) / 2, so the axis is always horizontal.
        startPoint = new Point2D.Double(minX, centerY);
        endPoint = new Point2D.Double(maxX, centerY);
    }

    /**
     * Uses explicit stops when present; otherwise the shape's scales with colors from buildColors;
     * otherwise two stops at 0 and 1 colored with the end style, then the start style.
     */
    private void initStops(RectangleShape shape) {
        ColorStop stops[] = shape.getStops();
        if (stops == null || stops.length <= 0) {
            if (shape.getScales() != null) {
                offsets = new float[shape.getScales().length];
                colors = new Color[shape.getScales().length];
                // This replaces the array allocated above: offsets now refers to the shape's
                // scales array itself.
                offsets = shape.getScales();
                colors = buildColors(shape);
            } else {
                offsets = new float[2];
                colors = new Color[2];
                offsets[0] = 0;
                offsets[1] = 1;
                Color color1 = shape.getEndStyle().toAwtColor();
                Color color2 = shape.getStartStyle().toAwtColor();
                colors[0] = color1;
                colors[1] = color2;
            }

        } else {
            offsets = new float[stops.length];
            colors = new Color[stops.length];
            for (int i = 0; i < stops.length; i++) {
                ColorStop stop = stops[i];
                offsets[i] = stop.getPosition();
                colors[i] = stop.getColor().toAwtColor();
            }
        }

        // Pads the arrays to start at 0 and end at 1; noCycleStops is 1 when a front stop is
        // inserted and shifts the copied stops right by one. For example offsets {0.2, 0.7} with
        // colors {a, b} become {0, 0.2, 0.7, 1} with {a, a, b, b}.
        boolean noStart = false;
        boolean noEnd = false;
        int numStops = offsets.length;
        int noCycleStops = 0;

        // Reads offsets[0], so an empty array throws ArrayIndexOutOfBoundsException here, before
        // the constructor's emptiness check.
        if (offsets[0] != 0) {
            noStart = true;
            numStops++;
            noCycleStops++;
        }
        if (offsets[offsets.length - 1] != 1) {
            noEnd = true;
            numStops++;
        }

        if (numStops != offsets.length) {
            // make room for the implicit start and end stops
            float[] newOffsets = new float[numStops];
            Color[] newColors = new Color[numStops];
            System.arraycopy(offsets, 0, newOffsets, noCycleStops, offsets.length);
            System.arraycopy(colors, 0, newColors, noCycleStops, colors.length);
            offsets = newOffsets;
            colors = newColors;
        }

        // Added end stops repeat the nearest given color, so the gradient is flat outside the
        // given offsets.
        if (noStart) {
            offsets[0] = 0;
            colors[0] = colors[1];
        }
        if (noEnd) {
            offsets[numStops - 1] = 1;
            colors[numStops - 1] = colors[numStops - 2];
        }

    }
    /**
     * Fallbacks used by buildColors when the shape has no scales or no offsets.
     */
    private static final float[] defaultFractions = {0.0f, 1.0f};
    private static final float[] defaultRatios = {0.0f, 1.0f};

    /**
     * Utility method that builds the array of colors from begin/end colors
     */
    private static Color[] buildColors(final RectangleShape shape) {

        // Colors are built only when the shape's stops are null; any other case returns an empty
        // array.
        List<Color> themeColors = new ArrayList<>();
        Color color1 = shape.getEndStyle().toAwtColor();
        Color color2 = shape.getStartStyle().toAwtColor();
        if (shape.getStops() == null) {
            float[] fractions = shape.getScales();
            if (fractions == null) {
                fractions = defaultFractions;
            }
            // Needs at least as many ratios as fractions, since both are indexed up to
            // fractions.length.
            float[] ratios = shape.getOffsets();
            if (ratios == null) {
                ratios = defaultRatios;
            }
            int len = fractions.length;
            // Channels are scaled to 0..1 for the float Color constructor, which sets full alpha,
            // so built colors are opaque.
            float startRnew = (float)(color1.getRed() / 255.0);
            float startGnew = (float)(color1.getGreen() / 255.0);
            float startBnew = (float)(color1.getBlue() / 255.0);
            float endRnew = (float)(color2.getRed() / 255.0);
            float endGnew = (float)(color2.getGreen() / 255.0);
            float endBnew = (float)(color2.getBlue() / 255.0);
            
            // Each ratio weights the start style color and 1 - ratio the end style color. For
            // example an end style red of 255, a start style red of 0 and a ratio of 0.25 give
            // 0.25 * 0 + 0.75 * 1 = 0.75.
            for (int i = 0; i < len; i++) {
                float interpFd = ratios[i];
                themeColors.add(new Color((interpFd * endRnew
                        + (1 - interpFd) * startRnew),
                        (interpFd * endGnew
                        + (1 - interpFd) * startGnew),
                        (interpFd * endBnew
                        + (1 - interpFd) * startBnew)));
            }
        }
        return themeColors.toArray(new Color[themeColors.size()]);
    }

    /**
     * Class defining the actual context to be used while generating pixels
     */
    public class GradientContext extends PaintContextBase {

        /**
         * stepX and stepY are the position change per device pixel in x and y; startOffset is the
         * position at device pixel (0, 0).
         */
        private float stepX, stepY, startOffset;

        public GradientContext(ColorModel cm, Rectangle r,
                Rectangle2D transformedInterpBounds,
                AffineTransform transform,
                RenderingHints hints,
                Point2D point1, Point2D point2,
                float[] fractions, Color[] colors, MultipleGradientPaint.CycleMethod cycleMethod,
                MultipleGradientPaint.ColorSpaceType colorSpace) {

            super(cm, r, transformedInterpBounds, transform, hints, fractions, colors, cycleMethod, colorSpace);

            float factor;
            float x1 = (float) point1.getX();
            float y1 = (float) point1.getY();
            float x2 = (float) point2.getX();
            float y2 = (float) point2.getY();
            float dx = x2 - x1;
            float dy = y2 - y1;

            // Dividing by the squared length makes the projection 0 at point1 and 1 at point2. For
            // example (0, 5) to (100, 5) gives dx 100, factor 10000 and dx 0.01, so a point 50
            // units along maps to 0.5.
            factor = dx * dx + dy * dy;
            dx /= factor;
            dy /= factor;

            // a00 to a12 are matrix coefficients held by PaintContextBase, folded here with the
            // scaled direction into per-pixel steps.
            stepX = a00 * dx + a10 * dy;
            stepY = a01 * dx + a11 * dy;

            startOffset = (a02 - x1) * dx + (a12 - y1) * dy;
        }

        /**
         * True when one step carries the position past a whole number, where a gradient cycle
         * ends.
         */
        private boolean crossesBoundary(float start, float end) {
            return Math.floor(start) != Math.floor(end);
        }

        @Override
        protected void fillPixels(int[] pixels, int off, int adjust,
                int x, int y, int numberOfPaintedPixels, int numberOfScanLines) {

            float pos;
            int pix;
            int currentPixel = off;

            // Vertical case, taken only when the request starts at originY: every pixel in a row
            // shares one position, computed from y alone.
            if (stepX == 0 && y == originY) {
                // Vertical gradient
                pos = (float) y * stepY + startOffset;
                // On a boundary crossing, pos moves one step ahead; row 0 and row 1 both use that
                // position, and later rows advance by stepY.
                if (crossesBoundary(pos, pos + stepY)) {
                    pos += stepY;  // move on to line 1
                    int x1GivesBoundary = currentPixel + numberOfPaintedPixels;
                    int integerValue = colorAt(pos);
                    while (currentPixel < x1GivesBoundary) {
                        pixels[currentPixel++] = integerValue;
                    }
                    currentPixel += adjust;
                    x1GivesBoundary = currentPixel + numberOfPaintedPixels;
                    for (int j = 1; j < numberOfScanLines; j++) {
                        integerValue = colorAt(pos);
                        while (currentPixel < x1GivesBoundary) {
                            pixels[currentPixel++] = integerValue;
                        }
                        pos += stepY;
                        currentPixel += adjust;
                        x1GivesBoundary = currentPixel + numberOfPaintedPixels;
                    }
                } else {
                    int x1GivesBoundary = currentPixel + numberOfPaintedPixels;
                    for (int j = 0; j < numberOfScanLines; j++) {
                        while (currentPixel < x1GivesBoundary) {
                            int integerValue = colorAt(pos);
                            pixels[currentPixel++] = integerValue;
                        }
                        pos += stepY;
                        currentPixel += adjust;
                        x1GivesBoundary = currentPixel + numberOfPaintedPixels;
                    }
                }
            } else if (stepY == 0 && x == originX) {
                // Horizontal gradient
                pos = (float) x * stepX + startOffset;
                // Horizontal case, taken only when the request starts at originX: each row repeats
                // the same run from pos, or from pos + stepX when the first step crosses a
                // boundary.
                if (crossesBoundary(pos, pos + stepX)) {
                    int leftOfZero = currentPixel + numberOfPaintedPixels;
                    for (int j = 0; j < numberOfScanLines; j++) {
                        float tmp = pos + stepX;
                        if (currentPixel < leftOfZero) {
                            pixels[currentPixel++] = colorAt(tmp);
                        }
                        while (currentPixel < leftOfZero) {
                            pixels[currentPixel++] = colorAt(tmp);
                            tmp += stepX;
                        }
                        currentPixel += adjust;
                        leftOfZero = currentPixel + numberOfPaintedPixels;
                    }
                } else {
                    int leftOfZero = currentPixel + numberOfPaintedPixels;
                    for (int j = 0; j < numberOfScanLines; j++) {
                        float tmp = pos;
                        while (currentPixel < leftOfZero) {
                            pixels[currentPixel++] = colorAt(tmp);
                            tmp += stepX;
                        }
                        currentPixel += adjust;
                        leftOfZero = currentPixel + numberOfPaintedPixels;
                    }
                }
            } else {
                // General case: the position at (x, y + i) is stepX * x + stepY * (y + i) +
                // startOffset, advancing by stepX per pixel; adjust skips the array entries
                // between rows.
                int limit = currentPixel + numberOfPaintedPixels;
                float p = stepX * x + startOffset;
                for (int i = 0; i < numberOfScanLines; i++) {
                    pos = p + stepY * (y + i);    // The position we are interpolating at
                    while (currentPixel < limit) {

                        // Now we find the color stop we are interpolating with

                        pix = colorAt(pos);
                        pixels[currentPixel++] = pix;
                        pos += stepX;
                    }
                    currentPixel += adjust;
                    limit = currentPixel + numberOfPaintedPixels;
                }
            }
        }
    }
}
