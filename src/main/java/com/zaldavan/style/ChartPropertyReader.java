/*
 * Reads the attributes of a chart-properties element into a ChartStyle's property map, then reads
 * its child elements. Each attribute name is looked up in PROPERTY_NAMES, and its position picks a
 * case that converts the text and stores it under a numeric key. The key equals the position for
 * the first nine names and is mostly one above it after that, with a few exceptions. After the
 * attributes, the reader moves into the element's content, where a label-separator child fills key
 * 9 and a symbol-image child is reported as unsupported.
 */
package com.zaldavan.style;

class ChartPropertyReader {
    /**
     * Positions in this table are the case labels of all three switches, so inserting or
     * reordering a name changes which case handles it; 0 to 67 are attributes, 68 and 69 are child
     * elements, and 70 is the paragraph inside a label separator.
     */
    private static final imaging.AttributeIndex PROPERTY_NAMES = new imaging.AttributeIndex(
            "angle-offset", "auto-position", "auto-size", "axis-label-position", "axis-position",
            "connect-bars", "data-label-number", "data-label-symbol", "data-label-text", "deep",
            "display-label", "error-category", "error-lower-indicator", "error-lower-limit", "error-lower-range",
            "error-margin", "error-percentage", "error-upper-indicator", "error-upper-limit", "error-upper-range",
            "gap-width", "group-bars-per-axis", "hole-size", "include-hidden-cells", "interpolation",
            "interval-major", "interval-minor-divisor", "japanese-candle-stick", "label-arrangement", "label-position",
            "label-position-negative", "lines", "link-data-style-to-source", "logarithmic", "maximum",
            "mean-value", "minimum", "origin", "overlap", "percentage",
            "pie-offset", "regression-type", "reverse-direction", "right-angled-axes", "scale-text",
            "series-source", "solid-type", "sort-by-x-values", "spline-order", "spline-resolution",
            "stacked", "symbol-height", "symbol-name", "symbol-type", "symbol-width",
            "text-overlap", "three-dimensional", "tick-mark-position", "tick-marks-major-inner", "tick-marks-major-outer",
            "tick-marks-minor-inner", "tick-marks-minor-outer", "treat-empty-cells", "vertical", "visible",
            "rotation-angle", "direction", "line-break", "label-separator", "symbol-image", "p");

