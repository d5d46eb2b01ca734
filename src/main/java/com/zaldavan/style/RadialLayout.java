/*
 * Lays out a grid with a left column of series labels as wide as the widest one, a header row of
 * category labels, and one row per series layer, each category cell advance wide. The constructor
 * builds a SeriesRing per layer. layout then creates the header labels, lets each ring add its
 * labels and totals usedHeight; render positions everything and adds the grid lines. layout must
 * run once before render, because render reads the header labels and maxDepth that layout fills,
 * and a second layout would add the labels again and grow usedHeight twice. Both compute the cell
 * width from their arguments, so they need the same labelHeight and leftPad.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Checks;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.ListUtils;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.NumberFormat2;
import java.util.ArrayList;

class RadialLayout {
    private LayoutContainer chart;
    private AxisSettings dataModel;
    private ChartContext context;
    private Bounds bounds;
    private boolean fixedRadius;
    private ArrayList seriesList;
    private ArrayList pieceList;
    private float radius;
    private AxisGrid axis;
    private float maxLabelWidth;
    private float usedHeight;
    private float maxDepth;
    private int sectorCount;

    RadialLayout(final LayoutContainer chart, final AxisSettings dataModel,
                 final ChartContext context, final Bounds bounds, final boolean fixedRadius)
            throws Exception {
        this.seriesList = new ArrayList();
        this.pieceList = new ArrayList();
        this.chart = chart;
        this.context = context;
        this.bounds = bounds;
        this.fixedRadius = fixedRadius;
        this.dataModel = dataModel;
        // Measured from the chart font by TextMetrics.formatDate; a quarter of it is the gap above
        // and below each row, and it is also passed to AxisGrid and every LabelFactory.
        this.radius = TextMetrics.formatDate(this.getChartOptions().getFont(), this.context, false);
        this.axis = (this.getChartOptions().isInteractive() ? AxisGrid.create(chart, this.radius, false) : AxisGrid.none());
        // Only ticks with a non-zero total get a header cell, so this count is the number of cells
        // per row.
        this.sectorCount = countVisible(dataModel.getTickSource().ticks());
        this.buildItems();
    }

    private void buildItems() throws Exception {
        // Value handed to every LabelFactory: a third of the low float of the context size, or the
        // bounds' left coordinate when fixedRadius is set.
        float radius = FloatPairBits.lowFloat(this.context.getSize()) / 3.0f;
        if (this.fixedRadius) {
            radius = this.bounds.getLeft();
        }
        // Counts layers across all series, so rings get consecutive indexes from 0; renderGridLine
        // treats index 0 as the top row and the last index as the bottom row.
        int ringIndex = 0;
        for (final DataSeries2 object : (ArrayList<DataSeries2>) this.chart.getSeries()) {
            for (final PathSegment values : object.getLayers()) {
                // Connector shapes exist only in interactive mode; otherwise null is passed on.
                final Descriptor connectorShapes = this.getChartOptions().isInteractive() ? LabelEntry.create(object, values, this.axis, this.context) : null;
                final LabelFactory labels = LabelFactory.create(values.getName(), this.getChartOptions().getFont(), new ShapeStyle(), this.axis, connectorShapes, this.radius, radius, this.context);
                ListUtils.addAndGetIndex(this.seriesList, new SeriesRing(this, values, labels, ringIndex));
                // The label column becomes as wide as the widest series label.
                this.maxLabelWidth = Math.max(this.maxLabelWidth, FloatPairBits.lowFloat(labels.getSize()));
                ++ringIndex;
            }
        }
    }

    void layout(float labelHeight, final float leftPad) throws Exception {
        final float advance = this.computeSpan(labelHeight, leftPad);
        this.layoutCategories(advance);
        this.layoutSeries(advance);
    }

    private void layoutCategories(final float advance) throws Exception {
        for (int i = 0; i < this.getItems().length; ++i) {
            DataPoint label;
            // Ascending order walks the ticks from last to first; the rings get the same flag, so
            // their cells line up with the headers.
            if (this.dataModel.isAscending()) {
                label = this.getItems()[this.getItems().length - (i + 1)];
            } else {
                label = this.getItems()[i];
            }
            // Zero-total ticks are skipped, matching countVisible and renderGrid.
            if (label.getTotal() != 0) {
                final LabelLayout categoryLabel = this.createCategoryLabel(advance, label);
                ListUtils.addAndGetIndex(this.pieceList, categoryLabel);
                this.maxDepth = Math.max(categoryLabel.getBounds().getHeight(), this.maxDepth);
            }
        }
        // Adds the header row's height: its tallest label plus a gap above and below.
        this.usedHeight += this.getOuterRadius();
    }

    private void layoutSeries(final float advance) throws Exception {
        for (final SeriesRing ring : (ArrayList<SeriesRing>) this.seriesList) {
            ring.addLabels(advance, this.getItems(), this.dataModel.isAscending());
            // Each row adds its tallest label plus two gaps; renderSeries advances by the same
            // amount, so usedHeight matches the drawn height.
            this.usedHeight += ring.getMaxHeight() + 2.0f * this.getGap();
        }
    }

    Descriptor render(final float labelHeight, final float leftPad) throws Exception {
        final float advance = this.computeSpan(labelHeight, leftPad);
        final Descriptor result = new Descriptor();
        this.renderCategories(advance, result);
        this.renderSeries(advance, result);
        return result;
    }

    private void renderCategories(final float advance, final Descriptor result) throws Exception {
        // DataPoint labels start after the series label column and are centered within each
        // advance-wide cell.
        float offset = this.maxLabelWidth;
        final Descriptor group = new Descriptor();
        for (final LabelLayout el : (ArrayList<LabelLayout>) this.pieceList) {
            final float dx = (advance - el.getBounds().getWidth()) / 2.0f;
            // Centers each header label vertically within the height of the tallest one.
            final float dy = (this.maxDepth - el.getBounds().getHeight()) / 2.0f;
            el.getShape().getTransform().translate(offset + dx, dy);
            group.add((Drawable) el.getShape());
            offset += advance;
        }
        // The header row's grid uses row index 0, so it gets the same top-row flags as the first
        // series row.
        this.renderGrid(advance, this.maxDepth, 0, group);
        result.add((Drawable) group);
    }

    private void renderSeries(final float advance, final Descriptor result) throws Exception {
        // Series rows start directly below the header row.
        float top = this.getOuterRadius();
        for (final SeriesRing ring : (ArrayList<SeriesRing>) this.seriesList) {
            final Descriptor group = ring.layoutLabels(advance, this.maxLabelWidth);
            // The label-column cell is passed as step 0 of 1, so it counts as both the first and
            // the last column.
            this.renderGridLine(new Bounds(0.0f, 0.0f, this.maxLabelWidth, ring.getMaxHeight() + 2.0f * this.getGap()),
                    ring.getIndex(), 0, 1, group);
            this.renderGrid(advance, ring.getMaxHeight(), ring.getIndex(), group);
            // A fresh Matrix replaces any previous transform, so the row offset is set rather than
            // added to an existing one.
            group.setTransform(new Matrix());
            group.getTransform().translate(0.0f, top);
            result.add((Drawable) group);
            top += ring.getMaxHeight() + 2.0f * this.getGap();
        }
    }

    LabelLayout createCategoryLabel(final float advance, final DataPoint entry)
            throws Exception {
        // A null tick gives an empty layout.
        if (entry == null) {
            return LabelLayout.empty();
        }
        final String text = this.fitLabelText(advance, entry);
        final float width = DataPoint.measureWidth(text, this.getChartOptions().getFont(), this.context);
        // The layout is at least advance wide, and wider when the text still does not fit after
        // fitLabelText.
        return LabelLayout.layout(TextMetrics.createFormat(text), this.getChartOptions().getFont(),
                this.getChartOptions().getColor(),
                this.context.getLayout().getChartArea().getValues(), this.context.getLayout().getChartArea().getMarkers(),
                Math.max(advance, width), this.context,
                this.context.getLayout().getAxisStyles(), false);
    }

    private String fitLabelText(final float maxWidth, final DataPoint item) throws Exception {
        String text = item.getText();
        // Only total 2 items are treated as ValuePoint; the cast depends on that.
        if (item.getTotal() == 2) {
            final ValuePoint api = (ValuePoint) item;
            if (!Checks.isNullOrEmpty(api.getFormatCode())) {
                // Reformats the number with 9, 8 and so on down to 0 digits until the measured
                // text fits. After 0 digits, the last attempt is kept even if it is still too
                // wide. Example: with a maxWidth of 40 and text measuring 70, 9 digits are tried
                // first, then fewer.
                int digits = 9;
                float w = TextMetrics.formatText(text, this.getChartOptions().getFont(), context, false);
                while (w > maxWidth && digits >= 0) {
                    text = NumberFormat2.formatDoubleDigits(api.getNumericValue(), digits--);
                    w = TextMetrics.formatText(text, this.getChartOptions().getFont(), context, false);
                }
            }
        }
        return text;
    }

    private static int countVisible(final DataPoint[] values) {
        int count = 0;
        for (int i = 0; i < values.length; ++i) {
            if (values[i].getTotal() != 0) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Width left after the padding and label column, split evenly over the visible cells; e.g.
     * width 600, leftPad 20, a label column of 80 and 4 visible ticks give 500 / 4 = 125. Unless
     * fixedRadius is set, the label column is at least maxLabelWidth. With no visible ticks the
     * divisor is 0, and float division gives infinity or NaN.
     */
    private float computeSpan(float labelHeight, float leftPad) {
        final float availHeight = this.bounds.getWidth();
        if (!this.fixedRadius) {
            labelHeight = Math.max(labelHeight, this.maxLabelWidth);
        }
        leftPad += labelHeight;
        return (availHeight - leftPad) / this.sectorCount;
    }

    private void renderGrid(final float advance, final float blockHeight, final int ringIndex,
                            final Descriptor target) throws Exception {
        // step counts visible cells only, so the first and last visible ticks are the ones
        // detected as edge columns.
        int step = 0;
        float ox = this.maxLabelWidth;
        for (int i = 0; i < this.getItems().length; ++i) {
            if (this.getItems()[i].getTotal() != 0) {
                this.renderGridLine(new Bounds(ox, 0.0f, advance, blockHeight + 2.0f * this.getGap()), ringIndex, step++,
                        this.sectorCount, target);
                ox += advance;
            }
        }
    }

    private void renderGridLine(final Bounds cell, final int ringIndex, final int step,
                                final int totalSteps, final Descriptor target) throws Exception {
        // Left edges are drawn on the first column when labels are visible and on the other
        // columns when the grid is visible; right edges only on the last column, with labels
        // visible. Top edges use the same scheme, with isAnimated for inner rows, and bottom edges
        // appear only on the last row with labels visible. Neighbouring cells share edges, so each
        // inner line is drawn once, as a left or top edge.
        final boolean isTop = ringIndex == 0;
        final boolean isBottom = ringIndex == this.seriesList.size() - 1;
        final boolean isLeft = step == 0;
        final boolean isRight = step == totalSteps - 1;
        final boolean vLeft = (this.getChartOptions().isLabelsVisible() && isLeft) || (this.getChartOptions().isGridVisible() && !isLeft);
        final boolean vRight = this.getChartOptions().isLabelsVisible() && isRight;
        final boolean hTop = (this.getChartOptions().isLabelsVisible() && isTop) || (this.getChartOptions().isAnimated() && !isTop);
        final boolean hBottom = this.getChartOptions().isLabelsVisible() && isBottom;
        if (vLeft) {
            this.addLine(PackedPointF.pack(cell.getLeft(), cell.getBottom()),
                    PackedPointF.pack(cell.getLeft(), cell.getTop()), target);
        }
        if (vRight) {
            this.addLine(PackedPointF.pack(cell.getRight(), cell.getBottom()),
                    PackedPointF.pack(cell.getRight(), cell.getTop()), target);
        }
        if (hTop) {
            this.addLine(PackedPointF.pack(cell.getLeft(), cell.getTop()),
                    PackedPointF.pack(cell.getRight(), cell.getTop()), target);
        }
        if (hBottom) {
            this.addLine(PackedPointF.pack(cell.getLeft(), cell.getBottom()),
                    PackedPointF.pack(cell.getRight(), cell.getBottom()), target);
        }
    }

    private void addLine(final long p1, final long p2, final Descriptor target) throws Exception {
        final Path line = Path.line(p1, p2);
        // All grid lines use the chart color with axis style index 0.
        line.setPen(TextMetrics.buildLineStyle(this.getChartOptions().getColor(),
                this.context.getLayout().getAxisStyles(), 0));
        target.add((Drawable) line);
    }

    float getMaxWidth() {
        return this.maxLabelWidth;
    }

    float getUsedHeight() {
        return this.usedHeight;
    }

    private RenderFlags getChartOptions() {
        return this.chart.getExtraStyle();
    }

    private float getGap() {
        // A quarter of the font-derived radius field.
        return this.radius / 4.0f;
    }

    private float getOuterRadius() {
        return this.maxDepth + 2.0f * this.getGap();
    }

    private DataPoint[] getItems() throws Exception {
        return this.dataModel.getTickSource().ticks();
    }
}
