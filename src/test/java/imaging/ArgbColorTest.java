package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The packed 0xAARRGGBB colour that readers fill from w:color, CSS and colour tables and writers compare and emit. */
class ArgbColorTest {

    @Test
    void rgbToCmykTakesKeyFromTheBrightestChannel() {
        // K = 1 - max(R,G,B); C = (1 - R - K) / (1 - K), likewise M and Y; scaled to 0..255.
        assertArrayEquals(new byte[] {0, (byte) 255, (byte) 255, 0},
            ArgbColor.rgbToCmyk((byte) 255, (byte) 0, (byte) 0));
        assertArrayEquals(new byte[] {(byte) 255, (byte) 255, 0, 0},
            ArgbColor.rgbToCmyk((byte) 0, (byte) 0, (byte) 255));
        // Black: K = 1 and C, M, Y are 0 rather than 0/0.
        assertArrayEquals(new byte[] {0, 0, 0, (byte) 255},
            ArgbColor.rgbToCmyk((byte) 0, (byte) 0, (byte) 0));
    }

    @Test
    void luminanceWeighsRedGreenBlueAsThirtyFiftyNineEleven() {
        assertEquals(0.59f, new ArgbColor(0, 255, 0).luminance(), 1e-6f);
        assertEquals(0.11f, new ArgbColor(0, 0, 255).luminance(), 1e-6f);
        // Alpha plays no part.
        assertEquals(0.3f, new ArgbColor(0, 255, 0, 0).luminance(), 1e-6f);
    }
}
