package imaging;

import java.util.ArrayList;

/**
 * The part of a sequence that Skip, SkipWhile, Take, TakeWhile or Where keeps, read when the
 * expression is evaluated.
 */
class ConditionalIterable implements Aggregator {
    private static final int SKIP = 0;
    private static final int SKIP_WHILE = 1;
    private static final int TAKE = 2;
    private static final int TAKE_WHILE = 3;
    private static final int WHERE = 4;

    private ValueExpression source;
    private ValueExpression count;
    private AggregateSpec predicate;
    private int mode;
    private ClassInfo accessor;

    /** Skip(count). */
    static Aggregator createSkipping(ValueExpression source, ValueExpression count, EvaluationContext context) {
        return withCount(source, count, SKIP, context);
    }

    /** SkipWhile(predicate). */
    static Aggregator createCounted(ValueExpression source, ValueExpression predicate, EvaluationContext context) {
        return withPredicate(source, predicate, SKIP_WHILE, context);
    }

    /** Take(count). */
    static Aggregator createFiltered(ValueExpression source, ValueExpression count, EvaluationContext context) {
        return withCount(source, count, TAKE, context);
    }

    /** TakeWhile(predicate). */
    static Aggregator createUntilMatch(ValueExpression source, ValueExpression predicate, EvaluationContext context) {
        return withPredicate(source, predicate, TAKE_WHILE, context);
    }

    /** Where(predicate). */
    static Aggregator createLimited(ValueExpression source, ValueExpression predicate, EvaluationContext context) {
        return withPredicate(source, predicate, WHERE, context);
    }

    private static Aggregator withCount(ValueExpression source, ValueExpression count, int mode, EvaluationContext context) {
        // A count that cannot serve as an index gives no aggregator, and the caller gets null.
        if (!count.isValidIndex())
            return null;
        return new ConditionalIterable(source, count, null, mode, context);
    }

    private static Aggregator withPredicate(ValueExpression source, ValueExpression predicate, int mode, EvaluationContext context) {
        // When no lambda spec is found for the predicate, no aggregator is made.
        AggregateSpec spec = Aggregates.findWritable(predicate);
        return spec != null ? new ConditionalIterable(source, null, spec, mode, context) : null;
    }

    /**
     * The result is a sequence of the source's elements, typed as MergedIterable types its result.
     */
    private ConditionalIterable(ValueExpression source, ValueExpression count, AggregateSpec predicate, int mode, EvaluationContext context) {
        this.source = source;
        this.count = count;
        this.predicate = predicate;
        this.mode = mode;
        // The element type comes from the source's container type.
        this.accessor = ContainerTypes.getInternalType(ContainerTypes.getExternalType(source, context), context);
    }

    @Override
    public Object evaluate() throws Exception {
        int limit = 0;
        if (count != null) {
            Object value = count.evaluate();
            // A char count is taken by its code; any other count must be a Number.
            limit = value instanceof Character ? ((Character) value).charValue() : ((Number) value).intValue();
        }
        ArrayList result = new ArrayList();
        int index = 0;
        boolean skipping = true;
        // The whole result list is built when evaluate runs, not element by element as it is read.
        for (Object item : (Iterable) source.evaluate()) {
            if (mode == SKIP) {
                // Index counts the elements seen. The first limit of them are dropped, and a zero
                // or negative limit drops none.
                if (index++ < limit)
                    continue;
            } else if (mode == TAKE) {
                // Stops once limit elements are kept; a limit of zero or less gives an empty
                // result.
                if (index++ >= limit)
                    break;
            } else if (mode == SKIP_WHILE) {
                // Skipping ends at the first element that fails. Every later element is kept
                // without being tested.
                if (skipping && test(item))
                    continue;
                skipping = false;
            } else if (mode == TAKE_WHILE) {
                // Ends at the first element that fails, even if later ones would pass.
                if (!test(item))
                    break;
            } else if (!test(item)) {
                // Where: elements that fail are dropped and the rest are kept.
                continue;
            }
            result.add(item);
        }
        // Clears the parameter that test set, so the last element is not held after the pass.
        if (predicate != null)
            predicate.getParameters()[0].clearValue();
        return result;
    }

    private boolean test(Object item) throws Exception {
        // The element reaches the predicate body through the value of its first parameter.
        predicate.getParameters()[0].setValue(item);
        // A body result that is not a Boolean throws ClassCastException.
        return (Boolean) predicate.getMember().evaluate();
    }

    @Override
    public Class getType() {
        return accessor.getType();
    }

    @Override
    public Object getValue() {
        return accessor.getValue();
    }

    @Override
    public Object getRawValue() {
        return accessor.getRawValue();
    }
}
