/*
 * Reads pixels of an image as packed ARGB ints from one byte copy of the whole raster taken at
 * construction.
 */
package imaging;

import java.awt.image.BufferedImage;

final class RasterPixelReader implements IntCombiner {
    private final byte[] pixels;
    private final int width;

    RasterPixelReader(BufferedImage img) {
        this.width = img.getWidth();
        pixels = (byte[]) img.getRaster().getDataElements(0, 0, img.getWidth(), img.getHeight(), null);
    }

    @Override
    public final int combine(int x, int y) {
        // Assumes four bytes per pixel in R, G, B, A order; bytes 10, 20, 30, 255 yield
        // 0xFF0A141E.
        int offset = (y * width + x) * 4;
        int r = pixels[offset] & 0xFF;
        int g = pixels[offset + 1] & 0xFF;
        int b = pixels[offset + 2] & 0xFF;
        int a = pixels[offset + 3] & 0xFF;

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

}
