package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Picture recolouring matrices: contrast/brightness, duotone interpolation, colour-to-alpha. */
class ColorMatricesTest {

    /**
     * Alpha comes first, then red, green, blue, all in decimal.
     */
    private static String argb(ArgbColor c) {
        return c.alpha() + "," + c.red() + "," + c.green() + "," + c.blue();
    }

    @Test
    void neutralContrastIsTheIdentityAndZeroContrastIsMidGrey() {
        // Contrast 0.5 and brightness 0.5 are the neutral settings: f = 1, offset = 1 * (0.5 - 1) + 0.5 = 0.
        assertTrue(ColorMatrices.createContrast(0.5f, 0.5f).isIdentity());
        // Contrast 0: f = 0, offset 0.5 -> every colour becomes 127.5 -> 127 grey, alpha kept.
        assertEquals("255,127,127,127",
            argb(ColorMatrix.transform(new ArgbColor(255, 10, 200, 90), ColorMatrices.createContrast(0f, 0.5f))));
    }

    @Test
    void interpolationMapsBlackToTheFirstColourAndWhiteToTheSecond() {
        ColorMatrix duotone = ColorMatrices.createColorInterpolation(new ArgbColor(20, 40, 60), new ArgbColor(220, 140, 10));
        // Black gives exactly the first colour, and alpha passes through unchanged.
        assertEquals("255,20,40,60", argb(ColorMatrix.transform(new ArgbColor(255, 0, 0, 0), duotone)));
        // 51 is a fifth of the way: 20 + 200 / 5 = 60, 40 + 100 / 5 = 60, 60 - 50 / 5 = 50.
        assertEquals("128,60,60,50", argb(ColorMatrix.transform(new ArgbColor(128, 51, 51, 51), duotone)));
    }

    @Test
    void colourToAlphaTakesTheColourAndScalesAlpha() {
        // The target's alpha acts as a scale: output alpha = input alpha * 102 / 255.
        ColorMatrix m = ColorMatrices.createColorToAlpha(new ArgbColor(102, 30, 60, 90));
        // Any input colour gives the target colour; alpha 255 * 102 / 255 = 102, 0 stays 0.
        assertEquals("102,30,60,90", argb(ColorMatrix.transform(new ArgbColor(255, 200, 1, 77), m)));
        assertEquals("0,30,60,90", argb(ColorMatrix.transform(new ArgbColor(0, 5, 5, 5), m)));
    }
}
