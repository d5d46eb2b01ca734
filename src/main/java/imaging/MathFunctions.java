package imaging;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and arithmetic helpers the JDK's Math lacks.
 */
public final class MathFunctions {

    private MathFunctions() {
    }

    /**
     * Limits value to the byte range 0 to 255.
     */
    public static double clamp(double value) {
        // NaN passes through, since Math.min and Math.max return NaN for it.
        return Math.max(0.0D, Math.min(255.0D, value));
    }

    /**
     * Rounds to the given number of decimal places, a midpoint going to the even neighbour.
     */
    public static double roundToPlaces(double value, int digits) {
        return roundToPlaces(value, digits, Flags.disabled);
    }

    /**
     * Rounds to the given number of decimal places; mode Flags.enabled sends a midpoint away from
     * zero, Flags.disabled to the even neighbour. NaN and the infinities come back unchanged.
     */
    public static double roundToPlaces(double value, int digits, int mode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        RoundingMode rounding = mode == Flags.enabled ? RoundingMode.HALF_UP : RoundingMode.HALF_EVEN;
        // valueOf uses the double's shortest text, so 2.675 rounds to 2.68. Negative digits round
        // to tens: 125 with -1 gives 120.
        return BigDecimal.valueOf(value).setScale(digits, rounding).doubleValue();
    }

    /**
     * The logarithm of value to the given base.
     */
    public static double log(double value, double base) {
        // Base 1 divides by zero, giving an infinity or NaN.
        return Math.log(value) / Math.log(base);
    }

    /**
     * Value rounded to n decimal places, a midpoint going to the even neighbour (the formula
     * field's ROUND(x, y)).
     */
    public static double nthRoot(double value, double n) {
        // n is truncated toward zero: 2.9 places rounds to 2.
        return roundToPlaces(value, (int) n);
    }
}
