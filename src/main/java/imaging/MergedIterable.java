/*
 * Builds an Aggregator whose value is an Iterable that chains one or two evaluated sequences and
 * can drop repeats. build requires the second expression to be Iterable. It picks one of the two
 * external accessor types through TypeCompat and stores the internal type derived from it; getType
 * and both value getters delegate to that accessor. Each evaluate call makes a new MergedSequence.
 * Each iterator reads the first sequence to its end, then the second, and keeps its own record of
 * seen values.
 */
package imaging;

import java.util.HashMap;
import java.util.Iterator;

class MergedIterable implements Aggregator {
	private ValueExpression first;
	private ValueExpression second;
	private ClassInfo accessor;
	private boolean distinct;

	/**
	 * of and ofPair filter duplicates; ofAll keeps them.
	 */
	static Aggregator of(ValueExpression expr, EvaluationContext context) {
		return build(expr, null, context, true);
	}

	static Aggregator ofPair(ValueExpression x, ValueExpression y, EvaluationContext context) {
		return build(x, y, context, true);
	}

	static Aggregator ofAll(ValueExpression x, ValueExpression y, EvaluationContext context) {
		return build(x, y, context, false);
	}

	private static Aggregator build(ValueExpression x, ValueExpression y, EvaluationContext context, boolean distinct) {
		if(y != null && !Iterable.class.isAssignableFrom(y.getType()))
			return null;
		ClassInfo xAccessor = ContainerTypes.getExternalType(x, context);
		ClassInfo chosen = null;
		if(y == null)
			chosen = xAccessor;
		else {
			ClassInfo yAccessor = ContainerTypes.getExternalType(y, context);
			// If isSameOrLoose holds from x's type to y's, y's type is used. Otherwise the reverse
			// test can pick x's. If neither holds, no aggregator is built.
			if(TypeCompat.isSameOrLoose(xAccessor, yAccessor))
				chosen = yAccessor;
			else if(TypeCompat.isSameOrLoose(yAccessor, xAccessor))
				chosen = xAccessor;
			else
				return null;
		}
		ClassInfo inner = ContainerTypes.getInternalType(chosen, context);
		return new MergedIterable(x, y, inner, distinct);
	}

	private MergedIterable(ValueExpression x, ValueExpression y, ClassInfo accessor, boolean distinct) {
		this.first = x;
		this.second = y;
		this.accessor = accessor;
		this.distinct = distinct;
	}

	@Override
	public Object evaluate() throws Exception {
		// The first expression must evaluate to an Iterable; with no second expression, only the
		// first sequence is walked.
		Iterable xValue = (Iterable)this.first.evaluate();
		Iterable yValue = this.second != null ? (Iterable)this.second.evaluate() : null;
		return new MergedSequence(xValue, yValue, this.distinct);
	}

	@Override
	public Class getType() {
		return this.accessor.getType();
	}

	@Override
	public Object getValue() {
		return this.accessor.getValue();
	}

	@Override
	public Object getRawValue() {
		return this.accessor.getRawValue();
	}

	private class MergedSequence implements Iterable {
		private Iterable first;
		private Iterable second;
		private boolean distinct;

		MergedSequence(Iterable x, Iterable y, boolean distinct) {
			this.first = x;
			this.second = y;
			this.distinct = distinct;
		}

		@Override
		public Iterator iterator() {
			return new SequenceIterator(this);
		}

		private class SequenceIterator implements Iterator {
			private MergedSequence owner;
			private IteratorCursor firstIter;
			private IteratorCursor secondIter;
			private HashMap seen;
			private boolean sawNull;
			private IteratorCursor current;

			SequenceIterator(MergedSequence owner) {
				this.owner = owner;
				this.reset();
			}

			/**
			 * Starts fresh cursors over both sequences and clears the seen state. The constructor
			 * relies on it for the first pass.
			 */
			public void reset() {
				this.firstIter = new IteratorCursor(this.owner.first.iterator());
				this.secondIter = this.owner.second != null ? new IteratorCursor(this.owner.second.iterator()) : null;
				this.seen = this.owner.distinct ? new HashMap() : null;
				this.sawNull = false;
				this.current = this.firstIter;
			}

			/**
			 * hasNext advances the cursor, so it must be called exactly once before each next,
			 * which only reads the current value. After the first cursor runs out, iteration moves
			 * to the second and never returns.
			 */
			@Override
			public boolean hasNext() {
				if(this.advance())
					return true;
				if(this.current == this.firstIter && this.secondIter != null) {
					this.current = this.secondIter;
					return this.advance();
				} else
					return false;
			}

			// moves to the next element, skipping values already returned when duplicates are filtered
			private boolean advance() {
				while(true) {
					if(this.current.advance()) {
						if(this.seen == null)
							return true;
						Object value = this.current.current();
						// The first null passes and sets sawNull; later nulls and any value
						// already in seen are skipped. For example, [a, null] followed by [a,
						// null, b] yields a, null, b.
						if(value != null || this.sawNull)
							if(value == null || this.seen.containsKey(value))
								continue;
						if(value == null)
							this.sawNull = true;
						else
							this.seen.put(value, null);
						return true;
					}
					return false;
				}
			}

			@Override
			public Object next() {
				return this.current.current();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		}
	}
}
