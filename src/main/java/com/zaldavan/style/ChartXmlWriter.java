/*
 * Serializes chart formatting objects into chart XML through the DmlWriter held by a DmlContext.
 * Each writer opens an element and delegates nested parts to other methods here or to FillWriter,
 * OutlineWriter, EffectWriter, RunPropsWriter and ExtLstWriter. It then closes the element, so
 * every start call must stay paired with an end call and nested writes must run between them. Most
 * writers return without output for null or empty input, and many optional children are left out
 * when they hold a default value. Keyed property bags (data labels, data points, markers,
 * trendlines) are written through fixed id sequences, so child elements always come out in the
 * same order.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.Checks;
import imaging.MathUtil;
import imaging.NumberFormat2;

class ChartXmlWriter
{
    /**
     * Writes c:spPr as fill, then outline, then effect list, and emits nothing for a null or empty
     * style. Because of this empty check, callers that must always produce a wrapper element get
     * an empty wrapper rather than an empty c:spPr.
     */
    static void writeSpPr(ShapeStyle spPr, DmlContext context) throws Exception
    {
        if (spPr == null || spPr.isEmpty()) { return; }

        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:spPr");

        // A fill of type 0 is cast to ShapeProperties4 and written as a blip fill with prefix "a".
        // Every other fill, including a null one, goes to FillWriter.writeFill.
        if (spPr.getOwnFill() != null && spPr.getOwnFill().getType() == 0)
            FillWriter.writeBlipFill("a", (ShapeProperties4) spPr.getOwnFill(), context);
        else
            FillWriter.writeFill(spPr.getOwnFill(), context, false);
        
        OutlineWriter.writeOutline(spPr.getLine(), context, false);
        EffectWriter.writeEffectList(spPr.getEffects(), context);
        
        writer.writeEndElement();
    }
    
    /**
     * Writes c:txPr as body properties, an empty a:lstStyle, then exactly one paragraph built from
     * getSeries. A null or empty format produces no element at all.
     */
    static void writeTxPr(SeriesGroup format, DmlContext context) throws Exception
    {
        if (format == null || format.isEmpty()) { return; }
        
        DmlWriter writer = context.getWriter();        
        writer.writeStartElement("c:txPr");
        RunPropsWriter.writeBodyProps("a:bodyPr", format.getProperties(), context);
        writer.writeEmptyElement("a:lstStyle");
        
        RunPropsWriter.writeParagraph(format.getSeries(), context);
        writer.writeEndElement();
    }
    
    /**
     * Writes c:title from text, layout, overlay flag, shape style and text style, in that order.
     * Passing parent as true suppresses the whole element, the same as a null title.
     */
    static void writeTitle(TitleStyle title, DmlContext context, boolean parent) throws Exception
    {
        if (title == null || parent) { return; }
        
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:title");
        writeSeriesText(title.getTextBody(), context);
        writeLayout(title.getLayout(), context);
        
        // c:overlay is only written when true, so a false overlay never appears and the reader's
        // default applies.
        if (title.isOverlay())
            writer.writeElement("c:overlay", "val", title.isOverlay());
        
        writeSpPr(title.getStyle(), context);
        writeTxPr(title.getTextStyle(), context);
        writer.writeEndElement();
    }
    
    /**
     * Writes c:tx. When getRichText is non-null it is written as a reference through
     * writeSeriesReference. Otherwise the title is written either as a plain c:v value or as a
     * c:rich body, depending on the reference type.
     */
    static void writeSeriesText(SeriesTitle title, DmlContext context) throws Exception
    {
        if (title == null) { return; }
        
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:tx");
        
        if (title.getRichText() == null)
        {
            // Reference type 1 is written as rich text, anything else as a plain value
            if (title.getRefType() != 1)
                writer.writeElement("c:v", title.getLiteralText());
            else
            {
                // The rich body takes its body properties and paragraphs from getStrRef, so
                // getStrRef must be non-null whenever the reference type is 1.
                writer.writeStartElement("c:rich");
                RunPropsWriter.writeBodyProps("a:bodyPr", title.getStrRef().getProperties(), context);
                writer.writeEmptyElement("a:lstStyle");

                // Each element of the series becomes one paragraph, in iteration order.
                for (ElementGroup paragraph : (Iterable<ElementGroup>) title.getStrRef().getSeries())
                {
                   RunPropsWriter.writeParagraph(paragraph, context);
                }

                writer.writeEndElement();
            }
        }
        else       
            writeSeriesReference(title.getRichText(), writer);
        
        writer.writeEndElement();        
    }
    
    /**
     * Writes tag around either a reference or literal data. The reference wins when both are set,
     * and the tag itself is omitted when neither is set. An empty literal series still leaves an
     * empty tag, because writeDataSource skips it only after the tag is open.
     */
    static void writeNamedChildren(String tag, SeriesHolder data, DmlWriter writer)
    {
        if (data.getDataSource() == null && data.getData() == null) { return; }

        writer.writeStartElement(tag);
        if (data.getDataSource() != null)
            writeSeriesReference(data.getDataSource(), writer);
        else if (data.getData() != null)
            writeDataSource(data.getData(), writer);

        writer.writeEndElement();
    }
    
    /**
     * Writes c:layout containing c:manualLayout. The four mode elements are each dropped by
     * writeEnumVal when their mode is 1.
     */
    static void writeLayout(PlotArea layout, DmlContext context)
    {
        if (layout == null) { return; }
        
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:layout");
        writer.writeStartElement("c:manualLayout");
        
        // c:layoutTarget is emitted only when the target value is 0; other values leave it out.
        if (layout.getLayoutTarget() == 0)
            writer.writeElement("c:layoutTarget", "val", ChartOptionCodes.formatTickMarkKind(layout.getLayoutTarget()));
        
        writeEnumVal(layout.getXMode(), writer, "c:xMode");
        writeEnumVal(layout.getYMode(), writer, "c:yMode");
        writeEnumVal(layout.getWMode(), writer, "c:wMode");
        writeEnumVal(layout.getHMode(), writer, "c:hMode");
        
        // x and y are written as a pair whenever either is non-zero. For example, x=0.25 and y=0
        // writes both c:x 0.25 and c:y 0, while x=y=0 writes neither.
        if (!MathUtil.isZero(layout.getX()) || !MathUtil.isZero(layout.getY()))
        {
            writer.writeElement("c:x", "val", NumberFormat2.formatDoubleRoundTrip(layout.getX()));
            writer.writeElement("c:y", "val", NumberFormat2.formatDoubleRoundTrip(layout.getY()));
        }
        
        if (!MathUtil.isZero(layout.getW()))
            writer.writeElement("c:w", "val", NumberFormat2.formatDoubleRoundTrip(layout.getW()));
        
        if (!MathUtil.isZero(layout.getH()))            
            writer.writeElement("c:h", "val", NumberFormat2.formatDoubleRoundTrip(layout.getH()));
        
        // Two end calls are needed: the first closes c:manualLayout, the second c:layout.
        writer.writeEndElement();
        writer.writeEndElement();
    }
    
    /**
     * Only true values are written. A false value produces no element, so writers that use this
     * rely on the reader treating an absent element as false.
     */
    static void writeBooleanVal(String tag, boolean value, DmlWriter writer)
    {
        if (value)
            writer.writeElement(tag, "val", value);
    }
    
    /**
     * Writes the given tag with a mandatory c:thickness value, followed by optional shape style
     * and picture options. Nothing is written for a null element.
     */
    static void writeThicknessElement(String tag, ChartElement thickness, DmlContext context) throws Exception
    {
        if (thickness == null) { return; }
        
        DmlWriter writer = context.getWriter();
        writer.writeStartElement(tag);
        writer.writeElement("c:thickness", "val", thickness.getValue());
        writeSpPr(thickness.getStyle(), context);
        writePictureOptions(thickness.getPictureOptions(), writer);        
        writer.writeEndElement();        
    }
    
    /**
     * Writes c:pictureOptions. The three apply flags appear only when true and c:pictureFormat is
     * always written. c:pictureStackUnit is written only when it is non-zero.
     */
    static void writePictureOptions(PictureOptions  options, DmlWriter writer)
    {
        if (options == null) { return; }

        writer.writeStartElement("c:pictureOptions");
        writeBooleanVal("c:applyToFront", options.isApplyToFront(), writer);
        writeBooleanVal("c:applyToSides", options.isApplyToSides(), writer);
        writeBooleanVal("c:applyToEnd", options.isApplyToEnd(), writer);
        writer.writeElement("c:pictureFormat", "val", ChartOptionCodes.formatPageOrientation(options.getPictureFormat()));
        
        if (!MathUtil.isZero(options.getPictureStackUnit()))
            writer.writeElement("c:pictureStackUnit", "val", options.getPictureStackUnit());
        
        writer.writeEndElement();        
    }
    
    /**
     * Writes c:legend. A level of 0 is treated like a null legend and writes nothing; any other
     * level is formatted as c:legendPos.
     */
    static void writeLegend(LayoutState2 legend, DmlContext context) throws Exception
    {
        if (legend == null || legend.getLevel() == 0) { return; }
        
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:legend");
        writer.writeElement("c:legendPos", "val", ChartOptionCodes.formatTitlePosition(legend.getLevel()));
        // Entries are written in the iteration order of the getItems map values, before the layout
        // as the element order requires.
        for (LegendEntry entry : (Iterable<LegendEntry>) legend.getItems().values())        
            writeLegendEntry(entry, context);
        
        writeLayout(legend.getProps(), context);
        // The overlay flag comes from isDirty and, like other booleans here, is written only when
        // true.
        writeBooleanVal("c:overlay", legend.isDirty(), writer);
        writeSpPr(legend.getBorders(), context);
        writeTxPr(legend.getShading(), context);                
        writer.writeEndElement();
    }
    
    /**
     * Writes c:protection only when at least one flag is set. Each child element then appears only
     * when its own flag is true.
     */
    static void writeProtection(FlagSet protection, DmlWriter writer)
    {
        if (protection == null || !protection.hasAnyFlag()) { return; }

        writer.writeStartElement("c:protection");
        writeBooleanVal("c:chartObject", protection.isLocked(), writer);
        // c:chartObject comes from the locked flag, c:data from lockText, c:formatting from
        // formulaHidden, c:selection from sheetLocked and c:userInterface from scenarioLocked.
        writeBooleanVal("c:data", protection.isLockText(), writer);
        writeBooleanVal("c:formatting", protection.isFormulaHidden(), writer);
        writeBooleanVal("c:selection", protection.isSheetLocked(), writer);
        writeBooleanVal("c:userInterface", protection.isScenarioLocked(), writer);
        writer.writeEndElement();	
    }
    
    /**
     * Writes c:numFmt with a formatCode attribute from getText and a sourceLinked attribute from
     * isEnabled. Both attributes are added right after the start element, before anything else is
     * written into it.
     */
    static void writeNumberFormat(AxisSet format, DmlWriter writer)
    {
        if (format == null) { return; }
        
        writer.writeStartElement("c:numFmt");
        writer.writeAttributeString("formatCode", format.getText());
        writer.writeAttribute("sourceLinked", format.isEnabled());
        writer.writeEndElement();    
    }
    
    /**
     * Writes c:dLbls when there is at least one per-point label or the shared modifier has fields.
     * Per-point c:dLbl elements come first, followed by the shared fields. Both labels and its
     * modifier are dereferenced without a null check, so callers must pass non-null values.
     */
    static void writeDataLabels(CellList labels, DmlContext context) throws Exception
    {
        if (labels.size() <= 0 && labels.getModifier().getFieldCount() <= 0) { return; }
        
        DmlWriter writer = context.getWriter();        
        writer.writeStartElement("c:dLbls");
        for (DataLabelFormat label : (Iterable<DataLabelFormat>) labels.getCellIterable())
            writeDataLabel(label, context);
        
        writeDataLabelFields(labels.getModifier(), context);
        writer.writeEndElement();
    }
    
    /**
     * Wraps c:spPr in tag. A null style never writes anything. An empty style is written only when
     * always is true, and then writeSpPr skips it, so the result is an empty tag element.
     */
    static void writeWrappedSpPr(String tag, ShapeStyle style, DmlContext context, boolean always) throws Exception
    {
        if (style == null || (style.isEmpty() && !always)) { return; }

        context.getWriter().writeStartElement(tag);
        writeSpPr(style, context);                
        context.getWriter().writeEndElement();
    }
    
    /**
     * Writes one c:dPt for each point across all pages of getPoints. Each point's DictStore is
     * looked up by id through writeDataPointField, and any id that is missing is skipped.
     */
    static void writeDataPoints(PathSegment segment, DmlContext context) throws Exception
    {
        DmlWriter writer = context.getWriter();
        for (SeriesPoint point : (Iterable<SeriesPoint>) segment.getPoints().allPages())
        {
           writer.writeStartElement("c:dPt");
           imaging.DictStore modifiers = point.getData();
           // The order is idx, invertIfNegative, marker, bubble3D, explosion, spPr,
           // pictureOptions.
           writeDataPointField(modifiers, 0, context);
           writeDataPointField(modifiers, 2, context);
           writeDataPointField(modifiers, 4, context);
           writeDataPointField(modifiers, 3, context);
           writeDataPointField(modifiers, 1, context);
           writeDataPointField(modifiers, 5, context);
           writeDataPointField(modifiers, 6, context);
           writer.writeEndElement();
        }
    }
    
    /**
     * Writes c:marker with symbol, size and shape style. A marker whose property bag has a count
     * of 0 writes nothing. The marker itself is dereferenced, so it must be non-null.
     */
    static void writeMarker(JpegOptions marker, DmlContext context) throws Exception
    {
        ConfigBase properties = marker.getProperties();
        if (properties.getCount() == 0) { return; }

        context.getWriter().writeStartElement("c:marker");

        writeMarkerField(properties, 0, context);
        writeMarkerField(properties, 1, context);
        writeMarkerField(properties, 2, context);

        context.getWriter().writeEndElement();        
    }
    
    /**
     * Writes c:errBars. c:errDir is left out when getScale returns 1, while c:errBarType and
     * c:errValType are always written. c:noEndCap comes from isVisible and appears only when true.
     */
    static void writeErrorBars(SeriesFormat bars, DmlContext context) throws Exception
    {
        if (bars == null) { return; }        
        DmlWriter writer = context.getWriter();        
        writer.writeStartElement("c:errBars");
        
        if (bars.getScale() != 1)
           writer.writeElement("c:errDir", "val", ChartOptionCodes.formatErrorDirection(bars.getScale()));
        
        writer.writeElement("c:errBarType", "val", ChartOptionCodes.formatErrorBarType(bars.getType()));
        writer.writeElement("c:errValType", "val", ChartOptionCodes.formatErrorValueType(bars.getOrientation()));
        writeBooleanVal("c:noEndCap", bars.isVisible(), writer);   

        // plus comes from the end bars and minus from the start bars. Each is written only when
        // it has a reference or data.
        writeNamedChildren("c:plus", bars.getEndBars(), writer);        
        writeNamedChildren("c:minus", bars.getStartBars(), writer);
        
        // c:val is written unformatted, and only when the offset is non-zero.
        if (!MathUtil.isZero(bars.getOffset()))        
          writer.writeElement("c:val", "val", bars.getOffset());
        
        writeSpPr(bars.getFormat(), context);
        writer.writeEndElement();
    }
    
    /**
     * Writes one c:trendline per list element. The raw list is cast on iteration, so any element
     * that is not a Trendline throws ClassCastException partway through the output.
     */
    static void writeTrendlines(ArrayList trendlines, DmlContext context) throws Exception
    {
        DmlWriter writer = context.getWriter();     
        for (Trendline trendline : (ArrayList<Trendline>)trendlines)
        {
           writer.writeStartElement("c:trendline");
           PropertyBag props = trendline.getProperties();
           // Fields are written in the order the chart schema expects.
           writeTrendlineField(props, 5, context);
           writeTrendlineField(props, 8, context);
           writeTrendlineField(props, 10, context);
           writeTrendlineField(props, 6, context);
           writeTrendlineField(props, 7, context);
           writeTrendlineField(props, 3, context);
           writeTrendlineField(props, 0, context);  
           writeTrendlineField(props, 4, context);
           writeTrendlineField(props, 2, context);
           writeTrendlineField(props, 1, context);
           writeTrendlineField(props, 9, context);        
           writer.writeEndElement();         
        }    
    }
    
    /**
     * Writes c:view3D and leaves out each value approximately equal to its default: rotX 15,
     * hPercent 100, rotY 20, depthPercent 100, perspective 30. For example, rotX 15.0 and rotY
     * 30.0 writes only c:rotY 30.0. c:rAngAx appears only when true.
     */
    static void writeView3D(View3DSettings view, DmlContext context)
    {
        if (view == null) { return; }
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:view3D");
        writeDoubleIfChanged("c:rotX", view.getRotationX(), 15.0, writer);
        writeDoubleIfChanged("c:hPercent", view.getHeightPercent(), 100.0, writer);
        writeDoubleIfChanged("c:rotY", view.getRotationY(), 20.0, writer);
        writeDoubleIfChanged("c:depthPercent", view.getDepthPercent(), 100.0, writer);
        writeBooleanVal("c:rAngAx", view.isRightAngleAxes(), writer);
        writeDoubleIfChanged("c:perspective", view.getPerspective(), 30.0, writer);
        writer.writeEndElement();
    }
    
    /**
     * Writes c:pivotFmts with one c:pivotFmt per item, holding idx followed by shape style, text
     * style, marker and data label. writeMarker dereferences its argument, so each format needs a
     * non-null marker, while a null data label is simply skipped.
     */
    static void writePivotFormats(PivotFormats formats, DmlContext context) throws Exception
    {
        if (formats == null) { return; }        
        DmlWriter writer = context.getWriter();     
        writer.writeStartElement("c:pivotFmts");

        for (PivotFormat format : (Iterable<PivotFormat>) formats.getItems())
        {
           writer.writeStartElement("c:pivotFmt");
           writer.writeElement("c:idx", "val", format.getIdx());
           writeSpPr(format.getSpPr(), context);
           writeTxPr(format.getTxPr(), context);
           writeMarker(format.getMarker(), context);
           writeDataLabel(format.getDataLabel(), context);
           writer.writeEndElement();         
        }

        writer.writeEndElement();
    }
    
    /**
     * Writes c:pivotSource with the name as element text and fmtId as a val attribute. A null
     * source writes nothing.
     */
    static void writePivotSource(PivotSource source, DmlContext context)
    {
        if (source == null) { return; }
        
        DmlWriter writer = context.getWriter();     
        writer.writeStartElement("c:pivotSource");
        writer.writeElement("c:name", source.getName());
        writer.writeElement("c:fmtId", "val", source.getFmtId());
        writer.writeEndElement();        
    }
    
    /**
     * Writes c:dispUnits. A non-zero magnitude becomes c:builtInUnit; a magnitude of 0 falls back
     * to c:custUnit taken from the scale factor. The optional label is written last.
     */
    static void writeDisplayUnits(AbbreviatedScaleFormat settings, DmlContext context) throws Exception
    {
        if (settings == null) { return; }
        
        DmlWriter writer = context.getWriter();        

        writer.writeStartElement("c:dispUnits");
        if (settings.getMagnitude() != 0)
            writer.writeElement("c:builtInUnit", "val", ChartOptionCodes.formatDispUnits(settings.getMagnitude()));
        
        else
            writer.writeElement("c:custUnit", "val", NumberFormat2.formatDoubleRoundTrip(settings.getScaleFactor()));
        
        writeDisplayUnitsLabel(settings.getView(), context);
        writer.writeEndElement();        
    }
    
    /**
     * Writes c:scaling in the order logBase, orientation, max, min. NaN marks an unset value, so
     * each of the three numeric children is omitted when NaN, while orientation is always written.
     * scaling must be non-null.
     */
    static void writeScaling(ScaleSettings scaling, DmlWriter writer)
    {
        writer.writeStartElement("c:scaling");
        if (!Double.isNaN(scaling.getZoomScale()))
             writer.writeElement("c:logBase", "val", NumberFormat2.formatDoubleRoundTrip(scaling.getZoomScale()));
        
        writer.writeElement("c:orientation", "val", ChartOptionCodes.formatOrientation(scaling.getUnit()));
        
        if (!Double.isNaN(scaling.getMaxSize()))
           writer.writeElement("c:max", "val", NumberFormat2.formatDoubleRoundTrip(scaling.getMaxSize()));
        
        if (!Double.isNaN(scaling.getBaseSize()))
            writer.writeElement("c:min", "val",NumberFormat2.formatDoubleRoundTrip(scaling.getBaseSize()));
        
        writer.writeEndElement();    
    }
    
    /**
     * Writes c:bandFmts with one c:bandFmt for each entry, holding an index and shape style. A
     * null or empty map writes nothing.
     */
    static void writeBandFormats(AxisMap formats, DmlContext context) throws Exception
    {
        if (formats == null || formats.size() == 0) { return; }
        
        DmlWriter writer = context.getWriter();     
        writer.writeStartElement("c:bandFmts");        
        for (AxisEntry fmt : (Iterable<AxisEntry>) formats.getEntries())        
        {
           writer.writeStartElement("c:bandFmt");
           writer.writeElement("c:idx", "val", fmt.getIndex());
           writeSpPr(fmt.getProperties(), context);
           writer.writeEndElement();    
        }

        writer.writeEndElement();
    }
    
    /**
     * Writes c:custSplit with one c:secondPiePt per array element. An empty array yields an empty
     * c:custSplit, and the array must be non-null.
     */
    static void writeCustSplit(int[] pieces, DmlWriter writer)
    {
        writer.writeStartElement("c:custSplit");
        for (int piece : pieces)
            writer.writeElement("c:secondPiePt", "val", piece);

        writer.writeEndElement();
    }
    
    /**
     * Writes c:upDownBars unless the settings are null or plain, and c:gapWidth is always
     * included. Each bar style is written only when non-empty, unless its flag forces it:
     * isShowLabels for up bars and isShowLeaderLines for down bars.
     */
    static void writeUpDownBars(BarChartSettings bars, DmlContext context) throws Exception
    {
        if (bars == null || bars.isPlain()) { return; }
        
        context.getWriter().writeStartElement("c:upDownBars");
        context.getWriter().writeElement("c:gapWidth", "val", bars.getGapWidth());
        writeWrappedSpPr("c:upBars", bars.getPrimaryStyle(), context, bars.isShowLabels());
        writeWrappedSpPr("c:downBars", bars.getSecondaryStyle(), context, bars.isShowLeaderLines());
        context.getWriter().writeEndElement();
    }
    
    // Private Members
    private static void writeSeriesReference(SeriesLabel reference, DmlWriter writer)
    {
        // The tag is resolved before the start element, so an unknown reference type throws
        // without leaving an unclosed element. The result is the reference formula in c:f followed
        // by its cached data.
        String tag = referenceTypeTag(reference.getIndex());
        writer.writeStartElement(tag);
        writer.writeElement("c:f", reference.getText());
        writeDataSource(reference.getSeries(), writer);
        writer.writeEndElement();
    }
    /**
     * Maps 1 to string, 2 to numeric and 3 to multi-level string references. Any other value
     * throws IllegalArgumentException.
     */
    private static String referenceTypeTag(int refType)
    {
        switch (refType)
        {
            case 1:    return "c:strRef";
            case 2:    return "c:numRef";
            case 3:    return "c:multiLvlStrRef";
            default:
                throw new IllegalArgumentException("Unexpected Dml Chart Value Reffernce Type");
        }
    }
    
    /**
     * Writes cached or literal series data. Output is skipped for a null series, a point count of
     * 0 or a type of 0.
     */
    private static void writeDataSource(DataSeries series, DmlWriter writer)
    {
        if (series == null || series.getPointCount() == 0 || series.getType() == 0) { return; }

        // dataCacheTag throws for types outside 1 to 3, again before any element is opened.
        String tag = dataCacheTag(series);

        writer.writeStartElement(tag);
        // Only numeric data (type 2) carries c:formatCode, and only when Checks accepts the
        // formula as a format code.
        if (series.getType() == 2 && Checks.isValidFormatCode(series.getFormula()))
            writer.writeElement("c:formatCode", series.getFormula());

        writer.writeElement("c:ptCount", "val", series.getPointCount());
        if (series.getType() == 3)
            writeMultiLevelCache(series, writer);

        else
        {
            // Points are written in the value order of getOriginalPoints. c:ptCount is written as
            // stated, not recounted from the points.
            for (DataPoint point : (Iterable<DataPoint>) series.getOriginalPoints().values())
            {
                writeDataPoint(point, writer);
            }
        }

        writer.writeEndElement();    
    }
    
    /**
     * isCached chooses between cache and literal tags for string and numeric data. Multi-level
     * data always uses the cache tag.
     */
    private static String dataCacheTag(DataSeries series)
    {
        switch (series.getType())
        {
            case 1:
                return series.isCached() ? "c:strCache" : "c:strLit";
            case 2:
                return series.isCached() ? "c:numCache" : "c:numLit";
            case 3:
                return "c:multiLvlStrCache";
        }

        throw new IllegalArgumentException("Unexpected Dml Chart Value Type");
    }
    
    /**
     * Works in two passes. The first finds the largest number of level labels on any point. The
     * second writes one c:lvl per level, containing a c:pt for every point that has a label at
     * that level. For example, points with 2 and 1 labels give two c:lvl elements, and the second
     * one holds only the first point. Every point must be a StringListCell.
     */
    private static void writeMultiLevelCache(DataSeries series, DmlWriter writer)
    {
        int maxLevels = 0;
        for (StringListCell point : (Iterable<StringListCell>) series.getOriginalPoints().values())
        {
            maxLevels = Math.max(point.getLevelLabels().size(), maxLevels);
        }

        for (int level = 0; level < maxLevels; ++level)
        {
            writer.writeStartElement("c:lvl");
            for (StringListCell point : (Iterable<StringListCell>) series.getOriginalPoints().values())
            {
                if (point.getLevelLabels().size() <= level) { continue; }
                writer.writeStartElement("c:pt");
                writer.writeAttribute("idx", point.getIndex());
                writer.writeElement("c:v", (String)point.getLevelLabels().get(level));
                writer.writeEndElement();
            }
            writer.writeEndElement();
        }
    }
    
    /**
     * A total of 0 skips the point entirely, 1 writes its text as c:v, and 2 treats it as a
     * ValuePoint. Any other total leaves a c:pt carrying only idx.
     */
    private static void writeDataPoint(DataPoint point, DmlWriter writer)
    {
        if (point.getTotal() == 0) { return; }

        writer.writeStartElement("c:pt");
        writer.writeAttribute("idx", point.getIndex());
        if (point.getTotal() == 1)
            writer.writeElement("c:v", point.getText());
        
        if (point.getTotal() == 2)
        {
            ValuePoint value = (ValuePoint)point;
            // The formatCode attribute has to be written before c:v, because attributes cannot
            // follow child content.
            if (Checks.isValidFormatCode(value.getFormatCode()))
                writer.writeAttribute("formatCode", value.getFormatCode());
            
            // A NaN value is written as the literal #N/A instead of a number.
            writer.writeElement("c:v", Double.isNaN(value.getNumericValue()) ? "#N/A" : NumberFormat2.formatDoubleRoundTrip(value.getNumericValue()));
        }

        writer.writeEndElement();    
    }
    /**
     * Mode 1 is skipped; every other mode is formatted through formatSizeRepresentation into the
     * val attribute.
     */
    private static void writeEnumVal(int mode, DmlWriter writer, String tag)
    {
        if (mode == 1) { return; }
        
        writer.writeElement(tag, "val", ChartOptionCodes.formatSizeRepresentation(mode));
    }
    
    /**
     * Writes c:legendEntry with idx, c:delete only when true, and the entry's text style.
     */
    private static void writeLegendEntry(LegendEntry entry, DmlContext context) throws Exception
    {
        DmlWriter writer = context.getWriter();        
        writer.writeStartElement("c:legendEntry");
        
        writer.writeElement("c:idx", "val", entry.getIndex());
        writeBooleanVal("c:delete", entry.isDelete(), writer);
        writeTxPr(entry.getTextProps(), context);
              
        writer.writeEndElement();
    }
    
    /**
     * Wraps the shared data label fields in c:dLbl; a null label writes nothing.
     */
    private static void writeDataLabel(DataLabelFormat dataLabel, DmlContext context) throws Exception
    {
        if (dataLabel == null) { return; }        
        context.getWriter().writeStartElement("c:dLbl");
        writeDataLabelFields(dataLabel.getModifier(), context);        
        context.getWriter().writeEndElement();
    }
    
    /**
     * Each id is looked up once in the listed order, and ids with no value produce no output.
     */
    private static void writeDataLabelFields(MapModifier fields, DmlContext context) throws Exception
    {
        // Fields are written in the order the chart schema expects.
        writeDataLabelField(fields, 3, context);
        writeDataLabelField(fields, 1, context);
        writeDataLabelField(fields, 4, context);
        writeDataLabelField(fields, 15, context);
        writeDataLabelField(fields, 5, context);
        writeDataLabelField(fields, 14, context);
        writeDataLabelField(fields, 16, context);
        writeDataLabelField(fields, 2, context);
        writeDataLabelField(fields, 9, context);
        writeDataLabelField(fields, 12, context);
        writeDataLabelField(fields, 8, context);
        writeDataLabelField(fields, 11, context);
        writeDataLabelField(fields, 10, context);
        writeDataLabelField(fields, 7, context);
        writeDataLabelField(fields, 6, context);
        writeDataLabelField(fields, 13, context);
        writeDataLabelField(fields, 17, context);
        writeDataLabelField(fields, 18, context);            
    }
    
    /**
     * Looks up one id and writes its matching element. A null value writes nothing, and ids
     * without a case are ignored. Values must match the casts used below: for example, id 2 must
     * be an Integer and id 6 a String, or a ClassCastException is thrown.
     */
    private static void writeDataLabelField(MapModifier fields, int id, DmlContext context) throws Exception
    {
        DmlWriter writer = context.getWriter();        
        Object value = fields.getValue(id);
        if (value == null) { return; }

        switch (id)
        {
            case 3:
                writer.writeElement("c:idx", "val", value);
                break;

            case 1:
                writer.writeElement("c:delete", "val", value);
                break;

            case 2:
                writer.writeElement("c:dLblPos", "val", ChartOptionCodes.formatDataLabelPosition((Integer)value));
                break;

            case 4:
                writeLayout((PlotArea)value, context);
                break;

            case 15:
                writeSeriesText((SeriesTitle)value, context);
                break;

            case 14:
                writeSpPr((ShapeStyle)value, context);
                break;

            case 16:
                writeTxPr((SeriesGroup)value, context);
                break;

            case 5:
                writeNumberFormat((AxisSet)value, writer);
                break;

            case 9:
                writer.writeElement("c:showLegendKey", "val", value);
                break;

            case 12:
                writer.writeElement("c:showVal", "val", value);
                break;

            case 8:
                writer.writeElement("c:showCatName", "val", value);
                break;

            case 11:
                writer.writeElement("c:showSerName", "val", value);
                break;

            case 10:
                writer.writeElement("c:showPercent", "val", value);
                break;

            case 7:
                writer.writeElement("c:showBubbleSize", "val", value);
                break;

            case 6:
                writer.writeElement("c:separator", (String)value);
                break;

            case 13:
                writer.writeElement("c:showLeaderLines", "val", value);
                break;

            case 17:
                // Leader lines go through writeWrappedSpPr with always set to false, so an empty
                // style writes no c:leaderLines at all.
                writeWrappedSpPr("c:leaderLines", (ShapeStyle)value, context, false);
                break;

            case 18:
                // The value must be an ArrayList, written as an extension list under the c prefix.
                ExtLstWriter.writeExtLstNamed("c", (ArrayList)value, context);
                break;
        }
    }
    
    /**
     * Writes one data point child for id 0 to 6, casting the marker, shape style and picture
     * options values to their types. A null value or an id without a case writes nothing.
     */
    static void writeDataPointField(imaging.DictStore modifiers, int id, DmlContext context) throws Exception
    {
        Object value = modifiers.get(id);
        if (value == null) { return; }

        DmlWriter writer = context.getWriter();
        switch (id)
        {
            case 0:
                writer.writeElement("c:idx", "val", value);
                break;

            case 2:
                writer.writeElement("c:invertIfNegative", "val", value);
                break;

            case 3:
                writer.writeElement("c:bubble3D", "val", value);
                break;

            case 1:
                writer.writeElement("c:explosion", "val", value);
                break;

            case 4:
                writeMarker((JpegOptions)value, context);
                break;

            case 5:
                writeSpPr((ShapeStyle)value, context);
                break;

            case 6:
                writePictureOptions((PictureOptions)value, writer);
                break;
        }        
    }
    
    /**
     * Id 0 must be an Integer symbol code, id 1 is written as given, and id 2 must be a
     * ShapeStyle.
     */
    private static void writeMarkerField(ConfigBase properties, int id, DmlContext context) throws Exception
    {
        Object value = properties.getValue(id);
        if (value == null) { return; }

        DmlWriter writer = context.getWriter();
        switch (id)
        {
            case 0:
                writer.writeElement("c:symbol", "val", ChartOptionCodes.formatMarkerSymbol((Integer)value));
                break;
            case 1:
                writer.writeElement("c:size", "val", value);
                break;
            case 2:
                writeSpPr((ShapeStyle)value, context);
                break;
        }        
    }
    
    /**
     * Reads the raw value for one trendline id and writes its element, skipping null values and
     * unknown ids. Id 10 must be an Integer formatted through formatBaseTimeUnit, and id 9 must be
     * a SeriesSpec3 label.
     */
    private static void writeTrendlineField(PropertyBag props, int id, DmlContext context) throws Exception
    {
        Object value = props.getRawValue(id);
        if (value == null) { return; }

        DmlWriter writer = context.getWriter();
        switch (id)
        {
            case 5:
                writer.writeElement("c:name", (String)value);
                break;
            case 8:
                writeSpPr((ShapeStyle)value, context);
                break;

            case 10:
			writer.writeElement("c:trendlineType", "val", ChartOptionCodes.formatBaseTimeUnit((Integer)value));
                break;

            case 9:
                writeTrendlineLabel((SeriesSpec3)value, context);
                break;

            case 6:
                writer.writeElement("c:order", "val", value);
                break;

            case 7:
                writer.writeElement("c:period", "val", value);
                break;

            case 3:
                writer.writeElement("c:forward", "val", value);
                break;

            case 0:
                writer.writeElement("c:backward", "val", value);
                break;

            case 4:
                writer.writeElement("c:intercept", "val", value);
                break;

            case 1:
                writer.writeElement("c:dispEq", "val", value);
                break;

            case 2:
                writer.writeElement("c:dispRSqr", "val", value);
                break;
        }        
    }
    
    /**
     * Writes c:trendlineLbl as layout, text, number format, shape style and text style, each
     * skipped by its own writer when absent.
     */
    private static void writeTrendlineLabel(SeriesSpec3 label, DmlContext context) throws Exception
    {
        if (label == null) { return; }
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("c:trendlineLbl");        
        writeLayout(label.getPlotArea(), context);
        writeSeriesText(label.getTitle(), context);
        writeNumberFormat(label.getAxes(), writer);
        writeSpPr(label.getOptions(), context);
        writeTxPr(label.getSeriesData(), context);      
        writer.writeEndElement();        
    }
    
    /**
     * The value is written raw, not through formatDoubleRoundTrip, and only when it is not
     * approximately equal to the default.
     */
    private static void writeDoubleIfChanged(String tag, double value, double defaultValue, DmlWriter writer)
    {
        if (!MathUtil.isApproximatelyEqual(value, defaultValue))
            writer.writeElement(tag, "val", value);
    }
    
    /**
     * Writes c:dispUnitsLbl with layout, text, shape style and text style; a null view writes
     * nothing.
     */
    private static void writeDisplayUnitsLabel(FlatSeriesView view, DmlContext context) throws Exception
    {
        if (view == null)
            return;

        DmlWriter writer = context.getWriter();

        writer.writeStartElement("c:dispUnitsLbl");
        writeLayout(view.getLayout(), context);
        writeSeriesText(view.getTextBody(), context);
        writeSpPr(view.getStyle(), context);
        writeTxPr(view.getTextStyle(), context);
        writer.writeEndElement();
    }

}
