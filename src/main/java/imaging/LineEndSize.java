package imaging;

/**
 * Provides names of the line end size values.
 */
public final class LineEndSize {
    /**
     * Returns name of the value.
     */
    public static String nameOf(int value) {
        switch (value) {
            case 0:
                return "SMALL";
            case 1:
                return "MEDIUM";
            case 2:
                return "LARGE";
            default:
                // Unknown values return a message instead of throwing.
                return "Unknown DrLineEndSize value.";
        }
    }
}
