package imaging;

/**
 * The primitive kinds of the schema's atomic types; AnyAtomicType stands for a type that names no
 * narrower primitive.
 */
public enum TypeKind {
    /**
     * The only constant, so every kind read here is this one.
     */
    AnyAtomicType
}
