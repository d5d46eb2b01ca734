/*
 * Adds a one-argument GroupBy method to iterable expressions and a Key accessor on the groups it
 * produces, and each factory returns null when the call does not match. createGroupBy pairs the
 * key expression with the source in a GroupingPair. GroupByExpression exposes that pair as its
 * value, and KeyAccessor reads it back to report the key's type and values. The reduce,
 * optimizeWith and normalizeWith hooks translate between the GroupedIterable and Group type tokens
 * by wrapping that same pair, or resolve a Group to the types of its source expression.
 */
package imaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class GroupByFunction implements FunctionHandler {
    /**
     * Interned so these share identity with other interned copies; the name comparison itself goes
     * through StringUtils2.equals.
     */
    private static String groupByName = "GroupBy".intern();
    private static String keyName = "Key".intern();

    /**
     * Single shared handler; the private constructor makes this the only instance created here.
     */
    static FunctionHandler INSTANCE = new GroupByFunction();

    private GroupByFunction() {
    }

    @Override
    public Aggregator invoke(Aggregator instance, String methodName, Aggregator[] args, EvaluationContext context) {
        // The args array itself must be a ValueExpression[] at runtime, because a Java array cast
        // checks the array's type rather than its elements.
        return createGroupBy((ValueExpression)instance, methodName, (ValueExpression[])args);
    }

    private Aggregator createGroupBy(ValueExpression instance, String methodName, ValueExpression[] args) {
        // Each guard returns null. The source must be iterable, exactly one argument must be
        // given, the name must match groupByName, and Aggregates.findSingleParam must yield a spec
        // from that argument.
        if (!Iterable.class.isAssignableFrom(instance.getType())) {
            return null;
        }
        if (args.length != 1) {
            return null;
        }
        if (!StringUtils2.equals(methodName, groupByName)) {
            return null;
        }
        AggregateSpec property = Aggregates.findSingleParam(args[0]);
        if (property == null) {
            return null;
        }
        // The spec's member serves as the key expression and the source as the value expression;
        // KeyAccessor and the type hooks read them back through this pair.
        GroupingPair pair = new GroupingPair(property.getMember(), instance);
        return new GroupByExpression(instance, property, pair);
    }

    @Override
    public Aggregator invokeNoArgs(Aggregator instance, String methodName, EvaluationContext context) {
        return createKeyAccessor((ValueExpression)instance, methodName);
    }

    private Aggregator createKeyAccessor(ValueExpression instance, String methodName) {
        // This is an exact class comparison, so only expressions typed as Group itself get a Key
        // accessor.
        if (instance.getType() != Group.class) {
            return null;
        }
        if (!StringUtils2.equals(methodName, keyName)) {
            return null;
        }
        return new KeyAccessor(instance);
    }

    @Override
    public MemberInfo reduce(MemberInfo child, EvaluationContext context) {
        // A grouped result reduces to a Group wrapper over the same pair, and a Group reduces to
        // the external type of the source it was grouped from. Any other type gives null.
        if (child.getType() == GroupedIterable.class) {
            return WrapperFactory.create(Group.class, child.getValue());
        }
        if (child.getType() == Group.class) {
            return ContainerTypes.getExternalType(((GroupingPair)child.getValue()).getValueExpression(), context);
        }
        return null;
    }

    @Override
    public MemberInfo optimizeWith(MemberInfo parent, EvaluationContext context) {
        // This reverses the first step in reduce: a Group parent is rewrapped as GroupedIterable
        // around the same value.
        if (parent.getType() == Group.class) {
            return WrapperFactory.create(GroupedIterable.class, parent.getValue());
        }
        return null;
    }

    @Override
    public MemberInfo normalizeWith(MemberInfo parent, EvaluationContext context) {
        // A GroupedIterable is already in normal form and is returned unchanged.
        if (parent.getType() == GroupedIterable.class) {
            return parent;
        }
        if (parent.getType() == Group.class) {
            return ContainerTypes.getNormalizedType(((GroupingPair)parent.getValue()).getValueExpression(), context);
        }
        return null;
    }

    /**
     * Evaluates to the key of the Group its source yields. Type and value queries go to the key
     * expression stored in the source's GroupingPair, so the source's getValue must return that
     * pair.
     */
    private class KeyAccessor implements Aggregator {
        private ValueExpression source;

        KeyAccessor(ValueExpression source) {
            this.source = source;
        }

        @Override
        public Object evaluate() throws Exception {
            return ((Group)source.evaluate()).getKey();
        }

        @Override
        public Class getType() {
            return getPairExpression().getType();
        }

        @Override
        public Object getValue() {
            return getPairExpression().getValue();
        }

        @Override
        public Object getRawValue() {
            return getPairExpression().getRawValue();
        }

        private ClassInfo getPairExpression() {
            return ((GroupingPair)source.getValue()).getKeyExpression();
        }
    }

    /**
     * Type token returned by GroupByExpression.getType and matched by identity in the hooks above;
     * it declares nothing of its own.
     */
    private interface GroupedIterable extends Iterable {
    }

    private class GroupByExpression implements Aggregator {
        private ValueExpression source;
        private AggregateSpec keyFunction;
        private GroupingPair pairs;

        GroupByExpression(ValueExpression source, AggregateSpec keyFunction, GroupingPair pairs) {
            this.source = source;
            this.keyFunction = keyFunction;
            this.pairs = pairs;
        }

        @Override
        public Object evaluate() throws Exception {
            // keys records distinct keys in first-seen order, and dictionary holds the items of
            // each non-null key. Items whose key is null go to nullValues, which takes its slot in
            // keys when the first null key is seen.
            ArrayList<Object> keys = new ArrayList<Object>();
            HashMap<Object, ArrayList> dictionary = new HashMap<Object, ArrayList>();
            ArrayList nullValues = null;
            for (Object object : (Iterable)source.evaluate()) {
                // The key function runs by binding each item to its first parameter and then
                // evaluating its member.
                keyFunction.getParameters()[0].setValue(object);
                Object key = keyFunction.getMember().evaluate();
                if (key == null) {
                    if (nullValues == null) {
                        nullValues = new ArrayList();
                        ListUtils.addAndGetIndex(keys, key);
                    }
                    ListUtils.addAndGetIndex(nullValues, object);
                } else {
                    ArrayList list = dictionary.get(key);
                    if (list == null) {
                        list = new ArrayList();
                        dictionary.put(key, list);
                        ListUtils.addAndGetIndex(keys, key);
                    }
                    ListUtils.addAndGetIndex(list, object);
                }
            }
            // Unbinds the parameter once every item has been grouped.
            keyFunction.getParameters()[0].clearValue();
            // The key list is reused in place to hold the resulting groups
            ArrayList result = keys;
            // Each slot is read before it is overwritten, so replacing keys with groups in place
            // is consistent. For example, items a, b, c with keys 1, null, 1 give keys [1, null],
            // which becomes [Group(1, [a, c]), Group(null, [b])].
            for (int i = 0; i < keys.size(); i++) {
                Object key = keys.get(i);
                Iterable values = key != null ? (Iterable)dictionary.get(key) : nullValues;
                result.set(i, new Group(key, values));
            }
            return result;
        }

        @Override
        public Class getType() {
            return GroupedIterable.class;
        }

        @Override
        public Object getValue() {
            // Returns the GroupingPair rather than a computed value; KeyAccessor and the type
            // hooks depend on that.
            return pairs;
        }

        @Override
        public Object getRawValue() {
            return null;
        }
    }

    /**
     * Holds the key expression and the source expression of one GroupBy call.
     */
    private class GroupingPair {
        private ClassInfo keyExpression;
        private ClassInfo valueExpression;

        GroupingPair(ClassInfo keyExpression, ClassInfo valueExpression) {
            this.keyExpression = keyExpression;
            this.valueExpression = valueExpression;
        }

        ClassInfo getKeyExpression() {
            return keyExpression;
        }

        ClassInfo getValueExpression() {
            return valueExpression;
        }
    }

    /**
     * Result element: a key plus the items that share it, iterated in source order.
     */
    private class Group implements Iterable {
        private Object key;
        private Iterable items;

        Group(Object key, Iterable items) {
            this.key = key;
            this.items = items;
        }

        @Override
        public Iterator iterator() {
            return items.iterator();
        }

        Object getKey() {
            return key;
        }
    }
}
