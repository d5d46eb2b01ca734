/*
 * Draws a path's thick stroke as stacked copies of the path and, when the color is not fully
 * opaque, rasterizes that stack into one encoded image with the alpha applied. renderCropped
 * drives the steps: measureBounds rescales the path about its center and may narrow the stroke,
 * and tileShape builds the layers at full opacity. scaleImage, buildImageBlock and renderPixels
 * then turn the layers into a positioned bitmap. measureBounds, scaleImage and renderPixels change
 * transforms on the objects they are given.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ColorBrush;
import imaging.ColorMatrices;
import imaging.CurveMath2;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.Graphics2DRenderer;
import imaging.ImageCanvas;
import imaging.ImageFormats;
import imaging.ImageFrame;
import imaging.ImageHolder;
import imaging.ImageProcessor2;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import imaging.TransformVisitor;
import imaging.Units;

class ShapeRasterizer
{
    // Stacks strokes of shrinking width whose alphas compose to the color's alpha.
    static Descriptor tileShape(Path path, double widthPoints, ArgbColor color)
    {
        Descriptor block = new Descriptor();
        float stepPts = Units.unitScale(1.0);
        // count is how many one-unit steps fit in the width, at least 1; each layer is one step
        // narrower than the previous, starting at the full width.
        int count = (int)(widthPoints / stepPts);
        if (count == 0)
            count++;

        double inc = 1.0 / count;
        float totalWidth = (float)widthPoints;

        int prev = 0;
        // With alpha 255 and count 2, the first layer gets about 127 and prev becomes about 127;
        // the second then solves for 255, so the inner band is opaque and the outer band half
        // opaque.
        int nextAlpha = blendChannel(inc, color.alpha(), prev);
        prev = mixAlpha(prev, nextAlpha);
        for (int i = 0; i < count; i++)
        {
            if (nextAlpha != 0)
            {
                Path p = path.copy(true);
                p.setFill(null);
                ArgbColor cval = new ArgbColor(nextAlpha, color);
                p.setPen(new Pen(cval, totalWidth));
                p.getPen().setStartCap(2);
                block.add((Drawable)p);
            }
            totalWidth -= stepPts;
            nextAlpha = blendChannel(inc * (i + 2), color.alpha(), prev);
            prev = mixAlpha(prev, nextAlpha);
        }
        return block;
    }

    static Descriptor renderCropped(Path path, double widthPoints, ArgbColor color, int scaleFactor, boolean expand) throws Exception
    {
        // A zero width needs no layering, so the path itself is returned in a fresh Descriptor.
        if (MathUtil.isZero(widthPoints))
        {
            Descriptor block = new Descriptor();
            block.add((Drawable)path);
            return block;
        }

        double measured = measureBounds(path, widthPoints, expand);
        int alpha = color.alpha();
        // Width and alpha shrink together: a 10-point stroke on a shape whose shorter side is 10
        // is narrowed to 9, and alpha 255 becomes 229 after the compound assignment's int cast.
        if (measured < widthPoints)
        {
            alpha *= (measured / widthPoints);
            widthPoints = measured;
        }

        // Layers and fill are drawn opaque so that a partial alpha is applied once to the rendered
        // image instead of to each layer.
        ArgbColor solid = new ArgbColor(0xFF, color);
        Descriptor block = tileShape(path, widthPoints, solid);
        if (path.hasFill())
        {
            Path p2 = path.copy(true);
            p2.setPen(null);
            p2.setFill(new ColorBrush(solid));
            block.add((Drawable)p2);
        }
        return alpha == 255 ? block : scaleImage(block, alpha, scaleFactor);
    }

    // Scales the path around its center so the stroke fits inside (or outside) the bounds.
    private static double measureBounds(Path path, double widthPoints, boolean expand) throws Exception
    {
        TransformVisitor tv = new TransformVisitor();
        // Bounds come from a copy without a pen, so the current stroke does not widen them.
        Path p = path.copy();
        p.setPen(null);
        Bounds b = tv.computeBounds((Drawable)p);
        long pt = CurveMath2.centerOf(b);
        float w = Math.min(b.getWidth(), b.getHeight());
        if (MathUtil.isZero(w))
            return widthPoints;
        // A stroke at least as wide as the shorter side is cut to 90% of it; a 20 x 8 box with
        // width 10 gives 7.2.
        if (w <= widthPoints)
            widthPoints = 0.9 * w;

        float delta = (float)widthPoints / 2.0f;
        float sign = expand ? 1f : -1f;
        // For a 100 x 50 box, width 10, shrinking: delta 5, scaleX -5/95, scaleY -5/45, and the
        // larger factor, about 0.947, scales both axes.
        float scaleX = sign * delta / (b.getWidth() - delta);
        float scaleY = sign * delta / (b.getHeight() - delta);
        float factor = Math.max(1f + scaleX, 1f + scaleY);

        Matrix m = new Matrix();
        m.translate(-PackedPointF.getX(pt), -PackedPointF.getY(pt), 1);
        m.scale(factor, factor, 1);
        m.translate(PackedPointF.getX(pt), PackedPointF.getY(pt), 1);
        if (path.getTransform() == null)
            path.setTransform(m);
        else
            path.getTransform().multiply(m, 1);
        return widthPoints;
    }

    static Descriptor scaleImage(Descriptor block, int alpha, int scaleFactor) throws Exception
    {
        // A scaleFactor of 2 halves the block before rasterizing, and buildImageBlock multiplies
        // position and size by 2 again; scaleFactor must be nonzero.
        float fac = (float)(1.0 / scaleFactor);
        if (block.getTransform() == null)
            block.setTransform(new Matrix());
        block.getTransform().scale(fac, fac, 1);
        return buildImageBlock(block, alpha, 1f / fac);
    }

    private static Descriptor buildImageBlock(Descriptor block, int alpha, float scaleFactor) throws Exception
    {
        TransformVisitor tv = new TransformVisitor();
        Bounds b = tv.computeBounds((Drawable)block);
        byte[] bits = renderPixels(b, block, alpha);
        if (bits == null)
            return new Descriptor();

        ImageFrame info = ImageFormats.readInfo(bits);
        long sz = FloatPairBits.packFloats((float)info.getWidthInUnits(), (float)info.getHeightInUnits());
        // Centers the image on the bounds: with x 10, width 20 and an image 22 wide, x is 10 - 1 =
        // 9 before the scale factor.
        float x = (b.getX() - (FloatPairBits.lowFloat(sz) - b.getWidth()) / 2) * scaleFactor;
        float y = (b.getY() - (FloatPairBits.highFloat(sz) - b.getHeight()) / 2) * scaleFactor;
        sz = FloatPairBits.packFloats(FloatPairBits.lowFloat(sz) * scaleFactor, FloatPairBits.highFloat(sz) * scaleFactor);
        Descriptor result = new Descriptor();
        result.add(new EncodedImage(PackedPointF.pack(x, y), sz, bits));
        return result;
    }

    private static byte[] renderPixels(Bounds b, Descriptor block, int alpha) throws Exception
    {
        int w = Units.pointsToPixelsRounded(b.getWidth());
        int h = Units.pointsToPixelsRounded(b.getHeight());
        // A zero pixel dimension yields null, which buildImageBlock turns into an empty
        // Descriptor.
        if (w == 0 || h == 0)
            return null;

        if (block.getTransform() == null)
            block.setTransform(new Matrix());
        block.getTransform().translate(-b.getX(), -b.getY(), 1);

        ImageHolder img = new ImageHolder(w, h);
        try
        {
            ImageCanvas g = new ImageCanvas(img);
            try
            {
                new Graphics2DRenderer().render(block, g.getGraphics());
            }
            finally
            {
                if (g != null)
                    g.dispose();
            }

            ImageProcessor2 proc = new ImageProcessor2(img);
            proc.getMetadata().concatColorMatrix(ColorMatrices.createAlpha(alpha));
            proc.applyMetadata();
            return proc.encode();
        }
        finally
        {
            if (img != null)
                img.dispose();
        }
    }

    private static int blendChannel(double factor, int src, int dest)
    {
        // Solves mixAlpha(dest, c) = src * factor for c, the layer alpha that lifts the
        // accumulated alpha to the target fraction.
        double a = src / 255.0;
        double b = dest / 255.0;
        int c = (int)((a * factor - b) / (1.0 - b) * 255.0);
        return c < 0 && c > src ? src : c;
    }

    private static int mixAlpha(int a, int b)
    {
        // Source-over alpha, x + y(1 - x); 127 over 127 gives about 190.
        double x = a / 255.0;
        double y = b / 255.0;
        return (int)((x + y * (1.0 - x)) * 255.0);
    }
}
