package com.zaldavan.style;

/**
 * Steps from a node to the nodes a combinator relates it to (parents, siblings). Type 1 walks
 * every step until computeNext gives null; any other type stops after the first step.
 */
abstract class SelectorMatchIterator {
    private Attributes current;
    private final boolean allSteps;
    private boolean started;

    SelectorMatchIterator(Attributes node, int type) {
        this.current = node;
        this.allSteps = type == 1;
    }

    Attributes getCurrent() {
        return this.current;
    }

    /**
     * The node one step on from getCurrent, or null when there is none.
     */
    protected abstract Attributes computeNext();

    boolean moveNext() {
        // Once current is null it stays null. For any type but 1, the second call clears current,
        // so moveNext gives true at most once.
        if (this.current == null || (this.started && !this.allSteps)) {
            this.current = null;
            return false;
        }
        this.started = true;
        this.current = this.computeNext();
        return this.current != null;
    }
}
