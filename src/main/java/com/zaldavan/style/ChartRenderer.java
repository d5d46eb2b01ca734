package com.zaldavan.style;

/**
 * Draws the series of one chart group and adds its legend items. The legend takes one item per
 * point of a lone series (its labels allowing) and one item per series otherwise.
 */
abstract class ChartRenderer {

    private final DataSeries2 series;

    ChartRenderer(DataSeries2 series) {
        this.series = series;
    }

    protected abstract void render(Canvas canvas, ChartContext context) throws Exception;

    void layout(ItemLayout legend, ChartContext context) throws Exception {
        if (series.getLayers().size() == 1) {
            renderStrokes(legend, context);
        } else {
            renderFills(legend, context);
        }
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
