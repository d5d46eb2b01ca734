/*
 * Builds and runs a sum or average over a sequence. Each item is projected through a one-parameter
 * call descriptor, and null projections are skipped. The remaining values are folded into a
 * running total by a compiled addition of two iteration variables, and for averages a compiled
 * division by a divisor variable gives the result. create returns null when the descriptor has no
 * single parameter or an expression fails to compile, so callers must check for null. evaluate
 * keeps intermediate values in these shared variables and clears them afterwards, so one instance
 * cannot serve overlapping evaluations.
 */
package imaging;

/**
 * Basic aggregate expression.
 */
class AggregateExpression implements Aggregator {
	/**
	 * Expression whose evaluated value is cast to Iterable in evaluate.
	 */
	private ValueExpression source;
	private AggregateSpec descriptor;
	/**
	 * Holds the current projected item and is the right operand of sumSource.
	 */
	private IterationVariable countAccessor;
	/**
	 * Holds the running total; sumSource reads it as the left operand, and its result is written
	 * back here.
	 */
	private IterationVariable sumAccessor;
	/**
	 * Null for sums; for averages it receives the item count, as double or int, before
	 * averageSource runs.
	 */
	private IterationVariable divisorAccessor;
	private ValueExpression sumSource;
	private ValueExpression averageSource;
	private boolean average;
	/**
	 * Default value of the result type, returned when no non-null value was seen.
	 */
	private Object emptyValue;

	/**
	 * Creates new sum expression.
	 * @param source Source.
	 * @param descriptor Call descriptor to use as mask to project source value.
	 * @param context Context for managing compiled query.
	 */
	static Aggregator createSum(ValueExpression source, ValueExpression descriptor, EvaluationContext context) {
		return create(source, descriptor, false, context);
	}

	/**
	 * Creates new average expression.
	 * @param source Source.
	 * @param descriptor Call descriptor to use as mask to project source value.
	 * @param context Context for managing compiled query.
	 */
	static Aggregator createAverage(ValueExpression source, ValueExpression descriptor, EvaluationContext context) {
		return create(source, descriptor, true, context);
	}

	private static Aggregator create(ValueExpression source, ValueExpression descriptor, boolean average, EvaluationContext context) {
		AggregateSpec call = Aggregates.findSingleParam(descriptor);
		if (call == null) {
			return null;
		}

		//value holder 1, source of iteration
		IterationVariable v0 = IterationVariable.fromTypedValue(call.getMember(), null);

		//iteration calculator
		IterationVariable v1 = IterationVariable.fromTypedValue(call.getMember(), null);

		// Compiles total + item; a compile failure yields null and aborts creation.
		ValueExpression expr1 = compileExpression(v1, v0, context, true);
		if (expr1 == null) {
			return null;
		}
		// If adding produces a different type, the total holder is rebuilt with that type and the
		// addition is recompiled, so the running total can store each partial result.
		if (expr1.getType() != v1.getType()) {
			if (!TypeCompat.isAssignable(v1, expr1)) {
				return null;
			}
			v1 = IterationVariable.fromTypedValue(expr1, null);
			expr1 = compileExpression(v1, v0, context, true);
		}

		//value holder 2, divisor provider
		IterationVariable v2 = null;

		//divisor calculator
		ValueExpression expr2 = null;

		//empty set value
		Object defaultValue;

		// Integral sums are paired with a double divisor and other sums with an int divisor; the
		// empty-sequence default then comes from the quotient's type rather than the sum's.
		if (average) {
			//choose accurate type of divisor
			v2 = IterationVariable.fromType((PrimitiveConversions.isIntegralCode(v1.getTypeCode())) ? double.class : int.class, null);

			//sum / n
			expr2 = compileExpression(v1, v2, context, false);
			if (expr2 == null) {
				return null;
			}
			defaultValue = ArrayAccess.defaultValueOf(expr2.getType());

		} else {
			defaultValue = ArrayAccess.defaultValueOf(v1.getType());
		}

		return new AggregateExpression(source, call, v0, v1, v2, expr1, expr2, average, defaultValue);
	}

	private static ValueExpression compileExpression(ValueExpression value1, ValueExpression value2, EvaluationContext context, boolean sum) {
		try {
			return (sum) ? BinaryExpression.add(value1, value2, context) : BinaryExpression.divide(value1, value2, context);
		} catch (ExpressionException e) {
			return null;
		}
	}

	private AggregateExpression(
		ValueExpression source,
		AggregateSpec descriptor,
		IterationVariable countAccessor,
		IterationVariable sumAccessor,
		IterationVariable divisorAccessor,
		ValueExpression sumSource,
		ValueExpression averageSource,
		boolean average,
		Object emptyValue) {
		this.source = source;
		this.descriptor = descriptor;
		this.countAccessor = countAccessor;
		this.sumAccessor = sumAccessor;
		this.divisorAccessor = divisorAccessor;
		this.sumSource = sumSource;
		this.averageSource = averageSource;
		this.average = average;
		this.emptyValue = emptyValue;
	}

	@Override
	public Object evaluate() throws Exception {
		int count = 0;

		Iterable iterable = (Iterable)this.source.evaluate();

		// Each item is bound to the descriptor's first parameter before its member is evaluated.
		for (Object item : iterable) {
			descriptor.getParameters()[0].setValue(item);
			Object value = descriptor.getMember().evaluate();

			//ignore nulls
			if (value == null) {
				continue;
			}

			// The first non-null value is converted to the total's type and stored directly, since
			// there is no earlier total to add to; later values go into the item holder and
			// sumSource computes total + item. For example, values 2, null and 5 leave count 2 and
			// total 7.
			if (count++ == 0) {
				Object v = ExpressionUtil.convertValue(value, countAccessor, sumAccessor);
				sumAccessor.setValue(v);
			} else {
				countAccessor.setValue(value);
				sumAccessor.setValue(sumSource.evaluate());
			}
		}
		// The parameter and the item holder are cleared after the loop; the total stays set until
		// the result is read.
		descriptor.getParameters()[0].clearValue();
		countAccessor.clearValue();

		// With count zero, sums return emptyValue; averages return it only when the total holder
		// reports unset, and otherwise throw IllegalStateException naming its type.
		if (count == 0) {
			if (average && !sumAccessor.isUnset()) {
				throw new IllegalStateException(StringUtils2.format("Can not calculate an average value for an empty sequence of type '{0}'.", sumAccessor.getType()));
			} else {
				return this.emptyValue;
			}
		} else {
			Object result;
			// For example, count 2 with an integral total of 7 sets the divisor to 2.0 and then
			// evaluates 7 / 2.0.
			if (average) {
				//14 is the type code of a double divisor
				Number number = (divisorAccessor.getTypeCode() == 14) ? (Number)(double)(count) : (Integer)count;
				divisorAccessor.setValue(number);
				result = averageSource.evaluate();
				divisorAccessor.clearValue();
			} else {
				result = sumAccessor.evaluate();
			}
			// Clearing the total resets the state for the next evaluate call.
			sumAccessor.clearValue();
			return result;
		}
	}

	@Override
	public Class getType() {
		return activeSource().getType();
	}

	@Override
	public Object getValue() {
		return activeSource().getValue();
	}

	@Override
	public Object getRawValue() {
		return activeSource().getRawValue();
	}

	/**
	 * Type and value queries go to the quotient expression for averages and to the running-total
	 * holder for sums.
	 */
	private ClassInfo activeSource() {
		return (average) ? averageSource : sumAccessor;
	}
}
