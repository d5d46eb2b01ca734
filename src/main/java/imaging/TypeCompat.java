package imaging;

/**
 * Conversion rules between the expression engine's types. Type codes: 4 char, 6 byte, 7 short,
 * 9 int, 11 long, 13 float, 14 double.
 */
class TypeCompat {
    /**
     * True when a value of type code from converts to type code to without a cast: the same code, or
     * a widening numeric conversion (char widens to int and beyond, not to byte or short).
     */
    static boolean isPrimitiveWidening(int from, int to) {
        if (from == to)
            return true;
        switch (from) {
            case 6:
                return to == 7 || to == 9 || to == 11 || to == 13 || to == 14;
            case 7:
            case 4:
                return to == 9 || to == 11 || to == 13 || to == 14;
            case 9:
                return to == 11 || to == 13 || to == 14;
            case 11:
                return to == 13 || to == 14;
            case 13:
                return to == 14;
            default:
                return false;
        }
    }
}
