/*
 * Screens an expression's context spec for aggregate use. findSingleParam keeps only specs with
 * exactly one parameter and a non-void member type. findWritable also requires a plain-value
 * member, and findComparable requires the member's wrapper type to implement Comparable. Each
 * returns null when any check fails.
 */
package imaging;

class Aggregates {
	static AggregateSpec findWritable(ValueExpression expr) {
		AggregateSpec spec;
		if((spec = findSingleParam(expr)) == null)
			return null;

		if(!spec.getMember().isPlainValue())
			return null;
		return spec;
	}

	static AggregateSpec findComparable(ValueExpression expr) {
		AggregateSpec spec;
		if((spec = findSingleParam(expr)) == null)
			return null;
		Class<?> type = ArrayAccess.toWrapperType(spec.getMember().getType());

		if(!Comparable.class.isAssignableFrom(type))
			return null;

		return spec;
	}

	static AggregateSpec findSingleParam(ValueExpression expr) {
		AggregateSpec spec = expr.getContext();

		if(spec == null)
			return null;
		if(spec.getParameters().length != 1)
			return null;
		if(TypeChecks.isVoid(spec.getMember().getType()))
			return null;
		return spec;
	}

}
