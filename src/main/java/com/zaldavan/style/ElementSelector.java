package com.zaldavan.style;

/**
 * A pseudo-element such as ::first-line: it adds no condition on the element it follows, and
 * counts as a type selector for specificity.
 */
class ElementSelector extends ContentSequence
{
    ElementSelector(String name)
    {
        this.name = name;
    }

    /** The originating element is matched by the rest of the selector. */
    @Override
    boolean matches(Attributes attributes)
    {
        // This always matches; it adds no condition to the selector.
        return true;
    }

    @Override
    protected String name()
    {
        return name;
    }

    @Override
    VersionNumber specificity()
    {
        return specificity;
    }

    @Override
    protected String toCss()
    {
        // The pseudo-element is written with two colons.
        return "::" + name;
    }

    private String name;

    // specificity [0-0-1]
    private static VersionNumber specificity = new VersionNumber(0, 0, 1);
}
