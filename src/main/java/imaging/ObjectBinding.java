/*
 * Pairs an iteration variable created from a source expression with that same expression, so
 * CollectionIterator can evaluate the second half for the collection and write each element into
 * the first.
 */
package imaging;

class ObjectBinding implements Pair2 {
    private Variable target;
    private Aggregator member;

    static Pair2 create(ValueExpression source, Class elementType, String memberName,
            EvaluationContext context) {
        Variable target = IterationVariable.fromExpression(source, elementType, memberName, context);
        return new ObjectBinding(target, source);
    }

    private ObjectBinding(Variable target, Aggregator member) {
        this.target = target;
        this.member = member;
    }

    @Override
    public Variable getFirst() {
        return target;
    }

    @Override
    public Aggregator getSecond() {
        return member;
    }
}
