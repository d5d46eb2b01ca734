package com.zaldavan.style;

/**
 * A compound selector: the element must match both parts, for example "p" and ".note" in
 * "p.note". The specificities add up.
 */
class ConjunctionSelector extends SelectorBase
{
    private final SelectorBase first;
    private final SelectorBase rest;

    ConjunctionSelector(SelectorBase first, SelectorBase rest)
    {
        this.first = first;
        this.rest = rest;
    }

    @Override
    boolean matches(Attributes element)
    {
        // rest is not tried once first fails.
        return first.matches(element) && rest.matches(element);
    }

    @Override
    protected String name()
    {
        // The names are joined with no separator, as in the compound's CSS text.
        return first.name() + rest.name();
    }

    @Override
    VersionNumber specificity()
    {
        // Specificities add up: ".a.b" is 0-1-0 plus 0-1-0, giving 0-2-0.
        return first.specificity().plus(rest.specificity());
    }

    /** A compound is a pseudo-element when its last part is one ("p::before"). */
    @Override
    boolean isPseudoElement()
    {
        return rest.isPseudoElement();
    }

    @Override
    protected String toCss()
    {
        return first.toCss() + rest.toCss();
    }
}
