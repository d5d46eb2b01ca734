package com.zaldavan.style;

/**
 * Maps the presentational attributes of body to CSS, after always setting display to block.
 */
class BodyStyleRule extends StyleMapper
{
    @Override
    protected void applyStyles(Attributes attributes, RuleSet destination)
    {
        destination.add(declare("display", CssValue.BLOCK));

        applyBackground(attributes, destination);

        // marginheight / topmargin
        CssValue marginValue = firstAttribute(
            attributes, new String[] { "marginheight", "topmargin" });

        if (marginValue != null)
            destination.add(declare("margin-top", marginValue));

        // marginwidth / rightmargin
        marginValue = firstAttribute(
            attributes, new String[] { "marginwidth", "rightmargin" });

        if (marginValue != null)
            destination.add(declare("margin-right", marginValue));

        // marginheight / bottommargin
        marginValue = firstAttribute(
            attributes, new String[] { "marginheight", "bottommargin" });

        if (marginValue != null)
            destination.add(declare("margin-bottom", marginValue));

        // marginwidth / leftmargin
        marginValue = firstAttribute(
            attributes, new String[] { "marginwidth", "leftmargin" });

        if (marginValue != null)
            destination.add(declare("margin-left", marginValue));

        applyExtraStyles(attributes, destination);

        // the text attribute
        CssValue colorValue = ColorParser.parseColor(attributes.getAttribute("text"));

        if (colorValue != null)
            destination.add(declare("color", colorValue));
    }

    /**
     * The first candidate that is present decides. If its value fails to parse, the result is null
     * and later candidates are not tried.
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

    private void applyBackground(Attributes attributes, RuleSet destination)
    {
        String backgroundTerm = attributes.getAttribute("background");

        // The background value is used verbatim as the image URL.
        if (backgroundTerm != null)
            destination.add(declare("background-image", new UrlTerm(backgroundTerm)));
    }

}
