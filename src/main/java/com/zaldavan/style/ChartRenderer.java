package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Draws the series of one chart group and adds its legend items. The legend takes one item per
 * point of a lone series (its labels allowing) and one item per series otherwise.
 */
abstract class ChartRenderer {

    private final DataSeries2 series;

    /** The point labels that render collects; prepare draws them over all the series. */
    protected final ArrayList<DataLabel> dataLabels = new ArrayList<DataLabel>();

    private ChartLabelLayout errorBars;

    ChartRenderer(DataSeries2 series) {
        this.series = series;
    }

    /** The painter of the series' error bars, made on first use. */
    protected ChartLabelLayout getErrorBars() {
        // Made on first use and kept, so every call returns the same painter.
        if (errorBars == null) {
            errorBars = new ChartLabelLayout(series);
        }
        return errorBars;
    }

    /**
     * The layers that bound a stock series' high-low lines from below and above; a series of
     * another kind has none (null), and the renderers that draw such lines name them.
     */
    protected PathSegment getMinData() {
        return null;
    }

    protected PathSegment getMaxData() {
        return null;
    }

    /**
     * The legend text of each point of a lone series: its category's text, or its one-based
     * number where the category has no point.
     */
    static String[] getLabels(DataSeries2 series, PathSegment segment) {
        // Clamped at 0, so a negative layer count gives an empty array instead of
        // NegativeArraySizeException.
        String[] labels = new String[Math.max(series.getMaxLayerCount(), 0)];
        for (int i = 0; i < labels.length; i++) {
            DataPoint category = segment.getCategories().getPoint(i);
            // Numbers count from 1: the point at index 0 with no category is labelled "1".
            labels[i] = category == null ? Integer.toString(i + 1) : category.getText();
        }
        return labels;
    }

    /** The series group this renderer draws (what the data labels are made from). */
    protected DataSeries2 getRenderState() {
        return series;
    }

    /** Keeps a point label for the label pass; a point without a label gives null and is skipped. */
    protected void addLabel(DataLabel label) {
        if (label != null) {
            dataLabels.add(label);
        }
    }

    /**
     * The label pass, after the series and the legend: the collected labels go into the current
     * element, so that they lie over every series.
     */
    void prepare(ChartContext context) throws Exception {
        for (DataLabel label : dataLabels) {
            // The labels go into whatever element is on top of the stack at this point, so the
            // caller must have put the target there.
            label.addTo(context.peekElement());
        }
    }

    protected abstract void render(Canvas canvas, ChartContext context) throws Exception;

    void layout(ItemLayout legend, ChartContext context) throws Exception {
        // Exactly one series gives items per point. No series or several series give items per
        // series.
        if (series.getLayers().size() == 1) {
            renderStrokes(legend, context);
        } else {
            renderFills(legend, context);
        }
        // Runs after the point or series items in both cases, so its items come last.
        TrendlineBuilder.applyLabels(series, legend, context);
    }

    /**
     * One legend item per point label of the first series when it has labels, else per series.
     */
    protected void renderStrokes(ItemLayout legend, ChartContext context) throws Exception {
        ForEachFactory.renderKnotSeries(series, false, legend, context);
    }

    /**
     * One legend item per visible series.
     */
    protected void renderFills(ItemLayout legend, ChartContext context) throws Exception {
        ForEachFactory.renderSeries(series, false, legend, context);
    }
}
