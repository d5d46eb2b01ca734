/*
 * Parses one chart axis element (catAx, dateAx, serAx or valAx) into an AxisSettings. read takes
 * the axis type from the name of the current element, then walks its children. It maps each child
 * name to its position in ELEMENT_NAMES and switches on that position to call a setter or a
 * ChartXmlReader helper. The ReaderContext is shared, so readGridlines and the helpers read from
 * the same XmlReader. After the loop, applyDefaults and adjustCrossing run on the finished axis.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.MathUtil;

class AxisReader extends BaseXmlParser {
    private ReaderContext parser;

    /**
     * Positions in this list are the case labels used in read, readGridlines and axisTypeIndex.
     * Inserting or reordering a name shifts every later case: spPr must stay at 11 and catAx at
     * 30.
     */
    private static final AttributeIndex ELEMENT_NAMES = new AttributeIndex
            (
                    "axId", "scaling", "delete", "axPos", "majorGridlines",
                    "minorGridlines", "title", "numFmt", "majorTickMark", "minorTickMark",
                    "tickLblPos", "spPr", "txPr", "crossAx", "crosses", "crossesAt",
                    "crossBetween", "majorUnit", "minorUnit", "dispUnits", "auto",
                    "lblAlgn", "lblOffset", "tickLblSkip", "tickMarkSkip", "noMultiLvlLbl",
                    "baseTimeUnit", "majorTimeUnit", "minorTimeUnit", "extLst",

                    /* axis types */
                    /*30*/ "catAx", "dateAx", "serAx", "valAx"
            );

    private AxisReader(ReaderContext parser) {
        this.parser = parser;
    }

    /**
     * Must be called with the reader on an axis start element. Any other name makes axisTypeIndex
     * throw IllegalArgumentException before any child is read.
     */
    public static AxisSettings read(ReaderContext parser) throws Exception {
        AxisReader reader = new AxisReader(parser);
        XmlReader xml = parser.getReader();

        String axisName = xml.getName();
        int axisType = axisTypeIndex(axisName);
        AxisSettings axis = new AxisSettings(axisType);

        // Each pass handles one child of the axis element. Unknown names, and the axis-type names
        // at positions 30 to 33, fall to the default branch and are skipped.
        while (xml.seekElement(axisName)) {
            switch (ELEMENT_NAMES.indexOf(xml.getName())) {
                case 0: // axId
                    axis.setId(xml.readInt(0));
                    break;
                case 1: // scaling
                    ChartXmlReader.readScaling(xml, axis.getScale());
                    break;
                // The delete flag is stored through setAutoMinimum, and AxisWriter writes it back
                // from isAutoMinimum, so the two must stay paired.
                case 2: // delete
                    axis.setAutoMinimum(xml.readBool(true));
                    break;
                case 3: // axPos
                    axis.setOrientation(ChartOptionCodes.parseLegendPosition(xml.readString("")));
                    break;
                case 4: // majorGridlines
                    axis.setLineStyle(reader.readGridlines("majorGridlines"));
                    break;
                case 5: // minorGridlines
                    axis.setLabelStyle(reader.readGridlines("minorGridlines"));
                    break;
                case 6: // title
                    axis.setTitleStyle(ChartXmlReader.readTitle(axis, parser));
                    break;
                case 7: // numFmt
                    axis.setTitleText(ChartXmlReader.readSimpleValues(xml));
                    break;
                case 8: // majorTickMark
                    axis.setGridStyle(ChartOptionCodes.parseTickLabelPosition(xml.readString("")));
                    break;
                case 9: // minorTickMark
                    axis.setTickAlign(ChartOptionCodes.parseTickLabelPosition(xml.readString("")));
                    break;
                case 10: // tickLblPos
                    axis.setAxisPosition(ChartOptionCodes.parseLabelPositionKind(xml.readString("")));
                    break;
                case 11: // spPr
                    ChartXmlReader.readSpPr(parser, axis.getGridLine());
                    break;
                case 12: //txPr
                    ChartXmlReader.readTxPr(parser, axis.getBlankSettings());
                    break;
                case 13: // crossAx
                    axis.setLineCount(xml.readInt(0));
                    break;
                case 14: // crosses
                    axis.setMajorTicks(ChartOptionCodes.parseCrossesValue(xml.readString("")));
                    break;
                // crossesAt is kept as the axis minimum. AxisWriter writes crossesAt when that
                // value is not NaN and writes crosses otherwise, so the two setters here decide
                // which of them comes back out.
                case 15: // crossesAt
                    axis.setMinimum(xml.readDouble(0));
                    break;
                case 16: // crossBetween
                    axis.setMinorTicks(ChartOptionCodes.parseAxisCrossBetween(xml.readString("")));
                    break;
                case 17: // majorUnit
                    axis.setFixedStep(xml.readDouble(0));
                    break;
                case 18: //minorUnit
                    axis.setStepOverride(xml.readDouble(0));
                    break;
                case 19: // dispUnits
                    axis.setFormat(ChartXmlReader.readDispUnits(axis, parser));
                    break;
                case 20: // auto
                    axis.setLabelsVisible(xml.readBool(true));
                    break;
                case 21: // lblAlgn
                    axis.setPrecision(ChartOptionCodes.parseTextAlignment(xml.readString("")));
                    break;
                // 100 is the fallback passed to readInt. AxisWriter always emits lblOffset for
                // category and date axes.
                case 22: // lblOffset
                    axis.setLabelSize(xml.readInt(100));
                    break;
                case 23: // tickLblSkip
                    axis.setCrossSide(xml.readInt(0));
                    break;
                case 24: //tickMarkSkip
                    axis.setCrossPosition(xml.readInt(0));
                    break;
                case 25: // noMultiLvlLbl
                    axis.setInside(xml.readBool(true));
                    break;
                case 26: // baseTimeUnit
                    axis.setTickOffset(ChartOptionCodes.parseAxisTickMark(xml.readString("")));
                    break;
                case 27: // majorTimeUnit
                    axis.setDateUnit(ChartOptionCodes.parseAxisTickMark(xml.readString("")));
                    break;
                case 28: // minorTimeUnit
                    axis.setNumberFormat(ChartOptionCodes.parseAxisTickMark(xml.readString("")));
                    break;
                // Extension lists are consumed by skipExtensions, not by the generic skipElement.
                case 29: // extLst
                    skipExtensions(xml);
                    break;
                default:
                    skipElement(xml);
                    break;
            }
        }

        applyDefaults(axis);
        adjustCrossing(axis);
        return axis;
    }

    /**
     * Starts from a rotation of -90 degrees for horizontal axes. It then passes the axis title's
     * text properties, and after that the display-unit title's text properties, to applyTo on that
     * object. Each step is skipped when its title is null.
     */
    static void applyDefaults(AxisSettings axis) {
        ChartProperties2 properties = new ChartProperties2();
        if (axis.isHorizontal()) properties.setRotation(Angle.of(-90));

        if (axis.getTitleStyle() != null)
            axis.getTitleStyle().getTextStyle().getProperties().applyTo(properties);

        if (axis.getFormat() != null && axis.getFormat().getTitleStyle() != null)
            axis.getFormat().getTitleStyle().getTextStyle().getProperties().applyTo(properties);
    }

    /**
     * Only when the txPr text rotation is approximately -1000 degrees is entry 8 removed from
     * those properties; any other rotation leaves them untouched.
     */
    private static void adjustCrossing(AxisSettings axis) {
        if(MathUtil.isApproximatelyEqual(axis.getBlankSettings().getProperties().getRotation().toDegrees(), -1000))
            axis.getBlankSettings().getProperties().removeValue(8);
    }

    /**
     * Reads a majorGridlines or minorGridlines element and keeps only its spPr shape properties.
     * Without an spPr the result is an empty ShapeStyle, never null.
     */
    private ShapeStyle readGridlines(String tag) throws Exception {
        ShapeStyle props = new ShapeStyle();
        while (parser.getReader().seekElement(tag)) {
            switch (ELEMENT_NAMES.indexOf(parser.getReader().getName())) {
                case 11: // spPr
                    ChartXmlReader.readSpPr(parser, props);
                    break;
                default:
                    skipElement(parser.getReader());
                    break;
            }

        }

        return props;
    }

    /**
     * Maps the four axis element names to type codes 0 to 3 in list order (catAx 0, dateAx 1,
     * serAx 2, valAx 3). These are the codes AxisWriter.writeAxis dispatches on.
     */
    private static int axisTypeIndex(String element) {
        switch (ELEMENT_NAMES.indexOf(element)) {
            case 30:
                return 0;
            case 31:
                return 1;
            case 32:
                return 2;
            case 33:
                return 3;
            default:
                throw new IllegalArgumentException("Unexpected axis type.");
        }
    }
}
