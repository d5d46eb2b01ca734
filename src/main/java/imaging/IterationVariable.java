package imaging;

/**
 * A named parameter of an expression: the root data source or a lambda's iteration variable. Its
 * value is set from outside before the expression that reads it is evaluated.
 */
final class IterationVariable extends ValueExpression implements NamedParameter, Variable
{
	private String name;
	private Object value;
	/**
	 * Tells whether setValue has run, since null is itself a valid value.
	 */
	private boolean unset = true;
	/**
	 * Returned by getValue; kept apart from the value that setValue sets.
	 */
	private Object constant;

	private IterationVariable(Class type, String name)
	{
		super(type);
		this.name = name;
	}

	static IterationVariable fromType(Class type, String name)
	{
		return new IterationVariable(type, name);
	}

	static IterationVariable fromConstant(Class type, Object value, String name)
	{
		IterationVariable variable = new IterationVariable(type, name);
		variable.constant = value;
		return variable;
	}

	/**
	 * A variable of the same type as the given expression, e.g. an accumulator for its values.
	 */
	static IterationVariable fromTypedValue(ValueExpression expr, String name)
	{
		return new IterationVariable(expr.getType(), name);
	}

	/**
	 * A variable ranging over the elements of owner; without an explicit type the element type of
	 * the owner's sequence is used.
	 */
	static IterationVariable fromExpression(ValueExpression owner, Class type, String name, EvaluationContext context)
	{
		if (type != null)
			return new IterationVariable(type, name);
		Query element = ContainerTypes.resolve(owner, context);
		// Without a type, the owner gives the element type, and the value from peekFirst becomes
		// the constant that getValue returns.
		return fromConstant(element.getElementType(), element.peekFirst(), name);
	}

	public String getName()
	{
		return name;
	}

	public void setValue(Object value)
	{
		this.value = value;
		this.unset = false;
	}

	public void clearValue()
	{
		// Also marks the variable unset again, so isUnset is true until the next setValue.
		this.value = null;
		this.unset = true;
	}

	/**
	 * True while no value has been set since creation or the last clearValue.
	 */
	boolean isUnset()
	{
		return unset;
	}

	@Override
	public Object evaluate()
	{
		// Null both when unset and when null was set; isUnset tells them apart.
		return value;
	}

	/**
	 * What the type adapters read members from (ContainerTypes.createMemberRef): for the root data
	 * source the object its wrapper adapter unwraps it to, e.g. the DataSet whose tables it names.
	 */
	@Override
	public Object getValue()
	{
		return constant;
	}

	@Override
	int getArity()
	{
		return 29;
	}
}
