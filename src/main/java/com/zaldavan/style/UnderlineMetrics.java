package com.zaldavan.style;

/**
 * Collects data for estimating line metrics for underlines.
 * <p/>
 * The line width and the line offsets are averaged over the characters
 * of all nodes supplied.
 */
class UnderlineMetrics
{
    /**
     * Every span accumulated later must have this same type unless its format is unset.
     */
    private int underlineType;
    private float totalWidth;
    private float totalOffset;
    private float[] offsets = new float[2];
    /**
     * Total number of characters accumulated. All averages are weighted per character.
     */
    private int count;

    // offsets of the two lines of double underlines, relative to size
    private static float[] plainWidths = { 0.075f, 0.15f };
    private static float[] doubleWidths = { 0.0875f, 0.1375f };
    private static float[] dashedWidths = { 0.0875f, 0.1875f };
    private static float[] dashedWidthsAlt = { 0.1f, 0.175f };

    /**
     * Initializes a new task on an underline section.
     *
     * @param baseNode the node which starts an underlined section
     */
    UnderlineMetrics(ElementNode baseNode)  throws Exception
    {
        underlineType = baseNode.getCellFormat().getFontSizeIndex();
    }

    /**
     * Accounts for underline information gathered from the given
     * node.
     *
     * @param span cell data to process
     */
    void accumulate(ElementNode span) throws Exception
    {
        // Spans with an unset format are accepted whatever their type.
        if (!(span.getCellFormat().requiresLayout()) && span.getCellFormat().getFontSizeIndex() != underlineType)
            throw new IllegalArgumentException("Wrong underline type.\r\nParameter name: span");

        // Null content counts as one character. Empty content has weight 0 and adds nothing.
        int lengthFactor = null == span.getContent() ? 1 : span.getContent().length();
        totalWidth += measureWidth(span.getCellFormat()) * lengthFactor;

        // Types 3 and 43 add to the two per-line offsets instead of the single offset.
        if (!UnderlineTracker.isDashed(span.getCellFormat().getFontSizeIndex()))
        {
            totalOffset += measureHeight(span.getCellFormat()) * lengthFactor;
        }
        else
        {
            /* for double underlines, compute each offset separately */
            float[] values = dashWidths(span.getCellFormat());
            offsets[0] += values[0] * lengthFactor;
            offsets[1] += values[1] * lengthFactor;
        }

        count += lengthFactor;
    }

    /**
     * Returns line width for the underline type specified in the
     * given character format.
     *
     * @param format input style
     * <p/>
     * @return a line width relative to point size
     * <p/>
     * @throws IllegalStateException when the given underline type
     * cannot be handled
     */
    private static float measureWidth(CharacterFormat format) throws Exception
    {
        // An unset format yields an absolute width of 1, not scaled by size.
        if (format.requiresLayout())
            return 1;

        float value;

        switch (format.getFontSizeIndex())
        {
            case 7:
            case 9:
            case 10:
            case 39:
            case 1:
            case 2:
            case 4:
                value = format.isBold() ? 0.1f : 0.05f;
                break;

            case 23:
            case 25:
            case 26:
            case 55:
            case 20:
            case 6:
                value = format.isBold() ? 0.1f : 0.075f;
                break;

            case 27:
            case 11:
                value = format.isBold() ? 0.15f : 0.1f;
                break;

            case 43:
                value = format.isBold() ? 0.0625f : 0.0375f;
                break;

            case 3:
                value = format.isBold() ? 0.05f : 0.025f;
                break;

            default:
                throw new IllegalStateException("Unexpected underline type.");
        }

        // The factor scales measureWidth(true). For example, 0.075 × 12 = 0.9.
        return value * format.getScaledFontSize(true);
    }

    private static float measureHeight(CharacterFormat format)
            throws Exception
    {
        float value;

        // An unset format uses the same factors as the 7/9/10 group.
        if (format.requiresLayout())
            value = format.isBold() ? 0.16250001f : 0.1375f;
        else
        {
            switch (format.getFontSizeIndex())
            {
                case 7:
                case 9:
                case 10:
                case 39:
                case 1:
                case 2:
                case 4:
                    value = format.isBold() ? 0.16250001f : 0.1375f;
                    break;

                case 23:
                case 25:
                case 26:
                case 55:
                case 6:
                case 20:
                    value = format.isBold() ? 0.112500004f : 0.1f;
                    break;

                case 27:
                case 11:
                    value = format.isBold() ? 0.1375f : 0.112500004f;
                    break;

                default:
                    throw new IllegalStateException(
                            "Unexpected underline type.");
            }
        }

        return value * format.getScaledFontSize(true);
    }

    private static float[] dashWidths(CharacterFormat format)
            throws Exception
    {
        float[] values;

        switch (format.getFontSizeIndex())
        {
            case 3:
                // For example, type 3, not bold, size 12 gives offsets 0.9 and 1.8.
                values = format.isBold() ? dashedWidths : plainWidths;
                break;

            case 43:
                values = format.isBold() ? dashedWidthsAlt : doubleWidths;
                break;

            default:
                throw new IllegalStateException("Unexpected underline type.");
        }

        float[] results = new float[2];

        for (int n = 0; n < 2; n++)
            results[n] = format.getScaledFontSize(true) * values[n];

        return results;
    }

    /**
     * Returns an estimated line width.
     *
     * @return the average line width over all supplied characters
     */
    float averageWidth()
    {
        // With count 0 this float division gives NaN rather than throwing. The same applies to the
        // other averages.
        return totalWidth / count;
    }

    /**
     * Returns an estimated line offset for single lines.
     *
     * @return the average line offset over all supplied characters
     */
    float averageHeight()
    {
        return totalOffset / count;
    }

    /**
     * Returns estimated offsets for both lines of double underlines.
     *
     * @return the average offsets over all supplied characters
     */
    float[] averageOffsets()
    {
        // The caller gets a copy, so the stored sums stay untouched.
        float[] results = new float[offsets.length];
        System.arraycopy(offsets, 0, results, 0, offsets.length);
        results[0] /= count;
        results[1] /= count;
        return results;
    }
}
