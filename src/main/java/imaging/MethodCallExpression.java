package imaging;

/**
 * Exactly one of method and fallback is set; evaluate, getValue and getGenericType branch on it.
 */
final class MethodCallExpression extends ValueExpression {

	/**
	 * Builds method call expression.
	 * @param target Target object.
	 * @param methodName Method name.
	 * @param arguments Method arguments.
	 * @param context Expression context.
	 * @return Method call expression object.
	 */
	static MethodCallExpression resolve(ValueExpression target, String methodName,
		ValueExpression[] arguments, EvaluationContext context) {
		// Member lookup comes first. The expression builder's function is tried only if no member
		// matches.
		BoundMember method = ContainerTypes.createMemberRef(target, methodName, arguments, context);
		if (method != null) {
			return new MethodCallExpression(target, method, arguments);
		}
		Aggregator func = context.getExpressionBuilder().callFunction(target, methodName, arguments);
		if (func != null) {
			return new MethodCallExpression(target, func, arguments);
		}
		throw unresolvedError(target.getType(), methodName);
	}

	/**
	 * Static calls have no function fallback and no target; failure throws.
	 */
	static MethodCallExpression resolveStatic(Class type, String methodName, ValueExpression[] arguments,
		EvaluationContext context) {
		BoundMember method = ContainerTypes.createMemberRef(type, methodName, arguments, context);
		if (method != null) {
			return new MethodCallExpression(null, method, arguments);
		}
		throw unresolvedError(type, methodName);
	}

	private static ExpressionException unresolvedError(Class type, String methodName) {
		return new ExpressionException(StringUtils2.format("Can not resolve method '{0}' on type '{1}'.", //$NON-NLS-1$
			methodName, type));
	}

	private MethodCallExpression(ValueExpression target, BoundMember method, ValueExpression[] arguments) {
		this(method.getValueType().getType(), target, method, null, arguments);
	}

	private MethodCallExpression(ValueExpression target, Aggregator func, ValueExpression[] arguments) {
		this(func.getType(), target, null, func, arguments);
	}

	private MethodCallExpression(Class type, ValueExpression target, BoundMember method, Aggregator func,
		ValueExpression[] arguments) {
		super(type);
		this.target = target;
		this.method = method;
		this.fallback = func;
		this.arguments = arguments;
	}

	/**
	 * Evaluate expression.
	 * @return Evaluation result.
	 * @exception Exception
	 */
	@Override
	public Object evaluate() throws Exception {
		if (method != null) {
			return ExpressionUtil.invoke(method, target, arguments);
		}
		return fallback.evaluate();
	}

	/**
	 * Get expression arity.
	 * @return Expression arity.
	 */
	@Override
	int getArity() {
		// The arity is always 4, whatever the argument count.
		return 4;
	}

	/**
	 * Object value representation.
	 * @return Object value representation.
	 */
	@Override
	public Object getValue() {
		return getDelegate().getValue();
	}

	/**
	 * Get object raw value.
	 * @return Object raw value.
	 */
	@Override
	public Object getRawValue() {
		return getDelegate().getRawValue();
	}

	/**
	 * The declared type of the method's result, with its type arguments.
	 */
	@Override
	java.lang.reflect.Type getGenericType() {
		// A fallback function reports the generic type held by the base class.
		return method != null ? method.getValueType().getGenericType() : super.getGenericType();
	}

	private MemberInfo getDelegate() {
		if (method != null) {
			return method.getValueType();
		}
		return fallback;
	}

	private ValueExpression target;
	private BoundMember method;
	private Aggregator fallback;
	private ValueExpression[] arguments;
}
