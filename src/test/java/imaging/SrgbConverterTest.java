package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SrgbConverterTest {

    // IEC 61966-2-1: v / 12.92 up to 0.04045, else ((v + 0.055) / 1.055) ^ 2.4; the inverse is
    // 12.92 * l up to 0.0031308, else 1.055 * l ^ (1 / 2.4) - 0.055
    @Test
    void bothCurveSegmentsAndTheEndsFollowTheSrgbStandard() {
        assertEquals(0.0, SrgbConverter.toLinear(0));
        assertEquals(10 / 255.0 / 12.92, SrgbConverter.toLinear(10), 1e-12);
        assertEquals(0.2158605, SrgbConverter.toLinear(128), 1e-7);
        assertEquals(1.0, SrgbConverter.toLinear(255), 1e-12);

        assertEquals(0, SrgbConverter.toSrgbByte(-0.5));
        assertEquals(7, SrgbConverter.toSrgbByte(0.002));
        assertEquals(188, SrgbConverter.toSrgbByte(0.5));
        assertEquals(255, SrgbConverter.toSrgbByte(1.5));
    }
}
