package imaging;

/**
 * Stateless handler mapping LINQ-style method names on Iterable-valued expressions to aggregators;
 * use the shared instance.
 */
class LinqFunctions implements FunctionHandler {

    private LinqFunctions() {
    }

    /**
     * Names are normalized once so lookups compare against Resources.normalize forms.
     */
    private static String all = Resources.normalize("All");
    private static String any = Resources.normalize("Any");
    private static String average = Resources.normalize("Average");
    private static String concat = Resources.normalize("Concat");
    private static String contains = Resources.normalize("Contains");
    private static String count = Resources.normalize("Count");
    private static String distinct = Resources.normalize("Distinct");
    private static String first = Resources.normalize("First");
    private static String firstOrDefault = Resources.normalize("FirstOrDefault");
    private static String last = Resources.normalize("Last");
    private static String lastOrDefault = Resources.normalize("LastOrDefault");
    private static String max = Resources.normalize("Max");
    private static String min = Resources.normalize("Min");
    private static String single = Resources.normalize("Single");
    private static String singleOrDefault = Resources.normalize("SingleOrDefault");
    private static String skip = Resources.normalize("Skip");
    private static String skipWhile = Resources.normalize("SkipWhile");
    private static String sum = Resources.normalize("Sum");
    private static String take = Resources.normalize("Take");
    private static String takeWhile = Resources.normalize("TakeWhile");
    private static String union = Resources.normalize("Union");
    private static String where = Resources.normalize("Where");
    static FunctionHandler instance = new LinqFunctions();

    @Override
    public Aggregator invoke(Aggregator owner, String name, Aggregator[] args, EvaluationContext e) {

        // The casts assume callers always pass ValueExpression instances; anything else throws
        // ClassCastException.
        return dispatchCall((ValueExpression) owner, name, (ValueExpression[]) args, e);
    }

    private static Aggregator dispatchCall(ValueExpression owner, String name, ValueExpression[] args, EvaluationContext e) {

        // Only Iterable owners are handled; returning null lets other handlers try the call.
        if (!Iterable.class.isAssignableFrom(owner.c()))
            return null;
        // Only zero- and one-argument forms are supported; any other arity returns null.
        switch (args.length) {
            case 0:
                return noArgCall(owner, name, e);

            case 1:
                return oneArgCall(owner, name, args[0], e);
        }
        return null;
    }

    /**
     * Names with no no-argument form here, such as Sum or Skip, return null.
     */
    private static Aggregator noArgCall(ValueExpression left, String name, EvaluationContext e) {

        // The no-argument Any is built with createAll on the sequence alone.
        if (StringUtils2.equals(name, any))
            return BooleanMapper.createAll(left);
        if (StringUtils2.equals(name, count))
            return CountExpression.create(left);
        if (StringUtils2.equals(name, distinct))
            return MergedIterable.of(left, e);
        if (StringUtils2.equals(name, first))
            return SequenceSelector.first(left, e);
        if (StringUtils2.equals(name, firstOrDefault))
            return SequenceSelector.firstOrDefault(left, e);
        if (StringUtils2.equals(name, last))
            return SequenceSelector.last(left, e);
        if (StringUtils2.equals(name, lastOrDefault))
            return SequenceSelector.lastOrDefault(left, e);
        if (StringUtils2.equals(name, single))
            return SequenceSelector.single(left, e);
        if (StringUtils2.equals(name, singleOrDefault))
            return SequenceSelector.singleOrDefault(left, e);

        return null;
    }

    private static Aggregator oneArgCall(ValueExpression left, String name, ValueExpression right, EvaluationContext e) {

        // With one argument, All uses create and Any uses createNegated.
        if (StringUtils2.equals(name, all))
            return BooleanMapper.create(left, right);
        if (StringUtils2.equals(name, any))
            return BooleanMapper.createNegated(left, right);
        if (StringUtils2.equals(name, average))
            return AggregateExpression.createAverage(left, right, e);
        // Concat, Skip, SkipWhile, Take and Where map to factories whose names differ from the
        // method names; keep these pairs in step with the factories.
        if (StringUtils2.equals(name, concat))
            return MergedIterable.ofDistinct(left, right, e);
        if (StringUtils2.equals(name, contains))
            return ContainsExpression.create(left, right);
        if (StringUtils2.equals(name, count))
            return CountExpression.create(left, right);
        if (StringUtils2.equals(name, first))
            return SequenceSelector.first(left, right, e);
        if (StringUtils2.equals(name, firstOrDefault))
            return SequenceSelector.firstOrDefault(left, right, e);
        if (StringUtils2.equals(name, last))
            return SequenceSelector.last(left, right, e);
        if (StringUtils2.equals(name, lastOrDefault))
            return SequenceSelector.lastOrDefault(left, right, e);
        if (StringUtils2.equals(name, max))
            return ExtremumAggregate.max(left, right);
        if (StringUtils2.equals(name, min))
            return ExtremumAggregate.min(left, right);
        if (StringUtils2.equals(name, single))
            return SequenceSelector.single(left, right, e);
        if (StringUtils2.equals(name, singleOrDefault))
            return SequenceSelector.singleOrDefault(left, right, e);
        if (StringUtils2.equals(name, skip))
            return ConditionalIterable.createSkipping(left, right, e);
        if (StringUtils2.equals(name, skipWhile))
            return ConditionalIterable.createCounted(left, right, e);
        if (StringUtils2.equals(name, sum))
            return AggregateExpression.createSum(left, right, e);
        if (StringUtils2.equals(name, take))
            return ConditionalIterable.createFiltered(left, right, e);
        if (StringUtils2.equals(name, takeWhile))
            return ConditionalIterable.createUntilMatch(left, right, e);
        if (StringUtils2.equals(name, union))
            return MergedIterable.ofPair(left, right, e);
        if (StringUtils2.equals(name, where))
            return ConditionalIterable.createLimited(left, right, e);

        return null;
    }

    /**
     * Neither member access nor the optimizing hooks are handled here; null defers to other
     * handlers.
     */
    @Override
    public Aggregator invokeNoArgs(Aggregator owner, String name, EvaluationContext e) {

        return null;
    }

    @Override
    public MemberInfo reduce(MemberInfo left, EvaluationContext e) {

        return null;
    }

    @Override
    public MemberInfo optimizeWith(MemberInfo right, EvaluationContext e) {

        return null;
    }

    @Override
    public MemberInfo normalizeWith(MemberInfo right, EvaluationContext e) {

        return null;
    }
}
