package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import org.junit.jupiter.api.Test;

class ConvolutionFilterTest {

    // Floyd-Steinberg, as TiffWriter binarizes a picture for a CCITT TIFF: a level of 128 or more
    // is white, and the error goes 7/16 right, 3/16, 5/16 and 1/16 to the row below (integer
    // division, clamped to 0-255)
    @Test
    void floydSteinbergSpreadsTheErrorToUnvisitedNeighbours() {
        // An identity grey palette, so palette index i is level i.
        byte[] levels = new byte[256];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = (byte) i;
        }
        BufferedImage gray = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 256, levels, levels, levels));
        int[] samples = { 100, 100, 100, 200, 200, 200 };
        // Row 0 is all 100, row 1 all 200.
        gray.getRaster().setPixels(0, 0, 3, 2, samples);

        // The first kernel row weighs the pixel to the right. The second weighs below-left, below
        // and below-right. The weights sum to 16.
        BufferedImage binary = new ConvolutionFilter(new int[][] { { 7 }, { 3, 5, 1 } }).dither(gray);

        // row 0: 100 black (error 100), 100 + 43 = 143 white (error -112), 100 - 49 = 51 black;
        // row 1: 200 + 31 - 21 = 210 white, 200 + 6 - 35 + 9 - 19 = 161 white,
        // 200 - 7 + 15 - 41 = 167 white
        int white = 0xFFFFFFFF, black = 0xFF000000;
        assertArrayEquals(new int[] { black, white, black, white, white, white },
                binary.getRGB(0, 0, 3, 2, null, 0, 3));
    }
}
