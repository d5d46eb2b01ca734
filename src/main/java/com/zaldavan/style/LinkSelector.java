/*
 * The :link pseudo-class, which matches any a element that has an href attribute, whatever the
 * attribute's value.
 */
package com.zaldavan.style;

class LinkSelector extends PseudoClassSelector
{
    @Override
    boolean matches(Attributes attributes)
    {
        return "a".equals(attributes.getLocalName()) &&
                attributes.getAttribute("href") != null;
    }

    @Override
    protected String name()
    {
        return "link";
    }

    @Override
    protected String toCss()
    {
        return ":link";
    }
}
