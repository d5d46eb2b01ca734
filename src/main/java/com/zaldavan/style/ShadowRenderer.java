/*
 * Builds per-character bitmap layers for blurred and glow-style text effects. Each character is
 * first rendered in black at a size class of 26 or 70 and cached per font key. The bitmap is then
 * padded, spread by repeated offset passes, tinted to the requested color and cached again in
 * nested stores keyed by font, radius, code point and color. The sizeClass field is shared state:
 * renderBlurLayer sets it before any lookup, and every cache choice reads it. renderBlurred
 * additionally pivots the layer with arc geometry, while renderShadow only places the images.
 */
package com.zaldavan.style;

import java.util.Iterator;
import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.ColorFilter;
import imaging.ColorMatrices;
import imaging.CodePointIterator;
import imaging.CodePointUtil;
import imaging.DictStore;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.FontCache;
import imaging.Font2;
import imaging.FontSettings;
import imaging.Graphics2DRenderer;
import imaging.GlyphRun;
import imaging.ImageCanvas;
import imaging.ImageHolder;
import imaging.ImageProcessor2;
import imaging.PackedPointF;
import imaging.PixelBuffer;
import imaging.Rect;
import imaging.Matrix;
import imaging.ArgbColor;
import imaging.Bounds;
import imaging.Units;
import imaging.Descriptor;

class ShadowRenderer {
    /**
     * Set by every renderBlurLayer call before any cache lookup. The pick methods read it to
     * choose between the two cache sets, so any lookup uses the value set last.
     */
    private int sizeClass = 26;

    /**
     * Base caches hold untinted glyph bitmaps per font key and code point. The shadow and glow
     * caches hold tinted results nested by font key, radius, code point and ARGB value. Each kind
     * has one set per size class.
     */
    private FontCache baseCache = new FontCache();
    private FontCache shadowCache = new FontCache();
    private FontCache glowCache = new FontCache();
    private FontCache largeBaseCache = new FontCache();
    private FontCache largeShadowCache = new FontCache();
    private FontCache largeGlowCache = new FontCache();

    Descriptor renderBlurred(GlyphRun glyph, ArcStyle arc, FontTable table) throws Exception {
        ArcGeometry geometry = new ArcGeometry(arc, table);
        // Uses the geometry's first color and the arc's inner radius, with forArc true, so the
        // shadow caches and glowBytes are used.
        Descriptor in1 = renderBlurLayer(glyph, geometry.getColor(0), (float) arc.getInnerRadius(), true);

        // The bounds span the run's width and a height built from the low spacing value and the
        // line height; they fix the pivot of the arc transform.
        Bounds c = new Bounds(glyph.getWidth(), FloatPairBits.packFloats(FloatPairBits.lowFloat(glyph.getSpacing()), glyph.getFont().getLineHeight()));
        // renderBlurLayer always installs a new Matrix, so multiply can be called on it directly.
        in1.getTransform().multiply(transformShadow(c, geometry), 1);

        return in1;
    }

    Descriptor renderShadow(GlyphRun glyph, GlowEffect glow, FontTable table) throws Exception {
        // Half the glow radius is used as the blur radius, and the glow color is resolved against
        // the table.
        return renderBlurLayer(glyph, glow.getColor().resolve(table, null), (float) (glow.getRadius() / 2.0), false);
    }

    private Descriptor renderBlurLayer(GlyphRun glyph, ArgbColor color, float radius, boolean forArc) throws Exception {
        // Chooses the size class first, which also selects the caches used below.
        setSizeClass(sizeClassFor(glyph.getFont().getSize()));
        // Cached bitmaps are drawn at the size class, so this factor maps them back to the run's
        // size: size 13 with class 26 gives 0.5.
        float scale = glyph.getFont().getSize() / getSizeClass();
        float lineHeight = glyph.getFont().getLineHeight();
        Descriptor in1 = new Descriptor();
        // b1 is the unscaled radius in pixels and keys both the cache and the blur amount. f2 is
        // the scaled radius rounded to pixels and converted back to points; it pads each image and
        // shifts the start position left and up.
        int b1 = Units.pointsToPixelsRounded(radius);
        float f2 = (float) Units.pixelsToPoints(Units.pointsToPixelsRounded(radius * scale));
        long a = PackedPointF.pack(glyph.getX() - f2, glyph.getHeight() - f2);

        Iterator iterator = new CodePointIterator(glyph.getText()).iterator();
        while (iterator.hasNext()) {
            int intValue = ((Integer) iterator.next()).intValue();
            float advance = glyph.getFont().advanceOf(intValue);
            byte[] bs = getCachedBytes(glyph.getFont(), intValue, b1, color, forArc);
            // Each image spans the advance plus twice the padding, by the line height plus twice
            // the padding. The position moves on by the advance alone, so neighboring images
            // overlap by twice the padding.
            long a2 = FloatPairBits.packFloats(advance + (2.0F * f2), lineHeight + (2.0F * f2));
            in1.add(new EncodedImage(a, a2, bs));
            a = PackedPointF.add(a, FloatPairBits.packFloats(advance, 0.0F));
        }

        in1.setTransform(new Matrix());
        return in1;
    }

