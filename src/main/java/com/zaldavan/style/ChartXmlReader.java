/*
 * Turns chart elements of the Office Open XML chart markup into in-memory style, layout and series
 * objects, with one static reader per element kind. Each reader loops on seekElement with its
 * parent element's name, looks up the current child's name in the shared ELEMENT_NAMES table and
 * switches on that index. Readers call one another as the markup nests: shape properties go to
 * readSpPr, text properties to readTxPr, series references go through readStrRef and readStrCache
 * down to readPoint, and data labels go through readDataLabels to readDataLabelEntry. The only
 * shared state is the XmlReader held by the ReaderContext, whose position moves forward as
 * children are read. Several readers take their element name from getName before they loop, so
 * they must be entered while the reader sits on that element. Unlisted children go to rejectTag,
 * and unlisted attributes go to reportUnexpectedTag.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ContourEndPoints;
import imaging.NumberFormat2;

/**
 * Holds only static readers and one constant table, so no state carries over between calls and
 * callers may invoke them in whatever order the markup nests.
 */
class ChartXmlReader extends BaseXmlParser {
    // The switch cases below are indices into this table.
    private static final AttributeIndex ELEMENT_NAMES = new AttributeIndex("bodyPr", "lstStyle", "p", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "ln", "effectLst", "custGeom", "xfrm", "prstGeom", "scene3d", "effectDag", "extLst", "sp3d", "spPr", "layout", "legendEntry", "legendPos", "overlay", "txPr", "delete", "idx", "pivotFmt", "dLbl", "marker", "depthPercent", "hPercent", "perspective", "rAngAx", "rotX", "rotY", "chartObject", "data", "formatting", "selection", "userInterface", "fmtId", "name", "downBars", "gapWidth", "upBars", "secondPiePt", "bandFmt", "showHorzBorder", "showKeys", "showOutline", "showVertBorder", "thickness", "pictureOptions", "tx", "formatCode", "sourceLinked", "logBase", "max", "min", "orientation", "builtInUnit", "custUnit", "dispUnitsLbl", "manualLayout", "x", "y", "w", "h", "xMode", "yMode", "wMode", "hMode", "layoutTarget", "rich", "v", "strRef", "f", "strCache", "numCache", "multiLvlStrCache", "multiLvlStrRef", "numRef", "ptCount", "lvl", "pt", "bubble3D", "explosion", "invertIfNegative", "applyToEnd", "applyToFront", "applyToSides", "pictureFormat", "pictureStackUnit", "size", "symbol", "dLblPos", "numFmt", "separator", "showBubbleSize", "showCatName", "showLeaderLines", "showLegendKey", "showPercent", "showSerName", "showVal", "leaderLines", "errBarType", "errDir", "errValType", "minus", "plus", "noEndCap", "val", "strLit", "numLit", "backward", "dispEq", "dispRSqr", "forward", "intercept", "order", "period", "trendlineLbl", "trendlineType");

    /**
     * Fills a SeriesGroup from a txPr element, whose literal name the loop seeks, so it serves
     * only that element. Paragraphs are appended through addSeries in document order, and lstStyle
     * is parsed into the text properties the group already holds.
     */
    static void readTxPr(ReaderContext context, SeriesGroup result) throws Exception {
        while (context.getReader().seekElement("txPr")) {
            switch (ELEMENT_NAMES.indexOf(context.getReader().getName())) {
                case 0:
                    // Each bodyPr gets a fresh ChartProperties2 before TextBodyParser fills it, so
                    // a second bodyPr discards what the first one set.
                    result.setProperties(new ChartProperties2());
                    TextBodyParser.parseTextProps(context.getReader(), result.getProperties());
                    continue;
                case 1:
                    TextBodyParser.parseLstStyle(context, result.getTextProperties());
                    continue;
                case 2:
                    result.addSeries(TextBodyParser.parseParagraph(context));
                    continue;
                default:
                    rejectTag(context.getReader());
                    continue;
            }
        }
    }

