/*
 * Converts a 32-bit RGB or ARGB image into an 8-bit indexed image whose palette is a plain gray
 * ramp, so each output byte is a brightness level. applyTo checks the pixel format, builds the
 * palette and a same-sized destination, then filterPixels walks both rasters in step and writes a
 * weighted sum of each pixel's red, green and blue using fixed-point versions of the three weight
 * fields.
 */
package imaging;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;

class GrayscaleFilter2 {
    private double redWeight;
    private double greenWeight;
    private double blueWeight;

    public GrayscaleFilter2(double redWeight, double greenWeight, double blueWeight) {
        this.redWeight = redWeight;
        this.greenWeight = greenWeight;
        this.blueWeight = blueWeight;
    }

    public static GrayscaleFilter2 createDefault() {
        // These weights sum to 1.0, but after truncation to fixed point they sum to 65535. A gray
        // of 200 therefore gives (32768 + 27459 + 5308) * 200 >> 16 = 199, one level below the
        // input.
        return new GrayscaleFilter2(1 / 2F, .419, .081);
    }

    public BufferedImage applyTo(BufferedImage source) {
        checkPixelFormat(source.getType());
        IndexColorModel model = createGrayscalePalette();
        BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight()
            , BufferedImage.TYPE_BYTE_INDEXED, model);
        filterPixels(source, result);
        return result;
    }

    private static IndexColorModel createGrayscalePalette() {
        final int size = 256;
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            r[i] = (byte)i;
            g[i] = (byte)i;
            b[i] = (byte)i;
        }
        // Palette index i is the gray (i, i, i), so the byte that filterPixels writes is used
        // directly as the brightness.
        return new IndexColorModel(8, size, r, g, b);
    }

    private static void checkPixelFormat(int pixelFormat) {
        // Only these two types are accepted because filterPixels casts the source buffer to
        // DataBufferInt. Any other type throws IllegalStateException before the destination is
        // created.
        if (pixelFormat != BufferedImage.TYPE_INT_ARGB && pixelFormat != BufferedImage.TYPE_INT_RGB) {
            throw new IllegalStateException("Unsupported pixel format");
        }
    }

    protected void filterPixels(BufferedImage source, BufferedImage result) {
        int width = source.getWidth();
        int height = source.getHeight();
        int srcStep2 = 1;
        // Both row steps work out to zero, so the source and destination indices run on
        // contiguously from one row into the next.
        int srcLineStep2 = width - srcStep2 * width;
        int dstLineStep = 0;
        // Channel weights in 16.16 fixed point
        int redMapping = (int)(65536.0 * redWeight);
        int greenMapping = (int)(65536.0 * greenWeight);
        int blueMapping = (int)(65536.0 * blueWeight);
        int srcIndex = 0;
        int destIndex = 0;
        int[] srcPixels = ((DataBufferInt)source.getRaster().getDataBuffer()).getData();
        byte[] destPixels = ((DataBufferByte)result.getRaster().getDataBuffer()).getData();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = srcPixels[srcIndex];
                // Color(int) reads only the low 24 bits, so any alpha in the source pixel is
                // ignored.
                Color color = new Color(pixel);
                // The byte cast keeps the low 8 bits. Sums above 127 become negative Java bytes,
                // but the indexed raster reads them back as palette entries 128 to 255.
                destPixels[destIndex] = (byte)(redMapping * color.getRed()
                    + greenMapping * color.getGreen()
                    + blueMapping * color.getBlue() >> 16);
                srcIndex += srcStep2;
                destIndex++;
            }
            srcIndex += srcLineStep2;
            destIndex += dstLineStep;
        }
    }
}
