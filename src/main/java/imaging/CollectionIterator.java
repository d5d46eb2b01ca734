/*
 * Walks a collection obtained by evaluating the second half of a Pair2, writing each element into
 * the variable held by the first half so expressions reading that variable see the current
 * element. The same object is both the Iterable and its Iterator. iterator() resets it, and
 * hasNext() evaluates the source lazily, advances, stores the element and bumps a zero-based
 * index. next() only returns the element hasNext already stored. It also answers the no-argument
 * functions IndexOf and NumberOf on that variable with accessors that read the live index.
 */
package imaging;

import java.util.Arrays;
import java.util.Iterator;

class CollectionIterator implements FunctionHandler, Iterable, Iterator {
    private Pair2 source;
    private IteratorCursor currentIterator;
    /**
     * Starts at -1 and is raised to 0 on the first successful advance, so it always equals the
     * zero-based position of the element last stored.
     */
    private int index = -1;

    private static String indexOfName = "IndexOf".intern();
    private static String numberOfName = "NumberOf".intern();

    CollectionIterator(Pair2 source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        reset();
        return this;
    }

    @Override
    public Object next() {
        // Does not advance; hasNext must be called first, since it creates the cursor and moves
        // it.
        return currentIterator.current();
    }

    @Override
    public boolean hasNext() {
        try {
            if (currentIterator == null) {
                Object collection = source.getSecond().evaluate();
                // An array is a sequence of its elements, as ArrayAccess.toExternalType types it.
                var collectionEvaluator = collection instanceof Object[] ? Arrays.asList((Object[]) collection) : (Iterable) collection;
                // A null result fails the instanceof test and casts to null, so a null collection
                // reports no elements.
                if (collectionEvaluator == null) {
                    return false;
                }
                currentIterator = new IteratorCursor(collectionEvaluator.iterator());
            }

            if (currentIterator.advance()) {
                source.getFirst().setValue(currentIterator.current());
                index++;
                return true;
            }

            // On exhaustion the variable is cleared and the cursor dropped, so a later hasNext
            // re-evaluates the source and starts over.
            reset();
            return false;
        } catch (Exception ex) {
            // Checked exceptions from evaluation are wrapped because Iterator.hasNext cannot
            // declare them.
            throw new RuntimeException(ex);
        }
    }

    private void reset() {
        source.getFirst().clearValue();
        index = -1;
        currentIterator = null;
    }

    @Override
    public Aggregator invoke(Aggregator source, String function, Aggregator[] args, EvaluationContext context) {
        // Identity check: only calls on this loop's own variable are handled, and null lets other
        // handlers try.
        if (source != this.source.getFirst()) {
            return null;
        }

        if (args.length != 0) {
            return null;
        }

        // For the third element, IndexOf yields 2 and NumberOf yields 3.
        if (StringUtils2.equals(function, indexOfName)) {
            return new IndexAccessor(this, true);
        }

        if (StringUtils2.equals(function, numberOfName)) {
            return new IndexAccessor(this, false);
        }

        return null;
    }

    @Override
    public Aggregator invokeNoArgs(Aggregator source, String name, EvaluationContext context) {
        return null;
    }

    @Override
    public MemberInfo reduce(MemberInfo source, EvaluationContext context) {
        return null;
    }

    @Override
    public MemberInfo optimizeWith(MemberInfo parent, EvaluationContext context) {
        return null;
    }

    @Override
    public MemberInfo normalizeWith(MemberInfo parent, EvaluationContext context) {
        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private class IndexAccessor implements Aggregator {
        private CollectionIterator owner;
        private boolean isIndex;

        IndexAccessor(CollectionIterator owner, boolean isIndex) {
            this.owner = owner;
            this.isIndex = isIndex;
        }

        @Override
        public Object evaluate() {
            return isIndex ? owner.index : owner.index + 1;
        }

        @Override
        @SuppressWarnings("rawtypes")
        public Class getType() {
            return Integer.TYPE;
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
}
