package imaging;

import java.awt.image.BufferedImage;

/**
 * Smooths an image over a border of the given thickness: a box blur of that radius, run along the
 * rows and then the columns, so an edge fades out across the border around it.
 */
class BorderFilter {
    private final int radius;

    BorderFilter(int thickness) {
        this.radius = thickness;
    }

    void apply(ImageHolder image) {
        BufferedImage bitmap = image.getImage();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = bitmap.getRGB(0, 0, width, height, null, 0, width);
        int[] temp = new int[pixels.length];
        // The first pass runs along the rows into temp and the second runs down the columns back
        // into pixels, so the finished result is in the array that setRGB writes.
        blur(pixels, temp, width, height, 1, width);
        blur(temp, pixels, height, width, width, 1);
        bitmap.setRGB(0, 0, width, height, pixels, 0, width);
    }

    /**
     * Averages each pixel with its neighbours within radius along lines of length count; step is
     * the distance between pixels of a line and lineStep between lines. Colours are weighted by
     * alpha so transparent pixels add no colour.
     */
    private void blur(int[] src, int[] dst, int count, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(count - 1, i + radius);
                for (int j = from; j <= to; j++) {
                    int argb = src[base + j * step];
                    int alpha = argb >>> 24;
                    a += alpha;
                    r += ((argb >> 16) & 0xFF) * alpha;
                    g += ((argb >> 8) & 0xFF) * alpha;
                    b += (argb & 0xFF) * alpha;
                }
                // n counts only the pixels inside the image, so near an edge the window shrinks
                // rather than padding with outside values.
                int n = to - from + 1;
                int outA = (int) (a / n);
                // Colour is divided by the alpha sum, not by n, which undoes the alpha weighting.
                // A window that is fully transparent gives 0.
                dst[base + i * step] = a == 0 ? 0 : (outA << 24) | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
            }
        }
    }
}
