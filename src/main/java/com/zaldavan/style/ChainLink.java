package com.zaldavan.style;

/**
 * One combinator of a selector chain with the compound selector after it, for example " > p".
 * Matching starts from the element the chain's right end matched and steps to the elements that
 * the combinator relates it to.
 */
abstract class ChainLink
{
    /**
     * Protected so ChainSelector can match and weigh the compound after this combinator.
     */
    protected final SelectorBase selector;

    ChainLink(SelectorBase selector)
    {
        this.selector = selector;
    }

    abstract String getName();

    abstract String getSelectorText();

    /**
     * The elements that the selector before this combinator is tried on, nearest first.
     */
    abstract SelectorMatchIterator matchStep(Attributes element);

    boolean isPseudoElement()
    {
        // A link is a pseudo-element exactly when its compound selector is.
        return selector.isPseudoElement();
    }

    /**
     * Steps from the element to its parent (type 0) or through all its ancestors (type 1).
     */
    static SelectorMatchIterator ancestors(Attributes element, int type)
    {
        return new SelectorMatchIterator(element, type)
        {
            @Override
            protected Attributes computeNext()
            {
                // Each step goes to the parent of the element given last, so elements come nearest
                // first.
                return getCurrent().getParentElement();
            }
        };
    }
}