    /**
     * Reads a spPr element into a ShapeStyle the caller already owns, so one style object can
     * collect several spPr reads, as readNamedSpPr does when spPr repeats.
     */
    static void readSpPr(ReaderContext context, ShapeStyle result) throws Exception {
        while (context.getReader().seekElement("spPr")) {
            switch (ELEMENT_NAMES.indexOf(context.getReader().getName())) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // The six fill kinds (blip, gradient, group, none, pattern, solid) all go
                    // through FillParser.parse with the reader on that child. Each one calls
                    // setFill again, so with two fill children the result keeps the one read last.
                    result.setFill(FillParser.parse(context));
                    continue;
                case 9:
                    result.setLine(OutlineReader.readOutline(context));
                    continue;
                case 10:
                    // Effects are read into the effect holder the style already has rather than
                    // into a new one, while ln below replaces the line through setLine.
                    EffectListReader.readEffects(result.getEffects(), context);
                    continue;
                // Geometry, transform, 3-D and extension children are passed over with skipElement2,
                // so they are consumed but nothing is stored for them.
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    context.getReader().skipElement2();
                    continue;
                default:
                    rejectTag(context.getReader());
                    continue;
            }
        }
    }

    /**
     * Reads a wrapper element whose only expected child is spPr; the callers here use it for
     * upBars, downBars and leaderLines. The wrapper's name is taken before the loop because
     * seekElement moves the reader onto children, after which getName returns the child's name.
     */
    static void readNamedSpPr(ReaderContext context, ShapeStyle result) throws Exception {
        String elementName = context.getReader().getName();
        while (context.getReader().seekElement(elementName)) {
            switch (ELEMENT_NAMES.indexOf(context.getReader().getName())) {
                case 18:
                    readSpPr(context, result);
                    continue;
                default:
                    rejectTag(context.getReader());
                    continue;
            }
        }
    }

    /**
     * Builds a LayoutState2 from a legend element. spPr and txPr write into the border and shading
     * holders the result already owns, layout replaces the props (null when there is no
     * manualLayout), and each legendEntry is added as a new item, so entries keep document order.
     */
    static LayoutState2 readLegend(ReaderContext context) throws Exception {
        LayoutState2 result = new LayoutState2();
        while (context.getReader().seekElement("legend")) {
            switch (ELEMENT_NAMES.indexOf(context.getReader().getName())) {
                case 16:
                    context.getReader().skipElement2();
                    continue;
                case 18:
                    readSpPr(context, result.getBorders());
                    continue;
                case 19:
                    result.setProps(readLayout(context.getReader()));
                    continue;
                case 20:
                    result.addItem(readLegendEntry(context));
                    continue;
                case 21:
                    // legendPos passes an empty string to readString, and parseTitlePosition turns
                    // the text into the stored level.
                    result.setLevel(ChartOptionCodes.parseTitlePosition(context.getReader().readString("")));
                    continue;
                case 22:
                    result.setDirty(context.getReader().readBool(true));
                    continue;
                case 23:
                    readTxPr(context, result.getShading());
                    continue;
                default:
                    rejectTag(context.getReader());
                    continue;
            }
        }
        return result;
    }

    /**
     * Reads one legendEntry for readLegend, which adds the returned object. idx uses readInt(0),
     * delete uses readBool(true), and txPr fills the entry's own text properties.
     */
    private static LegendEntry readLegendEntry(ReaderContext context) throws Exception {
        LegendEntry result = new LegendEntry();
        XmlReader reader = context.getReader();
        while (reader.seekElement("legendEntry")) {
            switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                case 16:
                    reader.skipElement2();
                    continue;
                case 23:
                    readTxPr(context, result.getTextProps());
                    continue;
                case 24:
                    result.setDeleted(reader.readBool(true));
                    continue;
                case 25:
                    result.setIndex(reader.readInt(0));
                    continue;
                default:
                    rejectTag(reader);
                    continue;
            }
        }
        return result;
    }

    /**
     * Collects the pivotFmt children into one PivotFormats, one PivotFormat per child in document
     * order.
     */
    static PivotFormats readPivotFmts(ReaderContext context) throws Exception {
        PivotFormats result = new PivotFormats();
        while (context.getReader().seekElement("pivotFmts")) {
            switch (ELEMENT_NAMES.indexOf(context.getReader().getName())) {
                case 26:
                    result.add(readPivotFmt(context));
                    continue;
                default:
                    rejectTag(context.getReader());
                    continue;
            }
        }
        return result;
    }

    /**
     * Reads one pivotFmt. Its dLbl child goes through readDataLabelList with null for both the
     * parent modifier and the series, whereas readDataLabels passes the group modifier and the
     * owning series. marker writes into the marker object the result already holds.
     */
    private static PivotFormat readPivotFmt(ReaderContext context) throws Exception {
        PivotFormat result = new PivotFormat();
        XmlReader reader = context.getReader();
        while (reader.seekElement("pivotFmt")) {
            switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                case 16:
                    reader.skipElement2();
                    continue;
                case 18:
                    readSpPr(context, result.getSpPr());
                    continue;
                case 23:
                    readTxPr(context, result.getTxPr());
                    continue;
                case 25:
                    result.setIdx(reader.readInt(0));
                    continue;
                case 27:
                    result.setDataLabel(readDataLabelList(context, null, null));
                    continue;
                case 28:
                    readMarker(context, result.getMarker());
                    continue;
                default:
                    rejectTag(reader);
                    continue;
            }
        }
        return result;
    }

    /**
     * Returns null when the layout element has no manualLayout child, and callers pass that null
     * straight to their setters. A second manualLayout would start a new PlotArea and drop the
     * first.
     */
    static PlotArea readLayout(XmlReader info) {
        PlotArea result = null;
        while (info.seekElement("layout")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 63:
                    result = new PlotArea();
                    readManualLayout(info, result);
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Each numeric view3D child goes through readInt with its own argument: 100 for depth and
     * height percent, 30 for perspective, and 0 for both rotations. rAngAx uses readBool(true). A
     * child that does not appear leaves the value View3DSettings starts with.
     */
    static View3DSettings readView3D(XmlReader info) {
        View3DSettings result = new View3DSettings();
        while (info.seekElement("view3D")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 29:
                    result.setDepthPercent(info.readInt(100));
                    continue;
                case 30:
                    result.setHeightPercent(info.readInt(100));
                    continue;
                case 31:
                    result.setPerspective(info.readInt(30));
                    continue;
                case 32:
                    result.setRightAngleAxes(info.readBool(true));
                    continue;
                case 33:
                    result.setRotationX(info.readInt(0));
                    continue;
                case 34:
                    result.setRotationY(info.readInt(0));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Maps the protection children to FlagSet setters by table index: chartObject to setLocked,
     * data to setLockText, formatting to setFormulaHidden, selection to setSheetLocked and
     * userInterface to setScenarioLocked. No extLst case exists here, so an extLst child reaches
     * rejectTag.
     */
    static FlagSet readProtection(XmlReader info) {
        FlagSet result = new FlagSet();
        while (info.seekElement("protection")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 35:
                    result.setLocked(info.readBool(true));
                    continue;
                case 36:
                    result.setLockText(info.readBool(true));
                    continue;
                case 37:
                    result.setFormulaHidden(info.readBool(true));
                    continue;
                case 38:
                    result.setSheetLocked(info.readBool(true));
                    continue;
                case 39:
                    result.setScenarioLocked(info.readBool(true));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * fmtId is read as an int and name as element text through getText. The two are independent,
     * so either one may be missing while the other is still set.
     */
    static PivotSource readPivotSource(XmlReader info) {
        PivotSource result = new PivotSource();
        while (info.seekElement("pivotSource")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 40:
                    result.setFmtId(info.readInt(0));
                    continue;
                case 41:
                    result.setName(info.getText());
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    static void readUpDownBars(ReaderContext context, BarChartSettings result) throws Exception {
        // Set before any child is read, so even an upDownBars element with no children marks the
        // settings reversed.
        result.setReversed(true);
        XmlReader info = context.getReader();
        while (info.seekElement("upDownBars")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                // A downBars child sets showLeaderLines and styles the secondary ShapeStyle, and
                // upBars does the same with showLabels and the primary style. These flags are only
                // ever set to true here, never cleared.
                case 42:
                    result.setShowLeaderLines(true);
                    readNamedSpPr(context, result.getSecondaryStyle());
                    continue;
                case 43:
                    // gapWidth passes 150 to readInt.
                    result.setGapWidth(info.readInt(150));
                    continue;
                case 44:
                    result.setShowLabels(true);
                    readNamedSpPr(context, result.getPrimaryStyle());
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    /**
     * Collects the value of every secondPiePt child in document order through ContourEndPoints and
     * returns them as an int array.
     */
    static int[] readCustSplit(XmlReader info) {
        ContourEndPoints result = ContourEndPoints.create();
        while (info.seekElement("custSplit")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 45:
                    result.add(info.readInt(0));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result.toArray();
    }

    /**
     * Returns nothing, because each bandFmt child registers its own entry in the caller's AxisMap
     * through readBandFmt.
     */
    static void readBandFmts(ReaderContext context, AxisMap result) throws Exception {
        XmlReader info = context.getReader();
        while (info.seekElement("bandFmts")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 46:
                    readBandFmt(context, result);
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    /**
     * id starts at 0 and style starts as a new ShapeStyle. A bandFmt without idx is therefore
     * registered under 0, and one without spPr is registered with a style that readSpPr never
     * touched.
     */
    private static void readBandFmt(ReaderContext context, AxisMap result) throws Exception {
        XmlReader info = context.getReader();
        int id = 0;
        ShapeStyle style = new ShapeStyle();
        while (info.seekElement("bandFmt")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 18:
                    readSpPr(context, style);
                    continue;
                case 25:
                    id = info.readInt(0);
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        // Registers once after all children are read, so idx may come before or after spPr. Two
        // bandFmt elements with the same idx each call addProperties with that id, and AxisMap
        // decides what happens to the earlier entry.
        result.addProperties(id, style);
    }

    /**
     * Reads a dTable element. spPr fills the result's color holder and txPr its font holder, while
     * the four border and key flags map by index to setAnimated, setInteractive, setLabelsVisible
     * and setGridVisible, each through readBool(true).
     */
    static RenderFlags readDataTable(ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        RenderFlags result = new RenderFlags();
        while (info.seekElement("dTable")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 18:
                    readSpPr(context, result.getColor());
                    continue;
                case 23:
                    readTxPr(context, result.getFont());
                    continue;
                case 47:
                    result.setAnimated(info.readBool(true));
                    continue;
                case 48:
                    result.setInteractive(info.readBool(true));
                    continue;
                case 49:
                    result.setLabelsVisible(info.readBool(true));
                    continue;
                case 50:
                    result.setGridVisible(info.readBool(true));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Takes the element name from the reader on entry, so one method serves any element with
     * extLst, spPr, thickness and pictureOptions children. thickness is read with readInt(0), and
     * spPr fills the style the ChartElement already holds.
     */
    static ChartElement readNamedElement(ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        String elementName = info.getName();
        ChartElement result = new ChartElement();
        while (info.seekElement(elementName)) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 18:
                    readSpPr(context, result.getStyle());
                    continue;
                case 51:
                    result.setValue(info.readInt(0));
                    continue;
                case 52:
                    result.setPictureOptions(readPictureOptions(info));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Builds a TitleNode bound to owner and the context root. layout may set a null layout,
     * overlay uses readBool(true), txPr fills the existing text style, and tx is parsed by
     * readText into the text body.
     */
    static TitleNode readTitle(Host owner, ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        TitleNode result = new TitleNode(owner, context.getRoot());
        while (info.seekElement("title")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 18:
                    // A new ShapeStyle is made before reading, so the title has a style object
                    // only when spPr is present, and a repeated spPr replaces the earlier one.
                    result.setStyle(new ShapeStyle());
                    readSpPr(context, result.getStyle());
                    continue;
                case 19:
                    result.setLayout(readLayout(info));
                    continue;
                case 22:
                    result.setOverlay(info.readBool(true));
                    continue;
                case 23:
                    readTxPr(context, result.getTextStyle());
                    continue;
                case 53:
                    result.setTextBody(readText(context));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Reads the current element's attributes rather than its children. hasMore walks the attribute
     * list and reportUnexpectedTag reports attributes that are not handled, so this only gets the
     * formatCode and sourceLinked values.
     */
    static AxisSet readSimpleValues(XmlReader info) {
        AxisSet result = new AxisSet();
        // Index 54 is formatCode, stored as raw text, and index 55 is sourceLinked, converted by
        // getValueAsBoolean. An attribute that does not appear leaves the AxisSet field as its
        // constructor set it.
        while (info.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 54:
                    result.setText(info.getValue());
                    continue;
                case 55:
                    result.setEnabled(info.getValueAsBoolean());
                    continue;
                default:
                    reportUnexpectedTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Writes into a ScaleSettings the caller supplies. logBase goes to setZoomScale, max to
     * setMaxSize and min to setBaseSize, each through readDouble(0.0). orientation passes minMax
     * to readString before parseOrientation and is stored with setUnit.
     */
    static void readScaling(XmlReader info, ScaleSettings result) {
        while (info.seekElement("scaling")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 56:
                    result.setZoomScale(info.readDouble(0.0));
                    continue;
                case 57:
                    result.setMaxSize(info.readDouble(0.0));
                    continue;
                case 58:
                    result.setBaseSize(info.readDouble(0.0));
                    continue;
                case 59:
                    result.setUnit(ChartOptionCodes.parseOrientation(info.readString("minMax")));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    /**
     * Reads dispUnits. builtInUnit passes thousands to readString before parseDispUnits, custUnit
     * is read as a double, and dispUnitsLbl builds a label view bound to owner. If both unit
     * children appear, both values are set.
     */
    static AbbreviatedScaleFormat readDispUnits(Host owner, ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        AbbreviatedScaleFormat result = new AbbreviatedScaleFormat();
        boolean isEmpty = true;
        while (info.seekElement("dispUnits")) {
            // Any child clears the flag, even extLst or one sent to rejectTag, so null comes back
            // only for a dispUnits element with no children at all.
            isEmpty = false;
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 60:
                    result.setMagnitude(ChartOptionCodes.parseDispUnits(info.readString("thousands")));
                    continue;
                case 61:
                    result.setScaleFactor(info.readDouble(0.0));
                    continue;
                case 62:
                    result.setView(readDispUnitsLabel(owner, context));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return isEmpty ? null : result;
    }

    /**
     * Reads a dispUnitsLbl into a FlatSeriesView bound to owner and the context root. It accepts
     * the same child set as readTitle except overlay and extLst, so an extLst here reaches
     * rejectTag.
     */
    private static FlatSeriesView readDispUnitsLabel(Host owner, ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        FlatSeriesView result = new FlatSeriesView(owner, context.getRoot());
        while (info.seekElement("dispUnitsLbl")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 18:
                    readSpPr(context, result.getStyle());
                    continue;
                case 19:
                    result.setLayout(readLayout(info));
                    continue;
                case 23:
                    readTxPr(context, result.getTextStyle());
                    continue;
                case 53:
                    result.setTextBody(readText(context));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Fills the PlotArea that readLayout just created. x, y, w and h are read as doubles with 0.0
     * passed. Each of the four mode children passes factor to readString before
     * parseSizeRepresentation, and layoutTarget passes outer before parseTickMarkKind.
     */
    private static void readManualLayout(XmlReader info, PlotArea result) {
        while (info.seekElement("manualLayout")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 64:
                    result.setX(info.readDouble(0.0));
                    continue;
                case 65:
                    result.setY(info.readDouble(0.0));
                    continue;
                case 66:
                    result.setWidth(info.readDouble(0.0));
                    continue;
                case 67:
                    result.setHeight(info.readDouble(0.0));
                    continue;
                case 68:
                    result.setXMode(ChartOptionCodes.parseSizeRepresentation(info.readString("factor")));
                    continue;
                case 69:
                    result.setYMode(ChartOptionCodes.parseSizeRepresentation(info.readString("factor")));
                    continue;
                case 70:
                    result.setWMode(ChartOptionCodes.parseSizeRepresentation(info.readString("factor")));
                    continue;
                case 71:
                    result.setHMode(ChartOptionCodes.parseSizeRepresentation(info.readString("factor")));
                    continue;
                case 72:
                    result.setLayoutTarget(ChartOptionCodes.parseTickMarkKind(info.readString("outer")));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    /**
     * Reads a tx element that can hold rich text, a literal v or a strRef. Each branch writes only
     * its own field, so a tx holding both v and strRef keeps both values.
     */
    static SeriesTitle readText(ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        SeriesTitle result = new SeriesTitle();
        while (info.seekElement("tx")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 73:
                    // rich gets a fresh ChartModel, which TextBodyParser fills with rich passed as
                    // the element name; a repeated rich replaces the earlier model.
                    result.setStrRef(new ChartModel());
                    TextBodyParser.parseTxBody(context, result.getStrRef(), "rich");
                    continue;
                case 74:
                    result.setLiteralText(info.getText());
                    continue;
                case 75:
                    result.setRichText(readStrRef(info));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Reads a strRef, numRef or multiLvlStrRef whose name is taken on entry. mapRefType turns that
     * name into a type code, which is given to both the SeriesLabel and its DataSeries. The code
     * later decides in readStrCache whether points become text labels or numbers. f becomes the
     * label text.
     */
    static SeriesLabel readStrRef(XmlReader info) {
        String elementName = info.getName();
        int refType = mapRefType(elementName);
        SeriesLabel result = new SeriesLabel(refType);
        result.setSeries(new DataSeries(refType, true));
        while (info.seekElement(elementName)) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 76:
                    result.setText(info.getText());
                    continue;
                // strCache and numCache share readStrCache, which loops on whichever name it is
                // entered with. All cache kinds write into the one DataSeries created above.
                case 77:
                    readStrCache(info, result.getSeries());
                    continue;
                case 78:
                    readStrCache(info, result.getSeries());
                    continue;
                case 79:
                    readMultiLvlStrCache(info, result.getSeries());
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Gives 1 for strRef, 2 for numRef, 3 for multiLvlStrRef and 0 for any other name. For
     * example, a numRef yields 2, so its cached points are parsed as numbers and go through the
     * NaN cleanup at the end of readStrCache.
     */
    private static int mapRefType(String elementName) {
        switch (ELEMENT_NAMES.indexOf(elementName)) {
            case 75:
                return 1;
            case 80:
                return 3;
            case 81:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * ptCount sets the series count, and each lvl child adds one level of text to the per-index
     * cells through readLevels.
     */
    static void readMultiLvlStrCache(XmlReader info, DataSeries result) {
        while (info.seekElement("multiLvlStrCache")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 82:
                    result.setCount(info.readInt(0));
                    continue;
                case 83:
                    readLevels(info, result);
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    private static void readLevels(XmlReader info, DataSeries result) {
        while (info.seekElement("lvl")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 84:
                    // With type 1, readPoint always returns a RotatedLabel that holds the raw v
                    // text together with the point index.
                    DataPoint temp = readPoint(info, 1);
                    StringListCell level = (StringListCell) result.getPoints().get(temp.getIndex());
                    // Cells are shared across levels by point index. If two lvl elements each hold
                    // a pt with idx 0, the first creates cell 0 with its text and the second
                    // appends to that same cell. Each cell thus ends with one text per level, in
                    // document order.
                    if (level == null) {
                        level = new StringListCell(temp.getIndex());
                        result.getPoints().put(temp.getIndex(), level);
                    }
                    level.addItem(temp.getText());
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    /**
     * Reads the points of a strCache, numCache, strLit or numLit element, whose name is taken on
     * entry. formatCode is stored with setFormula, ptCount sets the count, and each pt is read
     * with the series' own type and then added through addPoint.
     */
    static void readStrCache(XmlReader info, DataSeries result) {
        String elementName = info.getName();
        while (info.seekElement(elementName)) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 54:
                    result.setFormula(info.getText());
                    continue;
                case 82:
                    result.setCount(info.readInt(0));
                    continue;
                case 84:
                    result.addPoint(readPoint(info, result.getType()));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        // Only type 2 series get this pass; they come from numRef or numLit. NaN points are
        // removed first. Then each remaining point whose label has no text according to
        // Checks.hasText is given the series' getFormatCode value.
        if (result.getType() == 2) {
            result.removeNaNPoints();
            // For type 2, every point added above came from the numeric branch of readPoint, which
            // returns a ValuePoint; this cast relies on that.
            for (ValuePoint point : (Iterable<ValuePoint>) result.getPoints().values()) {
                if (!Checks.hasText(point.getLabel())) {
                    point.setFormatCode(result.getFormatCode());
                }
            }
        }
    }

    /**
     * Reads one pt element in two passes. The attribute pass runs first, while the reader is still
     * on pt: idx goes into pos, which stays 0 if absent, and formatCode goes into content. Only
     * then are the children read, because seekElement moves the reader into them.
     */
    static DataPoint readPoint(XmlReader info, int refType) {
        int pos = 0;
        String idx = null;
        String content = null;
        while (info.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 25:
                    pos = info.getValueAsInt();
                    continue;
                case 54:
                    content = info.getValue();
                    continue;
                default:
                    reportUnexpectedTag(info);
                    continue;
            }
        }
        while (info.seekElement("pt")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                // The v child's text goes into the local named idx, which is the value text used
                // below, not the idx attribute.
                case 74:
                    idx = info.getText();
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        // Type 1 keeps the text as a RotatedLabel. Any other type parses it with
        // NumberFormat2.parseLocalDouble. For example, at type 2 a pt with idx 3, formatCode 0.0
        // and v 4.5 gives ValuePoint(3, 4.5, "0.0").
        if (refType == 1) {
            return new RotatedLabel(pos, idx);
        }
        double temp = NumberFormat2.parseLocalDouble(idx);
        return new ValuePoint(pos, temp, content);
    }

    /**
     * Stores dPt children in the SeriesPoint's data map under fixed integer keys: 0 idx, 1
     * explosion, 2 invertIfNegative, 3 bubble3D, 4 marker, 5 spPr, 6 pictureOptions. spPr and
     * marker each build a fresh object per occurrence, so a repeated child is put again under the
     * same key.
     */
    static SeriesPoint readDataPoint(ReaderContext context, DataSeries2 result) throws Exception {
        XmlReader info = context.getReader();
        SeriesPoint data = new SeriesPoint(result);
        while (info.seekElement("dPt")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 18:
                    ShapeStyle style = new ShapeStyle();
                    readSpPr(context, style);
                    data.getData().put(5, style);
                    continue;
                case 25:
                    data.getData().put(0, info.readInt(0));
                    continue;
                case 28:
                    JpegOptions marker = new JpegOptions();
                    readMarker(context, marker);
                    data.getData().put(4, marker);
                    continue;
                case 52:
                    data.getData().put(6, readPictureOptions(info));
                    continue;
                case 85:
                    data.getData().put(3, info.readBool(true));
                    continue;
                case 86:
                    data.getData().put(1, info.readInt(0));
                    continue;
                case 87:
                    data.getData().put(2, info.readBool(true));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return data;
    }

    /**
     * applyToEnd, applyToFront and applyToSides use readBool(true). pictureFormat passes stack to
     * readString before parsePageOrientation, and pictureStackUnit is read as a double with 0.0.
     */
    static PictureOptions readPictureOptions(XmlReader info) {
        PictureOptions result = new PictureOptions();
        while (info.seekElement("pictureOptions")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 88:
                    result.setApplyToEnd(info.readBool(true));
                    continue;
                case 89:
                    result.setApplyToFront(info.readBool(true));
                    continue;
                case 90:
                    result.setApplyToSides(info.readBool(true));
                    continue;
                case 91:
                    result.setPictureFormat(ChartOptionCodes.parsePageOrientation(info.readString("stack")));
                    continue;
                case 92:
                    result.setPictureStackUnit(info.readDouble(0.0));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Writes into the property slots of a marker the caller supplies. Slot 0 is the symbol, parsed
     * by parseMarkerSymbol with none passed to readString. Slot 1 is the size, read with
     * readInt(7). Slot 2 holds a fresh ShapeStyle read from spPr.
     */
    static void readMarker(ReaderContext context, JpegOptions result) throws Exception {
        XmlReader info = context.getReader();
        while (info.seekElement("marker")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 18:
                    ShapeStyle style = new ShapeStyle();
                    readSpPr(context, style);
                    result.getProperties().setValue(2, style);
                    continue;
                case 93:
                    result.getProperties().setValue(1, info.readInt(7));
                    continue;
                case 94:
                    result.getProperties().setValue(0, ChartOptionCodes.parseMarkerSymbol(info.readString("none")));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    /**
     * Splits the children of dLbls into two kinds. Group-wide settings (extLst, spPr, txPr, delete
     * and the position and show flags) are written one at a time into the CellList's own modifier.
     * Each dLbl becomes its own DataLabelFormat, built from that group modifier and the series,
     * and is inserted as a cell.
     */
    static CellList readDataLabels(ReaderContext context, DataSeries2 result) throws Exception {
        CellList data = new CellList(result);
        while (context.getReader().seekElement("dLbls")) {
            switch (ELEMENT_NAMES.indexOf(context.getReader().getName())) {
                case 16:
                case 18:
                case 23:
                case 24:
                case 95:
                case 96:
                case 97:
                case 98:
                case 99:
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                    // readDataLabelEntry reads exactly one child and does not loop, so this loop
                    // moves on to the next sibling. layout, idx and tx are not routed here, so at
                    // group level they reach rejectTag.
                    readDataLabelEntry(context, data.getModifier());
                    continue;
                case 27:
                    data.insertCell(readDataLabelList(context, data.getModifier(), result));
                    continue;
                default:
                    rejectTag(context.getReader());
                    continue;
            }
        }
        return data;
    }

    /**
     * Reads one dLbl by passing each of its children to readDataLabelEntry against the list's own
     * modifier. A dLbl therefore accepts the group-level children plus layout, idx and tx. The
     * parent modifier passed in is null when called from readPivotFmt.
     */
    private static DataLabelFormat readDataLabelList(ReaderContext context, MapModifier data, DataSeries2 result) throws Exception {
        DataLabelFormat list = new DataLabelFormat(data, result);
        while (context.getReader().seekElement("dLbl")) {
            readDataLabelEntry(context, list.getModifier());
        }
        return list;
    }

    /**
     * Reads the single child under the reader into a MapModifier under fixed keys: 1 delete, 2
     * dLblPos, 3 idx, 4 layout, 5 numFmt, 6 separator, 7 showBubbleSize, 8 showCatName, 9
     * showLegendKey, 10 showPercent, 11 showSerName, 12 showVal, 13 showLeaderLines, 14 spPr, 15
     * tx, 16 txPr, 17 leaderLines, 18 extLst. Unlike the other readers, it keeps extLst content
     * through ExtLstReader instead of skipping it.
     */
    private static void readDataLabelEntry(ReaderContext context, MapModifier result) throws Exception {
        XmlReader info = context.getReader();
        switch (ELEMENT_NAMES.indexOf(info.getName())) {
            case 16:
                result.put(18, ExtLstReader.readExtList(info));
                break;
            case 18:
                ShapeStyle style = new ShapeStyle();
                readSpPr(context, style);
                result.put(14, style);
                break;
            case 19:
                // layout may put a null value here when the layout element has no manualLayout.
                result.put(4, readLayout(info));
                break;
            case 23:
                SeriesGroup group = new SeriesGroup();
                readTxPr(context, group);
                result.put(16, group);
                break;
            case 24:
                result.put(1, info.readBool(true));
                break;
            case 25:
                result.put(3, info.readInt(0));
                break;
            case 53:
                result.put(15, readText(context));
                break;
            case 95:
                // dLblPos passes center to readString before parseDataLabelPosition.
                result.put(2, ChartOptionCodes.parseDataLabelPosition(info.readString("center")));
                break;
            case 96:
                // numFmt carries its data in attributes, so readSimpleValues reads formatCode and
                // sourceLinked from the reader's current element.
                result.put(5, readSimpleValues(info));
                break;
            case 97:
                result.put(6, info.getText());
                break;
            case 98:
                result.put(7, info.readBool(true));
                break;
            case 99:
                result.put(8, info.readBool(true));
                break;
            case 100:
                result.put(13, info.readBool(true));
                break;
            case 101:
                result.put(9, info.readBool(true));
                break;
            case 102:
                result.put(10, info.readBool(true));
                break;
            case 103:
                result.put(11, info.readBool(true));
                break;
            case 104:
                result.put(12, info.readBool(true));
                break;
            case 105:
                ShapeStyle spPr = new ShapeStyle();
                readNamedSpPr(context, spPr);
                result.put(17, spPr);
                break;
            default:
                rejectTag(info);
                break;
        }
    }

    /**
     * Reads errBars. errBarType, errDir and errValType each pass an empty string to readString
     * before their ChartOptionCodes parser, and are stored with setType, setScale and
     * setOrientation in that order. minus fills the start bars and plus the end bars, noEndCap
     * sets visibility and val sets the offset.
     */
    static SeriesFormat readErrBars(ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        SeriesFormat result = new SeriesFormat();
        while (info.seekElement("errBars")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 18:
                    readSpPr(context, result.getFormat());
                    continue;
                case 106:
                    result.setType(ChartOptionCodes.parseErrorBarType(info.readString("")));
                    continue;
                case 107:
                    result.setScale(ChartOptionCodes.parseErrorDirection(info.readString("")));
                    continue;
                case 108:
                    result.setOrientation(ChartOptionCodes.parseErrorValueType(info.readString("")));
                    continue;
                case 109:
                    readErrBarValues(info, result.getStartBars());
                    continue;
                case 110:
                    readErrBarValues(info, result.getEndBars());
                    continue;
                case 111:
                    result.setVisible(info.readBool(true));
                    continue;
                case 112:
                    result.setOffset(info.readDouble(0.0));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Fills a minus or plus holder, whose name is taken on entry. A reference (strRef,
     * multiLvlStrRef or numRef) becomes the data source through readStrRef. A literal instead
     * creates a new DataSeries, type 1 for strLit or type 2 for numLit, before readStrCache reads
     * its points. A numLit therefore also gets the NaN and format-code pass.
     */
    static void readErrBarValues(XmlReader info, SeriesHolder result) {
        String elementName = info.getName();
        while (info.seekElement(elementName)) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 75:
                case 80:
                case 81:
                    result.setDataSource(readStrRef(info));
                    continue;
                case 113:
                    // The second DataSeries argument is false for literals, whereas readStrRef
                    // passes true for the series it creates.
                    result.setData(new DataSeries(1, false));
                    readStrCache(info, result.getData());
                    continue;
                case 114:
                    result.setData(new DataSeries(2, false));
                    readStrCache(info, result.getData());
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
    }

    /**
     * Reads a trendline. name uses element text. backward, forward and intercept are read with
     * readDouble(0.0), order and period with readInt(0), and dispEq and dispRSqr with
     * readBool(true). trendlineType passes an empty string to readString before parseBaseTimeUnit,
     * and trendlineLbl is read by readTrendlineLabel.
     */
    static Trendline readTrendline(ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        Trendline result = new Trendline();
        while (info.seekElement("trendline")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 18:
                    readSpPr(context, result.getTrendlineOptions());
                    continue;
                case 41:
                    result.setName(info.getText());
                    continue;
                case 115:
                    result.setBackward(info.readDouble(0.0));
                    continue;
                case 116:
                    result.setDisplayEquation(info.readBool(true));
                    continue;
                case 117:
                    result.setDisplayRSquared(info.readBool(true));
                    continue;
                case 118:
                    result.setForward(info.readDouble(0.0));
                    continue;
                case 119:
                    result.setIntercept(info.readDouble(0.0));
                    continue;
                case 120:
                    result.setOrder(info.readInt(0));
                    continue;
                case 121:
                    result.setPeriod(info.readInt(0));
                    continue;
                case 122:
                    result.setLabel(readTrendlineLabel(context));
                    continue;
                case 123:
                    result.setType(ChartOptionCodes.parseBaseTimeUnit(info.readString("")));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }

    /**
     * Reads a trendlineLbl. spPr and txPr fill holders the label already owns, while layout
     * (possibly null), tx and numFmt replace their fields. numFmt is read from attributes through
     * readSimpleValues.
     */
    private static SeriesSpec3 readTrendlineLabel(ReaderContext context) throws Exception {
        XmlReader info = context.getReader();
        SeriesSpec3 result = new SeriesSpec3();
        while (info.seekElement("trendlineLbl")) {
            switch (ELEMENT_NAMES.indexOf(info.getName())) {
                case 16:
                    info.skipElement2();
                    continue;
                case 18:
                    readSpPr(context, result.getOptions());
                    continue;
                case 19:
                    result.setPlotArea(readLayout(info));
                    continue;
                case 23:
                    readTxPr(context, result.getSeriesData());
                    continue;
                case 53:
                    result.setTitle(readText(context));
                    continue;
                case 96:
                    result.setAxes(readSimpleValues(info));
                    continue;
                default:
                    rejectTag(info);
                    continue;
            }
        }
        return result;
    }
}
