/*
 * One member store applied to an object built by a target expression. create resolves the member
 * from the target, the name and the value expression. It throws ExpressionException when no member
 * is found or when the value expression is not assignable to the member's value type. assign then
 * evaluates the value for that type and stores it through BoundMember.set, which reaches the
 * owner's set2.
 */
package imaging;

class MemberAssignment
{
	private ValueExpression target;
	private BoundMember member;
	private ValueExpression valueExpression;
	/**
	 * A shared zero-length array for the case with no assignments.
	 */
	static MemberAssignment[] EMPTY = new MemberAssignment[0];
	
	static MemberAssignment create(ValueExpression target, String memberName, EvaluationContext context, ValueExpression valueExpression)
	{
		BoundMember member = ContainerTypes.createMemberRef(target, memberName, valueExpression, context);
		if (member == null)
		{
			throw new ExpressionException(StringUtils2.format("Can not set the value of member '{0}' on type '{1}'.", new Object[]{memberName, target.getType()}));
		}
		
		if (!TypeCompat.isAssignable(valueExpression, member.getValueType()))
		{
			throw new ExpressionException(StringUtils2.format("Can not assign an expression of type '{0}' to '{1}.{2}'.", new Object[]{valueExpression.getType(), target.getType(), memberName}));
		}
		
		return new MemberAssignment(target, member, valueExpression);
	}
		
	private MemberAssignment(ValueExpression target, BoundMember member, ValueExpression valueExpression)
	{
		this.target = target;
		this.member = member;
		this.valueExpression = valueExpression;
	}
	
	boolean isTarget(ValueExpression other)
	{
		// Compares by identity, not equality. ValidatedExpression relies on this to demand the
		// very same constructor expression.
		return this.target == other;
	}
	
	void assign(Object propertySubject) throws Exception
	{
		// The value expression is evaluated again for each assign call, before the store.
		Object propertyValue = this.valueExpression.evaluate(this.member.getValueType());
		this.member.set(propertySubject, propertyValue);
	}
}
