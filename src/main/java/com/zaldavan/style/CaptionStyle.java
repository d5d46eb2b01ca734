/*
 * Turns a caption element into table-caption display with centered text, and maps its align
 * attribute to a caption-side when it names a side.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class CaptionStyle extends StyleMapper {

    private static final AttributeIndex SIDES;

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("display", CssValue.TABLE_CAPTION));
        rules.add(declaration("text-align", CssValue.CENTER));
        // A missing align reads as empty and, like any unlisted word, adds no caption-side;
        // lowercasing lets Bottom match bottom.
        String lowerCase = element.getAttributeOrDefault("align", "").toLowerCase();
        switch (SIDES.indexOf(lowerCase)) {
            // Cases follow the order in SIDES, so top, left and right all place the caption on
            // top.
            case 0:
            case 1:
            case 2: {
                rules.add(declaration("caption-side", CssValue.TOP));
                break;
            }
            case 3: {
                rules.add(declaration("caption-side", CssValue.BOTTOM));
                break;
            }
            default: {
                break;
            }
        }
    }

    static {
        SIDES = new AttributeIndex(new String[] { "top", "left", "right", "bottom" });
    }

}
