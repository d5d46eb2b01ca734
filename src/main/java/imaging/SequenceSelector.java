/*
 * Aggregator that evaluates a source sequence and picks one element: the first, the last or the
 * only one. A predicate can limit the elements, and an optional default covers the case where
 * nothing matches. Every static factory goes through create, which resolves the predicate to an
 * AggregateSpec and the source to a Query. evaluate passes each item through the filter's first
 * parameter, counts matches and clears that parameter afterwards.
 */
package imaging;

/**
 * Represents a method that selects elements from a sequence.
 */
class SequenceSelector implements Aggregator {
    
    private ValueExpression source;
    
    private AggregateSpec filter;
    
    private Query query;
    
    // 0: first, 1: last, 2: single
    private int mode;
    
    /**
     * When true, fallback returns defaultValue instead of throwing if nothing matches.
     */
    private boolean hasDefault;
    
    /**
     * Computed once in create from the query's element type; it is null when hasDefault is false.
     */
    private Object defaultValue;
    
    static Aggregator first(ValueExpression source, EvaluationContext ctx) {
        return first(source, null, ctx);
    }
    
    static Aggregator first(ValueExpression source, ValueExpression predicate,
        EvaluationContext ctx) {
        return create(source, predicate, ctx, 0, false);
    }
    
    static Aggregator firstOrDefault(ValueExpression source, EvaluationContext ctx) {
        return firstOrDefault(source, null, ctx);
    }
    
    static Aggregator firstOrDefault(ValueExpression source,
        ValueExpression predicate, EvaluationContext ctx) {
        return create(source, predicate, ctx, 0, true);
    }
    
    static Aggregator last(ValueExpression source, EvaluationContext ctx) {
        return last(source, null, ctx);
    }
    
    static Aggregator last(ValueExpression source, ValueExpression predicate,
        EvaluationContext ctx) {
        return create(source, predicate, ctx, 1, false);
    }
    
    static Aggregator lastOrDefault(ValueExpression source, EvaluationContext ctx) {
        return lastOrDefault(source, null, ctx);
    }
    
    static Aggregator lastOrDefault(ValueExpression source,
        ValueExpression predicate, EvaluationContext ctx) {
        return create(source, predicate, ctx, 1, true);
    }
    
    static Aggregator single(ValueExpression source, EvaluationContext ctx) {
        return single(source, null, ctx);
    }
    
    static Aggregator single(ValueExpression source, ValueExpression predicate,
        EvaluationContext ctx) {
        return create(source, predicate, ctx, 2, false);
    }
    
    static Aggregator singleOrDefault(ValueExpression source, EvaluationContext ctx) {
        return singleOrDefault(source, null, ctx);
    }
    
    static Aggregator singleOrDefault(ValueExpression source,
        ValueExpression predicate, EvaluationContext ctx) {
        return create(source, predicate, ctx, 2, true);
    }
    
    /**
     * Returns null rather than an aggregator when a predicate is given but Aggregates.findWritable
     * finds no spec for it. A null predicate leaves filter null, so every item counts as a match.
     */
    private static Aggregator create(ValueExpression source,
        ValueExpression predicate, EvaluationContext ctx, int mode, boolean hasDefault) {
        AggregateSpec filter = null;
        if (predicate != null) {
            filter = Aggregates.findWritable(predicate);
            if (filter == null) {
                return null;
            }
        }
        Query query = ContainerTypes.resolve(source, ctx);
        Object defaultValue = hasDefault ? ArrayAccess
            .defaultValueOf(query.getElementType()) : null;
        return new SequenceSelector(source, filter, query, mode, hasDefault,
            defaultValue);
    }
    
    private SequenceSelector(ValueExpression source, AggregateSpec filter,
        Query query, int mode, boolean hasDefault, Object defaultValue) {
        this.source = source;
        this.filter = filter;
        this.query = query;
        this.mode = mode;
        this.hasDefault = hasDefault;
        this.defaultValue = defaultValue;
    }
    
    /**
     * Evaluates the source sequence and returns the element selected by the
     * mode, or the default value if allowed and nothing matches.
     */
    @Override
    public Object evaluate() throws Exception {
        int foundCount = 0;
        Object first = null;
        Object last = null;
        for (Object item : (Iterable) source.evaluate()) {
            if (filter != null) {
                // The item reaches the predicate through the spec's first parameter, set before
                // its member is evaluated; that member must yield a Boolean.
                filter.getParameters()[0].setValue(item);
                if (!(Boolean) filter.getMember().evaluate()) {
                    continue;
                }
            }
            
            last = item;
            // first is set only on the first match, while last follows every match.
            if (foundCount++ == 0) {
                first = item;
            }
            
            // Mode 0 stops at the first match and mode 2 at the second, because a second match
            // already decides the failure; mode 1 reads the whole sequence. Example: items 3, 5, 7
            // all matching in mode 2 stop at 5 with foundCount 2.
            if (mode == 0 || (mode == 2 && foundCount > 1)) {
                break;
            }
        }
        
        // This runs after the loop, whether it finished or broke early, so the last item placed in
        // the parameter is cleared.
        if (filter != null) {
            // pop the parameter value
            filter.getParameters()[0].clearValue();
        }
        
        switch (mode) {
            case 0:
                return foundCount != 0 ? first : fallback();
            case 1:
                return foundCount != 0 ? last : fallback();
            case 2:
                // For mode 2, zero matches fall back and exactly one match is returned. Two or
                // more matches throw, even when a default exists.
                switch (foundCount) {
                    case 0:
                        return fallback();
                    case 1:
                        return first;
                    default:
                        throw new IllegalStateException(
                            "The sequence contains more than one satisfactory element.");
                }
            default:
                // The factories create only modes 0 to 2, so instances made through them never
                // reach this branch.
                throw new IllegalStateException();
        }
    }
    
    /**
     * Throws when no default was requested, which is how first, last and single report an empty or
     * unmatched sequence.
     */
    private Object fallback() {
        if (hasDefault) {
            return defaultValue;
        }
        throw new IllegalStateException(
            "The sequence is empty or does not contain a satisfactory element.");
    }
    
    @Override
    public Class getType() {
        return this.query.getElementType();
    }
    
    @Override
    public Object getValue() {
        // getValue and getRawValue delegate to the query's peekFirst and peekLast, independent of
        // the filter and the mode.
        return query.peekFirst();
    }
    
    @Override
    public Object getRawValue() {
        return query.peekLast();
    }
    
}
