/*
 * Writes a TextLabel as a DrawingML a:ln element, or as w14:textOutline with every name prefixed
 * w14 when the boolean flag is true. The label's values are read by key: 0 width, 3 cap, 2
 * compound, 4 alignment, 9 fill, 5 dash, 6 join, and 7 and 8 the arrow ends. All attributes are
 * written before any child element, and children follow in the fixed order fill, dash, join,
 * headEnd, tailEnd.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import java.util.Iterator;

class OutlineWriter {

    OutlineWriter() {
    }

    static void writeOutline(TextLabel chartstyle2, DmlContext dmlcontext, boolean flag)
        throws Exception
    {
        if(chartstyle2 == null)
            return;
        // A null label, or one with no values, writes nothing, not even an empty element.
        if(chartstyle2.getCount() > 0)
        	writeOutlineElement(chartstyle2, dmlcontext, flag);
    }

    private static void writeOutlineElement(TextLabel chartstyle2, DmlContext dmlcontext, boolean flag)
        throws Exception
    {
        XmlWriter xmlwriter = dmlcontext.getWriter();
        String s = flag ? "w14:textOutline" : "a:ln";
        xmlwriter.writeStartElement(s);
        Object obj = chartstyle2.getValue(0);
        if(obj != null)
            xmlwriter.writeDoubleAttribute(flag ? "w14:w" : "w", ((Double)obj).doubleValue());
        obj = chartstyle2.getValue(3);
        // writeAttributeIfNotDefault drops a value equal to the given default, so a cap of "flat"
        // or a cmpd of "sng" leaves the attribute out.
        if(obj != null)
            xmlwriter.writeAttributeIfNotDefault(flag ? "w14:cap" : "cap", EnumLookup.formatPenCap(((Integer)obj).intValue()), "flat");
        obj = chartstyle2.getValue(2);
        if(obj != null)
            xmlwriter.writeAttributeIfNotDefault(flag ? "w14:cmpd" : "cmpd", EnumLookup.formatCompoundLineType(((Integer)obj).intValue()), "sng");
        obj = chartstyle2.getValue(4);
        // true writes "in"; false maps to "ctr", which equals the default and so is never written.
        if(obj != null)
            xmlwriter.writeAttributeIfNotDefault(flag ? "w14:algn" : "algn", ((Boolean)obj).booleanValue() ? "in" : "ctr", "ctr");
        obj = chartstyle2.getValue(9);
        if(obj != null)
            FillWriter.writeFill((ShapeFill)obj, dmlcontext, flag);
        writeDash(chartstyle2, xmlwriter, flag);
        writeJoin(chartstyle2, xmlwriter, flag);
        obj = chartstyle2.getValue(7);
        if(obj != null)
            writeArrow((ArrowEnd)obj, xmlwriter, true, flag);
        obj = chartstyle2.getValue(8);
        if(obj != null)
            writeArrow((ArrowEnd)obj, xmlwriter, false, flag);
        xmlwriter.writeEndElement(s);
    }

    private static void writeArrow(ArrowEnd arrowend, XmlWriter xmlwriter, boolean flag, boolean flag1)
    {
        if(arrowend == null)
            return;
        String s = flag1 ? "w14" : "a";
        // For example, a head end with flag1 false formats to "a:headEnd", and a tail end with
        // flag1 true to "w14:tailEnd".
        String s1 = StringUtils2.format(flag ? "{0}:headEnd" : "{0}:tailEnd", new Object[] {
            s
        });
        xmlwriter.writeStartElement(s1);
        xmlwriter.writeAttributeIfNotDefault(flag1 ? "w14:type" : "type", EnumLookup.formatLineEnd(arrowend.getType()), "none");
        // w is formatted with formatArrowLength and len with formatArrowWidth, mirroring the parse
        // calls OutlineReader uses for the same attributes.
        xmlwriter.writeAttributeIfNotDefault(flag1 ? "w14:w" : "w", EnumLookup.formatArrowLength(arrowend.getWidth()), "med");
        xmlwriter.writeAttributeIfNotDefault(flag1 ? "w14:len" : "len", EnumLookup.formatArrowWidth(arrowend.getLength()), "med");
        xmlwriter.writeEndElement(s1);
    }

    private static void writeDash(TextLabel chartstyle2, XmlWriter xmlwriter, boolean flag)
    {
        Object obj = chartstyle2.getValue(5);
        if(obj == null)
            return;
        AbstractStyleApplier abstractstyleapplier = (AbstractStyleApplier)obj;
        // Level 0 marks a PointPath custom dash and level 1 a DashPatternStyle preset; any other
        // level throws instead of writing an outline with no dash.
        switch(abstractstyleapplier.getLevel())
        {
        case 0: // '\0'
            writeCustomDash((PointPath)abstractstyleapplier, xmlwriter, flag);
            break;

        case 1: // '\001'
            writePresetDash((DashPatternStyle)abstractstyleapplier, xmlwriter, flag);
            break;

        default:
            throw new IllegalArgumentException("Unexpected Dml dash type.");
        }
    }

    private static void writePresetDash(DashPatternStyle presetdash, XmlWriter xmlwriter, boolean flag)
    {
        // A dash style code of 0 writes no prstDash element at all.
        if(presetdash.getDashStyle() == 0)
            return;
        String s = flag ? "w14:prstDash" : "a:prstDash";
        String s1 = flag ? "w14:val" : "val";
        xmlwriter.writeElement(s, new Object[] {
            s1, EnumLookup.formatLineDash(presetdash.getDashStyle())
        });
    }

    private static void writeCustomDash(PointPath pointpath, XmlWriter xmlwriter, boolean flag)
    {
        String s = flag ? "w14:custDash" : "a:custDash";
        xmlwriter.writeStartElement(s);
        Point2D2 point2d2;
        // The loop body fetches each point and the update clause then writes it, so each point
        // yields one ds element with x as d and y as sp, both passed through scaleToEmu.
        for(Iterator iterator = pointpath.getPoints().iterator(); iterator.hasNext(); xmlwriter.writeElement(flag ? "w14:ds" : "a:ds", new Object[] {
    flag ? "w14:d" : "d", Double.valueOf(PercentUtils.scaleToEmu(point2d2.getX())), flag ? "w14:sp" : "sp", Double.valueOf(PercentUtils.scaleToEmu(point2d2.getY()))
}))
            point2d2 = (Point2D2)iterator.next();

        xmlwriter.writeEndElement(s);
    }

    private static void writeJoin(TextLabel chartstyle2, XmlWriter xmlwriter, boolean flag)
    {
        Object obj = chartstyle2.getValue(6);
        if(obj == null)
            return;
        // Any code other than 0, 1 or 2 writes no join element.
        switch(((Integer)obj).intValue())
        {
        case 0: // '\0'
            xmlwriter.writeEmptyElement(flag ? "w14:bevel" : "a:bevel");
            return;

        case 1: // '\001'
            // The lim value comes from the label's scale, passed through scaleToEmu, where
            // OutlineReader applies emuToScale to the same attribute.
            xmlwriter.writeElement(flag ? "w14:miter" : "a:miter", new Object[] {
                flag ? "w14:lim" : "lim", Double.valueOf(PercentUtils.scaleToEmu(chartstyle2.getScale()))
            });
            return;

        case 2: // '\002'
            xmlwriter.writeEmptyElement(flag ? "w14:round" : "a:round");
            return;
        }
    }
}
