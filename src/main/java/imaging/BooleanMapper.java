/*
 * Evaluates a boolean over the items of an iterable source. With a predicate, it stops at the
 * first item whose predicate result differs from the starting value and flips that value. Without
 * a predicate, it reports whether the iterable has any item. The predicate is a writable aggregate
 * member whose first parameter is bound to each item in turn and cleared afterwards, so evaluate
 * shares that parameter's state with the predicate.
 */
package imaging;

class BooleanMapper implements Aggregator {
    private ValueExpression source;
    private AggregateSpec aggregateSpec;
    private boolean initialValue;

    static Aggregator create(ValueExpression source, ValueExpression aggregateExpr) {
        return createInternal(source, aggregateExpr, true);
    }

    static Aggregator createAll(ValueExpression source) {
        return createNegated(source, null);
    }

    static Aggregator createNegated(ValueExpression source, ValueExpression aggregateExpr) {
        return createInternal(source, aggregateExpr, false);
    }

    /**
     * Returns null when aggregateExpr is given but Aggregates.findWritable finds no spec for it; a
     * null aggregateExpr yields a mapper with no predicate.
     */
    private static Aggregator createInternal(ValueExpression source, ValueExpression aggregateExpr, boolean initialValue) {
        AggregateSpec spec = null;
        if (aggregateExpr != null) {
            spec = Aggregates.findWritable(aggregateExpr);
            if (spec == null) {
                return null;
            }
        }
        return new BooleanMapper(source, spec, initialValue);
    }

    private BooleanMapper(ValueExpression source, AggregateSpec aggregateSpec, boolean initialValue) {
        this.source = source;
        this.aggregateSpec = aggregateSpec;
        this.initialValue = initialValue;
    }

    @Override
    public Object evaluate() throws Exception {
        // Starting at true (create), the result becomes false at the first item whose predicate is
        // false; starting at false (createNegated), it becomes true at the first item whose
        // predicate is true; an empty iterable returns the start value.
        boolean current = initialValue;

        for (Object key : (Iterable) source.evaluate()) {
            // Without a predicate any item gives true, and an empty source gives the start value,
            // which is false for createAll.
            if (aggregateSpec == null) {
                return true;
            }
            aggregateSpec.getParameters()[0].setValue(key);

            if ((boolean) aggregateSpec.getMember().evaluate() != current) {
                current = !current;
                break;
            }
        }

        if (aggregateSpec != null) {
            aggregateSpec.getParameters()[0].clearValue();
        }
        return current;
    }

    @Override
    public Class getType() {
        return boolean.class;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Object getRawValue() {
        return null;
    }
}
