package com.zaldavan.style;

import java.util.ArrayList;

/**
 * A compound selector followed by combinators and their compound selectors, for example
 * "div > p.note". It is matched from the right: the last compound must match the element, and
 * each combinator gives the elements the compound before it is tried on.
 */
class ChainSelector extends FontFamily
{
    private final SelectorBase head;
    private final ArrayList<ChainLink> relations;

    ChainSelector(SelectorBase head, ArrayList<ChainLink> relations)
    {
        this.head = head;
        this.relations = relations;
    }

    @Override
    boolean matches(Attributes element)
    {
        // Starts at the rightmost compound. With no relations the index is -1 and only the head is
        // tried.
        return matchesAt(relations.size() - 1, element);
    }

    /**
     * Whether the element matches the compound at index (-1 for the head) and the chain left of it.
     * A descendant or general sibling step tries every element it gives.
     */
    private boolean matchesAt(int index, Attributes element)
    {
        // Index -1 stands for the head. Any other index is the compound after that combinator.
        SelectorBase compound = index < 0 ? head : relations.get(index).selector;
        if (!compound.matches(element))
            return false;
        if (index < 0)
            return true;
        // Backtracks over every element the combinator gives. If the left part fails from the
        // nearest one, farther ones are still tried, so "div p" finds any div ancestor.
        SelectorMatchIterator steps = relations.get(index).matchStep(element);
        while (steps.moveNext())
        {
            if (matchesAt(index - 1, steps.getCurrent()))
                return true;
        }
        return false;
    }

    @Override
    VersionNumber specificity()
    {
        // The specificity is the sum over the head and every compound; combinators add nothing.
        VersionNumber total = head.specificity();
        for (ChainLink link : relations)
            total = total.plus(link.selector.specificity());
        return total;
    }

    @Override
    public String toString()
    {
        StringBuilder text = new StringBuilder(head.toCss());
        for (ChainLink link : relations)
            text.append(link.getSelectorText());
        return text.toString();
    }
}
