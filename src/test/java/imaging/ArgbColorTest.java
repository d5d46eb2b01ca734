package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The packed 0xAARRGGBB colour that readers fill from w:color, CSS and colour tables and writers compare and emit. */
class ArgbColorTest {

    @Test
    void channelsPackAsAarrggbbAndSaturateOutOfRange() {
        ArgbColor c = new ArgbColor(0x80, 0x12, 0x34, 0x56);
        assertEquals(0x80123456, c.getArgb());
        // alpha 0x80 sets the sign bit; the channel still reads back as 128.
        assertEquals(128, c.alpha());
        assertEquals(0x12, c.red());
        assertEquals(0x34, c.green());
        assertEquals(0x56, c.blue());

        // 300 clamps to 255 and -5 to 0 instead of spilling into the neighbouring byte.
        assertEquals(0xffff0000, new ArgbColor(300, -5, 0).getArgb());
        // Replacing only the alpha keeps the RGB bits.
        assertEquals(0x40123456, new ArgbColor(0x40, c).getArgb());
    }

    @Test
    void sameColorComparesAllThirtyTwoBitsAndToleratesNull() {
        assertTrue(ArgbColor.sameColor(null, null));
        assertFalse(ArgbColor.sameColor(null, ArgbColor.TRANSPARENT));
        assertFalse(ArgbColor.sameColor(ArgbColor.TRANSPARENT, null));
        // White with alpha 0 is the "no colour" marker that writers test for: alpha must count.
        assertFalse(ArgbColor.sameColor(ArgbColor.WHITE, ArgbColor.WHITE_NO_ALPHA));
        assertTrue(ArgbColor.sameColor(new ArgbColor(0xff, 0, 0xff, 0xff), ArgbColor.AQUA));
        assertEquals(new ArgbColor(0xffffffff), ArgbColor.WHITE);
        assertEquals(ArgbColor.WHITE.hashCode(), new ArgbColor(255, 255, 255).hashCode());

        // Only all-zero bits are transparent; alpha 0 with RGB is not.
        assertTrue(ArgbColor.TRANSPARENT.isTransparent());
        assertFalse(ArgbColor.WHITE_NO_ALPHA.isTransparent());
    }

    @Test
    void rgbToCmykTakesKeyFromTheBrightestChannel() {
        // K = 1 - max(R,G,B); C = (1 - R - K) / (1 - K), likewise M and Y; scaled to 0..255.
        assertArrayEquals(new byte[] {0, (byte) 255, (byte) 255, 0},
            ArgbColor.rgbToCmyk((byte) 255, (byte) 0, (byte) 0));
        assertArrayEquals(new byte[] {(byte) 255, (byte) 255, 0, 0},
            ArgbColor.rgbToCmyk((byte) 0, (byte) 0, (byte) 255));
        assertArrayEquals(new byte[] {0, 0, 0, 0},
            ArgbColor.rgbToCmyk((byte) 255, (byte) 255, (byte) 255));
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
        assertEquals(1f, ArgbColor.WHITE.luminance(), 1e-6f);
    }
}
