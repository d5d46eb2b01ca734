package imaging;

/**
 * Contract for dealing with method calls
 * inside expressions.
 */
interface FunctionHandler {

	/**
	 * Handles a call to the method with parameters.
	 * @param definition Descriptor of the function to call.
	 * @param methodName The name of the method.
	 * @param parameters Call parameters.
	 * @param context Expression context.
	 */
	Aggregator invoke(Aggregator definition, String methodName, Aggregator[] parameters, EvaluationContext context);

	/**
	 * Handles a call to the method without arguments.
	 * @param definition Expression with hint.
	 * @param methodName The name of the method.
	 * @param context Expression context.
	 */
	Aggregator invokeNoArgs(Aggregator definition, String methodName, EvaluationContext context);

	/**
	 * Reduces the specified expression.
	 * @param entity The expression to process.
	 * @param context Expression context.
	 */
	MemberInfo reduce(MemberInfo entity, EvaluationContext context);

	/**
	 * Optimizes the specified expression.
	 * @param entity The expression to process.
	 * @param context Expression context.
	 */
	MemberInfo optimizeWith(MemberInfo entity, EvaluationContext context);

	/**
	 * Normalizes the specified expression.
	 * @param entity The expression to process.
	 * @param context Expression context.
	 */
	MemberInfo normalizeWith(MemberInfo entity, EvaluationContext context);
}
