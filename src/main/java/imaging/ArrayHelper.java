package imaging;

/**
 * Reverses a range of an array in place.
 */
class ArrayHelper {
    private ArrayHelper() {
    }

    /**
     * Swaps inward from both ends until the indices meet; a length of 0 or 1 changes nothing.
     */
    static void reverse(char[] array, int start, int length) {
        for (int i = start, j = start + length - 1; i < j; i++, j--) {
            char t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    static void reverse(int[] array, int start, int length) {
        for (int i = start, j = start + length - 1; i < j; i++, j--) {
            int t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }
}
