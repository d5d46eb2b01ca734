package com.zaldavan.style;

/**
 * The ::before pseudo-element, kept apart from the other pseudo-elements because it generates
 * content ahead of its element.
 */
class BeforePseudoSelector extends ElementSelector
{
    BeforePseudoSelector()
    {
        // The name is given without the pseudo-element's leading colons.
        super("before");
    }
}
