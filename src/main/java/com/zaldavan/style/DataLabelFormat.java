/*
 * Holds a chart data label's settings in a MapModifier keyed by integer codes. When no number
 * format is set, it builds the label text from a series. ensureText calls buildLabelText, which
 * joins the enabled parts with the separator, and formatValue applies the stored formatting's code
 * to values. The text frame, character format and value layout are created and stored on first
 * read. copy gives the clone its own copy of the attributes.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.Doubles;
import imaging.TextBuilders;

public class DataLabelFormat implements Cloneable {
    /**
     * Stores every setting by integer key; the constructor wraps the passed modifier in a new
     * MapModifier.
     */
    private MapModifier attributes;
    /**
     * Series whose type gates setShowBubbleSize and which receives that setter's warning.
     */
    private DataSeries2 chartType;

    DataLabelFormat(MapModifier attributes, DataSeries2 chartType) {
        this.attributes = new MapModifier(attributes);
        this.chartType = chartType;
    }

    /**
     * Clones through cloneSafe, then gives the clone its own attributes copy so the two objects'
     * settings stay apart; chartType is shared.
     */
    DataLabelFormat copy() {
        DataLabelFormat clone = (DataLabelFormat) cloneSafe();
        if (this.attributes != null)
            clone.attributes = this.attributes.copy();

        return clone;
    }

    /**
     * Builds text only when no number format exists, so an existing one is kept.
     */
    void ensureText(PathSegment series) {
        if (getNumberFormat() == null)
            setNumberFormat(TextMetrics.createFormat(buildLabelText(series)));
    }

    /**
     * Appends parts in this order: the series name when the legend key flag is set, the category
     * text, the value, the bubble size, and the percentage. A separator goes before each part
     * after the first. E.g. category "Q1" and value text "5" with separator "," give "Q1, 5".
     */
    private String buildLabelText(PathSegment series) {
        StringBuilder sb = new StringBuilder();

        if (isShowLegendKey()) {
            appendSeparator(sb);
            TextBuilders.appendIfNotNull(sb, series.getName());
        }

        if (isShowCategoryName()) {
            appendSeparator(sb);
            String categoryName = series.getValues().getPoint(getPosition()).getText();
            TextBuilders.appendIfNotNull(sb, categoryName);
        }

        if (isShowValue()) {
            appendSeparator(sb);
            DataPoint value = series.getLabelData().getPoint(getPosition());
            TextBuilders.appendIfNotNull(sb, formatValue(value));
        }

        if (isShowBubbleSize()) {
            appendSeparator(sb);
            DataPoint value = series.getDataLabels().getPoint(getPosition());
            TextBuilders.appendIfNotNull(sb, formatValue(value));
        }

        if (isShowPercentage()) {
            appendSeparator(sb);
            float sum = series.getLabelData().getTotal();
            float dataValue = valueOrZero(series.getLabelData().getPoint(getPosition()));
            // The percentage is this point's value over the series total, e.g. 5 of 20 gives 0.25.
            // A zero total gives an infinite or NaN float.
            float percentage = dataValue / sum;
            TextBuilders.appendFormat(sb, "{0:0%}", new Object[]{percentage});
        }

        return sb.toString();
    }

    /**
     * Uses the stored formatting's sanitized code. When percentages are shown and that code is a
     * percent format, the code is dropped and the point's own text is used.
     */
    private String formatValue(DataPoint value) {
        String format = getFormatCode();
        if (isShowPercentage() && TextMetrics.isPercentFormat(format))
            format = null;

        // With a code, a missing point formats as 0; without one, the point's text is used, or ""
        // when the point is missing.
        return Checks.hasText(format) ? Doubles.format(valueOrZero(value), format) : valueOrEmpty(value);
    }

    private static String valueOrEmpty(DataPoint value) {
        return value != null ? value.getText() : "";
    }

    private static float valueOrZero(DataPoint value) {
        return value != null ? value.getValue() : 0.0F;
    }

    /**
     * Adds the separator and a space only between parts, never before the first one.
     */
    private void appendSeparator(StringBuilder sb) {
        if (sb.length() != 0) {
            TextBuilders.appendIfNotNull(sb, getSeparator());
            TextBuilders.appendIfNotNull(sb, " ");
        }
    }

    MapModifier getModifier() {
        return this.attributes;
    }

    /**
     * Index of the point used for the category, value and bubble parts; stored under key 3.
     */
    public int getPosition() {
        return (Integer) this.attributes.get(3);
    }

    void setPosition(int value) {
        this.attributes.set(3, value);
    }

    public boolean isShowCategoryName() {
        return (Boolean) this.attributes.get(8);
    }

    public void setShowCategoryName(boolean value) {
        this.attributes.set(8, value);
    }

    public boolean isShowBubbleSize() {
        return (Boolean) this.attributes.get(7);
    }

    public void setShowBubbleSize(boolean value) {
        // Only a series of type 15 stores the flag. Other types keep the old value, and the series
        // gets a label with code 65536 carrying the warning text.
        if (this.chartType.getType() == 15) // only the bubble
            this.attributes.set(7, value);
        else
            this.chartType.setLabel(65536, "ShowBubbleSize is not supported by this type of chart, value will not be set.");
    }

    public boolean isShowSeriesName() {
        return (Boolean) this.attributes.get(9);
    }

    public void setShowSeriesName(boolean value) {
        this.attributes.set(9, value);
    }

    public boolean isShowPercentage() {
        return (Boolean) this.attributes.get(10);
    }

    public void setShowPercentage(boolean value) {
        this.attributes.set(10, value);
    }

    public boolean isShowLegendKey() {
        return (Boolean) this.attributes.get(11);
    }

    public void setShowLegendKey(boolean value) {
        this.attributes.set(11, value);
    }

    public boolean isShowValue() {
        return (Boolean) this.attributes.get(12);
    }

    public void setShowValue(boolean value) {
        this.attributes.set(12, value);
    }

    public boolean isShowLeaderLines() {
        return (Boolean)this.attributes.get(13);
    }

    public void setShowLeaderLines(boolean value) {
        this.attributes.set(13, value);
    }

    public String getSeparator() {
        return (String) this.attributes.get(6);
    }

    public void setSeparator(String value) {
        this.attributes.set(6, value);
    }

    /**
     * True when any of the seven display flags is set. This includes leader lines and series name,
     * for which buildLabelText writes no part.
     */
    public boolean isAnyShown() {
        return isShowBubbleSize()
                || isShowCategoryName()
                || isShowLeaderLines()
                || isShowSeriesName()
                || isShowPercentage()
                || isShowLegendKey()
                || isShowValue();
    }

    /**
     * Uses find rather than get, and treats a missing entry as not deleted.
     */
    boolean isDeleted() {
        Object deleted = this.attributes.find(1);
        return deleted != null && (Boolean) deleted;
    }

    int getGroupIndex() {
        return (Integer) this.attributes.get(2);
    }

    PlotArea getTextStyle() {
        return (PlotArea) this.attributes.get(4);
    }

    AxisSet getFormatting() {
        return (AxisSet) this.attributes.get(5);
    }

    ShapeStyle getTextFrame() {
        // Creates and stores a ShapeStyle on first use, so the getter never returns null.
        if (this.attributes.get(14) == null)
            this.attributes.set(14, new ShapeStyle());
        return (ShapeStyle) this.attributes.get(14);
    }

    SeriesTitle getNumberFormat() {
        return (SeriesTitle) this.attributes.get(15);
    }

    void setNumberFormat(SeriesTitle value) {
        this.attributes.set(15, value);
    }

    /**
     * Creates and stores a SeriesGroup on first read, as the text frame getter does.
     */
    SeriesGroup getCharacterFormat() {
        if (this.attributes.get(16) == null)
            this.attributes.set(16, new SeriesGroup());
        return (SeriesGroup) this.attributes.get(16);
    }

    ShapeStyle getValueLayout() {
        // Creates and stores a ShapeStyle on first use, kept separate from the text frame's.
        if (this.attributes.get(17) == null)
            this.attributes.set(17, new ShapeStyle());
        return (ShapeStyle) this.attributes.get(17);
    }

    MapModifier getAttributes() {
        return this.attributes;
    }

    /**
     * Returns an empty string when no formatting is stored.
     */
    private String getFormatCode() {
        return getFormatting() != null ? getFormatting().getSanitized() : "";
    }

    /**
     * Wraps clone; because the class implements Cloneable, the checked exception is converted to
     * IllegalStateException instead of being declared.
     */
    protected Object cloneSafe() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
