package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The DrawingML hueOff modifier: an ST_Angle value in 60000ths of a degree. */
class HueShiftEffectTest {

    @Test
    void hueOffTurnsTheHueBySixtyThousandthsOfADegree() {
        // <a:hueOff val="7200000"/> turns green (120 degrees) by 120 degrees to blue.
        HueShiftEffect hueOff = new HueShiftEffect();
        hueOff.setColor(new Angle(7200000));
        assertEquals(0xFF0000FF, hueOff.apply(new ArgbColor(0, 255, 0)).getArgb());
    }
}
