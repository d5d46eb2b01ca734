package com.zaldavan.style;

/**
 * Base of the selectors matched against one element: simple selectors and their conjunctions.
 */
abstract class SelectorBase extends FontFamily
{
    abstract boolean matches(Attributes element);

    protected abstract String name();

    abstract VersionNumber specificity();

    /** The selector as CSS text. */
    protected abstract String toCss();

    /**
     * True for "::name" and for the four pseudo-elements CSS 2 wrote with one colon.
     */
    boolean isPseudoElement()
    {
        // The text is lower-cased first, so ":BEFORE" and ":First-Line" count too.
        String text = toCss().toLowerCase();
        return text.startsWith("::") || text.equals(":before") || text.equals(":after")
            || text.equals(":first-line") || text.equals(":first-letter");
    }
}
