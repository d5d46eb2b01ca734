package com.zaldavan.style;

/**
 * A parsed selector of a style rule, as the rules are matched against an element.
 */
abstract class FontFamily
{
    /**
     * True when this selector applies to the element.
     */
    abstract boolean matches(Attributes element);

    /**
     * The selector's weight when several matching rules set the same property.
     */
    abstract VersionNumber specificity();
}
