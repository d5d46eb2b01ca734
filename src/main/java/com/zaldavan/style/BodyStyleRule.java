/*
 * Turns body attributes into CSS declarations: block display, background from the inherited helper
 * and from the background attribute, the four margins, and the text color.
 */
package com.zaldavan.style;

class BodyStyleRule extends StyleMapper
{
    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        destination.add(declaration("display", CssValue.BLOCK));

        // The inherited background handling runs before the margins, while background-image from
        // the background attribute is added later by applyExtraStyles.
        applyBackground(attributes, destination);

        // marginheight / topmargin
        CssValue marginValue = firstAttribute(
            attributes, new String[] { "marginheight", "topmargin" });

        if (marginValue != null)
            destination.add(declaration("margin-top", marginValue));

        // marginwidth / rightmargin
        marginValue = firstAttribute(
            attributes, new String[] { "marginwidth", "rightmargin" });

        if (marginValue != null)
            destination.add(declaration("margin-right", marginValue));

        // marginheight / bottommargin
        marginValue = firstAttribute(
            attributes, new String[] { "marginheight", "bottommargin" });

        if (marginValue != null)
            destination.add(declaration("margin-bottom", marginValue));

        // marginwidth / leftmargin
        marginValue = firstAttribute(
            attributes, new String[] { "marginwidth", "leftmargin" });

        if (marginValue != null)
            destination.add(declaration("margin-left", marginValue));

        applyExtraStyles(attributes, destination);

        // the text attribute
        CssValue colorValue = ColorParser.parseColor(attributes.getAttribute("text"));

        if (colorValue != null)
            destination.add(declaration("color", colorValue));
    }

    /**
     * Returns the parsed value of the first candidate that is present, and never looks at a later
     * candidate, even when parsing the first one gives null. For example, marginheight="10" with
     * topmargin="5" sets margin-top from "10".
     */
    private static CssValue firstAttribute(Attributes attributes, String[] candidates)
    {
        CssValue result = null;

        for (String attr : candidates)
        {
            String value = attributes.getAttribute(attr);

            if (value != null)
            {
                result = ColorParser.parseIndexLength(value);
                break;
            }
        }

        return result;
    }

    private void applyExtraStyles(Attributes attributes, RuleSet destination)
    {
        String backgroundTerm = attributes.getAttribute("background");

        // The raw attribute text is wrapped as a URL term without being parsed.
        if (backgroundTerm != null)
            destination.add(declaration("background-image", new UrlTerm(backgroundTerm)));
    }

}
