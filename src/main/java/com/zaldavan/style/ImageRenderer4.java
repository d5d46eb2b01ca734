/*
 * Renders a source descriptor into a single image whose alpha is cut back by a second mask. apply
 * renders the source at 200 dpi on a transparent background and renders an outline copy, scaled by
 * scale2, onto red. That second render then goes through a red ColorRange filter and gets a
 * border. mergeMasks stretches the second image over the first and keeps, per pixel, the first
 * image's colour with the smaller of the two alphas. The result is wrapped in a Descriptor sized
 * by the graph's bounds.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.ColorRange;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.EncodedImage;
import imaging.ImageHolder;
import imaging.ImageProcessor2;
import imaging.MathUtil;
import imaging.Rect;

class ImageRenderer4 extends BaseEffectRenderer {
    /**
     * Supplies both the scale of the outline copy and the input for the border width.
     */
    private ScaleSpec scale2;

    public ImageRenderer4(ScaleSpec scale2, RenderContext3 effect, int quality) {
        super(effect, quality);
        this.scale2 = scale2;
    }

    @Override
    public Descriptor apply(Descriptor source) throws Exception {
        // This render fixes the size of the output bitmap, because mergeMasks sizes everything to
        // its first argument.
        byte[] main = renderToBytes(source, 200.0F, ArgbColor.TRANSPARENT);
        byte[] fallback = renderScaled(source);
        byte[] merged = mergeMasks(main, fallback);
        // The encoded image takes its width and height from the graph bounds, not from the merged
        // bitmap.
        Bounds bounds = getGraph().computeBounds((Drawable) source);
        EncodedImage image = new EncodedImage(bounds.getWidth(), bounds.getHeight(), merged);
        Descriptor result = new Descriptor();
        result.add(image);
        return result;
    }

    private byte[] renderScaled(Descriptor source) throws Exception {
        byte[] render;
        // Style index 0 selects a 48 dpi base and every other index selects 96 dpi.
        if (this.context.getStyleContext().getIndex() == 0)
            render = renderAtScale(source, 48.0F);
        else
            render = renderAtScale(source, 96.0F);
        return render;
    }

    private byte[] renderAtScale(Descriptor source, float baseDpi) throws Exception {
        Descriptor copy = OutlineVisitor.build(source, (float)this.scale2.getScale(), false);
        // The border input scales with the base dpi, so scale 2 at base 48 passes 2 × 48/96 = 1.0
        // to scaleValue.
        int borderWidth = scaleValue(this.scale2.getScale() * (baseDpi / 96.0F));
        float dpi = baseDpi;
        byte[] masked;
        // When the border comes out at 2 or less at a base other than 96, the render moves to 96
        // dpi and the border is recomputed from the scale alone. For example, scale 2 at base 48
        // becomes scaleValue(2.0) at 96 dpi.
        if ((borderWidth <= 2) && (!MathUtil.isApproximatelyEqual(baseDpi, 96.0D))) {
            dpi = 96.0F;
            borderWidth = scaleValue(this.scale2.getScale());
        }
        masked = renderToBytes(copy, dpi, ArgbColor.RED);
        ImageHolder image = new ImageHolder(masked);
        // The finally block disposes the holder even when filtering, bordering or encoding throws.
        try {
            image.applyFilter(new ColorRange(ArgbColor.RED, 0));
            ImageProcessor2 processor = new ImageProcessor2(image);
            processor.addBorder(borderWidth, false, true);
            masked = processor.encode();
        } finally {
            if (image != null)
                image.dispose();
        }
        return masked;
    }

    /**
     * Here dpi holds the bytes of the main render and scale holds the bordered mask.
     */
    private static byte[] mergeMasks(byte[] dpi, byte[] scale) throws Exception {
        byte[] masked;
        ImageHolder main = new ImageHolder(dpi);
        try {
            // A blank canvas the size of main receives the mask stretched over its whole area, so
            // pixel (x, y) lines up in both images.
            ImageHolder borderWidth = new ImageHolder(main.getWidth(),
                    main.getHeight());
            try {
                ImageHolder image = new ImageHolder(scale);
                try {
                    image.drawTo(new Rect(0, 0, image.getWidth(),
                            image.getHeight()), borderWidth, new Rect(0, 0,
                            borderWidth.getWidth(), borderWidth.getHeight()));
                } finally {
                    if (image != null)
                        image.dispose();
                }
                for (int x = 0; x < main.getWidth(); x++)
                    for (int y = 0; y < main.getHeight(); y++) {
                        ArgbColor c1 = new ArgbColor(main.getPixel(x, y));
                        ArgbColor c2 = new ArgbColor(borderWidth.getPixel(x,
                                y));
                        // Each pixel keeps c1's colour and takes the smaller alpha. For example, a
                        // c1 alpha of 255 over a c2 alpha of 0 gives 0.
                        main.setPixel(x, y, new ArgbColor(Math.min(c2.alpha(),
                                c1.alpha()), c1).getArgb());
                    }
            } finally {
                if (borderWidth != null)
                    borderWidth.dispose();
            }
            ByteBuffer2 bs = new ByteBuffer2();
            try {
                main.save(bs, 6);
                masked = Checks.toByteArray(bs);
            } finally {
                if (bs != null)
                    bs.close();
            }
        } finally {
            if (main != null)
                main.dispose();
        }
        return masked;
    }
}
