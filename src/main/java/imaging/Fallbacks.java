/*
 * Picks a value or its default using sentinels: null for objects and Integer.MIN_VALUE for ints.
 * It throws IllegalStateException when the default is the sentinel too. For example,
 * orDefaultInt(Integer.MIN_VALUE, 5) gives 5, but with both arguments Integer.MIN_VALUE it throws,
 * so Integer.MIN_VALUE itself can never be returned.
 */
package imaging;

class Fallbacks {

    static Object orDefault(Object value, Object defaultValue) {
        return value != null ? value : requireNonNull(defaultValue);
    }

    static String orDefaultString(String value, String defaultValue) {
        return value != null ? value : (String) requireNonNull(defaultValue);
    }

    static int orDefaultInt(int value, int defaultValue) {
        return value != Integer.MIN_VALUE ? value : requireInt(defaultValue);
    }

    private static Object requireNonNull(Object value) {
        if (value != null) return value;
        else throw missingValueError();
    }

    private static int requireInt(int value) {
        if (value != Integer.MIN_VALUE) return value;
        else throw missingValueError();
    }

    private static IllegalStateException missingValueError() {
        return new IllegalStateException("A value for the specified key is missing and the default value is not provided.");
    }

}
