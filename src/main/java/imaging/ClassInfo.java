/*
 * Describes a Java class for a value-handling layer: the constructor resolves the type through
 * ArrayAccess.unwrap, takes a kind code for the resolved type and packs three bits into flags,
 * which the boolean queries then read. Bit 1 records that unwrapping changed the type, bit 2 that
 * the original type is a collection per ArrayAccess, and bit 4 that the resolved type passes
 * ArrayAccess.isSpecialType, which isEnum reports. getValue and getRawValue return null here; the
 * WrapperFactory subclasses override them to supply values.
 */
package imaging;

class ClassInfo implements MemberInfo {
    private Class type;
    private Class wrappedType;
    private int kindCode;
    private int flags;

    ClassInfo(Class type) {
        this.type = type;
        this.wrappedType = ArrayAccess.unwrap(this.type);
        this.kindCode = ArrayAccess.kindOf(this.wrappedType);
        // computeFlags must run after wrappedType is assigned, because it compares the original
        // type with the unwrapped one.
        this.flags = ClassInfo.computeFlags(this.type, this.wrappedType);
    }

    private static int computeFlags(Class original, Class resolved) {
        int bits = 0;
        // Reference comparison: bit 1 is set whenever unwrap returned a different Class object
        // than the one it was given.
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

    int getTypeCode() {
        return this.kindCode;
    }

    boolean isWrapper() {
        return (this.flags & 1) != 0;
    }

    boolean isWrappedCollection() {
        return this.isCollectionType() && this.isWrapper();
    }

    boolean isCollectionType() {
        return (this.flags & 2) != 0;
    }

    boolean isEnum() {
        return (this.flags & 4) != 0;
    }

    boolean isNotCollectionOrWrapped() {
        // True for any type without bit 2, and for a collection type only when bit 1 is also set;
        // isCollectionOnly is its exact negation.
        return !this.isCollectionType() || this.isWrapper();
    }

    boolean isCollectionOnly() {
        return this.isCollectionType() && !this.isWrapper();
    }

    boolean isString() {
        return this.kindCode == 18;
    }

    boolean isBoolean() {
        return this.kindCode == 3;
    }

    boolean isNumeric() {
        return PrimitiveConversions.isNumericCode(this.kindCode);
    }

    boolean isBuiltinType() {
        return this.isString() || this.isBoolean() || this.isEnum() || this.isNumeric();
    }

    boolean isNullLiteral() {
        return false;
    }

    Object createValue() {
        throw new UnsupportedOperationException();
    }

    boolean isSingleton() {
        return false;
    }

    /** Whether a value of the type can be null: every type but a primitive. */
    boolean canBeNull() {
        return !ArrayAccess.isValueType(this.type);
    }

    /** A primitive type, which holds its value directly. */
    boolean isValueType() {
        return ArrayAccess.isValueType(this.type);
    }

    boolean isDecimal() {
        return this.kindCode == 15;
    }

    boolean isNullable() {
        return false;
    }

    boolean isNullableValue() {
        // In this class only the wrapper bit decides, because isSingleton always returns false
        // here.
        return this.isWrapper() || this.isSingleton();
    }
}
