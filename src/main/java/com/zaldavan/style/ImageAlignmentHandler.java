/*
 * Translates the align, hspace and vspace attributes of an image element into CSS declarations on
 * the given rule set. It also applies the inherited size and border mappings.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Maps the align, hspace and vspace attributes of the <img> tag into appropriate CSS properties.
 *
 */
class ImageAlignmentHandler extends StyleMapper
{
    @Override
    protected void apply(Attributes node, RuleSet ruleSet)
    {
        AttributeIndex alignments = alignmentKeywords;
        // Lowercased so that, for example, ALIGN=Left matches. Case numbers follow the keyword
        // order, and any other index adds no declaration.
        String align = node.getAttributeOrDefault("align", "").toLowerCase();
        switch (alignments.indexOf(align))
        {
            case 0: //Left
                ruleSet.add(declaration("float", CssValue.LEFT));
                break;
            case 1: //Right
                ruleSet.add(declaration("float", CssValue.RIGHT));
                break;
            case 2: //Top
                ruleSet.add(declaration("vertical-align", CssValue.TOP));
                break;
            case 3: //Baseline
                ruleSet.add(declaration("vertical-align", CssValue.BASELINE));
                break;
            case 4: //TextTop
                ruleSet.add(declaration("vertical-align", CssValue.TEXT_TOP));
                break;
            case 5: //Center
            case 6: //Middle
            case 7: //AbsMiddle
            case 8: //AbsCenter
                ruleSet.add(declaration("vertical-align", CssValue.MIDDLE));
                break;
            case 9: //Bottom
                ruleSet.add(declaration("vertical-align", CssValue.BOTTOM));
                break;
            default:
                break;
        }

        applySize(node, ruleSet);
        applyBorder(node, ruleSet);

        // hspace sets both horizontal margins and vspace both vertical ones to the same parsed
        // value; a null parse adds nothing.
        CssValue width = ColorParser.parseNumeric(node.getAttribute("hspace"));
        if (width != null)
        {
            ruleSet.add(declaration("margin-left", width));
            ruleSet.add(declaration("margin-right", width));
        }

        CssValue height = ColorParser.parseNumeric(node.getAttribute("vspace"));
        if (height != null)
        {
            ruleSet.add(declaration("margin-top", height));
            ruleSet.add(declaration("margin-bottom", height));
        }
    }

    /**
     * Position in this list is the case number used in apply, so the order must not change.
     */
    private static final AttributeIndex alignmentKeywords = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");
}
