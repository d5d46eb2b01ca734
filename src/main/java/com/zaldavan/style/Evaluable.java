package com.zaldavan.style;

/**
 * A field expression item that evaluates to a value against the evaluation stack.
 */
interface Evaluable
{
	/**
	 * Operands come from state; the result is a FormatBase, as from ExpressionBuilder.build.
	 */
	FormatBase evaluate(StateStack state) throws Exception;
}
