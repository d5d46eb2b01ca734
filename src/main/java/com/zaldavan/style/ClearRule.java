/*
 * Maps the clear attribute to a CSS clear declaration.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class ClearRule extends StyleMapper
{
    private static final AttributeIndex clearValues =
        new AttributeIndex("left", "right", "all", "both");

    @Override
    protected void apply(Attributes attributes, RuleSet destination)
    {
        // Lowercasing makes the match ignore case: "BOTH" becomes "both", index 3, which gives
        // clear BOTH; any index other than 0 to 3 adds nothing.
        String clear = attributes.getAttributeOrDefault("clear", "").toLowerCase();

        switch (clearValues.indexOf(clear))
        {
            case 0:
                destination.add(declaration("clear", CssValue.LEFT));
                break;

            case 1:
                destination.add(declaration("clear", CssValue.RIGHT));
                break;

            case 2 :
            case 3 :
                destination.add(declaration("clear", CssValue.BOTH));
                break;
        }
    }
}
