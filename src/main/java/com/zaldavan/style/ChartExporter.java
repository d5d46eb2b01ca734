/*
 * Turns a chart frame into image bytes by rebuilding it as a drawing chart. export makes one
 * instance, whose StyleConverter serves every later step. duplicate reads the frame's plot
 * settings, clones the frame and fills the clone from a template shape. renderBytes then draws the
 * clone and saves it, and the bytes go into the original frame's image data. Series data come from
 * cell ranges such as Sheet1.$A$2:$A$5, which parseRange and parseCellAddress turn into packed
 * column and row pairs read through the fill format's rows.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

class ChartExporter {
    /**
     * Created once per export and shared by every instance method for reading settings, cloning
     * frames and applying styles.
     */
    private StyleConverter converter;
    // Matches an optional sheet prefix followed by a cell reference such as $A$1.
    private static imaging.RegexPattern CELL_RANGE_PATTERN = new imaging.RegexPattern("^(([^\\.]+)?\\.)?(\\$?([A-Z]+)\\$?(\\d+)$)", 66);

    /**
     * Private, so export is the only way to get an instance; the converter is bound to the context
     * given here, which export takes from the document's print options.
     */
    private ChartExporter(ChangeListener context) {
        converter = new StyleConverter(context);
    }

    static void export(Block chartFrame) throws Exception {
        ChartExporter exporter = new ChartExporter(chartFrame.getDocument().getPrintOptions());
        Block clonedFrame = exporter.duplicate(chartFrame);
        // A null clone means readSettings found no plot settings, and the frame's image data is
        // then left as it was.
        if (clonedFrame != null) {
            // The clone is drawn rather than the source frame, so the source keeps its own nodes
            // while its image data is replaced.
            byte[] imageData = renderBytes(clonedFrame);
            chartFrame.getImageData().setBytes(imageData);
        }
    }

    private static byte[] renderBytes(Block clonedFrame) throws Exception {
        RenderContext4 renderContext = new RenderContext4();
        renderContext.setReportSink(new ReportSink(clonedFrame.getDocument().getPrintOptions()));
        ShapeAdapter drawing = ShapeRendererFactory.buildRenderer(clonedFrame, renderContext);
        // A drawing whose bounds have zero size yields null instead of image bytes.
        if (imaging.FloatPairBits.isZeroBits(drawing.getBounds().getSize()))
            return null;

        imaging.ByteBuffer2 ms = new imaging.ByteBuffer2();
        try {
            ImageSaveOptions options = new ImageSaveOptions(101);
            ImageSaver.save(drawing.getShapePart(), drawing.getBounds().getSize(), ms, options, clonedFrame.getDocument().getPrintOptions());
            return imaging.Checks.toByteArray(ms);
        }
        finally {
            // The finally block closes the buffer even when saving throws, and on success runs
            // after the byte array has been taken.
            if (ms != null)
                ms.close();
        }
    }

    /**
     * Returns null when readSettings finds nothing; otherwise builds a template shape for the
     * plot's order, clones the frame and attaches the shape as the clone's node.
     */
    private Block duplicate(Block chartFrame) throws Exception {
        PlotSettings plotSettings = converter.readSettings(chartFrame);
        if (plotSettings == null)
            return null;

        ChartSeries sourceSeries = createShape(plotSettings.getOrder(), plotSettings.getShadow().getSpec());
        Block clonedFrame = converter.cloneFrame(chartFrame);
        clonedFrame.setDmlNode(sourceSeries);
        PlaneHost chartElement = sourceSeries.getLabels();
        // Clearing the template's series and axes leaves an empty plot, which applySeriesStyles
        // refills with one group per series index and the axes of each group.
        chartElement.getPlot().getSeries().clear();
        chartElement.getPlot().getAxes().clear();
        applySeriesStyles(plotSettings, sourceSeries);
        // Data tables are refreshed only after all series have been added, so each style context
        // sees the new values.
        Iterator<StyleContext> objects = clonedFrame.getStyleContexts().iterator();
        while (objects.hasNext()) {
            StyleContext exportedObject = objects.next();
            exportedObject.getDataTable().update();
        }
        // Varied colors follow the spec but are not switched on for order 9.
        if (plotSettings.getShadow().getSpec().isVaryColors() && plotSettings.getOrder() != 9)
            chartElement.getPlot().setVaryColors(true);

        applyLegend(plotSettings, sourceSeries);
        // A null marker gives a null title, so the chart then has none.
        TitleStyle title = createTextBox(plotSettings.getMarker(), sourceSeries.getLabels(), clonedFrame);
        chartElement.setTitle(title);
        return clonedFrame;
    }

    /**
     * Builds a one-chart ChartSeries from the converter's template for the given type and tunes
     * the attributes of its first series; the template must hold at least one series for get(0) to
     * succeed.
     */
    private ChartSeries createShape(int type, ShapeSpec shapeSpec) throws Exception {
        ChartSeries sourceSeries = new ChartSeries("");
        ChartBuilder2.populateChart(sourceSeries, converter.createTemplate(type, shapeSpec));
        DataSeries2 firstSeries = (DataSeries2) sourceSeries.getLabels().getPlot().getSeries().get(0);
        StyleBag renderProperties = firstSeries.getAttributes();
        // Stacked or percentage charts other than types 7 and 4 get key 17 set to 100 and key 12
        // set to 2 when stacked, else 1, so a spec that is both counts as stacked.
        if ((shapeSpec.isStacked() || shapeSpec.isPercentage()) && (type != 7 && type != 4)) {
            renderProperties.setProperty(17, 100);
            renderProperties.setProperty(12, shapeSpec.isStacked() ? 2 : 1);
        }
        // Types 4 and 7 skip the branch above and instead set key 32, to 0 and 2 respectively.
        if (type == 4)
            renderProperties.setProperty(32, 0);

        if (type == 7) {
            renderProperties.setProperty(32, 2);
        }
        // When the spec has no axes, key 2 is read as the id of the series' axis: that axis is
        // removed from the plot and the key cleared.
        if (!shapeSpec.hasAxes() && firstSeries.getAttributes().getValue(2) != null) {
            int axisId = (Integer) renderProperties.getValue(2);
            sourceSeries.getLabels().getPlot().getAxes().removeAt(axisId);
            renderProperties.setProperty(2, null);
        }
        return sourceSeries;
    }

    /**
     * Adds one plotted series per SeriesSpec that has a value range and a link, grouped by the
     * spec's index through getSeriesElement; the pool and cache live only for this call.
     */
    private void applySeriesStyles(PlotSettings plotSettings, ChartSeries sourceSeries) throws Exception {
        imaging.DictStore seriesPool = new imaging.DictStore();
        imaging.FontCache seriesCache = new imaging.FontCache();
        int seriesIndex = 0;
        for (SeriesSpec offsetProperties : (ArrayList<SeriesSpec>) plotSettings.getShadow().getSeries()) {
            if (!imaging.Checks.hasText(offsetProperties.getValueRange()))
                continue;

            StyleContext seriesLegend = getSeriesElement(offsetProperties, plotSettings, sourceSeries, seriesPool, seriesCache);
            // Link 0 gives the category range, and a series without it is skipped.
            ChartLink groupOptions = plotSettings.getShadow().getLink(offsetProperties, 0, true);
            if (groupOptions == null)
                continue;

            String[] categories = getCellValues(plotSettings.getFill(), groupOptions.getName());
            double[] values = getCellNumbers(plotSettings.getFill(), offsetProperties.getValueRange());
            double[] xValues = null;
            double[] yValues = null;
            // Index 2 with a label range makes a bubble series: the label range is read as xValues
            // and the category cells as yValues, and both go with the values to addBubbleSeries.
            if (offsetProperties.getIndex() == 2 && imaging.Checks.hasText(offsetProperties.getLabelRange())) {
                xValues = getCellNumbers(plotSettings.getFill(), offsetProperties.getLabelRange());
                try {
                    yValues = getCellNumbers(plotSettings.getFill(), groupOptions.getName());
                }
                catch (Exception e) {
                    // Fall back to 1, 2, 3, ... when the category cells are not numeric.
                    yValues = new double[xValues.length];
                    for (int i = 0; i < xValues.length; i++)
                        yValues[i] = i + 1;
                }
            }
            // The category range holds the series name as a single cell, read by getCellText.
            String seriesName = getCellText(plotSettings.getFill(), offsetProperties.getCategoryRange());
            PathSegment sourceSeries2 = (xValues == null) ? seriesLegend.getSeries().addSeries(seriesName, categories, values) : seriesLegend.getSeries().addBubbleSeries(seriesName, yValues, xValues, values);
            applySeriesData(offsetProperties, sourceSeries2);
            // seriesIndex counts only series actually added, so skipped specs leave no gaps: with
            // specs 0 and 2 added and spec 1 skipped, the added series get indexes 0 and 1.
            sourceSeries2.setSeriesIndex(seriesIndex);
            seriesIndex++;
            // Types that the converter reports as unfilled lose the fill of their line shape.
            if (!converter.isFilled(offsetProperties.getIndex()))
                sourceSeries2.getLineFormat().getShape().setFill((ShapeFill) null);

            // Any nonzero interpolation in the shared spec turns on smoothing for every series.
            if (plotSettings.getShadow().getSpec().getInterpolation() != 0)
                sourceSeries2.setSmooth(true);

        }
    }

    /**
     * Returns the style context shared by all specs with the same index, creating it on first use
     * from a fresh template whose first series is moved into the target plot.
     */
    private StyleContext getSeriesElement(SeriesSpec offsetProperties, PlotSettings plotSettings, ChartSeries sourceSeries, imaging.DictStore seriesPool, imaging.FontCache seriesCache) throws Exception {
        if (!seriesPool.containsKey(offsetProperties.getIndex())) {
            ChartSeries seriesTemplate = createShape(offsetProperties.getIndex(), plotSettings.getShadow().getSpec());
            DataSeries2 firstSeries = (DataSeries2) seriesTemplate.getLabels().getPlot().getSeries().get(0);
            sourceSeries.getLabels().getPlot().addSeries(firstSeries);
            // Specs without a name share the empty key, and so share one axis set.
            String seriesKey = imaging.Checks.hasText(offsetProperties.getName()) ? offsetProperties.getName() : "";
            // Only the first spec for each key adds the template's axes to the plot and applies
            // link formatting to them.
            if (!seriesCache.containsKey(seriesKey)) {
                for (AxisSettings plotAxis : (Iterable<AxisSettings>) seriesTemplate.getLabels().getPlot().getAxes().values()) {
                    sourceSeries.getLabels().getPlot().addAxis(plotAxis);
                }
                applyDataPointAxes(offsetProperties, plotSettings, firstSeries);
                seriesCache.put(seriesKey, firstSeries);
            } else {
                // Series sharing a key reuse the axes of the first series with that key.
                StyleBag sourceProperties = ((DataSeries2) seriesCache.get(seriesKey)).getAttributes();
                StyleBag targetProperties = firstSeries.getAttributes();
                targetProperties.setProperty(0, sourceProperties.getValue(0));
                targetProperties.setProperty(1, sourceProperties.getValue(1));
                targetProperties.setProperty(2, sourceProperties.getValue(2));
            }
            // The context's series list is emptied before pooling, so it starts with no series and
            // applySeriesStyles adds them.
            firstSeries.getLegend().getSeries().clear();
            seriesPool.put(offsetProperties.getIndex(), firstSeries.getLegend());
        }
        return (StyleContext) seriesPool.get(offsetProperties.getIndex());
    }

    /**
     * Pairs links 0, 1 and 2 of the spec with the series' axes 0, 1 and 2; applyAxisProperties
     * handles a missing link or axis.
     */
    private void applyDataPointAxes(SeriesSpec offsetProperties, PlotSettings plotSettings, DataSeries2 series) {
        ChartSpec chartGroup = plotSettings.getShadow();
        ChartLink groupLink = chartGroup.getLink(offsetProperties, 0, false);
        ChartLink groupLink2 = chartGroup.getLink(offsetProperties, 1, false);
        ChartLink groupLink3 = chartGroup.getLink(offsetProperties, 2, false);
        AxisSettings primaryAxis = converter.getAxis(series, 0);
        AxisSettings secondaryAxis = converter.getAxis(series, 1);
        AxisSettings tertiaryAxis = converter.getAxis(series, 2);
        applyAxisProperties(groupLink, primaryAxis);
        applyAxisProperties(groupLink2, secondaryAxis);
        applyAxisProperties(groupLink3, tertiaryAxis);
        // For order 1, the second link's gap width goes to key 11, and its overlap goes to key 17
        // only when the chart is neither stacked nor percentage.
        if (plotSettings.getOrder() == 1) {
            series.getAttributes().setProperty(11, Integer.valueOf(groupLink2.getSeriesOptions().getGapWidth()));
            if (!plotSettings.getShadow().getSpec().isStacked() && !plotSettings.getShadow().getSpec().isPercentage())
                series.getAttributes().setProperty(17, Integer.valueOf(groupLink2.getSeriesOptions().getOverlap()));
        }
        // Percentage charts other than orders 7 and 4 give the secondary axis a new title reading
        // 0%.
        if (chartGroup.getSpec().isPercentage() && (plotSettings.getOrder() != 7 && plotSettings.getOrder() != 4)) {
            secondaryAxis.setTitleText(new AxisSet());
            secondaryAxis.getTitleText().setText("0%");
        }
    }

    /**
     * Copies one link's styles and options onto an axis; a null axis is ignored, and a null link
     * only turns on auto minimum.
     */
    private void applyAxisProperties(ChartLink groupLink, AxisSettings axis) {
        if (axis == null)
            return;

        if (groupLink == null) {
            axis.setAutoMinimum(true);
            return;
        }
        converter.applyStyle(groupLink.getStyle(), axis.getGridLine());
        converter.applyTextStyle(groupLink.getStyle().getParentState(), axis.getBlankSettings().getValues());
        SeriesOptions seriesOptions = groupLink.getSeriesOptions();
        axis.setAutoMinimum(!seriesOptions.isAutoScale());
        axis.setAxisPosition(converter.getAxisPosition(groupLink));
        axis.setAutoMinimum(seriesOptions.isAutoMinimum());
        // A positive minor divisor splits the fixed step, so a step of 10 with divisor 5 gives an
        // override of 2.
        if (seriesOptions.getMinorDivisor() > 0)
            axis.setStepOverride(axis.getFixedStep() / seriesOptions.getMinorDivisor());

        // Tick flags go through encodeFlags, with the major pair going into the grid style and the
        // minor pair into the tick alignment.
        axis.setGridStyle(encodeFlags(seriesOptions.isMajorInner(), seriesOptions.isMajorOuter()));
        axis.setTickAlign(encodeFlags(seriesOptions.isMinorInner(), seriesOptions.isMinorOuter()));
        axis.getScale().setUnit(seriesOptions.isReverseDirection() ? 0 : 1);
        // NaN means unset, so a missing maximum or minimum leaves that scale bound alone.
        if (!Double.isNaN(seriesOptions.getMaximum()))
            axis.getScale().setMaxSize(seriesOptions.getMaximum());

        if (!Double.isNaN(seriesOptions.getMinimum()))
            axis.getScale().setBaseSize(seriesOptions.getMinimum());

        // The origin picks a case: about Double.MAX_VALUE gives major ticks 1, about its negative
        // gives 2, zero gives 0, and any other value becomes the axis minimum.
        if (imaging.MathUtil.isApproximatelyEqual(seriesOptions.getOrigin(), Double.MAX_VALUE))
            axis.setMajorTicks(1);
        else if (imaging.MathUtil.isApproximatelyEqual(seriesOptions.getOrigin(), -Double.MAX_VALUE))
            axis.setMajorTicks(2);
        else if (imaging.MathUtil.isZero(seriesOptions.getOrigin()))
            axis.setMajorTicks(0);
        else
            axis.setMinimum(seriesOptions.getOrigin());

        // Absent title and name styles give null line and label styles through convertStyle.
        axis.setLineStyle(convertStyle(groupLink.getTitleChart()));
        axis.setLabelStyle(convertStyle(groupLink.getNameChart()));
    }

    /**
     * Returns null for a null format, otherwise a new ShapeStyle filled by the converter.
     */
    private ShapeStyle convertStyle(ChartStyle originalFormat) {
        if (originalFormat == null)
            return null;

        ShapeStyle drawingFormat = new ShapeStyle();
        converter.applyStyle(originalFormat, drawingFormat);
        return drawingFormat;
    }

    /**
     * Builds the chart title from a position marker: the href becomes the title text when it has
     * text, and the styling comes from the marker's style and its parent state.
     */
    private TitleStyle createTextBox(ChartPosition positionMarker, Host parent, Block chartFrame) {
        if (positionMarker == null)
            return null;

        TitleStyle chartTextBox = new TitleStyle(parent, chartFrame.getDocument());
        String titleText = positionMarker.getHref();
        if (imaging.Checks.hasText(titleText))
            chartTextBox.setText(titleText);

        converter.applyStyle(positionMarker.getStyle(), chartTextBox.getStyle());
        ChartValues axisText = chartTextBox.getTextStyle().getValues();
        converter.applyTextStyle(positionMarker.getStyle().getParentState(), axisText);
        // A layout is made when either coordinate is set, as fractions of the frame size: x 50 on
        // a width of 200 gives 0.25, while an unset coordinate stays NaN after division.
        if (!Double.isNaN(positionMarker.getX()) || !Double.isNaN(positionMarker.getY())) {
            chartTextBox.setLayout(new PlotArea());
            chartTextBox.getLayout().setX(positionMarker.getX() / chartFrame.getWidth());
            chartTextBox.getLayout().setY(positionMarker.getY() / chartFrame.getHeight());
        }
        return chartTextBox;
    }

    /**
     * With no border the chart gets no legend; otherwise a new legend is attached, then given a
     * position from the border expansion, text styling when a parent state exists, and border
     * styling.
     */
    private void applyLegend(PlotSettings plotSettings, ChartSeries sourceSeries) {
        if (plotSettings.getBorder() == null) {
            sourceSeries.getLabels().setLegend((LayoutState2) null);
            return;
        }

        LayoutState2 legendProperties = new LayoutState2();
        sourceSeries.getLabels().setLegend(legendProperties);
        legendProperties.setLevel(converter.toLegendPosition(plotSettings.getBorder().getExpansion()));
        if (plotSettings.getStyle().getParentState() != null) {
            converter.applyTextStyle(plotSettings.getStyle().getParentState(), legendProperties.getShading().getValues());
        }
        converter.applyStyle(plotSettings.getStyle(), legendProperties.getBorders());
    }

    /**
     * Styles the series line and labels from the spec's default point, then adds one styled point
     * for each repeat of each named point format.
     */
    private void applySeriesData(SeriesSpec offsetProperties, PathSegment sourceSeries) {
        DataSeries2 firstSeries = sourceSeries.getChart();
        applyDataPoint(offsetProperties.getDefaultPoint(), sourceSeries.getLineFormat());
        applyLabelStyle(offsetProperties.getSymbol(), offsetProperties, sourceSeries.getPointFormat().getModifier(), firstSeries.getType());
        // Type 11 series also store the default point's weight, scaled by the converter, under key
        // 16.
        if (firstSeries.getType() == 11)
            firstSeries.getAttributes().setProperty(16, Integer.valueOf(converter.toScaleValue(offsetProperties.getDefaultPoint().getPointInfo().getWeight())));

        // explosionValue is the running point position and each format's index is a repeat count,
        // so an unnamed format of 2 followed by a named one of 3 gives points at 2, 3 and 4.
        int explosionValue = 0;
        for (ElementFormat dataPoint : (ArrayList<ElementFormat>) offsetProperties.getPoints()) {
            if (!imaging.Checks.hasText(dataPoint.getStyleName())) {
                explosionValue += dataPoint.getIndex();
                continue;
            }
            // The series' chart properties are copied into the point's style before that style is
            // applied.
            dataPoint.getStyle().getChartProperties().copyFrom(offsetProperties.getStyle().getChartProperties());
            for (int i = 0; i < (dataPoint.getIndex()); i++) {
                SeriesPoint slice = new SeriesPoint(firstSeries);
                slice.setIndex(explosionValue);
                // Each slice gets its own new ShapeStyle under key 5 before it is styled.
                slice.getData().put(5, new ShapeStyle());
                applyDataPoint(dataPoint, slice);
                sourceSeries.getPoints().addPage(slice);
                DataLabelFormat destLabel = sourceSeries.getPointFormat().addCell(explosionValue);
                applyLabelStyle(dataPoint.getLayout(), dataPoint, destLabel.getAttributes(), firstSeries.getType());
                explosionValue++;
            }

        }
        // Pages are refreshed once, after all points have been added.
        sourceSeries.getPoints().refreshPages();
    }

    /**
     * Writes label options from a layout into the given map; with no layout, one is made from the
     * style's document and style name, and the method stops if that name resolves to no style.
     */
    private void applyLabelStyle(PlotLayout plotLayout, ModelBase chartStyle, MapModifier dataPropertyAdapter, int elementType) {
        if (plotLayout == null) {
            plotLayout = new PlotLayout(chartStyle.getDocument());
            plotLayout.setStyleName(chartStyle.getStyleName());
            if (plotLayout.getStyle() == null)
                return;

        }
        // Text styling is applied only when the parent state has entries, and its text style is
        // then stored disabled under key 16.
        if (plotLayout.getStyle().getParentState() != null && plotLayout.getStyle().getParentState().size() > 0) {
            SeriesGroup attr = new SeriesGroup();
            converter.applyTextStyle(plotLayout.getStyle().getParentState(), attr.getValues());
            attr.getValues().setTextStyle(new TextLabel());
            attr.getValues().getTextStyle().setEnabled(false);
            dataPropertyAdapter.set(16, attr);
        }
        LineFormat penProperties = plotLayout.getLineFormat();
        // Pen width acts as two flags: 1 sets key 10, 2 sets key 12, 3 sets both, and any other
        // value clears both.
        switch (penProperties.getWidth()) {
            case 1:
                dataPropertyAdapter.set(10, true);
                break;
            case 2:
                dataPropertyAdapter.set(12, true);
                break;
            case 3:
                dataPropertyAdapter.set(12, true);
                dataPropertyAdapter.set(10, true);
                break;
            default:
                dataPropertyAdapter.set(12, false);
                dataPropertyAdapter.set(10, false);
                break;
        }
        dataPropertyAdapter.set(8, Boolean.valueOf(penProperties.isRounded()));
        dataPropertyAdapter.set(9, Boolean.valueOf(penProperties.isDashed()));
        if (imaging.Checks.hasText(penProperties.getLabel()))
            dataPropertyAdapter.set(6, penProperties.getLabel());

        // The label position depends on both the dash type and the series type.
        dataPropertyAdapter.set(2, Integer.valueOf(converter.getLabelPosition(penProperties.getDashType(), elementType)));
    }

    /**
     * Styles a point's shape and marker from a format; a format without a style changes nothing.
     */
    private void applyDataPoint(ElementFormat dataPoint, SeriesPoint slice) {
        if (dataPoint.getStyle() == null)
            return;

        converter.applyStyle(dataPoint.getStyle(), slice.getShape());
        // Only a positive offset is written as the count.
        if (dataPoint.getPointInfo().getOffset() > 0)
            slice.setCount(dataPoint.getPointInfo().getOffset());
        JpegOptions data = slice.getValue();
        // Symbol type 2 turns key 24 on and builds the marker from the symbol name and size,
        // styled like the shape; symbol type 0 turns key 24 off and sets quality 5.
        if (dataPoint.getPointInfo().getSymbolType() == 2) {
            slice.getChart().getAttributes().setProperty(24, true);
            data.setQuality(converter.toMarkerStyle(dataPoint.getPointInfo().getSymbolName()));
            data.setMarkerSize((int) dataPoint.getPointInfo().getSymbolSize());
            data.getProperties().setValue(2, new ShapeStyle());
            converter.applyStyle(dataPoint.getStyle(), data.getPalette());
        }
        if (dataPoint.getPointInfo().getSymbolType() == 0) {
            slice.getChart().getAttributes().setProperty(24, false);
            data.setQuality(5);
        }
        // For type 6 series with a type 3 line fill and quality 5, the shape gets a new fill that
        // its line then shares.
        if (slice.getChart().getType() == 6 && slice.getShape().getLine().getFill().getType() == 3 && slice.getValue().getQuality() == 5) {
            slice.getShape().setFill(new SeriesPlot());
            slice.getShape().getLine().setFill(slice.getShape().getOwnFill());
        }
    }

    /**
     * Maps the two flags to one code: neither gives 3, both give 1, only major gives 2 and only
     * minor gives 4.
     */
    private static int encodeFlags(boolean major, boolean minor) {
        if (!major && !minor)
            return 3;

        if (major && minor)
            return 1;

        return major ? 2 : 4;
    }

    /**
     * Reads one cell's trimmed text, taking the row from the packed Y and the column from the
     * packed X.
     */
    private static String getCellText(FillFormat arrangement, String address) throws Exception {
        long cell = parseCellAddress(address);
        return imaging.StringUtils2.trim(arrangement.getRow(imaging.PackedPoint.getY(cell)).itemAt(imaging.PackedPoint.getX(cell)).getContext().getTextContent());
    }

    /**
     * Reads one untrimmed string per row of the range, starting at the top-left cell.
     */
    private static String[] getCellValues(FillFormat arrangement, String range) throws Exception {
        imaging.Rect region = parseRange(range);
        // The array has one entry more than the region height, so both end rows are read when
        // height is the row difference, as with $A$2:$A$4 giving three values.
        String[] values = new String[region.getHeight() + 1];
        long origin = region.getTopLeft();
        // Reads the cells of the range's first column, one row after another.
        for (int i = 0; i < values.length; i++) {
            values[i] = arrangement.getRow(imaging.PackedPoint.getY(origin) + i).itemAt(imaging.PackedPoint.getX(origin)).getTextContent();
        }

        return values;
    }

    /**
     * Parses each cell text with parseDoubleStrict; any exception propagates, and
     * applySeriesStyles catches it only for bubble categories.
     */
    private static double[] getCellNumbers(FillFormat arrangement, String range) throws Exception {
        String[] textValues = getCellValues(arrangement, range);
        double[] result = new double[textValues.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = imaging.NumberFormat2.parseDoubleStrict(textValues[i]);
        }
        return result;
    }

    /**
     * Splits at ':' and builds a rectangle with the first address as left and top and the second
     * as right and bottom.
     */
    private static imaging.Rect parseRange(String range) {
        String[] corners = imaging.StringUtils2.splitOnChar(range, ':');
        long start = parseCellAddress(corners[0]);
        long end = parseCellAddress(corners[1]);
        return imaging.Rect.fromLTRB(imaging.PackedPoint.getX(start), imaging.PackedPoint.getY(start), imaging.PackedPoint.getX(end), imaging.PackedPoint.getY(end));
    }

    /**
     * Group 4 holds the column letters and group 5 the row digits; the sheet prefix is dropped and
     * the row made zero-based, so $C$7 packs column C's number with row 6.
     */
    private static long parseCellAddress(String cellName) {
        imaging.RegexMatch refMatch = CELL_RANGE_PATTERN.match(cellName);
        return imaging.PackedPoint.pack(ColumnLetters.fromLetters(refMatch.getGroups().getGroup(4).getText()), imaging.NumberFormat2.parseTrimmedInt(refMatch.getGroups().getGroup(5).getText()) - 1);
    }
}
