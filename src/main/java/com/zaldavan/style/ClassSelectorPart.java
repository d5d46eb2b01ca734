package com.zaldavan.style;

/**
 * The descendant combinator: a space before the wrapped selector's text; matching steps through
 * every ancestor.
 */
class ClassSelectorPart extends ChainLink
{
    ClassSelectorPart(SelectorBase selector)
    {
        super(selector);
    }

    @Override
    String getName()
    {
        return " " + selector.name();
    }

    @Override
    String getSelectorText()
    {
        return " " + selector.toCss();
    }

    @Override
    SelectorMatchIterator matchStep(Attributes element)
    {
        // This passes 1 where the child combinator passes 0; that argument alone tells the two
        // combinators apart when matching.
        return ancestors(element, 1);
    }
}
