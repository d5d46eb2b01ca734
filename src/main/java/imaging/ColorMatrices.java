/*
 * Builds 5x5 ColorMatrix values for contrast with brightness, grayscale, mapping between two
 * colors, alpha scaling and flattening to a single color. Channel values from 0 to 255 are scaled
 * into matrix entries by dividing by 255. The last row holds offsets, which transform multiplies
 * by 255.
 */
package imaging;

public class ColorMatrices {

    /**
     * Built on the first getGrayscale call and returned as the same instance afterwards, so any
     * setValue on it is seen by every caller.
     */
    private static ColorMatrix grayscaleCache;

    public static ColorMatrix createContrast(float percent, float bright) {
        float f;
        // Below 0.5 the factor grows linearly from 0 to 1. At 0.5 both formulas give 1, because
        // tan(0) is 0. At percent 0.75 the factor is 1.1 * tan(pi/4) + 1 = 2.1.
        if (percent < 0.5f) {
            f = 2f * percent;
        } else {
            float maxContrast = 500f;
            if (percent > 0.99f) {
                f = maxContrast;
            } else {
                f = 1.1f * (float) Math.tan(Math.PI * (percent - 0.5f)) + 1.0f;
                f = Math.min(f, maxContrast);
            }
        }
        // Worked example: with f = 2.1 and bright = 0.5 the offset is -0.55. Each channel becomes
        // 2.1c - 140.25, so 128 maps to about 128.55.
        float offset = f * (bright - 1f) + bright;
        float[][] matrixData = new float[][]{
            {f, 0f, 0f, 0f, 0f},
            {0f, f, 0f, 0f, 0f},
            {0f, 0f, f, 0f, 0f},
            {0f, 0f, 0f, 1f, 0f},
            {offset, offset, offset, 0f, 1f}
        };
        return new ColorMatrix(matrixData);
    }

    public static ColorMatrix getGrayscale() {
        if (grayscaleCache == null) {
            // Each output color channel becomes 0.2125 R + 0.7154 G + 0.0721 B. These weights add
            // up to 1, so white stays at 255, and alpha passes through unchanged.
            float[][] matrixData = new float[][]{
                {0.212500f, 0.212500f, 0.212500f, 0f, 0f},
                {0.715400f, 0.715400f, 0.715400f, 0f, 0f},
                {0.072100f, 0.072100f, 0.072100f, 0f, 0f},
                {0f, 0f, 0f, 1f, 0f},
                {1E-07f, 1E-07f, 1E-07f, 0f, 1f}
            };
            grayscaleCache = new ColorMatrix(matrixData);
        }
        return grayscaleCache;
    }

    public static ColorMatrix createColorInterpolation(ArgbColor a, ArgbColor b) {
        // Each channel becomes a + c * (b - a) / 255, so input 0 gives color a and input 255 gives
        // color b. For example, with a.red 0 and b.red 200, a red of 255 maps to 200.
        float[][] matrixData = new float[][]{
            {toUnit(b.red() - a.red()), 0f, 0f, 0f, 0f},
            {0f, toUnit(b.green() - a.green()), 0f, 0f, 0f},
            {0f, 0f, toUnit(b.blue() - a.blue()), 0f, 0f},
            {0f, 0f, 0f, 1f, 0f},
            {toUnit(a.red()), toUnit(a.green()), toUnit(a.blue()), 0f, 1f}
        };
        return new ColorMatrix(matrixData);
    }

    public static ColorMatrix createAlpha(int alpha) {
        float[][] matrixData = new float[][]{
            {1f, 0f, 0f, 0f, 0f},
            {0f, 1f, 0f, 0f, 0f},
            {0f, 0f, 1f, 0f, 0f},
            {0f, 0f, 0f, toUnit(alpha), 0f},
            {0f, 0f, 0f, 0f, 1f}
        };
        return new ColorMatrix(matrixData);
    }

    public static ColorMatrix createColorToAlpha(ArgbColor a) {
        float[][] matrixData = new float[][]{
            {0f, 0f, 0f, 0f, 0f},
            {0f, 0f, 0f, 0f, 0f},
            {0f, 0f, 0f, 0f, 0f},
            {0f, 0f, 0f, 1f, 0f},
            {a.red() / 255f, a.green() / 255f, a.blue() / 255f, 0f, 1f}
        };
        ColorMatrix m = new ColorMatrix(matrixData);
        // Because m is on the left, it acts first: every color's RGB is replaced by a's RGB and
        // alpha is kept. The alpha is then scaled by a.alpha / 255.
        return ColorMatrix.multiply(m, createAlpha(a.alpha()));
    }

    private static float toUnit(int value) {
        return (float) value / 255f;
    }

}
