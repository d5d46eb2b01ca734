/*
 * Serialises an AxisSettings back into a chart axis element, reading the same fields AxisReader
 * fills. writeAxis picks the element from the type code. Each type writer opens the element, emits
 * the shared children through writeCommonAxis, adds its own children and closes it. Optional
 * values are left out when an integer code is 0 or a double is NaN, while lblOffset, crossAx and
 * the time units are written unconditionally. Children are emitted in the order the chart schema
 * lists them, so moving a call puts elements out of that sequence.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

class AxisWriter {
    /**
     * Type codes are the ones AxisReader.axisTypeIndex assigns. Any other value throws
     * IllegalArgumentException before anything is written.
     */
    static void writeAxis(AxisSettings axis, DmlContext context) throws Exception {
        switch (axis.getType()) {
            case 0:
                writeCatAx(axis, context);
                break;
            case 1:
                writeDateAx(axis, context);
                break;
            case 2:
                writeSerAx(axis, context);
                break;
            case 3:
                writeValAx(axis, context);
                break;
            default:
                throw new IllegalArgumentException("Unexpected axis type.");
        }
    }

    private static void writeCatAx(AxisSettings axis, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:catAx");

        writeCommonAxis(axis, context);
        ChartXmlWriter.writeBooleanVal("c:auto", axis.isLabelsVisible(), writer);

        // A precision of 0 means no alignment was read, so lblAlgn is omitted. AxisReader stores
        // lblAlgn through setPrecision.
        if (axis.getPrecision() != 0)
            writer.writeElement("c:lblAlgn", "val", ChartOptionCodes.formatTextAlignment(axis.getPrecision()));

        // Always written, using whatever label size is held; AxisReader falls back to 100.
        writer.writeElement("c:lblOffset", "val", axis.getLabelSize());

        // tickLblSkip and tickMarkSkip are held in crossSide and crossPosition, and 0 leaves each
        // out.
        if (axis.getCrossSide() != 0)
            writer.writeElement("c:tickLblSkip", "val", axis.getCrossSide());

        if (axis.getCrossPosition() != 0)
            writer.writeElement("c:tickMarkSkip", "val", axis.getCrossPosition());

        ChartXmlWriter.writeBooleanVal("c:noMultiLvlLbl", axis.isInside(), writer);
        writer.writeEndElement();
    }

    private static void writeDateAx(AxisSettings axis, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:dateAx");

        writeCommonAxis(axis, context);
        ChartXmlWriter.writeBooleanVal("c:auto", axis.isLabelsVisible(), writer);
        writer.writeElement("c:lblOffset", "val", axis.getLabelSize());

        // The three time units are always written, each formatted from its code. The optional
        // majorUnit and minorUnit sit between them in schema order.
        writer.writeElement(
                "c:baseTimeUnit",
                "val",
                ChartOptionCodes.formatAxisTickMark(axis.getTickOffset()));

        // NaN marks an unset step. formatDoubleRoundTrip formats any other value so that it reads
        // back as the same double.
        if (!Double.isNaN(axis.getFixedStep()))
            writer.writeElement("c:majorUnit", "val", NumberFormat2.formatDoubleRoundTrip(axis.getFixedStep()));

        writer.writeElement(
                "c:majorTimeUnit",
                "val",
                ChartOptionCodes.formatAxisTickMark(axis.getDateUnit()));

        if (!Double.isNaN(axis.getStepOverride()))
            writer.writeElement("c:minorUnit", "val", NumberFormat2.formatDoubleRoundTrip(axis.getStepOverride()));

        writer.writeElement(
                "c:minorTimeUnit",
                "val",
                ChartOptionCodes.formatAxisTickMark(axis.getNumberFormat()));

        writer.writeEndElement();
    }

    /**
     * Series axes add only the two optional skip counts after the shared children.
     */
    private static void writeSerAx(AxisSettings axis, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:serAx");

        writeCommonAxis(axis, context);

        if (axis.getCrossSide() != 0)
            writer.writeElement("c:tickLblSkip", "val", axis.getCrossSide());

        if (axis.getCrossPosition() != 0)
            writer.writeElement("c:tickMarkSkip", "val", axis.getCrossPosition());

        writer.writeEndElement();
    }

    private static void writeValAx(AxisSettings axis, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:valAx");
        writeCommonAxis(axis, context);

        // crossBetween is always written from the minorTicks code, which AxisReader fills from
        // crossBetween. Display units come last and are taken from getFormat, which AxisReader
        // fills from dispUnits.
        writer.writeElement(
                "c:crossBetween",
                "val",
                ChartOptionCodes.formatAxisCrossBetween(axis.getMinorTicks()));

        if (!Double.isNaN(axis.getFixedStep()))
            writer.writeElement("c:majorUnit", "val", NumberFormat2.formatDoubleRoundTrip(axis.getFixedStep()));

        if (!Double.isNaN(axis.getStepOverride()))
            writer.writeElement("c:minorUnit", "val", NumberFormat2.formatDoubleRoundTrip(axis.getStepOverride()));

        ChartXmlWriter.writeDisplayUnits(axis.getFormat(), context);
        writer.writeEndElement();
    }

    /**
     * Writes the children every axis type shares, in schema order: axId, scaling, delete, axPos,
     * gridlines, title, numFmt, tick marks, tickLblPos, spPr, txPr, crossAx, then crosses or
     * crossesAt.
     */
    private static void writeCommonAxis(AxisSettings axis, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeElement("c:axId", "val", axis.getId());

        ChartXmlWriter.writeScaling(axis.getScale(), writer);
        ChartXmlWriter.writeBooleanVal("c:delete", axis.isAutoMinimum(), writer);

        writer.writeElement(
                "c:axPos",
                "val",
                ChartOptionCodes.formatLegendPosition(axis.getOrientation()));

        // Major gridlines come from getLineStyle and minor gridlines from getLabelStyle, matching
        // the setters AxisReader uses for them.
        ChartXmlWriter.writeWrappedSpPr("c:majorGridlines", axis.getLineStyle(), context, true);
        ChartXmlWriter.writeWrappedSpPr("c:minorGridlines", axis.getLabelStyle(), context, true);
        ChartXmlWriter.writeTitle(axis.getTitleStyle(), context, axis.isOverlay());
        ChartXmlWriter.writeNumberFormat(axis.getTitleText(), writer);

        // Tick mark and label position codes of 0 mean nothing was read, so their elements are
        // omitted.
        if (axis.getGridStyle() != 0)
            writer.writeElement("c:majorTickMark", "val", ChartOptionCodes.formatTickLabelPosition(axis.getGridStyle()));

        if (axis.getTickAlign() != 0)
            writer.writeElement("c:minorTickMark", "val", ChartOptionCodes.formatTickLabelPosition(axis.getTickAlign()));

        if (axis.getAxisPosition() != 0)
            writer.writeElement("c:tickLblPos", "val", ChartOptionCodes.formatLabelPositionKind(axis.getAxisPosition()));

        ChartXmlWriter.writeSpPr(axis.getGridLine(), context);
        ChartXmlWriter.writeTxPr(axis.getBlankSettings(), context);

        // crossAx is always written from getLineCount, which AxisReader fills from crossAx.
        writer.writeElement("c:crossAx", "val", axis.getLineCount());

        // crossesAt and crosses exclude each other. A non-NaN minimum writes crossesAt with that
        // value; otherwise crosses is formatted from the getMajorTicks code.
        if (!Double.isNaN(axis.getMinimum()))
            writer.writeElement("c:crossesAt", "val", axis.getMinimum());

        else
            writer.writeElement("c:crosses", "val", ChartOptionCodes.formatCrossesValue(axis.getMajorTicks()));
    }
}
