package imaging;

import java.util.Map;

/**
 * Defines properties that maintain state
 * for analyzing and compiling expressions.
 */
interface EvaluationContext {

	/**
	 * Dictionary of symbols
	 * that are accessed during expression binding.
	 */
	Map getVariables();

	/**
	 * Gets builder that handles function calls.
	 */
	ExpressionBuilder getExpressionBuilder();

	/**
	 * Member accessors already found for types, by type.
	 */
	Map getAccessorCache();
}