    /**
     * Moves the pivot to the origin, applies the linear part a, b, c, d, moves back and adds the
     * first offset. The pivot lies at width times (0.5 plus padding X) and height times (0.5 plus
     * padding Y) from the bounds' corner, so for width 100 and padding X 0 the pivot x is c.getX()
     * + 50.
     */
    private Matrix transformShadow(Bounds c, ArcGeometry t) {
        float f = c.getWidth() * (0.5f + (float) t.getPaddingX());
        float f1 = c.getHeight() * (0.5f + (float) t.getPaddingY());
        Matrix matrix = new Matrix();
        matrix.translate(-f - c.getX(), -f1 - c.getY(), 1);
        matrix.multiply(
                new Matrix((float) t.getA(), (float) t.getB(),
                        (float) t.getC(), (float) t.getD(), 0.0F, 0.0F),
                1);

        float f2 = (float) t.getOffsetX(0);
        float f3 = (float) t.getOffsetY(0);
        matrix.translate(f + c.getX() + f2, f1 + c.getY() + f3, 1);

        return matrix;
    }

    private byte[] getCachedBytes(FontSettings fontSettings, int codePoint, int radius, ArgbColor color, boolean forArc)
            throws Exception {
        // Four nested levels: font key, pixel radius, code point, then ARGB color. Missing levels
        // are created on first use.
        FontCache m = forArc ? pickShadowCache() : pickGlowCache();
        imaging.Font2 r = fontSettings.getFont();
        DictStore rf1 = (DictStore) m.get(r.getCacheKey());
        if (rf1 == null) {
            rf1 = new DictStore();
            m.put(r.getCacheKey(), rf1);
        }

        DictStore rf2 = (DictStore) rf1.get(radius);
        if (rf2 == null) {
            rf2 = new DictStore();
            rf1.put(radius, rf2);
        }

        DictStore rf3 = (DictStore) rf2.get(codePoint);
        if (rf3 == null) {
            rf3 = new DictStore();
            rf2.put(codePoint, rf3);
        }

        int h = color.getArgb();
        // On a miss for this color, any bytes already stored under this code point are used as
        // input to the color filter. The glyph is rendered and processed afresh only when nothing
        // is stored there yet.
        if (rf3.get(h) == null) {
            byte[] bs = null;
            Iterator iterator = rf3.values().iterator();
            if (iterator.hasNext()) {
                bs = (byte[]) iterator.next();
            }

            if (bs == null) {
                bs = createBytes(fontSettings, codePoint, radius, forArc);
            }

            rf3.put(h, applyColorFilter(bs, color));
        }

        return (byte[]) rf3.get(h);
    }

    /**
     * Radius 0 returns the base bitmap with no processing; otherwise arc requests go to glowBytes
     * and all others to blurBytes.
     */
    private byte[] createBytes(FontSettings fontSettings, int codePoint, int radius, boolean forArc) throws Exception {
        byte[] bs = getBaseBytes(fontSettings, codePoint);
        if (radius == 0) {
            return bs;
        } else {
            return forArc ? glowBytes(bs, radius) : blurBytes(bs, radius);
        }
    }

    /**
     * Stored in the base cache for the current size class, keyed by font key and code point, and
     * rendered only on the first request.
     */
    private byte[] getBaseBytes(FontSettings fontSettings, int i) throws Exception {
        imaging.Font2 r = fontSettings.getFont();
        DictStore rf1 = (DictStore) pickCache().get(r.getCacheKey());
        if (rf1 == null) {
            rf1 = new DictStore();
            pickCache().put(r.getCacheKey(), rf1);
        }

        if (rf1.get(i) == null) {
            rf1.put(i, renderGlyphBytes(r, i));
        }

        return (byte[]) rf1.get(i);
    }

