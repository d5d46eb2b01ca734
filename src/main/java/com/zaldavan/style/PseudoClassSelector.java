package com.zaldavan.style;

/**
 * A CSS pseudo-class (such as :root or :lang(x)): its name, its selector text and the test it
 * applies to a node.
 */
abstract class PseudoClassSelector {

    abstract boolean matches(Attributes node);

    protected abstract String getName();

    /**
     * The pseudo-class as written in a selector, a colon and the name unless a subclass adds
     * arguments.
     */
    protected String getSelectorText() {
        return ":" + getName();
    }
}
