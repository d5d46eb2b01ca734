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
        // Matching is case-insensitive; an unknown or missing align adds nothing.
        AttributeIndex alignments = alignmentKeywords;
        String align = node.getAttributeOrDefault("align", "").toLowerCase();
        switch (alignments.indexOf(align))
        {
            case 0: //Left
                ruleSet.add(createDeclaration("float", CssValue.LEFT));
                break;
            case 1: //Right
                ruleSet.add(createDeclaration("float", CssValue.RIGHT));
                break;
            case 2: //Top
                ruleSet.add(createDeclaration("vertical-align", CssValue.TOP));
                break;
            case 3: //Baseline
                ruleSet.add(createDeclaration("vertical-align", CssValue.BASELINE));
                break;
            case 4: //TextTop
                ruleSet.add(createDeclaration("vertical-align", CssValue.TEXT_TOP));
                break;
            // All center and middle variants map to vertical-align middle.
            case 5: //Center
            case 6: //Middle
            case 7: //AbsMiddle
            case 8: //AbsCenter
                ruleSet.add(createDeclaration("vertical-align", CssValue.MIDDLE));
                break;
            case 9: //Bottom
                ruleSet.add(createDeclaration("vertical-align", CssValue.BOTTOM));
                break;
            default:
                break;
        }

        mapDimensions(node, ruleSet);
        mapBorder(node, ruleSet);

        // hspace sets both horizontal margins and vspace both vertical margins; unparseable values
        // are skipped.
        CssValue width = ColorParser.parseLength(node.getAttribute("hspace"));
        if (width != null)
        {
            ruleSet.add(createDeclaration("margin-left", width));
            ruleSet.add(createDeclaration("margin-right", width));
        }

        CssValue height = ColorParser.parseLength(node.getAttribute("vspace"));
        if (height != null)
        {
            ruleSet.add(createDeclaration("margin-top", height));
            ruleSet.add(createDeclaration("margin-bottom", height));
        }
    }

    private static final AttributeIndex alignmentKeywords = new AttributeIndex("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");
}
