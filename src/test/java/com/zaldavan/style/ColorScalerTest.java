package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The DrawingML shade modifier: "a 10% shade is 10% of the input color combined with 90% black", in linear light. */
class ColorScalerTest {

    @Test
    void shadeScalesTheLinearChannels() {
        // White's linear 1 becomes 0.5 -> 1.055 * 0.5^(1/2.4) - 0.055 = 0.7354 -> 188 (not 128); black stays
        // black; alpha is kept.
        assertEquals(0x40BC00BC, new ColorScaler(0.5).apply(new ArgbColor(0x40, 255, 0, 255)).getArgb());
        // Below 0.04045 the sRGB curve is linear: 10/255/12.92 * 0.5 * 12.92 * 255 = 5.
        assertEquals(0xFF050505, new ColorScaler(0.5).apply(new ArgbColor(10, 10, 10)).getArgb());
    }
}
