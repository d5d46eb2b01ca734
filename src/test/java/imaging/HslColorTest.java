package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The floating HSL conversion that the DrawingML lum, lumMod, lumOff, sat and satMod modifiers go through. */
class HslColorTest {

    private static void assertRgb(int r, int g, int b, ArgbColor actual) {
        // toRgb truncates channel * 255, so a hand value of x.5 may come out one lower.
        assertEquals(r, actual.red(), 1, "red");
        assertEquals(g, actual.green(), 1, "green");
        assertEquals(b, actual.blue(), 1, "blue");
    }

    @Test
    void rgbGivesHueSaturationLightnessByTheMaxComponent() {
        // 4F81BD (79, 129, 189): blue max, L = 268/510, L > 1/2 so S = 110/(510 - 268),
        // H = ((79 - 129)/110 + 4)/6.
        HslColor accent = new HslColor(new ArgbColor(79, 129, 189));
        assertEquals((4 - 50.0 / 110) / 6, accent.getHue(), 1e-9);
        assertEquals(110.0 / 242, accent.getSaturation(), 1e-9);
        assertEquals(268.0 / 510, accent.getLightness(), 1e-9);

        // FF0080: red max with green below blue, so the hue wraps: ((0 - 128)/255 + 6)/6; L = 1/2, S = 1.
        HslColor pink = new HslColor(new ArgbColor(255, 0, 128));
        assertEquals((6 - 128.0 / 255) / 6, pink.getHue(), 1e-9);
        assertEquals(1.0, pink.getSaturation(), 1e-9);
        assertEquals(0.5, pink.getLightness(), 1e-9);

        // Green max gives a third of the turn; a grey has no hue and no saturation.
        assertEquals(1.0 / 3, new HslColor(new ArgbColor(0, 255, 0)).getHue(), 1e-9);
        HslColor grey = new HslColor(new ArgbColor(128, 128, 128));
        assertEquals(0.0, grey.getHue(), 1e-9);
        assertEquals(0.0, grey.getSaturation(), 1e-9);
        assertEquals(128.0 / 255, grey.getLightness(), 1e-9);
    }

    @Test
    void hslGivesRgbOnBothSidesOfHalfLightness() {
        // L < 1/2: q = L(1 + S) = 0.5, p = 0; hue 0 puts red at q: (127.5, 0, 0).
        assertRgb(128, 0, 0, new HslColor(0, 1, 0.25).toRgb());
        // L >= 1/2: q = L + S - LS = 0.8, p = 0.4; hue 210 degrees: red p, green falling edge 0.6, blue q.
        assertRgb(102, 153, 204, new HslColor(210.0 / 360, 0.5, 0.6).toRgb());
        // Through the conversion and back: 4F81BD keeps its channels.
        assertRgb(79, 129, 189, new HslColor(new ArgbColor(79, 129, 189)).toRgb());
        // Lightness 0 is black and 1 is white whatever the hue and saturation.
        assertEquals(0xff000000, new HslColor(0.3, 0.7, 0).toRgb().getArgb());
        assertEquals(0xffffffff, new HslColor(0.3, 0.7, 1).toRgb().getArgb());
    }
}
