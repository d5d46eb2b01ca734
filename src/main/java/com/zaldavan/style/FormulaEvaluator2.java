/*
 * Evaluates an RPN queue: each token computes its value from the stack of earlier results and
 * pushes it. A string-typed result stops evaluation and is returned at once. An empty queue, or
 * extra values left below the final one, gives a parse error.
 */
package com.zaldavan.style;

class FormulaEvaluator2 {
	static FormatBase evaluate(TokenQueue tokens) throws Exception {
		final StateStack args = new StateStack();

		if(tokens.size() == 0) {
			return new ParseErrorField("!Unexpected End of Formula");
		}

		while(tokens.size() > 0) {
			final FormatBase operand = tokens.dequeue().evaluate(args);
			if(operand.isStringType()) {
				return operand;
			}

			args.push(operand);
		}

		FormatBase rc = args.pop();

		if(args.size() > 0) {			
			return new ParseErrorField("!Missing Operator");
		}

		return rc;
	}
}
