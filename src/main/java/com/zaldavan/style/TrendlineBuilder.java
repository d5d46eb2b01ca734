/*
 * Draws the trendlines attached to each series of a supported chart and adds their legend entries.
 * apply visits every Trendline in each series' attachments and picks a drawing by type: fitted
 * curves become one smoothed path, type 1 a single segment from the first to the last sample, and
 * type 3 segments between moving averages. sampleValues turns fitted points into canvas points
 * through axisScale, and every drawn path is added to the element returned by
 * context.peekElement().
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.Checks;
import imaging.Drawable;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.PointList;
import imaging.StringUtils2;

class TrendlineBuilder {

    private DataSeries2 chart;
    private Canvas axisScale;
    private ChartContext context;

    private TrendlineBuilder(DataSeries2 chart, Canvas axisScale, ChartContext context) {
        this.chart = chart;
        this.axisScale = axisScale;
        this.context = context;
    }

    /**
     * Charts rejected by isSupported are left untouched, with no exception.
     */
    static void apply(DataSeries2 chart, Canvas axisScale, ChartContext context) throws Exception {
        if (!isSupported(chart)) {
            return;
        }
        TrendlineBuilder builder = new TrendlineBuilder(chart, axisScale, context);
        builder.applyAll();
    }

    static void applyLabels(DataSeries2 chart, ItemLayout itemLayout, ChartContext context) throws Exception {
        if (!isSupported(chart)) {
            return;
        }
        Iterator it = chart.getLayers().iterator();
        while (it.hasNext()) {
            PathSegment series = (PathSegment) it.next();
            if (series.getAttachments().size() == 0) {
                continue;
            }
            for (Trendline trendline : (ArrayList<Trendline>) series.getAttachments()) {
                String trendlineName = trendlineName(trendline, series.getName());
                // Each legend item is a segment across the layout's start and end points, styled
                // like the trendline itself.
                itemLayout.addItem(createSegment(itemLayout.getLayout().getStart(), itemLayout.getLayout().getEnd(), trendline.getTrendlineOptions(), context), trendlineName);
            }
        }
    }

    static boolean hasTrendlines(DataSeries2 chart) {
        // Reports false for unsupported charts even when their series carry attachments.
        if (!isSupported(chart)) {
            return false;
        }
        Iterator it = chart.getLayers().iterator();
        while (it.hasNext()) {
            PathSegment series = (PathSegment) it.next();
            if (series.getAttachments().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * An explicit name wins; otherwise the type picks a pattern, so a type 3 trendline with period
     * 4 on series Sales is named 4 per. Mov. Avg. (Sales).
     */
    private static String trendlineName(Trendline trendline, String seriesName) {
        if (Checks.hasText(trendline.getName())) {
            return trendline.getName();
        }
        switch (trendline.getType()) {
            case 2:
                return StringUtils2.format("Log. ({0})", new Object[]{seriesName});
            case 1:
                return StringUtils2.format("Linear ({0})", new Object[]{seriesName});
            case 3:
                return StringUtils2.format("{0} per. Mov. Avg. ({1})", new Object[]{Integer.valueOf(trendline.getPeriod()), seriesName});
            case 0:
                return StringUtils2.format("Expon. ({0})", new Object[]{seriesName});
            case 4:
                return StringUtils2.format("Poly. ({0})", new Object[]{seriesName});
            case 5:
                return StringUtils2.format("Power ({0})", new Object[]{seriesName});
        }

        throw new IllegalArgumentException("Unexpected TrendlineType");
    }

    private void applyAll() throws Exception {
        for (int seriesIndex = 0; seriesIndex < this.chart.getLayers().size(); seriesIndex++) {
            PathSegment series = this.chart.getLayers().get(seriesIndex);
            if(series.getAttachments().size() == 0)
                continue;
            Iterator it = series.getAttachments().iterator();
            while (it.hasNext()) {
                Trendline trendline = (Trendline) it.next();
                // seriesIndex travels along so a moving average on a type 10 chart can find its
                // series' slot in the group.
                applyType(trendline, seriesIndex);
            }

        }
    }

    private void applyType(Trendline trendline, int seriesIndex) throws Exception {
        switch (trendline.getType()) {
            case 2:
            case 4:
            case 5:
            case 0:
                applyCurve(trendline);
                break;
            case 1:
                applyStraight(trendline);
                break;
            case 3:
                applyMovingAverage(trendline, seriesIndex);
                break;
            default:
                throw new IllegalArgumentException("Unexpected TrendlineType");
        }
    }

    private void applyMovingAverage(Trendline trendline, int seriesIndex) throws Exception {
        int period = trendline.getPeriod();
        // With no more points than the period nothing is drawn; 5 points and period 2 give 4
        // averages joined by 3 segments.
        if (period >= trendline.getSourcePoints().size()) {
            return;
        }
        // These are the raw series points from copySourceSeries, mapped here into canvas
        // coordinates before averaging.
        long[] sourcePoints = sampleValues(trendline.getSourcePoints(), trendline);
        if (this.chart.getType() == 10) {
            // Shift the points to the centre of this series' slot in the group
            ChartOptions chart2D = (ChartOptions) this.chart;
            int groupCount = chart2D.getLayers().size();
            float itemWidth = ((PathCanvasExt) this.axisScale).computeBarWidth(groupCount, chart2D.getGapWidth(), chart2D.getOverlap());
            float totalWidth = groupCount * itemWidth;
            float offset = ChartRenderer2.computeOffset(itemWidth, groupCount, seriesIndex, chart2D.getOverlap(), chart2D.primaryAxis().isAscending());
            // The shift is offset - totalWidth / 2 + itemWidth / 2: three series of width 10 move
            // by offset - 15 + 5 = offset - 10, along y when inverted and along x otherwise.
            Matrix shift = new Matrix();
            if (isInverted()) {
                shift.translate(0.0F, -(offset - totalWidth / 2.0F + itemWidth / 2.0F));
            } else {
                shift.translate(offset - totalWidth / 2.0F + itemWidth / 2.0F, 0.0F);
            }
            shift.transformPoints(sourcePoints);
        }
        long[] averagedPoints = new long[sourcePoints.length - (period - 1)];
        for (int i = 0; i < averagedPoints.length; i++) {
            float x = 0.0F;
            float y = 0.0F;
            for (int j = 0; j < period; j++) {
                long p = sourcePoints[(i + j)];
                // When not inverted the window keeps its last x and averages y, so (10, 40) and
                // (20, 60) with period 2 give (20, 50); when inverted the roles swap.
                x = isInverted() ? x + PackedPointF.getX(p) : PackedPointF.getX(p);
                y = isInverted() ? PackedPointF.getY(p) : y + PackedPointF.getY(p);
            }
            averagedPoints[i] = PackedPointF.pack(isInverted() ? x / period : x, isInverted() ? y : y / period);
        }

        for (int i = 0; i < averagedPoints.length - 1; i++) {
            addSegment(averagedPoints[i], averagedPoints[(i + 1)], trendline.getTrendlineOptions());
        }
    }

    private void applyCurve(Trendline trendline) throws Exception {
        long[] sampledPoints = sampleValues(trendline.getSourcePoints(), trendline);
        addSeriesLine(sampledPoints, trendline.getTrendlineOptions());
    }

    private void applyStraight(Trendline trendline) throws Exception {
        long[] sampledPoints = sampleValues(trendline.getSourcePoints(), trendline);
        // A linear fit is straight, so only the first and last samples are needed; an empty sample
        // array makes index 0 throw ArrayIndexOutOfBoundsException.
        addSegment(sampledPoints[0], sampledPoints[(sampledPoints.length - 1)], trendline.getTrendlineOptions());
    }

    private void addSeriesLine(long[] sourcePoints, ShapeStyle properties) throws Exception {
        // Samples are smoothed into knots and drawn as one path whose pen comes from the
        // trendline's options and the layout's text style.
        long[] knots = ForEachFactory.smoothKnots(sourcePoints);
        Path segment = new Path();
        segment.add((Drawable) PathStartOp.create(knots));
        segment.setPen(TextMetrics.buildLineStyle(properties, this.context.getLayout().getTextStyle(), 0));
        this.context.peekElement().add(segment);
    }

    private void addSegment(long start, long end, ShapeStyle options) throws Exception {
        this.context.peekElement().add(createSegment(start, end, options, this.context));
    }

    private static Path createSegment(long start, long end, ShapeStyle options, ChartContext context) throws Exception {
        // Shared by drawn segments and legend items, so both get the same line style.
        Path segment = Path.line(start, end);
        segment.setPen(TextMetrics.buildLineStyle(options, context.getLayout().getTextStyle(), 0));
        return segment;
    }

    private static boolean isSupported(DataSeries2 chart) {
        // Radial and stacked charts are excluded first; of the rest, only types 0, 2, 4, 6, 10 and
        // 15 get trendlines.
        if (chart.isRadialType()) {
            return false;
        }
        if (TextMetrics.isStacked(chart)) {
            return false;
        }
        switch (chart.getType()) {
            case 2:
            case 4:
            case 6:
            case 10:
            case 15:
            case 0:
                return true;
        }
        return false;
    }

    private boolean isInverted() {
        if (this.chart.getType() == 10) {
            // Only type 10 charts can be inverted: attribute 15 holding 0 means inverted.
            return ((Integer) this.chart.getAttributes().getValue(15)).intValue() == 0;
        }
        return false;
    }

    private long[] sampleValues(PointList pointsFunction, Trendline trendline) throws Exception {
        long[] result = new long[pointsFunction.size()];
        // On a category axis the fitted x is a 1-based, possibly fractional, position that must be
        // turned back into an axis value before mapping.
        boolean categoryAxis = trendline.getTrendlineLine().isLastPointValid();
        for (int i = 0; i < result.length; i++) {
            float x = PackedPointF.getX(pointsFunction.get(i));
            if (categoryAxis) {
                // Interpolate between the neighbouring category values
                int category = (int) x - 1;
                float xfract = x - (int) x;
                // x = 2.5 reads category 1 and, with xfract 0.5, adds half the gap to category 2's
                // value; a whole x uses its category's value alone.
                float value = trendline.getTrendlineLine().getPoint(category).getValue();
                if (xfract > 0.0F) {
                    value += (trendline.getTrendlineLine().getPoint(category + 1).getValue() - trendline.getTrendlineLine().getPoint(category).getValue()) * xfract;
                }
                x = value;
            }
            // axisScale maps the axis value and the fitted y to one packed canvas point.
            result[i] = this.axisScale.getPoint(x, PackedPointF.getY(pointsFunction.get(i)), false);
        }
        return result;
    }
}
