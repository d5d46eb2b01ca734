package imaging;

/**
 * Hash codes of primitive values, for combining into an object's hash code.
 */
public final class HashUtil {

    private HashUtil() {
    }

    public static int hash(double value) {
        // This is the same value as Double.valueOf(value).hashCode(), so 0.0 and -0.0 hash
        // differently.
        return Double.hashCode(value);
    }

    public static int hashBoolean(boolean value) {
        // True hashes to 1231 and false to 1237.
        return Boolean.hashCode(value);
    }
}
