/*
 * Chain link for the general sibling combinator: it renders as a spaced tilde before its selector
 * and hands the match walk to a ParentNodeWindow.
 */
package com.zaldavan.style;

class GeneralSiblingCombinator extends ChainLink
{
    public GeneralSiblingCombinator(SelectorBase selector)
    {
        super(selector);
    }

    @Override
    String getName()
    {
        return " ~ " + selector.name();
    }

    @Override
    String getSelectorText()
    {
        return " ~ " + selector.toCss();
    }

    @Override
    SelectorMatchIterator matchStep(Attributes element)
    {
        return new ParentNodeWindow(element, 1);
    }
}
