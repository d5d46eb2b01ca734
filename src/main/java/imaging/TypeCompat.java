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
                // byte widens to short but never to char.
                return to == 7 || to == 9 || to == 11 || to == 13 || to == 14;
            case 7:
            // short and char share a case: both widen from int upward, and neither widens to the
            // other.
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

    /**
     * True when a value of the expression converts to type to without a converter: a null literal
     * to any type that can hold null, otherwise as isStrictlyCompatible.
     */
    static boolean isAssignable(ValueExpression from, ClassInfo to) {
        // For a null literal, only canBeNull decides.
        if (from.isNullLiteral())
            return to.canBeNull();
        return isStrictlyCompatible(from, to);
    }

    /**
     * True when type from converts to type to by reference, by boxing a primitive into a type its
     * wrapper is, or by a widening numeric conversion; a wrapper, which may hold null, does not widen
     * into a primitive.
     */
    static boolean isStrictlyCompatible(ClassInfo from, ClassInfo to) {
        Class source = from.getType();
        Class target = to.getType();
        // Reference assignment, or a primitive whose wrapper type the target accepts.
        if (target.isAssignableFrom(source) || source.isPrimitive() && target.isAssignableFrom(ArrayAccess.toWrapperType(source)))
            return true;
        // A wrapper never widens into a primitive here, so Integer to int gives false.
        if (target.isPrimitive() && !source.isPrimitive())
            return false;
        if (from.isEnum() || to.isEnum() || !from.isNumeric() || !to.isNumeric())
            return false;
        return isPrimitiveWidening(from.getTypeCode(), to.getTypeCode());
    }

    /**
     * True when values of type from are values of type to as they are: the same type or a subtype,
     * with no conversion.
     */
    static boolean isSameOrLoose(ClassInfo from, ClassInfo to) {
        // No boxing here: int to Integer gives false, as Class.isAssignableFrom does.
        return to.getType().isAssignableFrom(from.getType());
    }
}
