package imaging;

/**
 * Type descriptor that caches the unwrapped type, its kind code and three flag bits.
 */
class ClassInfo implements MemberInfo {
    private Class type;
    private Class wrappedType;
    private int kindCode;
    private int flags;

    ClassInfo(Class type) {
        this.type = type;
        this.wrappedType = ArrayAccess.unwrap(this.type);
        this.kindCode = ArrayAccess.kindOf(this.wrappedType);
        this.flags = ClassInfo.computeFlags(this.type, this.wrappedType);
    }

    /**
     * Bit 1 is set when unwrapping changed the type, bit 2 when the original is a collection, and
     * bit 4 when the resolved type is special.
     */
    private static int computeFlags(Class original, Class resolved) {
        int bits = 0;
        if (original != resolved) {
            bits |= 1;
        }
        if (ArrayAccess.isCollection(original)) {
            bits |= 2;
        }
        if (ArrayAccess.isSpecialType(resolved)) {
            bits |= 4;
        }
        return bits;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Object getRawValue() {
        return null;
    }

    @Override
    public Class getType() {
        return this.type;
    }

    /** The declared type; a plain class carries no type arguments. */
    java.lang.reflect.Type getGenericType() {
        return this.type;
    }

    Class getWrappedType() {
        return this.wrappedType;
    }

    int getKindCode() {
        return this.kindCode;
    }

    boolean hasDifferentWrapper() {
        return (this.flags & 1) != 0;
    }

    boolean isWrappedCollection() {
        return this.isCollectionType() && this.hasDifferentWrapper();
    }

    boolean isCollectionType() {
        return (this.flags & 2) != 0;
    }

    boolean isSpecialWrapper() {
        return (this.flags & 4) != 0;
    }

    /**
     * True unless the type is a collection that unwrapping left unchanged, which makes it the
     * negation of isCollectionOnly.
     */
    boolean isNotCollectionOrWrapped() {
        return !this.isCollectionType() || this.hasDifferentWrapper();
    }

    boolean isCollectionOnly() {
        return this.isCollectionType() && !this.hasDifferentWrapper();
    }

    boolean isArrayKind() {
        return this.kindCode == 18;
    }

    boolean isIntegerKind() {
        return this.kindCode == 3;
    }

    boolean isNumberKind() {
        return PrimitiveConversions.isNumericCode(this.kindCode);
    }

    /**
     * Any of the array kind, the integer kind, the special-wrapper flag or a numeric kind.
     */
    boolean isSpecialKind() {
        return this.isArrayKind() || this.isIntegerKind() || this.isSpecialWrapper() || this.isNumberKind();
    }

    boolean isUnresolved() {
        return false;
    }

    /**
     * The base class cannot create values; subclasses that support creation must override this.
     */
    Object createValue() {
        throw new UnsupportedOperationException();
    }

    boolean isSingleton() {
        return false;
    }

    boolean isNullable() {
        return false;
    }

    boolean isFlexible() {
        return this.hasDifferentWrapper() || this.isSingleton();
    }
}