    static int sizeClassFor(float f) {
        // Sizes up to and including 26 give 26, and any larger size gives 70: 26 maps to 26, 26.5
        // to 70.
        return f <= 26.0F ? 26 : 70;
    }

    /**
     * Draws the single character in black at the size-class size, placed at y equal to the ascent,
     * on an image sized to the measured text rounded to pixels. It is encoded with the same save
     * format the other encoders use. The canvas, buffer and image are disposed in finally blocks
     * even when drawing or saving throws.
     */
    private byte[] renderGlyphBytes(imaging.Font2 r, int i) throws Exception {
        FontSettings fontSettings = new FontSettings(getSizeClass(), r.getFlags(), r);
        String s = CodePointUtil.fromCodePoint(i);
        Descriptor in1 = new Descriptor();
        in1.add(new GlyphRun(fontSettings, ArgbColor.BLACK, ArgbColor.TRANSPARENT, PackedPointF.pack(0.0F, fontSettings.getAscent()), s, 0.0F));

        long b1 = fontSettings.measure(s);
        int b2 = Units.pointsToPixelsRounded(FloatPairBits.lowFloat(b1));
        int b3 = Units.pointsToPixelsRounded(FloatPairBits.highFloat(b1));
        ImageHolder op1 = new ImageHolder(b2, b3);

        try {
            ImageCanvas oa1 = new ImageCanvas(op1);
            try {
                Graphics2DRenderer tq1 = new Graphics2DRenderer();
                oa1.clear();

                tq1.render(in1, oa1.getGraphics());
            } finally {
                if (oa1 != null) {
                    oa1.dispose();
                }
            }

            ByteBuffer2 gf1 = new ByteBuffer2();
            try {
                op1.save(gf1, 6);
                return Checks.toByteArray(gf1);
            } finally {
                if (gf1 != null) {
                    gf1.close();
                }
            }
        } finally {
            if (op1 != null) {
                op1.dispose();
            }
        }
    }

    /**
     * Pads the image by the radius on every side so the blur can spread past the glyph's edges,
     * copies the glyph in at (radius, radius), spreads it and re-encodes it.
     */
    private byte[] blurBytes(byte[] bs, int i) throws Exception {
        ImageHolder op1 = new ImageHolder(bs);
        try {
            ImageHolder op2 = new ImageHolder(op1.getWidth() + (2 * i), op1.getHeight() + (2 * i));
            try {
                op1.drawTo(new Rect(0, 0, op1.getWidth(), op1.getHeight()), op2, new Rect(i, i, op1.getWidth(), op1.getHeight()));

                spreadBlur(op2, i);
                ByteBuffer2 gf1 = new ByteBuffer2();
                try {
                    op2.save(gf1, 6);
                    return Checks.toByteArray(gf1);
                } finally {
                    if (gf1 != null) {
                        gf1.close();
                    }
                }
            } finally {
                if (op2 != null) {
                    op2.dispose();
                }
            }
        } finally {
            if (op1 != null) {
                op1.dispose();
            }
        }
    }

    /**
     * Pads the image as blurBytes does. It then moves each pixel's alpha into green, with red set
     * to 0xFF and blue and alpha set to 0, reading the setPixel arguments in the red, green, blue,
     * alpha order used below.
     */
    private byte[] glowBytes(byte[] bs, int i) throws Exception {
        ImageHolder op1 = new ImageHolder(bs);
        try {
            ImageHolder op2 = new ImageHolder(op1.getWidth() + (2 * i), op1.getHeight() + (2 * i));
            try {
                op1.drawTo(new Rect(0, 0, op1.getWidth(), op1.getHeight()), op2, new Rect(i, i, op1.getWidth(), op1.getHeight()));
                PixelBuffer on1 = op2.getPixelBuffer();

                for (int i1 = 0; i1 < on1.getPixelCount(); i1++) {
                    on1.setPixel(i1, 0xFF, on1.getAlpha(i1), 0, 0);
                }

                on1.flush();

                spreadBlur(op2, i);
                PixelBuffer on2 = op2.getPixelBuffer();
                int a = on2.getAlpha(0);

                // After the spread, the alpha channel is rotated by one pixel: each pixel takes
                // the alpha its predecessor had, and pixel 0, set after the loop, takes the last
                // pixel's alpha.
                for (int i1 = 1; i1 < on2.getPixelCount(); i1++) {
                    int a1 = on2.getAlpha(i1);
                    on2.setPixel(i1, on2.getRed(i1), on2.getGreen(i1), on2.getBlue(i1), a);
                    a = a1;
                }

                on2.setPixel(0, on2.getRed(0), on2.getGreen(0), on2.getBlue(0), a);
                on2.flush();
                ByteBuffer2 gf1 = new ByteBuffer2();
                try {
                    op2.save(gf1, 6);
                    return Checks.toByteArray(gf1);
                } finally {
                    if (gf1 != null) {
                        gf1.close();
                    }
                }
            } finally {
                if (op2 != null) {
                    op2.dispose();
                }
            }
        } finally {
            if (op1 != null) {
                op1.dispose();
            }
        }
    }

