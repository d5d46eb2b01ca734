/*
 * Builds an object with a constructor expression, then applies each member assignment to it in
 * array order and returns the instance. create throws IllegalStateException if any assignment
 * targets a different expression object than this constructor. getValue and getRawValue are
 * answered by the constructor expression alone.
 */
package imaging;

final class ValidatedExpression extends ValueExpression
{
	private ConstructorInvocation target;
	private MemberAssignment[] setters;

	static ValidatedExpression create(ConstructorInvocation target, MemberAssignment[] setters)
	{
		for (int i = 0; i < setters.length; i++)
		{
			if (!setters[i].isTarget(target))
			{
				throw new IllegalStateException();
			}
		}
		
		return new ValidatedExpression(target, setters);
	}
	
	private ValidatedExpression(ConstructorInvocation target, MemberAssignment[] setters)
	{
		super(target.getType());
		this.target = target;
		this.setters = setters;
	}
		
	@Override
	public Object evaluate() throws Exception
	{
		// Each evaluation constructs a new instance, so the assignments never touch an object from
		// an earlier call.
		Object instance = this.target.evaluate();
		Object propertySubject = instance;
		for (int i = 0; i < this.setters.length; i++)
		{
			this.setters[i].assign(propertySubject);
		}
		
		return instance;
	}
	
	@Override
	int getArity()
	{
		return 20;
	}
	
	@Override
	public Object getValue()
	{
		return this.target.getValue();
	}
	
	@Override
	public Object getRawValue()
	{
		return this.target.getRawValue();
	}
}
