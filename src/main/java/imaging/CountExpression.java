package imaging;

/**
 * Counts the elements of a sequence, or those that satisfy a predicate.
 */
class CountExpression implements Aggregator {
    private ValueExpression source;
    private AggregateSpec predicate;

    static Aggregator create(ValueExpression source) {
        return new CountExpression(source, null);
    }

    /**
     * Null when the predicate is not a one-parameter lambda with a boolean body.
     */
    static Aggregator create(ValueExpression source, ValueExpression predicate) {
        AggregateSpec spec = Aggregates.findWritable(predicate);
        // When no lambda spec is found for the predicate, no aggregator is made and the caller
        // gets null.
        return spec != null ? new CountExpression(source, spec) : null;
    }

    private CountExpression(ValueExpression source, AggregateSpec predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public Object evaluate() throws Exception {
        int count = 0;
        for (Object item : (Iterable) source.evaluate()) {
            if (predicate != null) {
                // Each element reaches the lambda body through the value of its first parameter.
                predicate.getParameters()[0].setValue(item);
                if (!(Boolean) predicate.getMember().evaluate())
                    continue;
            }
            count++;
        }
        // Clears the parameter so the last element is not held after counting.
        if (predicate != null)
            predicate.getParameters()[0].clearValue();
        return Integer.valueOf(count);
    }

    @Override
    public Class getType() {
        return int.class;
    }

    @Override
    public Object getValue() {
        // Only evaluate gives the count; there is no stored value.
        return null;
    }

    @Override
    public Object getRawValue() {
        return null;
    }
}
