/*
 * An expression that reads a named member of a target expression's value, or of a type for static
 * access. create first asks ContainerTypes for a bound member. If that gives null, it asks the
 * expression builder for a no-argument function call on the target, and it throws
 * ExpressionException when both give null. Exactly one of accessor and member is set. The result
 * type, evaluate, getValue and getRawValue all follow whichever one it is.
 */
package imaging;

final class MemberAccessExpression extends ValueExpression
{
	private ValueExpression target;	
	private BoundMember accessor;
	private Aggregator member;
	private String memberName;
	
    static MemberAccessExpression create(ValueExpression target, String memberName, EvaluationContext context)
	{
    	BoundMember accessor = ContainerTypes.createMemberRef(target, memberName, context);
    	if (accessor != null)
    	{
    		return new MemberAccessExpression(target, accessor, memberName);
    	}
    	
    	Aggregator member = context.getExpressionBuilder().callFunctionNoArgs(target, memberName);
    	if (member != null)
	    {
    		return new MemberAccessExpression(target, member, memberName);
	    }
    	
	    throw createMemberNotFound(target.getType(), memberName);
	}
	
	static MemberAccessExpression createStatic(Class targetType, String memberName, EvaluationContext context)
	{
		BoundMember accessor = ContainerTypes.createMemberRef(targetType, memberName, context);
		if (accessor != null)
		{
			// With a null target, evaluate passes null as the instance. Static access therefore
			// has no function-call fallback.
			return new MemberAccessExpression(null, accessor, memberName);
		}
    	
		throw createMemberNotFound(targetType, memberName);
	}

	private static ExpressionException createMemberNotFound(Class targetType, String memberName)
    {
	   	return new ExpressionException(StringUtils2.format("Can not get the value of member '{0}' on type '{1}'.", new Object[]{memberName, targetType}));
    }
		
	private MemberAccessExpression(ValueExpression target, BoundMember accessor, String memberName)
	{
		// The expression type is the class of the accessor's value type. getGenericType keeps its
		// generic form.
		this(accessor.getValueType().getType(), target, accessor, null, memberName);
	}
	
	private MemberAccessExpression(ValueExpression target, Aggregator member, String memberName)
	{
		this(member.getType(), target, null, member, memberName);
	}
	
	private MemberAccessExpression(Class type, ValueExpression target, BoundMember accessor, Aggregator member, String memberName)
	{
		super(type);
				
		this.target = target;
		this.accessor = accessor;
		this.member = member;
		this.memberName = memberName;
	}
	
	@Override
	public Object evaluate() throws Exception
	{
		if (this.accessor != null)
		{
			// The target is evaluated again on every call. BoundMember.invoke with one argument
			// reaches the owner's invoke8.
			Object instance = this.target != null ? this.target.evaluate() : null;
			return this.accessor.invoke(instance);	
		}
		else
		{
			// The target was already handed to callFunctionNoArgs when this expression was built,
			// so it is not evaluated here.
			return this.member.evaluate();
		}
	}
	
	@Override
	int getArity()
	{
		return 19;
	}
	
	@Override
	public Object getValue()
	{
	    return this.getMemberInfo().getValue();
	}
	
	@Override
	public Object getRawValue()
	{
		return this.getMemberInfo().getRawValue();
	}
	
	/**
	 * The declared type of the member's value, with its type arguments.
	 */
	@Override
	java.lang.reflect.Type getGenericType()
	{
		return this.accessor != null ? this.accessor.getValueType().getGenericType() : super.getGenericType();
	}
	
	/**
	 * Both ClassInfo and Aggregator serve as MemberInfo, so getValue and getRawValue work on
	 * either path.
	 */
	private MemberInfo getMemberInfo()
	{
		if (this.accessor != null)
		{
			return this.accessor.getValueType();
		}
		else
		{
			return this.member;
		}
	}
		
	String getMemberName()
	{
		return this.memberName;
	}
}
