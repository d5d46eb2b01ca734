package imaging;

final class IndexerExpression extends ValueExpression {
	private ValueExpression target;
	private BoundMember indexer;
	private ValueExpression[] arguments;

	/**
	 * Throws ExpressionException when no indexer member can be bound for the target and arguments.
	 */
	static IndexerExpression create(ValueExpression target, ValueExpression[] arguments, EvaluationContext context) {
		BoundMember indexer = ContainerTypes.createMemberRef(target, arguments, context);
		if (indexer != null) {
			return new IndexerExpression(target, indexer, arguments);
		}
		throw new ExpressionException(StringUtils2.format("Can not resolve an indexer on type '{0}'.", new Object[]{target.getType()}));
	}

	private IndexerExpression(ValueExpression target, BoundMember indexer, ValueExpression[] arguments) {
		// The expression's type is the bound indexer's type. The min and max values below come
		// from the same type.
		super(indexer.getValueType().getType());
		this.target = target;
		this.indexer = indexer;
		this.arguments = arguments;
	}

	/**
	 * Generates a value when the expression is evaluated.
	 * @return Value produced by the expression upon evaluation.
	 */
	@Override
	public Object evaluate() throws Exception {
		return ExpressionUtil.invoke(this.indexer, this.target, this.arguments);
	}

	@Override
	int getArity() {
		return 15;
	}

	/**
	 * Retrieves the minimum value of the indexer's type.
	 */
	@Override
	public Object getValue() {
		return this.indexer.getValueType().getValue();
	}

	/**
	 * Retrieves the maximum value of the indexer's type.
	 */
	@Override
	public Object getRawValue() {
		return this.indexer.getValueType().getRawValue();
	}
}
