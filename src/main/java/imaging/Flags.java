package imaging;

/**
 * Integer constants for the disabled and enabled states, zero and one.
 */
public final class Flags {
    public static int disabled = 0;
    public static int enabled = 1;
}
