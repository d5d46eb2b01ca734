/*
 * Helpers that turn imported document styles and codes into chart settings, and report what cannot
 * be kept as warnings through an optional ChangeListener. Most methods are table lookups from one
 * int code to another; those that lose information call addWarning before returning their default.
 * getLabelPosition chains two lookups: it maps a source position, then filters it by label kind.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Document2;

class StyleConverter
{
    private ChangeListener output;

    StyleConverter(ChangeListener output)
    {
        this.output = output;
    }

    /**
     * Warnings are dropped when no listener was given; each one is tagged with WarningSource.ODT.
     */
    void addWarning(int type, String message)
    {
        if (this.output == null)
            return;

        this.output.onChange(new WarningInfo(type, WarningSource.ODT, message));
    }

    /**
     * Copies every attribute of the block into a new block of the same document, then removes a
     * fixed set of keys; the removals act on the copy's attributes only.
     */
    Block cloneFrame(Block block)
    {
        Block copy = new Block(block.getDocument(), (byte) 0);

        for (int index = 0; index < block.getAttributes().size(); index++)
        {
            int key = block.getAttributes().keyAt(index);
            copy.setProperty(key, block.getAttributes().valueAt(index));
        }

        AttributeReader props = copy.getAttributes();
        props.removeKey(4116);
        props.removeKey(4119);
        props.removeKey(826);
        props.removeKey(4118);
        props.removeKey(4117);
        props.removeKey(4112);
        props.removeKey(4113);
        props.removeKey(4114);
        props.removeKey(4115);
        props.removeKey(267);
        props.removeKey(4155);

        return (copy);
    }

    /**
     * Returns null unless the block has an OLE object whose ProgId is exactly
     * opendocument.ChartDocument.1. Such an object must have storage info, and its EmbeddedOdf
     * stream is parsed.
     */
    PlotSettings readSettings(Block block) throws Exception
    {
        if (block.getOleObject() == null)
            return (null);

        if (!"opendocument.ChartDocument.1".equals(block.getOleObject().getProgId()))
            return (null);

        return (ChartContentParser.read(
                new Document2(block.getOleObject().getStorageInfo().getRootStorage()).getRoot().getStream("EmbeddedOdf"), null));
    }

    /**
     * The attribute at index holds an Integer axis id, which is looked up on the series' chart; a
     * missing attribute gives null.
     */
    AxisSettings getAxis(DataSeries2 series, int index)
    {
        return (series.getAttributes().getValue(index) == null ? null : series.getChart().getAxis(
                (Integer) series.getAttributes().getValue(index)));
    }

    /**
     * Does nothing if either argument is null. The border's line and fill formats must be
     * non-null. The size in half-points is scaled by 50 into hundredths of a point, so 24 gives 1200.
     */
    void applyTextStyle(BorderProperties border, ChartValues values)
    {
        if (border == null || values == null)
            return;

        // A new font descriptor is made on each call, replacing any earlier one on values.
        values.setLatinFont(new ShapeDescriptor());
        values.getLatinFont().setTitle(border.getFontFamily());
        values.setBold(border.getBold().toBoolean());
        values.setItalic(border.getItalic().toBoolean());
        values.setUnderline(border.getUnderline());
        values.setHighlight(FillSource.fromColor(border.getBackColor()));
        values.setFill(new SeriesPlot(FillSource.fromColor(border.getColor())));
        values.setSize(new PercentValue2(border.getSize() * 50));
    }

    /**
     * A null graphicStyle leaves style unchanged. Otherwise style must be non-null, and both its
     * fill and line are replaced, the fill possibly with null.
     */
    void applyStyle(GraphicStyle graphicStyle, ShapeStyle style)
    {
        if (graphicStyle == null)
            return;

        style.setFill(this.buildLineProperties(graphicStyle));
        style.setLine(this.buildErrorBars(graphicStyle));
    }

    /**
     * Codes 6, 7 and 9 are unfilled; every other code, including unknown ones, counts as filled.
     */
    boolean isFilled(int type)
    {
        switch (type)
        {
            case 6:
            case 7:
            case 9:
                return (false);
        }

        return (true);
    }

    /**
     * 0 and 1 map to themselves, 2 to 3 and 3 to 4; anything else gives 0.
     */
    int toScaleValue(int value)
    {
        switch (value)
        {
            case 0:
                return (0);
            case 1:
                return (1);
            case 2:
                return (3);
            case 3:
                return (4);
        }

        return (0);
    }

    /**
     * Returns 4 when no series options are set; when they are set, every kind warns and gives 0.
     */
    int getAxisPosition(ChartLink link)
    {
        if (!link.getSeriesOptions().isSet())
            return (4);

        switch (link.getSeriesOptions().getKind())
        {
            default:
                addWarning(WarningType.MINOR_FORMATTING_LOSS, "Position of axis labels is set to default.");
                return (0);
        }
    }

    /**
     * For example, 1 gives 8, 9 gives 1 and 14 gives 2. Codes 3 to 8, 13 and 15 give 0, while 0,
     * negatives and codes above 15 give 5.
     */
    int toMarkerStyle(int value)
    {
        switch (value)
        {
            case 1:
                return (8);
            case 2:
                return (3);
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return (0);
            case 9:
                return (1);
            case 10:
                return (9);
            case 11:
                return (11);
            case 12:
                return (7);
            case 13:
                return (0);
            case 14:
                return (2);
            case 15:
                return (0);
        }

        return (5);
    }

    /**
     * Type 1 gives 9 when vertical and three-dimensional and 6 when vertical only. Otherwise it
     * gives 17 when three-dimensional and deep, 20 when three-dimensional only, and 14 when plain.
     * Type 5 warns and uses 14, and types outside 0 to 11 throw.
     */
    int createTemplate(int type, ShapeSpec spec)
    {
        switch (type)
        {
            case 0:
                // Types 0, 3, 6 and 11 choose between a flat and a three-dimensional template; for
                // example, type 6 gives 25 when three-dimensional and 22 otherwise.
                return (spec.isThreeDimensional() ? 3 : 0);

            case 1:
                if (spec.isVertical())
                    return (spec.isThreeDimensional() ? 9 : 6);

                return (spec.isThreeDimensional() ? (spec.hasAxes() ? 17 : 20) : 14);

            case 2:
                return (12);

            case 3:
                return (spec.isThreeDimensional() ? 27 : 26);

            case 4:
            case 7:
                return (30);

            case 5:
                this.addWarning(WarningType.MAJOR_FORMATTING_LOSS, "Gantt chart type is unexpected, chart will be rendered as Column chart.");
                return (14);

            case 6:
                return (spec.isThreeDimensional() ? 25 : 22);

            case 8:
                return (21);

            case 9:
                return (31);

            case 10:
                return (32);

            case 11:
                return (spec.isThreeDimensional() ? 34 : 33);
        }

        throw new IllegalArgumentException("Unexpected chart type.");
    }

    /**
     * 2 gives 5, 3 and 7 give 4, 5 gives 3 and 6 gives 2; any other code warns and gives 1.
     */
    int toLegendPosition(int value)
    {
        switch (value)
        {
            case 2:
                return (5);
            case 3:
            case 7:
                return (4);
            case 5:
                return (3);
            case 6:
                return (2);
        }

        this.addWarning(WarningType.MINOR_FORMATTING_LOSS, "Not supported legend position, legend will be rendered with default position.");
        return (1);
    }

    /**
     * Maps the source position to a placement, then lets adjustLabelPosition drop placements the
     * label kind does not accept. For example, source 3 gives placement 9, which kind 0 keeps as 9
     * but kind 7 turns into 0.
     */
    int getLabelPosition(int sourcePosition, int labelKind)
    {
        int placement;

        switch (sourcePosition)
        {
            case 1:
                placement = 2;
                break;
            case 2:
                placement = 3;
                break;
            case 3:
                placement = 9;
                break;
            case 4:
            case 5:
            case 10:
                placement = 8;
                break;
            case 6:
            case 7:
            case 8:
                placement = 1;
                break;
            case 9:
                placement = 6;
                break;
            case 11:
                placement = 5;
                break;
            case 12:
                placement = 7;
                break;
            case 13:
                placement = 4;
                break;
            default:
                // Unknown source positions give placement 0, which every filter also returns as 0.
                placement = 0;
                break;
        }

        return (this.adjustLabelPosition(placement, labelKind));
    }

    int adjustLabelPosition(int position, int labelKind)
    {
        // Each group of label kinds accepts only its own set of positions
        switch (labelKind)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 15:
                return (this.filterPiePosition(position));

            case 7:
            case 8:
            case 9:
            case 12:
                return (this.filterBarPosition(position));

            case 10:
            case 11:
                return (this.filterLinePosition(position));
        }

        // Only an unknown label kind warns; a placement rejected by a filter becomes 0 with no
        // warning.
        this.addWarning(WarningType.MINOR_FORMATTING_LOSS, "Data labels position is reset to default.");
        return (0);
    }

    /**
     * Keeps placements 2, 3, 5 and 7; any other becomes 0.
     */
    private int filterBarPosition(int position)
    {
        switch (position)
        {
            case 2:
            case 3:
            case 5:
            case 7:
                return (position);
        }

        return (0);
    }

    /**
     * Keeps placements 1, 3, 6, 8 and 9; any other becomes 0.
     */
    private int filterPiePosition(int position)
    {
        switch (position)
        {
            case 1:
            case 3:
            case 6:
            case 8:
            case 9:
                return (position);
        }

        return (0);
    }

    /**
     * Keeps placements 3, 4, 5 and 7; any other becomes 0.
     */
    private int filterLinePosition(int position)
    {
        switch (position)
        {
            case 3:
            case 4:
            case 5:
            case 7:
                return (position);
        }

        return (0);
    }

    /**
     * Null when there are no fill attributes or getObject(385) returns null; a value found there
     * must be an ArgbColor.
     */
    private ShapeFill buildLineProperties(GraphicStyle graphicStyle)
    {
        if (graphicStyle.getFill() == null)
            return (null);

        ArgbColor color = (ArgbColor) graphicStyle.getFill().getObject(385);

        if (color == null)
            return (null);

        return (new SeriesPlot(FillSource.fromColor(color)));
    }

    /**
     * Returns empty bars with a DefaultPaint fill unless attribute 508 is true and
     * hasErrorBarProperties finds one of its keys. Otherwise the color comes from 448, the base
     * from the Integer at 459 widened to double (3 becomes 3.0), and the dash phase from 461.
     */
    private TextLabel buildErrorBars(GraphicStyle graphicStyle)
    {
        if (graphicStyle.getFill() == null)
            return (this.createEmptyErrorBars());

        if (!(Boolean) graphicStyle.getFill().getOrDefault(508))
            return (this.createEmptyErrorBars());

        if (!this.hasErrorBarProperties(graphicStyle))
            return (this.createEmptyErrorBars());

        TextLabel bars = new TextLabel();
        ArgbColor color = (ArgbColor) graphicStyle.getFill().getOrDefault(448);
        bars.setFill(new SeriesPlot(FillSource.fromColor(color)));
        bars.setBase((double) (Integer) graphicStyle.getFill().getOrDefault(459));
        bars.setDashPhase((Integer) graphicStyle.getFill().getOrDefault(461));
        return (bars);
    }

    private static TextLabel createEmptyErrorBars()
    {
        TextLabel bars = new TextLabel();
        bars.setFill(new DefaultPaint());
        return (bars);
    }

    /**
     * True when the fill attributes exist and contain any of the listed keys; their values are not
     * checked.
     */
    private static boolean hasErrorBarProperties(GraphicStyle graphicStyle)
    {
        AttributeReader props = graphicStyle.getFill();

        return (props != null && (props.containsKey(459) || props.containsKey(448) || props.containsKey(449) || props.containsKey(462) ||
            props.containsKey(471) || props.containsKey(471)));
    }

}
