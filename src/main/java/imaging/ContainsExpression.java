package imaging;

/**
 * Tells whether a sequence holds an element equal to a value; null equals null.
 */
class ContainsExpression implements Aggregator {
    private ValueExpression source;
    private ValueExpression item;

    static Aggregator create(ValueExpression source, ValueExpression item) {
        return new ContainsExpression(source, item);
    }

    private ContainsExpression(ValueExpression source, ValueExpression item) {
        this.source = source;
        this.item = item;
    }

    @Override
    public Object evaluate() throws Exception {
        // The item is evaluated once, before the sequence is read.
        Object value = item.evaluate();
        for (Object element : (Iterable) source.evaluate()) {
            // The item's equals decides the match; the loop stops at the first element that
            // matches.
            if (value == null ? element == null : value.equals(element))
                return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public Class getType() {
        return boolean.class;
    }

    @Override
    public Object getValue() {
        // There is no value or raw value to give here; only evaluate yields the result.
        return null;
    }

    @Override
    public Object getRawValue() {
        return null;
    }
}
