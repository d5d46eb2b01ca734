package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The DrawingML hueOff modifier: an ST_Angle value in 60000ths of a degree. */
class HueShiftEffectTest {

    @Test
    void hueOffTurnsTheHueBySixtyThousandthsOfADegree() {
        // <a:hueOff val="7200000"/> turns red (0 degrees) by 120 degrees to green, and green on to blue.
        HueShiftEffect hueOff = new HueShiftEffect();
        hueOff.setColor(new Angle(7200000));
        assertEquals(0xFF00FF00, hueOff.apply(new ArgbColor(255, 0, 0)).getArgb());
        assertEquals(0xFF0000FF, hueOff.apply(new ArgbColor(0, 255, 0)).getArgb());
    }
}
