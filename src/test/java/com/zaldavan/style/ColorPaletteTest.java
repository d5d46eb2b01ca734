package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The Ico colour index of Word binary borders and shading (MS-DOC 2.9.119): 0 auto, then 16 fixed colours. */
class ColorPaletteTest {

    @Test
    void icoIndexesNameTheSpecColours() {
        int[] rgb = { 0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
            0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0 };
        for (int ico = 1; ico <= 16; ico++) {
            ArgbColor color = ColorPalette.toColor(ico);
            assertEquals(0xFF000000 | rgb[ico - 1], color.getArgb(), "ico " + ico);
            // Writing the colour back gives the same index; opaque black is 1, not auto.
            assertEquals(ico, ColorPalette.toPaletteIndex(color), "ico " + ico);
        }
        // 0 is auto: a transparent colour, which is written back as 0.
        assertEquals(0, ColorPalette.toColor(0).alpha());
        assertEquals(0, ColorPalette.toPaletteIndex(ColorPalette.toColor(0)));
    }

    @Test
    void otherColoursTakeTheNearestBySaturationLightnessAndHue() {
        // (200, 30, 30): S 170/230, L 0.45, hue 0: red (S 1, L 0.5) is 0.31 away, dark red (L 0.25) 0.46.
        assertEquals(6, ColorPalette.toPaletteIndex(new ArgbColor(200, 30, 30)));
        // (100, 100, 110): dark grey is 0.048 + 0.090 away in S and L (no hue against a grey), black 0.048 + 0.41.
        assertEquals(15, ColorPalette.toPaletteIndex(new ArgbColor(100, 100, 110)));
    }

    @Test
    void hueIsMeasuredTheShorterWayRoundTheCircle() {
        // (255, 0, 40): S 1, L 0.5, hue 0.974: red (hue 0) is 0.026 round the circle, magenta (hue 0.833) 0.141.
        assertEquals(6, ColorPalette.toPaletteIndex(new ArgbColor(255, 0, 40)));
    }
}
