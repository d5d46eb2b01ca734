/*
 * Rewrites a rule set's declarations in place. Vendor start margins and paddings become physical
 * left or right properties, and table and th alignments are normalised. Collapsed tables get zero
 * border spacing, and unless bit 1 of flags is set, superscript, subscript and monospace text get
 * font sizes. New declarations are built through the given SelectorFactory and added to the same
 * rule set, so each later step sees what earlier steps added.
 */
package com.zaldavan.style;

class LegacyStyleAdjuster
{
    LegacyStyleAdjuster(SelectorFactory ruleFactory, int flags)
    {
        this.ruleFactory = ruleFactory;
        this.flags = flags;
    }

    void adjust(RuleSet current, Attributes attributes)
    {
        // Each call reads direction first, so start maps to the right side in right-to-left text.
        mirrorProperty(current, "-aw-margin-start", "margin-left", "margin-right");
        mirrorProperty(current, "-aw-padding-start", "padding-left", "padding-right");

        // Within a table, the -aw- left, center and right alignments are replaced by start, so
        // they do not reach cell content.
        if ("table".equals(attributes.getLocalName()))
        {
            //table alignment values are replaced by the default text alignment
            Declaration2 textAlign = current.getDeclaration("text-align");
            if (textAlign != null && (
                textAlign.getValue().matches(CssValue.AW_LEFT) ||
                        textAlign.getValue().matches(CssValue.AW_CENTER) ||
                        textAlign.getValue().matches(CssValue.AW_RIGHT)))
            {
                current.remove(textAlign.getName());
                current.add(ruleFactory.create("text-align", CssValue.AW_START));
            }

            Declaration2 borderCollapse = current.getDeclaration("border-collapse");
            // A collapsed table gets an explicit zero border-spacing declaration.
            if (borderCollapse != null && borderCollapse.getValue().matches(CssValue.COLLAPSE))
                current.add(ruleFactory.create("border-spacing", CssValue.ZERO_NUMBER));
        }

        if ("th".equals(attributes.getLocalName()))
        {
            Declaration2 textAlign = current.getDeclaration("text-align");
            // A header cell with no alignment, or with the start alignment that the table step can
            // produce, is centered.
            if (textAlign == null || textAlign.getValue().matches(CssValue.AW_START))
                current.add(ruleFactory.create("text-align", CssValue.CENTER));
        }

        // Setting bit 1 of flags switches off both font-size adjustments below.
        if ((flags & 1) == 0)
        {
            Declaration2 valign = current.getDeclaration("vertical-align");
            if (valign != null && (
                valign.getValue().matches(CssValue.SUPER) ||
                        valign.getValue().matches(CssValue.SUB)))
            {
                //scale the font size of superscript and subscript by 1.5
                double supsubFontSize = 1.5;
                CssValue sizeDimension;
                Declaration2 fontSize = current.getDeclaration("font-size");

                // With a font size present, its absolute form is scaled by 1.5 through
                // CssHelper.scaleTerm. Without one, 1.5em is used, since unit 7 is em.
                if (fontSize != null)
                {
                    CssValue fontSizeAbs = FontSizeProperty.toAbsolute(fontSize.getValue().getValue());
                    sizeDimension = CssHelper.scaleTerm(fontSizeAbs, supsubFontSize);
                }
                else
                    sizeDimension = new LengthValue(supsubFontSize, 7);

                // A null result from scaling adds no font-size declaration.
                if (sizeDimension != null)
                    current.add(ruleFactory.create("font-size", sizeDimension));
            }

            // Runs after the superscript step, so a size added there stops the monospace default
            // from applying.
            if (current.getDeclaration("font-size") == null)
            {
                Declaration2 fontFamily = current.getDeclaration("font-family");
                // Unit 4 is points, so monospace text with no declared size gets 10pt.
                if (fontFamily != null && fontFamily.getValue().matches(CssValue.MONOSPACE))
                    current.add(ruleFactory.create("font-size", new LengthValue(10, 4)));
            }
        }
    }

    /**
     * Moves a start-relative property onto its physical side. For example, -aw-margin-start: 5pt
     * with direction rtl becomes margin-right: 5pt, unless margin-right is already declared. The
     * vendor property is removed in both cases.
     */
    private void mirrorProperty(RuleSet current, String abstractProperty, String physicalProperty, String reverseProperty)
    {
        Declaration2 dir = current.getDeclaration("direction");

        //for right-to-left text, mirror left <-> right
        if (dir != null && dir.getValue().matches(CssValue.RTL))
        {
            String tmp = physicalProperty;
            physicalProperty = reverseProperty;
            reverseProperty = tmp;
        }

        Declaration2 property = current.getDeclaration(abstractProperty);
        if (property != null)
        {
            //only apply if physical property is not also present.
            if (current.getDeclaration(physicalProperty) == null)
            {
                Declaration2 replacement = ruleFactory.create(physicalProperty, property.getValue());
                current.add(replacement);
            }
            current.remove(property.getName());
        }
    }

    private SelectorFactory ruleFactory;

    private int flags;
}
