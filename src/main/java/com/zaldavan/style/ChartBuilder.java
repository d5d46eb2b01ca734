package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;

/**
 * Renders a chart shape (DrawingML node kind 6): the chart is laid out at the requested size
 * with its chart style number and drawn into a new element, which is returned.
 */
class ChartBuilder implements BuilderContract
{
    private final Container container;

    ChartBuilder(Container container)
    {
        this.container = container;
    }

    @Override
    public Drawable resolve(RenderRequest request) throws Exception
    {
        // The style is fixed when the context is made, since the default formats are looked up by
        // it.
        ChartContext context = new ChartContext(request.getOwner(), request.getSize(), getStyle((ChartSeries) container.getDmlNode()));
        context.setMaxIndex(getMaxIndex((ChartSeries) container.getDmlNode()));
        // ChartBuilder3 draws the background into the element on top of the stack and returns it.
        context.push(new Descriptor());
        return ChartBuilder3.build(container, context);
    }

    /** The highest series index over the series of every plot of the chart. */
    private static int getMaxIndex(ChartSeries chart)
    {
        // Starts at 0, so a chart without series gives 0, as does one whose indices are all
        // negative.
        int max = 0;
        for (DataSeries2 plot : (Iterable<DataSeries2>) chart.getLabels().getPlot().getSeries())
            for (PathSegment series : plot.getLayers())
                max = Math.max(max, series.getSeriesIndex());
        return max;
    }

    /**
     * The chart style (1 to 48): c14:style (given as 101 to 148) where the chart has one, else
     * c:style.
     */
    private static int getStyle(ChartSeries chart)
    {
        int style = chart.getBaseline();
        // A negative c14:style means none was given, so c:style is used instead (2 when absent).
        if (style < 0)
            return chart.getColumnCount();
        // c14:style runs 100 higher, so 102 gives style 2. A value of 100 or below is taken as it
        // is.
        return style > 100 ? style - 100 : style;
    }
}
