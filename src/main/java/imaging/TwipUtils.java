package imaging;

/**
 * Checks on font sizes given in half-points, as RTF and WordprocessingML store them.
 */
public final class TwipUtils {

    /** The smallest font size, 1 point. */
    private static final int MIN_HALF_POINTS = 2;

    /** The largest font size, 1638 points. */
    private static final int MAX_HALF_POINTS = 3276;

    private TwipUtils() {
    }

    public static boolean isInvalidSize(int halfPoints) {
        // Bounds are inclusive: 2 and 3276 pass.
        return halfPoints < MIN_HALF_POINTS || halfPoints > MAX_HALF_POINTS;
    }

    /**
     * A size of zero or less gives the default; any other size is brought into the valid range.
     */
    public static int clampSize(int halfPoints, int defaultHalfPoints) {
        // The default is returned as given, not clamped.
        if (halfPoints <= 0) {
            return defaultHalfPoints;
        }
        // 5000 gives 3276 and 1 gives 2.
        return Math.min(Math.max(halfPoints, MIN_HALF_POINTS), MAX_HALF_POINTS);
    }
}
