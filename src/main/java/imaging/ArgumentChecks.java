package imaging;

/** Array helpers that java.util.Arrays lacks. */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static void reverse(char[] array) {
        // Swaps from both ends toward the middle. An odd length leaves the middle element in
        // place, and an empty array is left as it is.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            char t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    public static void reverse(float[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            float t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    public static void reverse(Object[] array) {
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            Object t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    /** The first index from start, among count elements, that holds value; or -1. */
    public static int indexOf(int[] array, int value, int start, int count) {
        // There is no bounds check of its own: a range past the array's end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = start; i < start + count; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(Object[] array, Object value, int start, int count) {
        for (int i = start; i < start + count; i++) {
            // Uses Objects.equals, so a null value finds the first null element.
            if (java.util.Objects.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /** Throws where an element of array is null. */
    public static void requireNoNulls(Object[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                // Only the index of the first null is reported.
                throw new IllegalArgumentException("Element " + i + " is null.");
            }
        }
    }
}
