package com.zaldavan.style;

/**
 * The child combinator: " > " before the wrapped selector's text; matching steps to the parent.
 */
class ChildSelectorRule extends ChainLink
{
    ChildSelectorRule(SelectorBase selector)
    {
        super(selector);
    }

    @Override
    String getName()
    {
        return " > " + selector.name();
    }

    @Override
    String getSelectorText()
    {
        return " > " + selector.toCss();
    }

    @Override
    SelectorMatchIterator matchStep(Attributes element)
    {
        // The 0 here sets the child step apart from the descendant step in ClassSelectorPart,
        // which passes 1.
        return ancestors(element, 0);
    }
}
