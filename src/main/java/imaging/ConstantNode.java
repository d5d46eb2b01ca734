package imaging;

/**
 * A literal value in an expression; a lambda is held as the constant AggregateSpec of its body and
 * parameters.
 */
final class ConstantNode extends ValueExpression
{
    /**
     * The one shared null literal. isNullLiteral tests by identity, so of(null) must return this
     * instance.
     */
    static final ConstantNode NULL = new ConstantNode(Object.class, null);

    private Object value;

    private ConstantNode(Class type, Object value)
    {
        super(type);
        this.value = value;
    }

    static ConstantNode of(Object value)
    {
        // The type comes from the value's runtime class, passed through ArrayAccess.unwrap.
        return value == null ? NULL : new ConstantNode(ArrayAccess.unwrap(value.getClass()), value);
    }

    @Override
    public Object evaluate()
    {
        return value;
    }

    @Override
    AggregateSpec getContext()
    {
        // Only a lambda constant gives an AggregateSpec; every other value gives null.
        return value instanceof AggregateSpec ? (AggregateSpec) value : null;
    }

    @Override
    boolean isNullLiteral()
    {
        return this == NULL;
    }

    @Override
    int getArity()
    {
        return 8;
    }
}
