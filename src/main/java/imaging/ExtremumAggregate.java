package imaging;

import java.util.Iterator;

/**
 * Computes the minimum or maximum of a value derived from each element of a sequence. The factory
 * methods pair a comparable member description with a sign. evaluate binds each element to the
 * member's first parameter, evaluates the member and keeps the extreme result.
 */
class ExtremumAggregate implements Aggregator {
	private ValueExpression source;
	private AggregateSpec state;



	static Aggregator min( ValueExpression source, ValueExpression comparable)
	{
		return create( source, comparable, true);
	}

	static Aggregator max( ValueExpression source, ValueExpression comparable)
	{
		return create( source, comparable, false);
	}


	private static Aggregator create( ValueExpression source, ValueExpression comparable, boolean isMin)
	{
		// A null result means no comparable member was found, and the caller then gets null
		// instead of an aggregator.
		AggregateSpec state = Aggregates.findComparable(comparable);
		if (state == null)
		{
			return null;
		}
		// Sign -1 keeps values that compare lower, and 1 keeps those that compare higher.
		int sign = isMin ? -1 : 1;
		return new ExtremumAggregate(source, state, sign);
	}

	private ExtremumAggregate( ValueExpression source, AggregateSpec state, int sign)
	{
		super();
		this.source = source;
		this.state = state;
		this.sign = sign;
	}
private int sign;

	@Override
	public Object evaluate() throws Exception
	{
		Object result = null;
		// The source must evaluate to an Iterable. The member's result is compared, not the
		// element itself.
		Iterator slot = ((Iterable) source.evaluate()).iterator();
		while (slot.hasNext())
		{
		Object value = slot.next();
			state.getParameters()[0].setValue(value);
			Object current = state.getMember().evaluate();
			if (current != null)
			{
				// Equal values give signum 0, so the first of several equal extremes is kept.
				// Example for max over 3, 7, 5: 3 is taken, 7 replaces it, and 5 does not.
				if (result == null || Integer.signum(((Comparable)current).compareTo(result)) == sign)
				{
					result = current;
				}
			}
		}
		// Unbinds the parameter so the last element does not stay attached after evaluation.
		state.getParameters()[0].clearValue();
		// An empty sequence, or one whose values are all null, returns null only when the member
		// allows null. Otherwise it throws.
		if (result == null && !state.getMember().isNullable())
		{
			throw new IllegalStateException(StringUtils2.format("Can not determine a minimum or maximum value for an empty sequence of type '{0}'.", new Object[]{state.getMember().getType()}));
		}
		return result;
	}

	@Override
	public Class getType()
	{
		return state.getMember().getType();
	}

	 @Override
	 public Object getValue()
	 {
	 	return state.getMember().getValue();
	 }

	 @Override
	 public Object getRawValue()
	 {
	 	return state.getMember().getRawValue();
	 }
}
