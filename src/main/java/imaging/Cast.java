package imaging;

/**
 * Typed casts of objects.
 */
public final class Cast {

    private Cast() {
    }

    /**
     * Casts the object to the type; a null, or an object not of the type, gives null (the first
     * commit's callers test the result for null, as after a checked cast).
     */
    public static <T> T cast(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Returns the object as the type, or null when it is not of the type.
     */
    public static <T> T as(Object value, Class<T> type) {
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
