/*
 * Gives elements that carry a title attribute a dotted bottom border with a width of 1.0; elements
 * without one get no declarations.
 */
package com.zaldavan.style;

class TitleBorderRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        // dotted bottom border for elements with a title
        String title = attributes.getAttribute("title");

        if (title != null)
        {
            destination.add(declaration("border-bottom-style", CssValue.DOTTED));

            destination.add(declaration("border-bottom-width", new LengthValue(1.0, 6)));
        }
    }
}
