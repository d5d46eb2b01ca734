/*
 * Reads the content.xml part of an ODF chart package into a PlotSettings model. Each parse method
 * handles one element. It first walks that element's attributes, then its child elements, choosing
 * a branch by the position of the name in one shared name table. It recurses through
 * document-content, body, chart, plot area, axes, series, data points, labels, legend and title.
 * Names that have no handler are reported through the import context or skipped. The chart's class
 * is read before its children, so the plot area can pass it to every series as a starting type.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.ListUtils;

class ChartContentParser
{

    /**
     * The positions in this table are the case labels of every switch in the class, so inserting,
     * removing or reordering an entry shifts every later case. The table holds element and
     * attribute local names, the legend position words at 82 to 89 and the chart class values at
     * 90 to 101. Values are matched by their whole string, so a class value must carry its chart:
     * prefix.
     */
    private final static  AttributeIndex elementNames = new AttributeIndex(
            "automatic-styles", // 0
            "body", //1,
            "font-face-decls", //2,
            "scripts", //3,
            "chart", //4,
            "text", //5,
            "database",//6,
            "drawing", // 7,
            "image", // 8,
            "presentation", // 9,
            "spreadsheet", // 10,
            "calculation-settings", // 11,
            "consolidation", // 12,
            "content-validations", // 13,
            "database-ranges", // 14,
            "data-pilot-tables", // 15,
            "dde-links", // 16,
            "label-ranges", // 17,
            "named-expressions", // 18,
            "alphabetical-index-auto-mark-file", // 19,
            "dde-connection-decls", // 20 ,
            "sequence-decls", // 21,
            "user-field-decls", // 22,
            "variable-decls", // 23,
            "class", // 24,
            "style-name", // 25,
            "height", // 26,
            "width", // 27,
            "column-mapping", // 28,
            "row-mapping", // 29,
            "table", // 30,
            "legend", // 31,
            "plot-area", // 32,
            "title", // 33,
            "footer", // 34,
            "subtitle", // 35,
            "x", // 36,
            "y", // 37,
            "cell-range", // 38,
            "p", // 39,
            "data-source-has-labels", // 40,
            "ambient-color", // 41,
            "distance", // 42,
            "focal-length", // 43,
            "lighting-mode", // 44,
            "projection", // 45,
            "shade-mode", // 46,
            "shadow-slant", // 47,
            "transform", // 48,
            "vpn", // 49,
            "vrp", // 50,
            "vup", // 51,
            "cell-range-address", // 52,
            "axis", // 53,
            "series", // 54,
            "floor", // 55,
            "stock-gain-marker", // 56,
            "stock-loss-marker", // 57,
            "stock-range-line", // 58,
            "wall", // 59,
            "light", // 60,
            "attached-axis", // 61,
            "label-cell-address", // 62,
            "values-cell-range-address", // 63,
            "data-point", // 64,
            "data-label", // 65,
            "domain", // 66,
            "error-indicator", // 67,
            "mean-value", // 68,
            "regression-curve", // 69,
            "repeated", // 70,
            "dimension", // 71,
            "name", // 72,
            "categories", // 73,
            "grid", // 74,
            "major", // 75,
            "minor", // 76,
            "legend-align", // 77,
            "legend-position", // 78,
            "legend-expansion", // 79,
            "legend-expansion-aspect-ratio", // 80,
            "z",  //81
            "bottom-end",
            "bottom-start",
            "top-end",
            "top-start",
            "bottom",
            "end",
            "start",
            "top",

            "chart:area",   //90
            "chart:bar",
            "chart:bubble",
            "chart:circle",
            "chart:filled-radar",
            "chart:gantt",
            "chart:line",
            "chart:radar",
            "chart:ring",
            "chart:scatter",
            "chart:stock",
            "chart:surface"
    );





    /**
     * Builds an import context from the package and listener with a new Context, then parses from
     * content.xml. It returns null when there is no content part, no body, or no chart inside the
     * body.
     */
    static PlotSettings read(ByteSink pkg, ChangeListener dictionary) throws Exception {

        var context = new OdfImportContext(pkg, new Context(), dictionary);
        return parseDocument(context);
    }

    private static PlotSettings parseDocument(OdfImportContext context) throws Exception
    {
        var zp = context.getZipPackage();
        // A package without /content.xml gives null instead of an exception.
        var entry = zp.getEntry("/content.xml");
        if (entry == null)
            return null;

        PlotSettings s = null;
        // The reader is stored in the context, and every nested parser fetches it from there, so
        // it must be set before anything below reads.
        SvgPathReader sr = new SvgPathReader(entry.getContent());
        context.setXmlReader(sr);
        context.rejectVersionAttributes(context, "document-content");
        // Loops over the children of document-content. If body appears more than once, the chart
        // from the last one is the result.
        while (sr.seekElement("document-content"))
        {
            switch (elementNames.indexOf(sr.getName()))
            {
                case 0:
                    AutomaticStylesReader.parseAutomaticStyles(context);
                    break;
                case 1:
                    s = parseBody(context);
                    break;
                // Scripts and font-face declarations are reported as unsupported. Throughout this
                // class, the flag is true when reporting child elements and false when reporting
                // attributes.
                case 3:
                case 2: // font decls
                    context.reportUnsupportedToken(1, true, "office:document-content");
                    break;
                default:
                    sr.skipElement();
                    break;
            }
        }

        return s;
    }

    private static PlotSettings parseBody(OdfImportContext context) throws Exception
    {
        PlotSettings spreadsheet = null;
        while (context.getXmlReader().seekElement("body"))
        {
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                // Only a chart body is read. The other body kinds listed below are reported, and
                // anything else is skipped.
                case 4: // chart
                {
                    spreadsheet = parseChart(context);
                    break;
                }
                // unsupported elements
                case 5: // text
                case 6: // database
                case 7: // drawing
                case 8: // image
                case 9: // presentation
                case 10: // spreadsheet
                    context.reportUnsupportedToken(1, true, "office:body");
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }

        return spreadsheet;
    }

    /**
     * Returns the model from the chart:chart child, or null if there is none; a later chart child
     * replaces an earlier one.
     */
    private static PlotSettings parseChart(OdfImportContext context) throws Exception
    {
        PlotSettings chart = null;

        while (context.getXmlReader().seekElement("chart"))
        {


            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
               // Names are looked up by local name, so the chart:chart child of office:chart
               // matches the same entry, 4, as office:chart itself.
               case 4: // chart
                {
                    chart = parseChartContent(context);
                    break;
                }
                // unsupported elements
                case 11: // calculation-settings
                case 12: // consolidation
                case 13: // content-validations
                case 14: // database-ranges
                case 15: // data-pilot-tables
                case 16: // dde-links
                case 17: // label-ranges
                case 18: // named-expressions
                case 19: // alphabetical-index-auto-mark-file
                case 20:// dde-connection-decls
                case 21: // sequence-decls
                case 22: // user-field-decls
                case 23: // variable-decls
                    context.reportUnsupportedToken(1, true, "office:chart");
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
        return chart;
    }

    /**
     * Builds the chart model from attributes first and children second. The chart:class value goes
     * through toLabelPlacement into the order, and that order is handed to parsePlotArea as the
     * series type. This works only because every attribute is read before any child. Example:
     * class chart:line sets 6, while an unrecognised class sets 1, the same as chart:bar.
     */
    private static PlotSettings parseChartContent(OdfImportContext context) throws Exception
    {
        PlotSettings x = new PlotSettings(context.getStyles());

        while (context.getXmlReader().hasAttributesExcludingXmlns())
        {
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                case 24: // class
                    x.setOrder (toLabelPlacement(context.getXmlReader().getValue()));
                    break;
                case 25: // style-name
                    x.setStyleName(context.getXmlReader().getValue());
                    break;
                case 26: // height
                    x.setHeight(AttributeUtil.parseLength(context.getXmlReader().getValue()));
                    break;
                case 27: // width
                    x.setWidth(AttributeUtil.parseLength(context.getXmlReader().getValue()));
                    break;
                case 28: // column-mapping
                case 29: // row-mapping
                    context.reportUnsupportedToken (1, false, "chart:chart");
                    break;
                default:
                    // An unknown attribute is reported with its own name, and parsing then
                    // continues with the next attribute.
                    context.reportUnexpectedTag ("chart:chart", context.getXmlReader().getName());
                    break;
            }
        }

        // Moves the reader from the attribute list into the element content. The title, plot-area,
        // series, data-label, data-point and axis parsers make the same call before their child
        // loops.
        context.getXmlReader().hasNext();
        while (context.getXmlReader().seekElement("chart"))
        {
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                case 30:
                {
                    // A table child is written into a new FillFormat, using a fresh SectionStyle,
                    // and that object becomes the chart's fill.
                    var border = new FillFormat();

                    TableContentWriter.writeTableBody(context, new SectionStyle(), border);
                    x.setFill(border);
                    break;
                }
                case 31:
                {
                    x.setBorder( parseLegend(context));
                    break;
                }
                case 32:
                {
                    // The order read from chart:class is passed on as the type that each series
                    // starts with.
                    x.setShadow(parsePlotArea(context, x.getOrder()));
                    break;
                }
                case 33:
                {
                    x.setMarker(parseTitle(context));
                    break;
                }
                // Footer and subtitle elements are reported as unsupported rather than read.
                case 34: //footer
                case 35: // subtitle
                    context.reportUnsupportedToken (1, true, "chart:chart");
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }


        return x;
    }







    /**
     * Builds a ChartPosition from the title's style name, x and y measures and cell range. Among
     * the children only p is handled, and the rest are skipped.
     */
    private static ChartPosition parseTitle(OdfImportContext context) {
        ChartPosition res = new ChartPosition(context.getStyles());
        while(context.getXmlReader().hasAttributesExcludingXmlns()){
            switch (elementNames.indexOf(context.getXmlReader().getName())) {
                case 25:
                    res.setStyleName(context.getXmlReader().getValue());
                    break;
                case 36:
                    res.setX(AttributeUtil.parseMeasure(context.getXmlReader().getValue()));
                    break;
                case 37:
                    res.setY(AttributeUtil.parseMeasure(context.getXmlReader().getValue()));
                    break;
                case 38:
                    res.setTitle(context.getXmlReader().getValue());
                    break;

                default:
                    context.reportUnexpectedTag("chart:title", context.getXmlReader().getName());
                    break;
            }
        }

        context.getXmlReader().hasNext();
        while (context.getXmlReader().seekElement("title")) {
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                case 39:
                    res.setY(context.getXmlReader().getValueAsDouble());
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }

        return res;
    }

    /**
     * Reads the plot area's style, size and position as lengths. The 3D view, lighting and
     * data-source attributes are reported as unsupported. Axes and series are then collected from
     * the children. The seriesElementType argument is the chart-level type that every series
     * starts with.
     */
    private static ChartSpec parsePlotArea(OdfImportContext context,
                                           int seriesElementType) {
        ChartSpec res = new ChartSpec(context.getStyles());
        while(context.getXmlReader().hasAttributesExcludingXmlns()){
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                case 25:
                {
                    res.setStyleName(context.getXmlReader().getValue());
                    break;
                }
                case 26:
                    res.setHeight(AttributeUtil.parseLength(context.getXmlReader().getValue()));
                    break;

                case 27:
                    res.setWidth(AttributeUtil.parseLength(context.getXmlReader().getValue()));
                    break;

                case 36:
                    res.setX(AttributeUtil.parseLength(context.getXmlReader().getValue()));
                    break;

                case 37:
                    res.setY( AttributeUtil.parseLength(context.getXmlReader().getValue()));
                    break;

                case 40: // data-source-has-labels
                case 41:// ambient color
                case 42: // distance
                case 43: // focal-length
                case 44: // lighting-mode
                case 45: // projection
                case 46: // shade-mode
                case 47: // shadow-slant
                case 48: // transform
                case 49: // vpn
                case 50: // vrp
                case 51: // vup
                case 52: // cell-range-address
                    context.reportUnsupportedToken(1, false, "chart:plot-area");
                    break;
                default:
                    context.reportUnexpectedTag("chart:plot-area", context.getXmlReader().getName());
                    break;
            }
        }

        context.getXmlReader().hasNext();
        while (context.getXmlReader().seekElement("plot-area")){
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {

                case 53:
                {
                    // Each axis goes into the x, y or z list chosen by its dimension, in document
                    // order. ChartSpec.getLink relies on that order when it maps the position of a
                    // y axis to an x or z axis.
                    res.addAxis(parseAxis(context));
                    break;
                }
                case 54:
                {
                    res.addSeries(parseSeries(context, seriesElementType));
                    break;
                }
                // Floor, stock gain and loss markers, stock range line, wall and light are
                // reported as unsupported elements.
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                    context.reportUnsupportedToken(1, true, "chart:plot-area");
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
        return res;
    }

    /**
     * The series type is set before its attributes are read, so a series without chart:class keeps
     * the chart's type and its own class overrides it. Example: in a chart:bar chart (1), a series
     * with class chart:line gets 6, and one without a class gets 1.
     */
    private static SeriesSpec parseSeries(OdfImportContext context, int seriesElementType)
    {
        var res = new SeriesSpec(context.getStyles());
        res.setIndex(seriesElementType);
        while(context.getXmlReader().hasAttributesExcludingXmlns()){
            switch (elementNames.indexOf(context.getXmlReader().getName())) {
                case 24:
                    res.setIndex(toLabelPlacement(context.getXmlReader().getValue()));
                    break;
                case 25:
                    res.setStyleName(context.getXmlReader().getValue());
                    break;
                // attached-axis is stored as the series name. ChartSpec.getLink later compares
                // it with axis titles, which are set from the axis name attribute.
                case 61:
                    res.setName(context.getXmlReader().getValue());
                    break;
                // The label-cell-address value becomes the category range, and
                // values-cell-range-address becomes the value range.
                case 62:
                    res.setCategoryRange(context.getXmlReader().getValue());
                    break;
                case 63:
                    res.setValueRange(context.getXmlReader().getValue());
                    break;
                default:
                    context.reportUnexpectedTag("chart:series", context.getXmlReader().getName());
                    break;
            }
        }
        context.getXmlReader().hasNext();
        while (context.getXmlReader().seekElement("series")){
            switch (elementNames.indexOf(context.getXmlReader().getName())){
                case 64:
                    // Data points are appended in document order; the index returned by the add is
                    // not used.
                    ListUtils.addAndGetIndex(res.getPoints(), parseDataPoint(context));
                    break;
                case 65:
                    // A direct data-label child becomes the series symbol, and a domain child
                    // supplies its label range.
                    res.setSymbol(parseDataLabel(context));
                    break;
                case 66:
                    res.setLabelRange(parseDomain(context));
                    break;
                // Error indicators, mean values and regression curves are reported as unsupported
                // elements.
                case 67: // error bars
                case 68:
                case 69: // regression curves
                    context.reportUnsupportedToken(1, true, "chart:series");
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
        return res;
    }

    /**
     * Returns the domain's cell-range-address, or an empty string when the attribute is absent;
     * other attributes are reported.
     */
    private static String parseDomain(OdfImportContext context) {
        String res = "";

        while(context.getXmlReader().hasAttributesExcludingXmlns()){
            switch(elementNames.indexOf(context.getXmlReader().getName())){
                case 52: res= context.getXmlReader().getValue(); break;
               default:
                    context.reportUnexpectedTag ("chart:domain", context.getXmlReader().getName());
                    break;
            }
        }
        return res;
    }

    /**
     * Reads a data label's style and its x and y lengths through the reader's getLength. It then
     * walks the children, where only p is handled.
     */
    private static PlotLayout parseDataLabel(OdfImportContext context) {
        var p = new PlotLayout(context.getStyles());

        while( context.getXmlReader().hasAttributesExcludingXmlns()){
        switch(elementNames.indexOf(context.getXmlReader().getName())){
                case 25: p.setStyleName(context.getXmlReader().getValue()); break;
                case 36: p.setLeft(context.getXmlReader().getLength()); break;
                case 37: p.setTop(context.getXmlReader().getLength());  break;
                default:
                    context.reportUnexpectedTag ("data-label", context.getXmlReader().getName());
                    break;

            }
        }

        context.getXmlReader().hasNext();
        while (context.getXmlReader().seekElement("data-label")) {
            switch (elementNames.indexOf(context.getXmlReader().getName())) {
                case 39:
                    p.setLeft(context.getXmlReader().getValueAsDouble());
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
        return p;
    }

    /**
     * Reads a data point's style and repeated count; the count is parsed as an int and stored
     * through setIndex. A nested data-label becomes the point's layout.
     */
    private static ElementFormat parseDataPoint(OdfImportContext context) {
        var m = new ElementFormat(context.getStyles());
        while ( context.getXmlReader().hasAttributesExcludingXmlns()){
            switch ( elementNames.indexOf(context.getXmlReader().getName())){
                case 25: m.setStyleName(context.getXmlReader().getValue()); break;
                case 70:
                    m.setIndex(context.getXmlReader().getValueAsInt());
                    break;
                default:
                    context.reportUnexpectedTag ("chart:data-point", context.getXmlReader().getName());
                    break;
            }
        }

        context.getXmlReader().hasNext();
        while (context.getXmlReader().seekElement("data-point")) {
            switch (elementNames.indexOf(context.getXmlReader().getName())) {

                case 65:
                    m.setLayout(parseDataLabel(context));
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
        return m;
    }

    /**
     * Builds one axis. The dimension goes through toAxisType, which throws for anything other than
     * x, y or z, so a bad dimension ends the whole read with IllegalArgumentException. The name
     * attribute becomes the title, which ChartSpec compares with each series' attached-axis.
     */
    private static ChartLink parseAxis(OdfImportContext context) {
        ChartLink p = new ChartLink(context.getStyles());
        while (context.getXmlReader().hasAttributesExcludingXmlns()) {
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                case 25:
                    p.setStyleName(context.getXmlReader().getValue());
                    break;
                case 71:
                    p.setIndex (toAxisType(context.getXmlReader().getValue()));
                    break;
                case 72:
                    p.setTitle(context.getXmlReader().getValue()); 
                    break;
                default:
                    context.reportUnexpectedTag("chart:axis", context.getXmlReader().getName());
                    break;
            }
        }
        context.getXmlReader().hasNext();
        while (context.getXmlReader().seekElement("axis")) {
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                // An axis title element is reported, not read.
                case 33: // title
                    context.reportUnsupportedToken(1, true, "chart:axis");
                    break;
                case 73: // categories
                    // The cell range of a categories child is stored as the axis name.
                    p.setName (parseCategories(context));
                    break;
                case 74: // grid
                    parseGridLine(p, context);
                    break;
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }
        return p;
    }

    /**
     * Collects class and style name first and acts only after the attribute loop, so the two
     * attributes may come in either order. A class of major stores the style through setFormula,
     * and a class of minor stores it through setRange. Any other class stores nothing. Example:
     * class minor with style G2 calls setRange("G2").
     */
    private static void parseGridLine(ChartLink p, OdfImportContext context) {
        String sclassValue = "";
        String sstyle = "";

        while (context.getXmlReader().hasAttributesExcludingXmlns())
        {
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                case 24: // class
                {
                    sclassValue = context.getXmlReader().getValue();
                    break;
                }

                case 25: // style-name
                {
                    sstyle = context.getXmlReader().getValue();
                    break;
                }

                default:
                    context.reportUnexpectedTag ("chart:grid", context.getXmlReader().getName());
                    break;
            }
        }

        switch (elementNames.indexOf(sclassValue))
        {
            case 75:
                p.setFormula(sstyle);
                break;
            case 76:
                p.setRange(sstyle);
                break;
            default:

                break;
        }

    }

    /**
     * Returns the cell-range-address of a categories element, or an empty string when it is
     * absent; other attributes are reported.
     */
    private static String parseCategories(OdfImportContext context) {
        String res = "";
        while (context.getXmlReader().hasAttributesExcludingXmlns()) {
            switch (elementNames.indexOf((context.getXmlReader().getName())))
            {
                case 52:
                    res=  (context.getXmlReader().getValue());
                    break;

                default:
                    context.reportUnexpectedTag ("chart:categories", context.getXmlReader().getName());
                    break;
            }
        }
        return res;
    }

    /**
     * Builds a BorderFormat from the legend's style, x and y lengths and the two legend code
     * attributes. Expansion attributes are reported as unsupported, p children are reported, and
     * other children are skipped.
     */
    private static BorderFormat parseLegend(OdfImportContext context)
    {
       BorderFormat res = new BorderFormat(context.getStyles());
        while(context.getXmlReader().hasAttributesExcludingXmlns()){
            switch (elementNames.indexOf(context.getXmlReader().getName())){
                case 25:  res.setStyleName(context.getXmlReader().getValue()); break;
                case 36: res.setX(AttributeUtil.parseLength(context.getXmlReader().getValue())); break;
                case 37:  res.setY(AttributeUtil.parseLength(context.getXmlReader().getValue())); break;
                case  77: // legend-align
                    res.setPosition(toLegendExpansion(context.getXmlReader().getValue()));
                    break;
                case 78: res.setExpansion(toLegendPosition(context.getXmlReader().getValue()));
                    break;
                case 79: // legend-expansion
                case 80: // legend-expansion-aspect-ratio
                {
                    context.reportUnsupportedToken(1, false, "chart:legend");
                    break;
                }
                default:
                    context.reportUnexpectedTag ("chart:legend", context.getXmlReader().getName());
                    break;
            }
        }

        while (context.getXmlReader().seekElement("legend")){
            switch (elementNames.indexOf(context.getXmlReader().getName()))
            {
                case 39: // p
                    {
                        context.reportUnsupportedToken(1, true, "chart:legend");
                        break;
                    }
                default:
                    context.getXmlReader().skipElement();
                    break;
            }
        }

        return res;
    }

    /**
     * Maps x to 0, y to 1 and z to 2, the same codes that ChartSpec.getAxes switches on. Any other
     * value throws.
     */
    private static int toAxisType(String s) {
        switch (elementNames.indexOf(s))
        {
            case 36:
                return 0;

            case 37:
                return 1;

            case 81: return 2;


            default:
                throw new IllegalArgumentException( "Unexpected axis type");
        }
    }

    /**
     * Maps the eight position words to 0 to 7 in table order, from bottom-end as 0 to top as 7. An
     * unknown word returns 5, the same code as end.
     */
    private static int toLegendPosition(String s) {
        switch (elementNames.indexOf(s))
        {
            case 82:
                return 0;
            case 83:
                return 1;
            case 84:
                return 2;
            case 85:
                return 3;
            case 86:
                return 4;
            case 87:
                return 5;
            case 88:
                return 6;
            case 89:
                return 7;

        }
        return 5;
    }

    /**
     * Returns 0 for end and 1 for start; any other value also returns 0.
     */
    private static int toLegendExpansion(String s) {

        switch (elementNames.indexOf(s))
        {
            case 87:
                return 0;
            case 88:
                return 1;

            default:
                return 0;

        }
    }

    /**
     * Maps chart:area through chart:surface to 0 through 11, which is the table index minus 90.
     * For example, chart:ring at 98 gives 8. Any other value gives 1, the same as chart:bar.
     */
    private static int toLabelPlacement(String s) {


        switch (elementNames.indexOf(s))
        {
            case 90:
                return 0;
            case 91:
                return 1;
            case 92:
                return 2;
            case 93:
                return 3;
            case 94:
                return 4;
            case 95:
                return 5;
            case 96:
                return 6;
            case 97:
                return 7;
            case 98:
                return 8;
            case 99:
                return 9;
            case 100:
                return 10;
            case 101:
                return 11;
            default:
               return 1;

        }
    }
}
