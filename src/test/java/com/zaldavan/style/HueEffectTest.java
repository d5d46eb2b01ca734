package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The DrawingML hue modifier: an ST_PositiveFixedAngle value in 60000ths of a degree. */
class HueEffectTest {

    @Test
    void hueValueSetsTheHueInSixtyThousandthsOfADegree() {
        // <a:hue val="14400000"/> is 240 degrees: red (S 1, L 1/2) becomes blue, its alpha kept.
        HueEffect hue = new HueEffect();
        hue.setColor(new Angle(14400000));
        assertEquals(0x800000FF, hue.apply(new ArgbColor(0x80, 255, 0, 0)).getArgb());
    }
}
