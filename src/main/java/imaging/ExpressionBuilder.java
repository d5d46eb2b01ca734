package imaging;

/**
 * Maintains state for binding expressions
 * using the specified context.
 */
interface ExpressionBuilder {

	/**
	 * Adds a function handler.
	 * @param call Handler to add.
	 */
	void addFunction(FunctionHandler call);

	/**
	 * Adds an array of function handlers.
	 * @param calls Handlers to add.
	 */
	void addFunctions(FunctionHandler[] calls);

	/**
	 * Registers a function handler.
	 * @param call Handler to register.
	 */
	void registerFunction(FunctionHandler call);

	/**
	 * Handles a call of the function with arguments.
	 * @param definition Descriptor of the call.
	 * @param methodName Name of the method to call.
	 * @param parameters Arguments of the method.
	 */
	Aggregator callFunction(Aggregator definition, String methodName, Aggregator[] parameters);

	/**
	 * Handles a call of the function without arguments.
	 * @param definition Descriptor of the called entity.
	 * @param methodName The name of the method.
	 */
	Aggregator callFunctionNoArgs(Aggregator definition, String methodName);

	/**
	 * Simplifies the expression tree.
	 * @param root Expression to process.
	 */
	MemberInfo simplify(MemberInfo root);

	/**
	 * Optimizes the expression tree.
	 * @param root Expression to process.
	 */
	MemberInfo optimize(MemberInfo root);

	/**
	 * Normalizes the expression tree.
	 * @param root Expression to process.
	 */
	MemberInfo normalize(MemberInfo root);
}
