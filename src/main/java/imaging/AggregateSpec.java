/*
 * Pairs a member expression with its array of iteration variables; an expression's getContext
 * returns one, and Aggregates inspects it.
 */
package imaging;

class AggregateSpec {
	private ValueExpression member;
	private IterationVariable[] parameters;

	AggregateSpec(ValueExpression expr, IterationVariable[] parms) {
		this.member = expr;
		this.parameters = parms;
	}

	ValueExpression getMember() {
		return member;
	}

	IterationVariable[] getParameters() {
		return parameters;
	}
}
