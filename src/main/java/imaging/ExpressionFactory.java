package imaging;

/**
 * Represents context of the builder
 * that handles member invocation.
 */
interface ExpressionFactory {

	/**
	 * Registers a list of available parameters for using in the expression.
	 * @param sources Expression variables.
	 * @param compiled Expression accessors.
	 * @param resultType Type of the expression result.
	 */
	void register(Iterable sources, Object compiled, String resultType);

	/**
	 * Create wrapper for the specified expression.
	 * @param expr Expression to wrap.
	 */
	Aggregator wrap(Aggregator expr);

	/**
	 * Creates an operator expression for the given character.
	 */
	Aggregator createOperator(CharacterInfo symbol, char value);

	/**
	 * Creates a rule and aggregator pair for the given operator character.
	 */
	Pair2 createOperatorPair(CharacterInfo symbol, char value);

	/**
	 * Clears the factory state.
	 */
	void reset();

	/**
	 * Gets the context used for binding.
	 */
	EvaluationContext getContext();
}
