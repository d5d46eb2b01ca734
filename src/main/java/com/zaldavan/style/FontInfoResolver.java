/*
 * Builds the CSS declaration for a paragraph format, covering margins, padding and borders,
 * indent, alignment, pagination keywords, line height, background, writing mode and a heading font
 * weight. buildStyle fills one StyleDeclaration in a fixed order and hands margins and padding to
 * private helpers, which remap box sides for direction and bidi before writing. borderSide selects
 * how the paragraph's own spacing and borders are treated. With 0 it writes its indents, space
 * before and after, and all four borders. Other values start the margins at zero and write only
 * the between-border when it is enabled, except when borderSide is 3. The two collapse checks
 * compare a node with an adjacent sibling of node type 8, and negative margins that get clamped
 * are reported to an optional listener.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.StringUtils2;

class FontInfoResolver
{
    /**
     * Writes properties in a fixed order into a new declaration and returns it. An unknown line
     * spacing rule throws IllegalStateException.
     */
    static StyleDeclaration buildStyle(
            StyleOutput format,
            double fontSize,
            int borderSide,
            boolean disableFirstIndent,
            boolean removeHorizontalPadding,
            boolean removeBottomPadding,
            int direction,
            ChangeListener eventMonitor) throws Exception
    {
        StyleDeclaration style = new StyleDeclaration();
        putMargins(format, borderSide, disableFirstIndent, removeHorizontalPadding, removeBottomPadding, direction, eventMonitor, style);
        putPaddingAndBorders(format, borderSide, removeHorizontalPadding, removeBottomPadding, direction, style);

        // A zero first-line indent is omitted. A negative one is written here and also shifts
        // margin and padding in the helpers.
        if (format.getFirstLineIndent() != 0d)
        {
            style.putLength("text-indent", format.getFirstLineIndent(), 4);
        }

        // In a bidi paragraph, sides 0 and 2 swap, and the default side becomes 2. Example:
        // level 0 flips to 2, which equals the offset, so text-align is omitted. Level 2 flips to
        // 0 and is written.
        int flippedAlign = flipSide(format.getAlignment(), format.isBidi());

        if (flippedAlign != sideOffset(format.isBidi()))
        {
            style.putKeyword("text-align", Util.horizontalAlignName(flippedAlign));
        }

        if (format.isKeepLinesTogether())
        {
            style.putKeyword("page-break-inside", "avoid");
        }

        if (format.isKeepWithNext())
        {
            style.putKeyword("page-break-after", "avoid");
        }

        if (format.isPageBreakBefore())
        {
            style.putKeyword("page-break-before", "always");
        }

        // Widows and orphans are written as 0 only while widow control is off.
        if (!format.isWidowControl())
        {
            style.putNumber("widows", 0d);
            style.putNumber("orphans", 0d);
        }

        switch (format.getLineSpacingRule())
        {
            // AT_LEAST never writes a line height below the font size. Example: spacing 10 at font
            // size 12 writes 12.
            case LineSpacingRule.AT_LEAST:
                style.putLength("line-height", Math.max(format.getLineSpacing(), fontSize), 4);
                break;

            case LineSpacingRule.EXACTLY:
                style.putLength("line-height", format.getLineSpacing(), 4);
                break;

            case LineSpacingRule.MULTIPLE:
                // The spacing counts 12 points a line, so 18 (1.5 lines) becomes 150. At
                // exactly 100 nothing is written.
                double percent = Math.rint(format.getLineSpacingInPoints() * 100d / 12d);

                if (percent != 100d)
                {
                    // font-size is written alongside so that the line-height percentage has a size
                    // to scale.
                    style.putPercentage("line-height", percent);
                    style.putLength("font-size", fontSize, 4);
                }
                break;

            default:
                throw new IllegalStateException("Unknown line spacing rule.");
        }

        // With borderSide 0, all borders come from the formatting. Otherwise only the
        // between-border is written, and only if it is enabled and borderSide is not 3.
        if (borderSide == 0)
        {
            BorderShorthands.writeBorders(style, format.getFormatting(), false, false);
        }
        else if (format.getFormatting().getBetween().isEnabled() && borderSide != 3)
        {
            BorderShorthands.putBorders(style, format.getFormatting().getBetween(), 0, false, false);
        }

        BackgroundColorResolver.apply(format.getBackground(), style);
        // The frame height value selects the writing mode name, and only a mode other than lr-tb
        // is written.
        String mode = CssStyleWriter.writingModeName(format.getFrameHeight());

        if (!("lr-tb".equals(mode)))
        {
            style.putKeyword("writing-mode", mode);
        }

        // A null list style writes nothing. A heading style whose numbering is not bold resets
        // font-weight to normal.
        ListNode2 listStyle = format.getStyle();

        if (listStyle != null)
        {
            if (listStyle.isHeading() && !listStyle.getNumbering().isBold())
            {
                style.putKeyword("font-weight", "normal");
            }
        }

        return style;
    }

    /**
     * This is true only if the previous sibling has node type 8, this node has contextual spacing, and
     * both names are equal. With no previous sibling it is false.
     */
    static boolean collapsesWithPrevious(Document3 node) throws Exception
    {
        boolean result = false;

        if (node.getPrevSibling() != null && node.getPrevSibling().getNodeType() == 8)
        {
            // The node type 8 check comes first, so this cast runs only for such siblings.
            Document3 sibling = (Document3)node.getPrevSibling();
            result = node.getFormat().isContextualSpacing() && node.getParagraphFormat().getStyleIndex() == sibling.getParagraphFormat().getStyleIndex();
        }

        return result;
    }

    /**
     * Mirrors collapsesWithPrevious using the next sibling. Only this node's contextual spacing is
     * consulted, not the sibling's, and the sibling must share the same style index.
     */
    static boolean collapsesWithNext(Document3 node) throws Exception
    {
        boolean result = false;

        if (node.getNextSibling() != null && node.getNextSibling().getNodeType() == 8)
        {
            Document3 sibling = (Document3)node.getNextSibling();
            result = node.getFormat().isContextualSpacing() && node.getParagraphFormat().getStyleIndex() == sibling.getParagraphFormat().getStyleIndex();
        }

        return result;
    }

    /**
     * The margin box is built before being reordered for direction. A bidi paragraph swaps which
     * border line, first or second, is subtracted.
     */
    private static void putMargins(StyleOutput format, int borderSide, boolean disableFirstIndent, boolean removeHorizontalPadding, boolean removeBottomPadding, int direction, ChangeListener eventMonitor, StyleDeclaration style) throws Exception
    {
        MarginValues margins = new MarginValues();

        // A non-zero borderSide ignores the indents and starts both side values at zero.
        if (borderSide != 0)
        {
            margins.setRight(0d);
            margins.setTop(0d);
        }
        else
        {
            margins.setRight(format.getLeftIndent());

            // A negative first-line indent is added on, so a hanging indent of -18 lowers the
            // value by 18.
            if (format.getFirstLineIndent() < 0d)
            {
                margins.setRight(margins.getLeft() + format.getFirstLineIndent());
            }

            margins.setTop(format.getRightIndent());
        }

        LineFormat2 formatFirst = format.isBidi() ? format.getFormatting().getSecond() : format.getFormatting().getFirst();
        margins.setRight(margins.getLeft() - (formatFirst.getDistanceFromText() + BorderShorthands.borderWidthOf(formatFirst)));
        LineFormat2 formatSecond = format.isBidi() ? format.getFormatting().getFirst() : format.getFormatting().getSecond();
        margins.setTop(margins.getRight() - (formatSecond.getDistanceFromText() + BorderShorthands.borderWidthOf(formatSecond)));

        // Unless disableFirstIndent is set, a negative result after the border subtraction is
        // clamped to zero and the original indent is reported to the listener. The left check
        // reports the left indent, and the right check reports the right indent.
        if (!disableFirstIndent)
        {
            if (margins.getLeft() < 0d)
            {
                margins.setRight(0d);
                reportTrimmedMargin(eventMonitor, true, format.getLeftIndent());
            }

            if (margins.getRight() < 0d)
            {
                margins.setTop(0d);
                reportTrimmedMargin(eventMonitor, false, format.getRightIndent());
            }
        }

        // Space before and after count only when borderSide is 0. removeHorizontalPadding then
        // zeroes the space-before value, and removeBottomPadding zeroes the space-after value.
        margins.setLeft(borderSide == 0 ? format.getSpaceBefore() : 0d);
        margins.setBottom(borderSide == 0 ? format.getSpaceAfter() : 0d);

        if (removeHorizontalPadding)
        {
            margins.setLeft(0d);
        }

        if (removeBottomPadding)
        {
            margins.setBottom(0d);
        }

        // The values are remapped for direction and then passed to putQuad in top, right, bottom,
        // left order.
        MarginValues directionMargins = margins.setSide(direction, format.isBidi());
        style.putQuad("margin", directionMargins.getTop(), directionMargins.getRight(), directionMargins.getBottom(), directionMargins.getLeft(), 4);
    }

    /**
     * Starts from an empty prefix, adds a hanging-indent amount, and remaps the prefix for
     * direction and bidi. It then adds border distances from text and extra spacing chosen by
     * borderSide. Finally it enables only the sides whose totals are not zero before applying them
     * to the style.
     */
    private static void putPaddingAndBorders(StyleOutput format, int borderSide, boolean removeHorizontalPadding, boolean removeBottomPadding, int direction, StyleDeclaration style) throws Exception
    {
        PaddingPrefixProperty prefix = new PaddingPrefixProperty();

        // Subtracting a negative first-line indent adds its magnitude, so -18 adds 18.
        if (format.getFirstLineIndent() < 0d)
        {
            prefix.setRight(prefix.getLeft() - format.getFirstLineIndent());
        }

        // The remap happens before the border distances are added, so those additions land on the
        // already remapped sides.
        PaddingPrefixProperty prefixDirection = prefix.withCascade(direction, format.isBidi());
        prefixDirection.setRight(prefixDirection.getLeft() + format.getFormatting().getFirst().getDistanceFromText());
        prefixDirection.setTop(prefixDirection.getRight() + format.getFormatting().getSecond().getDistanceFromText());

        // A borderSide outside 0 to 3 adds nothing beyond the first and second border distances.
        switch (borderSide)
        {
            // Each remove flag skips the third or fourth distance for its side.
            case 0:
                if (!removeHorizontalPadding)
                {
                    prefixDirection.setLeft(prefixDirection.getTop() + format.getFormatting().getThird().getDistanceFromText());
                }

                if (!removeBottomPadding)
                {
                    prefixDirection.setBottom(prefixDirection.getBottom() + format.getFormatting().getFourth().getDistanceFromText());
                }
                break;

            // The third distance is always added here. An enabled between-border adds it again
            // below, followed by space after.
            case 1:
                prefixDirection.setLeft(prefixDirection.getTop() + format.getFormatting().getThird().getDistanceFromText());

                if (format.getFormatting().getBetween().isEnabled())
                {
                    prefixDirection.setBottom(prefixDirection.getBottom() + format.getFormatting().getThird().getDistanceFromText());
                }

                prefixDirection.setBottom(prefixDirection.getBottom() + format.getSpaceAfter());
                break;

            // Space after is always added. The third distance is added to both sides only when the
            // between-border is enabled.
            case 2:
                prefixDirection.setBottom(prefixDirection.getBottom() + format.getSpaceAfter());

                if (format.getFormatting().getBetween().isEnabled())
                {
                    prefixDirection.setLeft(prefixDirection.getTop() + format.getFormatting().getThird().getDistanceFromText());
                    prefixDirection.setBottom(prefixDirection.getBottom() + format.getFormatting().getThird().getDistanceFromText());
                }
                break;

            // The fourth distance is always added below. The third distance is added only when the
            // between-border is enabled.
            case 3:
                if (format.getFormatting().getBetween().isEnabled())
                {
                    prefixDirection.setLeft(prefixDirection.getTop() + format.getFormatting().getThird().getDistanceFromText());
                }

                prefixDirection.setBottom(prefixDirection.getBottom() + format.getFormatting().getFourth().getDistanceFromText());
        }

        // MathUtil.isZero decides each side, so a side whose total is zero is disabled before
        // apply.
        prefixDirection.setTopEnabled(!MathUtil.isZero(prefixDirection.getTop()));
        prefixDirection.setRightEnabled(!MathUtil.isZero(prefixDirection.getRight()));
        prefixDirection.setBottomEnabled(!MathUtil.isZero(prefixDirection.getBottom()));
        prefixDirection.setLeftEnabled(!MathUtil.isZero(prefixDirection.getLeft()));
        prefixDirection.apply(style);
    }

    /**
     * Swaps sides 0 and 2 only in a right-to-left paragraph. Any other side is returned unchanged.
     */
    private static int flipSide(int side, boolean bidi)
    {
        if (bidi)
        {
            switch (side)
            {
                case 0:
                    return 2;

                case 2:
                    return 0;
            }
        }

        return side;
    }

    /**
     * The alignment side treated as the default: 2 for bidi, 0 otherwise. buildStyle omits
     * text-align when the flipped alignment equals it.
     */
    private static int sideOffset(boolean bidi)
    {
        return bidi ? 2 : 0;
    }

    /**
     * Does nothing without a listener. Otherwise it sends a minor formatting-loss warning with
     * source HTML, naming the side and the original value.
     */
    static void reportTrimmedMargin(ChangeListener eventMonitor, boolean isLeft, double originalValue)
    {
        if (eventMonitor == null)
        {
            return;
        }

        String message = StringUtils2.format("{0} margin of a paragraph was trimmed, the original value was {1}", new Object[]
        {
            isLeft ? "Left" : "Right",
            Double.valueOf(originalValue)
        });

        eventMonitor.onChange(new WarningInfo(WarningType.MINOR_FORMATTING_LOSS, WarningSource.HTML, message));
    }

}