    /**
     * Offsets grow 0, 1, 2 and so on while their sum stays within the radius, then one final pass
     * covers the rest. Radius 4 runs 0, 1, 2 and then 1; radius 0 runs a single pass with offset
     * 0.
     */
    private void spreadBlur(ImageHolder op, int i) {
        // Applies kernels with growing offsets until the total reaches the radius
        int step = 0;
        int total;
        for (total = 0; total + step <= i; total += step++) {
            applyKernel(op, step);
        }

        int remainder = i - total;
        if (remainder > 0) {
            applyKernel(op, remainder);
        }
    }

    /**
     * Copies the image, fades the copy with ColorMatrices.createAlpha(50), and draws the faded
     * copy back onto the original at the center and at the eight neighbors offset by i.
     */
    private void applyKernel(ImageHolder op1, int i) {
        ImageHolder op2 = new ImageHolder(op1.getWidth(), op1.getHeight());

        try {
            op1.drawTo(new Rect(0, 0, op1.getWidth(), op1.getHeight()), op2, new Rect(0, 0, op1.getWidth(), op1.getHeight()));
            ColorFilter vk1 = new ColorFilter();
            vk1.concatColorMatrix(ColorMatrices.createAlpha(50));
            op2.applyEffect(vk1);
            Rect d = new Rect(0, 0, op1.getWidth(), op1.getHeight());
            Rect d1 = new Rect(i, i, op1.getWidth(), op1.getHeight());
            Rect d2 = new Rect(-i, -i, op1.getWidth(), op1.getHeight());
            Rect d3 = new Rect(i, -i, op1.getWidth(), op1.getHeight());
            Rect d4 = new Rect(-i, i, op1.getWidth(), op1.getHeight());
            Rect d5 = new Rect(0, 0, op1.getWidth(), op1.getHeight());
            Rect d6 = new Rect(0, -i, op1.getWidth(), op1.getHeight());
            Rect d7 = new Rect(0, i, op1.getWidth(), op1.getHeight());
            Rect d8 = new Rect(-i, 0, op1.getWidth(), op1.getHeight());
            Rect d9 = new Rect(i, 0, op1.getWidth(), op1.getHeight());
            Rect[] ds = new Rect[]{d1, d2, d3, d4, d5, d6, d7, d8, d9,};

            for (int i1 = 0; i1 < ds.length; i1++) {
                // The starting entry rotates with i. For i = 1 the order begins at the second
                // entry, d2, and ends with the first, d1.
                op2.drawTo(d, op1, ds[wrapIndex(i + i1, ds.length)]);
            }
        } finally {
            if (op2 != null) {
                op2.dispose();
            }
        }
    }

    /**
     * Wraps an index into the range 0 to count - 1; negative input is returned unchanged.
     */
    private static int wrapIndex(int index, int count) {
        if (index >= count) {
            return index % count;
        } else {
            return index;
        }
    }

    /**
     * Applies a color-to-alpha matrix for the given color and returns the newly encoded bytes.
     */
    private static byte[] applyColorFilter(byte[] bs, ArgbColor color) throws Exception {
        ImageProcessor2 rv1 = new ImageProcessor2(bs);
        rv1.getMetadata().concatColorMatrix(ColorMatrices.createColorToAlpha(color));
        rv1.applyMetadata();
        return rv1.encode();
    }

    private int getSizeClass() {
        return sizeClass;
    }

    private void setSizeClass(int g) {
        sizeClass = g;
    }

    /**
     * Each pick method returns the small set when the size class is 26 and the large set
     * otherwise.
     */
    private FontCache pickCache() {
        return getSizeClass() == 26 ? baseCache : largeBaseCache;
    }

    private FontCache pickShadowCache() {
        return getSizeClass() == 26 ? shadowCache : largeShadowCache;
    }

    private FontCache pickGlowCache() {
        return getSizeClass() == 26 ? glowCache : largeGlowCache;
    }
}
