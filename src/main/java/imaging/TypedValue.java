package imaging;

/**
 * A parameter of a bound member: its declared type and the value that stands in for it when the
 * call leaves it out (the type's default value).
 */
class TypedValue extends ClassInfo {
    /** The signature of a member that takes no parameters. */
    static final TypedValue[] EMPTY = new TypedValue[0];

    TypedValue(Class type) {
        super(type);
    }

    /** The value passed for the parameter when the call gives none. */
    @Override
    public Object getValue() {
        // Depends only on the declared type.
        return ArrayAccess.defaultValueOf(getType());
    }

    /** The parameter takes an array, as a var-args parameter does. */
    boolean isArray() {
        return getType().isArray();
    }

    /** The element type of an array parameter, which each var-args argument takes. */
    ClassInfo getElementType() {
        // A non-array parameter gives its own type, so callers need not check isArray first.
        return new ClassInfo(isArray() ? getType().getComponentType() : getType());
    }
}
