package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The DrawingML tint modifier: "a 10% tint is 10% of the input color combined with 90% white", in linear light. */
class ColorAdjusterTest {

    @Test
    void tintBlendsTowardsWhiteInLinearLight() {
        // Black's linear 0 becomes 0.5, which sRGB-encodes to 1.055 * 0.5^(1/2.4) - 0.055 = 0.7354 -> 188
        // (a blend of the sRGB bytes would give 128); 255 stays 255; alpha is kept.
        ArgbColor tinted = new ColorAdjuster(0.5).apply(new ArgbColor(0x80, 0, 255, 0));
        assertEquals(0x80BCFFBC, tinted.getArgb());
    }
}
