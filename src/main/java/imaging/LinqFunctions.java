/*
 * Maps LINQ-style method names called on iterable values to the expression objects that implement
 * them. invoke casts the owner and arguments to ValueExpression, and dispatchCall turns away
 * owners whose type is not Iterable. It then picks noArgCall or oneArgCall by argument count, and
 * each of those compares the name against the interned constants and calls one factory. An unknown
 * name, an owner that is not Iterable or two or more arguments all give null. The other
 * FunctionHandler methods always return null, and the single shared handler is the static instance
 * field.
 */
package imaging;

class LinqFunctions implements FunctionHandler {

    /**
     * Private, so instance is the only object of this class.
     */
    private LinqFunctions() {
    }

    /**
     * Call names are compared against these constants through StringUtils2.equals in the dispatch
     * methods.
     */
    private static String all = "All".intern();
    private static String any = "Any".intern();
    private static String average = "Average".intern();
    private static String concat = "Concat".intern();
    private static String contains = "Contains".intern();
    private static String count = "Count".intern();
    private static String distinct = "Distinct".intern();
    private static String first = "First".intern();
    private static String firstOrDefault = "FirstOrDefault".intern();
    private static String last = "Last".intern();
    private static String lastOrDefault = "LastOrDefault".intern();
    private static String max = "Max".intern();
    private static String min = "Min".intern();
    private static String single = "Single".intern();
    private static String singleOrDefault = "SingleOrDefault".intern();
    private static String skip = "Skip".intern();
    private static String skipWhile = "SkipWhile".intern();
    private static String sum = "Sum".intern();
    private static String take = "Take".intern();
    private static String takeWhile = "TakeWhile".intern();
    private static String union = "Union".intern();
    private static String where = "Where".intern();
    /**
     * The shared handler; the private constructor leaves no other way to get one.
     */
    static FunctionHandler instance = new LinqFunctions();

    /**
     * The array cast needs args to be a ValueExpression[] at run time; an Aggregator[] holding
     * ValueExpression elements would still throw ClassCastException.
     */
    @Override
    public Aggregator invoke(Aggregator owner, String name, Aggregator[] args, EvaluationContext e) {

        return dispatchCall((ValueExpression) owner, name, (ValueExpression[]) args, e);
    }

    /**
     * owner.getType() must be Iterable or a subtype such as List; any other type gives null before
     * the name is looked at.
     */
    private static Aggregator dispatchCall(ValueExpression owner, String name, ValueExpression[] args, EvaluationContext e) {

        if (!Iterable.class.isAssignableFrom(owner.getType()))
            return null;
        // Calls with two or more arguments fall past the switch and return null.
        switch (args.length) {
            case 0:
                return noArgCall(owner, name, e);

            case 1:
                return oneArgCall(owner, name, args[0], e);
        }
        return null;
    }

    /**
     * Handles names called with no argument; names such as Average, Sum or Where have no branch
     * here, so calling them without an argument gives null. Any maps to BooleanMapper.createAll
     * and Distinct to MergedIterable.of.
     */
    private static Aggregator noArgCall(ValueExpression left, String name, EvaluationContext e) {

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

    /**
     * Handles names with one argument, passed as right. Of the 21 branches, those for All, Any,
     * Contains, Count, Max and Min do not receive the evaluation context. Distinct has no
     * one-argument form here.
     */
    private static Aggregator oneArgCall(ValueExpression left, String name, ValueExpression right, EvaluationContext e) {

        if (StringUtils2.equals(name, all))
            return BooleanMapper.create(left, right);
        if (StringUtils2.equals(name, any))
            return BooleanMapper.createNegated(left, right);
        if (StringUtils2.equals(name, average))
            return AggregateExpression.createAverage(left, right, e);
        if (StringUtils2.equals(name, concat))
            return MergedIterable.ofAll(left, right, e);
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
        // Skip, SkipWhile, Take, TakeWhile and Where each map to a different ConditionalIterable
        // factory.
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
     * Always returns null, whatever the owner or name.
     */
    @Override
    public Aggregator invokeNoArgs(Aggregator owner, String name, EvaluationContext e) {

        return null;
    }

    /**
     * This method and the two after it always return null.
     */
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
