package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The hexcone RGB/HSV model (0..255 scales) that chart bevels and shaded borders brighten and darken through. */
class HsvColorTest {

    private static void assertHsv(float hueDegrees, float saturation, float value, HsvColor hsv) {
        assertEquals(hueDegrees * 255f / 360f, hsv.getHue(), 1e-3f, "hue");
        assertEquals(saturation, hsv.getSaturation(), 1e-3f, "saturation");
        assertEquals(value, hsv.getValue(), 1e-3f, "value");
    }

    @Test
    void hueComesFromTheSectorOfTheLargestChannelAndRoundTrips() {
        // Red max, blue above green: (0 - 51)/255 * 60 = -12, lifted to 348 degrees.
        ArgbColor rose = new ArgbColor(255, 0, 51);
        assertHsv(348, 255, 255, new HsvColor(rose));
        // Green max: (102 - 51)/153 * 60 + 120 = 140 degrees; S = 153/204 * 255.
        ArgbColor green = new ArgbColor(51, 204, 102);
        assertHsv(140, 191.25f, 204, new HsvColor(green));
        // Blue max: (0 - 0)/128 * 60 + 240.
        ArgbColor navy = new ArgbColor(0x40, 0, 0, 128);
        assertHsv(240, 255, 128, new HsvColor(navy));
        // Grey and black have no hue or saturation.
        assertHsv(0, 0, 100, new HsvColor(new ArgbColor(100, 100, 100)));
        assertHsv(0, 0, 0, new HsvColor(ArgbColor.BLACK));

        // Back through the six sectors, alpha kept.
        assertEquals(rose, new HsvColor(rose).toRgb());
        assertEquals(green, new HsvColor(green).toRgb());
        assertEquals(navy, new HsvColor(navy).toRgb());
    }

    @Test
    void brightenMovesValueOnlyAndSaturates() {
        assertEquals(new ArgbColor(185, 185, 185), HsvColor.brighten(new ArgbColor(100, 100, 100), 85));
        assertEquals(new ArgbColor(213, 0, 0), HsvColor.brighten(new ArgbColor(128, 0, 0), 85));
        assertEquals(new ArgbColor(255, 0, 0), HsvColor.brighten(new ArgbColor(200, 0, 0), 170));
        assertEquals(ArgbColor.BLACK, HsvColor.brighten(new ArgbColor(100, 100, 100), -170));
    }
}
