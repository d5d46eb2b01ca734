package com.zaldavan.style;

/**
 * Builds the value of a formula already in RPN order (FormulaCompiler.compileDirect): the queue is
 * given to a normalizer's last step, when there is one, and then evaluated.
 */
class ExpressionBuilder {
	private final ParentRef context;
	private final TokenQueue rpn;

	ExpressionBuilder(ParentRef context, TokenQueue rpn) {
		this.context = context;
		this.rpn = rpn;
	}

	/**
	 * A null resolver evaluates the queue as it is; a null queue is a syntax error, as in
	 * FormulaCompiler.compileWith.
	 */
	FormatBase build(Normalizer resolver) throws Exception {
		// The resolver never sees a null queue; a resolver that returns null also gives a syntax
		// error.
		TokenQueue output = resolver == null || rpn == null ? rpn : resolver.passThrough(rpn, context);
		if (output == null) {
			return ParseErrorField.syntaxError();
		}
		return FormulaEvaluator2.evaluate(output);
	}
}
