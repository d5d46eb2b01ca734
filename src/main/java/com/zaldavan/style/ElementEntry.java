/*
 * Pairs an Attributes element with its StyleDeclarations set. The next field lets entries form a
 * singly linked chain, and the remaining fields are mutable per-entry markers and numbers.
 */
package com.zaldavan.style;

/**
 * Links a document element with its style declarations.
 */
class ElementEntry
{
    Attributes element;
    ElementEntry next;
    boolean marked;
    int depth;
    int priority;
    int index;
    private StyleDeclarations ruleSet;

    ElementEntry(Attributes element, StyleDeclarations ruleSet)
    {
        this.element = element;
        this.ruleSet = ruleSet;
    }

    StyleDeclarations getRuleSet() {
        return ruleSet;
    }
}