    /**
     * Runs the attribute loop first and the child loop second, so the reader must be on the
     * chart-properties element when this is called.
     */
    static void readChartProperties(
            OdfImportContext context,
            ChartStyle chartStyle) {
        SvgPathReader reader = context.getXmlReader();
        // Each pass handles the current attribute; names with no case here, including the child
        // element names at 68 and above, land in default.
        while (reader.hasAttributesExcludingXmlns()) {
            switch (PROPERTY_NAMES.indexOf(reader.getName())) {
                // Angles are parsed with parseAngle and converted from fixed units before being
                // stored as a Double.
                case 0:
                    chartStyle.getChartProperties().set(
                            0,
                            Double.valueOf(imaging.Units.fromFixed(AttributeUtil.parseAngle(reader.getValue()))));
                    break;
                case 1:
                    chartStyle.getChartProperties().set(1, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 2:
                    chartStyle.getChartProperties().set(2, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 3:
                    chartStyle.getChartProperties().set(
                            3,
                            Integer.valueOf(PropertyValueParser.parseLabelPosition(reader.getValue())));
                    break;
                case 4:
                    chartStyle.getChartProperties().set(
                            4,
                            Double.valueOf(PropertyValueParser.parseAxisPosition(reader.getValue())));
                    break;
                case 5:
                    chartStyle.getChartProperties().set(5, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 6:
                    chartStyle.getChartProperties()
                            .set(6, Integer.valueOf(PropertyValueParser.parseDataLabelNumber(reader.getValue())));
                    break;
                case 7:
                    chartStyle.getChartProperties().set(7, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 8:
                    chartStyle.getChartProperties().set(8, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                // From here on, keys sit one above the position, leaving key 9 for the label
                // separator read from the child elements.
                case 9:
                    chartStyle.getChartProperties().set(10, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 10:
                    chartStyle.getChartProperties().set(11, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 11:
                    chartStyle.getChartProperties()
                            .set(
                                    12,
                                    Integer.valueOf(PropertyValueParser.parseErrorCategory(reader.getValue())));
                    break;
                case 12:
                    chartStyle.getChartProperties().set(13, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                // The error limits are stored as doubles, while the error ranges keep the raw
                // attribute text.
                case 13:
                    chartStyle.getChartProperties().set(14, Double.valueOf(reader.getValueAsDouble()));
                    break;
                case 14:
                    chartStyle.getChartProperties().set(15, reader.getValue());
                    break;
                case 15:
                    chartStyle.getChartProperties().set(16, Double.valueOf(reader.getValueAsDouble()));
                    break;
                // Error percentage writes key 17, one above its index like the cases around it.
                case 16:
                    chartStyle.getChartProperties().set(
                            17,
                            Double.valueOf(imaging.Units.fromFixed(AttributeUtil.parsePercent(reader.getValue()))));
                    break;
                case 17:
                    chartStyle.getChartProperties().set(18, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 18:
                    chartStyle.getChartProperties().set(19, Double.valueOf(reader.getValueAsDouble()));
                    break;
                case 19:
                    chartStyle.getChartProperties().set(20, reader.getValue());
                    break;
                case 20:
                    chartStyle.getChartProperties().set(21, Integer.valueOf(reader.getValueAsInt()));
                    break;
                case 21:
                    chartStyle.getChartProperties().set(22, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                // Hole size is a percent, converted the same way as the error percentage.
                case 22:
                    chartStyle.getChartProperties().set(
                            23,
                            Double.valueOf(imaging.Units.fromFixed(AttributeUtil.parsePercent(reader.getValue()))));
                    break;
                case 23:
                    chartStyle.getChartProperties().set(24, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 24:
                    chartStyle.getChartProperties().set(
                            25,
                            Integer.valueOf(PropertyValueParser.parseInterpolation(reader.getValue())));
                    break;
                case 25:
                    chartStyle.getChartProperties().set(26, Double.valueOf(reader.getValueAsDouble()));
                    break;
                case 26:
                    chartStyle.getChartProperties().set(27, Integer.valueOf(reader.getValueAsInt()));
                    break;
                case 27:
                    chartStyle.getChartProperties().set(28, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 28:
                    chartStyle.getChartProperties()
                            .set(29, Integer.valueOf(PropertyValueParser.parseLabelArrangement(reader.getValue())));
                    break;
                // Label position and its negative variant both go through parseTextPosition but
                // are stored under keys 30 and 31.
                case 29:
                    chartStyle.getChartProperties()
                            .set(30, Integer.valueOf(PropertyValueParser.parseTextPosition(reader.getValue())));
                    break;
                case 30:
                    chartStyle.getChartProperties()
                            .set(31, Integer.valueOf(PropertyValueParser.parseTextPosition(reader.getValue())));
                    break;
                case 31:
                    chartStyle.getChartProperties().set(32, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 32:
                    chartStyle.getChartProperties().set(33, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 33:
                    chartStyle.getChartProperties().set(34, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 34:
                    chartStyle.getChartProperties().set(35, Double.valueOf(reader.getValueAsDouble()));
                    break;
                case 35:
                    chartStyle.getChartProperties().set(36, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 36:
                    chartStyle.getChartProperties().set(37, Double.valueOf(reader.getValueAsDouble()));
                    break;
                case 37:
                    chartStyle.getChartProperties().set(38, Double.valueOf(reader.getValueAsDouble()));
                    break;
                case 38:
                    chartStyle.getChartProperties().set(39, Integer.valueOf(reader.getValueAsInt()));
                    break;
                // Percentage is stored under key 41 and pie offset under key 40, so this pair is
                // swapped against the one-above pattern.
                case 39:
                    chartStyle.getChartProperties().set(41, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 40:
                    chartStyle.getChartProperties().set(40, Integer.valueOf(reader.getValueAsInt()));
                    break;
                case 41:
                    chartStyle.getChartProperties()
                            .set(42, Integer.valueOf(PropertyValueParser.parseRegressionType(reader.getValue())));
                    break;
                case 42:
                    chartStyle.getChartProperties().set(43, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 43:
                    chartStyle.getChartProperties().set(44, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 44:
                    chartStyle.getChartProperties().set(45, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 45:
                    chartStyle.getChartProperties()
                            .set(46, Integer.valueOf(PropertyValueParser.parseSeriesSource(reader.getValue())));
                    break;
                // Solid type goes to key 48 and sort-by-x-values to key 47, which is another
                // swapped pair.
                case 46:
                    chartStyle.getChartProperties()
                            .set(48, Integer.valueOf(PropertyValueParser.parseSolidType(reader.getValue())));
                    break;
                case 47:
                    chartStyle.getChartProperties().set(47, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 48:
                    chartStyle.getChartProperties().set(49, Integer.valueOf(reader.getValueAsInt()));
                    break;
                case 49:
                    chartStyle.getChartProperties().set(50, Integer.valueOf(reader.getValueAsInt()));
                    break;
                case 50:
                    chartStyle.getChartProperties().set(51, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                // Symbol height and width are measures parsed with parseMeasure into keys 52 and
                // 55.
                case 51:
                    chartStyle.getChartProperties()
                            .set(
                                    52,
                                    Double.valueOf(AttributeUtil.parseMeasure(reader.getValue())));
                    break;
                case 52:
                    chartStyle.getChartProperties()
                            .set(53, Integer.valueOf(PropertyValueParser.parseSymbolName(reader.getValue())));
                    break;
                case 53:
                    chartStyle.getChartProperties()
                            .set(54, Integer.valueOf(PropertyValueParser.parseSymbolType(reader.getValue())));
                    break;
                case 54:
                    chartStyle.getChartProperties()
                            .set(
                                    55,
                                    Double.valueOf(AttributeUtil.parseMeasure(reader.getValue())));
                    break;
                case 55:
                    chartStyle.getChartProperties().set(56, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 56:
                    chartStyle.getChartProperties().set(57, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                // Tick mark position is stored under key 62, while the four tick-mark flags after
                // it keep keys equal to their positions, 58 to 61.
                case 57:
                    chartStyle.getChartProperties()
                            .set(62, Integer.valueOf(PropertyValueParser.parseTickMarkPosition(reader.getValue())));
                    break;
                case 58:
                    chartStyle.getChartProperties().set(58, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 59:
                    chartStyle.getChartProperties().set(59, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 60:
                    chartStyle.getChartProperties().set(60, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 61:
                    chartStyle.getChartProperties().set(61, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                // Treat-empty-cells goes to key 63, and the later cases return to one above the
                // position, up to rotation angle at key 66.
                case 62:
                    chartStyle.getChartProperties()
                            .set(63, Integer.valueOf(PropertyValueParser.parseTreatEmptyCells(reader.getValue())));
                    break;
                case 63:
                    chartStyle.getChartProperties().set(64, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 64:
                    chartStyle.getChartProperties().set(65, Boolean.valueOf(reader.getValueAsBoolean()));
                    break;
                case 65:
                    chartStyle.getChartProperties().set(
                            66,
                            Double.valueOf(imaging.Units.fromFixed(AttributeUtil.parseAngle(reader.getValue()))));
                    break;
                // Direction and line-break are recognised but only reported as unsupported;
                // nothing is stored for them.
                case 66:
                case 67:
                    context.reportUnsupportedToken(256, false, "style:chart-properties");
                    break;
                // Any other attribute is reported as unexpected, together with the element name
                // and the attribute name.
                default:
                    context.reportUnexpectedTag("style:chart-properties", reader.getName());
                    break;
            }
        }
        // Advancing the reader here moves it past the attributes into the element's content before
        // the child loop starts.
        reader.hasNext();
        // Each child is dispatched through the same table: label-separator text fills key 9,
        // symbol-image is reported, and any other child is skipped whole so the reader stays in
        // step.
        while (reader.seekElement("chart-properties")) {
            switch (PROPERTY_NAMES.indexOf(reader.getName())) {
                case 68:
                    chartStyle.getChartProperties().set(9,
                            readLabelSeparator(context));
                    break;
                case 69:
                    context.reportUnsupportedToken(1, true, "chart:chart-properties");
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Returns the text of the last p child in the label separator, or a single space when there is
     * none; other children are skipped.
     */
    private static String readLabelSeparator(OdfImportContext context) {
        String text = " ";
        while (context.getXmlReader().seekElement("label-separator")) {
            switch (PROPERTY_NAMES.indexOf(context.getXmlReader().getName())) {
                case 70:
                    text = context.getXmlReader().getText();
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
        return text;
    }
}
