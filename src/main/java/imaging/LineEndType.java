package imaging;

/**
 * Provides names of the line end type values.
 */
public final class LineEndType {
    /**
     * Returns name of the value.
     */
    public static String nameOf(int value) {
        switch (value) {
            case 0:
                return "NONE";
            case 1:
                return "ARROW";
            case 2:
                return "STEALTH";
            case 3:
                return "DIAMOND";
            case 4:
                return "OVAL";
            case 5:
                return "OPEN";
            case 6:
                return "CUSTOM";
            default:
                // Unknown values return a message instead of throwing.
                return "Unknown DrLineEndType value.";
        }
    }
}
