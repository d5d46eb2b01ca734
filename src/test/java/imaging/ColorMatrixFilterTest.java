package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** A GDI+ style 5x5 colour matrix (row vector [r g b a 1] times the matrix, offsets in row 4) on a picture. */
class ColorMatrixFilterTest {

    /**
     * One row of ARGB pixels, one per argument, read back in the same order.
     */
    private static int[] filter(float[][] matrix, int... argbPixels) {
        BufferedImage image = new BufferedImage(argbPixels.length, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argbPixels.length, 1, argbPixels, 0, argbPixels.length);
        // Unlike ColorMatrix.transform, which truncates, this filter rounds: 145.5 gives 146 and
        // alpha 127.5 gives 128.
        BufferedImage out = new ColorMatrixFilter(matrix, null).filter(image, null);
        return out.getRGB(0, 0, argbPixels.length, 1, null, 0, argbPixels.length);
    }

    @Test
    void diagonalMatrixScalesEachChannelThenAddsItsOffsetAndClamps() {
        // The offsets in the last row are fractions of 255: 0.1 adds 25.5 and -0.2 takes away 51.
        float[][] m = {
            { 1.2f, 0, 0, 0, 0 },
            { 0, 1, 0, 0, 0 },
            { 0, 0, 0.5f, 0, 0 },
            { 0, 0, 0, 0.5f, 0 },
            { 0.1f, -0.2f, 0, 0, 1 } };
        // red 100 * 1.2 + 0.1 * 255 = 145.5 -> 146; green 60 - 51 = 9; blue 200 * 0.5 = 100; alpha 255 * 0.5 -> 128.
        // red 250 -> 325.5 clamps to 255; green 40 - 51 clamps to 0.
        assertArrayEquals(new int[] { 0x80920964, 0x80FF0064 },
            filter(m, 0xFF643CC8, 0xFFFA28C8));
        // Only a 5x5 matrix is accepted; four rows are rejected.
        assertThrows(IllegalArgumentException.class, () -> new ColorMatrixFilter(new float[4][5], null));
    }
}
