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
     * True for integer kinds that are not wrapped collections.
     */
    boolean isPlainValue()
    {
        return isIntegerKind() && (!isWrappedCollection());
    }

    boolean isSimpleString()
    {
        return (!isWrappedCollection()) && (!isSpecialWrapper())
            && TypeCompat.isPrimitiveWidening(getKindCode(), 9);
    }
}
