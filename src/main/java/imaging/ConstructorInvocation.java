/*
 * Expression node that calls a constructor: create resolves a binding for the type and the
 * argument expressions through ContainerTypes.createMemberRef, and evaluate runs that binding
 * through ExpressionUtil.invoke with a null target and the stored arguments.
 */
package imaging;

final class ConstructorInvocation extends ValueExpression
{

    static ConstructorInvocation create(Class type, ValueExpression arguments[], EvaluationContext context)
    {
        BoundMember binding = ContainerTypes.createMemberRef(type, arguments, context);
        // A null binding means no constructor matched, which is reported as an ExpressionException
        // that names the type.
        if(binding != null)
            return new ConstructorInvocation(binding, arguments);
        else
            throw new ExpressionException(StringUtils2.format("Can not resolve constructor on type '{0}'.", new Object[] {
                type
            }));
    }

    private ConstructorInvocation(BoundMember constructor, ValueExpression arguments[])
    {
        // The expression's static type is taken from the binding's value type.
        super(constructor.getValueType().getType());
        this.constructor = constructor;
        this.arguments = arguments;
    }

    @Override
    public Object evaluate()
        throws Exception
    {
        return ExpressionUtil.invoke(constructor, null, arguments);
    }

    @Override
    int getArity()
    {
        return 24;
    }

    @Override
    public Object getValue()
    {
        return constructor.getValueType().getValue();
    }

    @Override
    public Object getRawValue()
    {
        return constructor.getValueType().getRawValue();
    }

    private BoundMember constructor;
    private ValueExpression arguments[];
}
