/*
 * Styles links only through applyExtra and leaves the base apply empty.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class LinkStyleRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        // doesn't apply any style to the base element.
    }

    @Override
    protected void applyExtra(Attributes attributes, RuleSet destination)
    {
        // Only elements with an href get the link color and the underline; an anchor without an
        // href stays unstyled.
        if (attributes.getAttribute("href") == null)
        {
            return;
        }

        destination.add(declaration("color", new ColorTerm(new ArgbColor(0, 0, 238))));

        destination.add(declaration("text-decoration", new TextDecorationValue(CssValue.UNDERLINE)));
    }
}
