package com.zaldavan.style;

/**
 * A CSS pseudo-class (such as :root or :lang(x)): its name, its selector text and the test it
 * applies to a node.
 */
abstract class PseudoClassSelector extends ContentSequence {

    /** Pseudo-classes count like classes: 0-1-0. */
    private static VersionNumber specificity = new VersionNumber(0, 1, 0);

    abstract boolean matches(Attributes node);

    protected abstract String name();

    /**
     * The pseudo-class as written in a selector, a colon and the name unless a subclass adds
     * arguments.
     */
    protected String toCss() {
        return ":" + name();
    }

    @Override
    VersionNumber specificity() {
        // One shared 0-1-0 value for every pseudo-class, so :lang(x) counts the same as :root.
        return specificity;
    }
}
