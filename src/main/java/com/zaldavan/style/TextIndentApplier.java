package com.zaldavan.style;

import imaging.MathUtil;

class TextIndentApplier
{
    /**
     * Paragraphs in a list are skipped. The first-line indent is written only when it differs beyond the
     * tolerance of isApproximatelyEqual.
     */
    static void applyTextIndent(StyleDeclarations styles, StyleOutput format) throws Exception
    {
        if (!format.isInList())
        {
            double value = styles.getNumber("text-indent");

            // When isNotMaxNegative reports the value, the indent stays unchanged.
            if (MathUtil.isMaxNegative(value))
            {
                return;
            }

            if (!MathUtil.isApproximatelyEqual(format.getFirstLineIndent(), value))
            {
                format.setFirstLineIndent(value);
            }
        }
    }

    /**
     * Only style type 1 carries a paragraph format. Other types are ignored.
     */
    static void applyTextIndent(StyleDeclarations styles, ListNode2 style) throws Exception
    {
        switch (style.getType())
        {
            case 1:
                applyTextIndent(styles, style.getFormat());
                break;
        }
    }

}
