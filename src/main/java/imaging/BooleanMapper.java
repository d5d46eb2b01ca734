package imaging;

class BooleanMapper implements Expression {
    private ValueExpression source;
    private AggregateSpec aggregateSpec;
    private boolean initialValue;

    static Expression create(ValueExpression source, ValueExpression aggregateExpr) {
        return createInternal(source, aggregateExpr, true);
    }

    static Expression createAll(ValueExpression source) {
        return createNegated(source, null);
    }

    static Expression createNegated(ValueExpression source, ValueExpression aggregateExpr) {
        return createInternal(source, aggregateExpr, false);
    }

    private static Expression createInternal(ValueExpression source, ValueExpression aggregateExpr, boolean initialValue) {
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
        boolean current = initialValue;

        for (Object key : (Iterable) source.evaluate()) {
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
    public Object getLowerBound() {
        return null;
    }

    @Override
    public Object getUpperBound() {
        return null;
    }
}
