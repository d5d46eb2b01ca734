package imaging;

abstract class ValueExpression extends ClassInfo implements Aggregator
{
    static ValueExpression[] EMPTY = new ValueExpression[]{};

    protected ValueExpression(Class type)
    {
        super(type);
    }

    @Override
    public abstract Object evaluate() throws Exception;

    /**
     * Evaluates, then converts from this expression's type to the operand type.
     */
    Object evaluate(ClassInfo operandType) throws Exception
    {
        return ExpressionUtil.convertValue(evaluate(), this, operandType);
    }

    AggregateSpec getContext()
    {
        return null;
    }

    abstract int getArity();

    /**
     * True for a boolean that is not a wrapped collection.
     */
    boolean isPlainValue()
    {
        return isBoolean() && (!isWrappedCollection());
    }

    /**
     * An integral operand that is not itself an enum; enum values are held as their int ordinal,
     * so such an operand compares and combines with an enum.
     */
    boolean isEnumCompatible()
    {
        return !isEnum() && PrimitiveConversions.isIntegralCode(getTypeCode());
    }

    boolean isValidIndex()
    {
        return (!isWrappedCollection()) && (!isEnum())
            && TypeCompat.isPrimitiveWidening(getTypeCode(), 9);
    }
}
