/*
 * Holds one lazily built instance of each style object a renderer needs, created with the
 * ChartContext given at construction. Each getter builds its object on first call and returns the
 * same instance afterwards. State set on a returned object therefore persists for later callers of
 * that getter. Constructing the cache itself builds none of these objects.
 */
package com.zaldavan.style;

import imaging.Units;

class RendererCache
{
    /**
     * Package-visible and mutable, so code in this package can read or change it without a getter.
     */
    float padding;
    /**
     * Passed to every style object built here except the SeriesGroup, so they all work from the
     * same chart.
     */
    private ChartContext context;
    private GridStyles grid;
    private LineAxisStyles titles;
    private BarAxisStyles legend;
    private TickStyles ticks;
    private ChartStyleLayout plots;
    private StyleRegistry3 styles;
    private ValueAxisStyles leftAxis;
    private ValueAxisStyles rightAxis;
    private ShapeIndexMapper markers;
    private LabelStyles labels;
    private SingleShapeStyle borders;
    private GridLineStyles gridLines;
    private GapStyles gaps;
    private HeaderStyles headers;
    private FooterStyles footers;
    private TextStyle symbols;
    private EmptyBlockStyle tooltips;
    private DefaultBlockStyle spacing;
    private AxisStyleTable seriesLines;
    private SeriesStyleTable fills;
    private SeriesGroup chartArea;
    private AngledShapeStyle viewport;

    RendererCache(ChartContext context)
    {
        // Five points expressed in pixels, computed once per cache.
        this.padding = (float) Units.pointsToPixels(5);
        this.context = context;
    }

    /**
     * Unlike the other getters, this one declares Exception and passes on whatever the GridStyles
     * constructor throws. A failed construction leaves the field null, so the next call tries
     * again.
     */
    GridStyles getGrid()
        throws Exception
    {
        if (this.grid == null)
            this.grid = new GridStyles(this.context);

        return this.grid;
    }

    LineAxisStyles getAxisStyles()
    {
        if (this.titles == null)
            this.titles = new LineAxisStyles(this.context);

        return this.titles;
    }

    BarAxisStyles getLegend()
    {
        if (this.legend == null)
            this.legend = new BarAxisStyles(this.context);

        return this.legend;
    }

    TickStyles getTicks()
    {
        if (this.ticks == null)
            this.ticks = new TickStyles(this.context);

        return this.ticks;
    }

    ChartStyleLayout getSpanRule()
    {
        if (this.plots == null)
            this.plots = new ChartStyleLayout(this.context);

        return this.plots;
    }

    StyleRegistry3 getStyles()
    {
        if (this.styles == null)
            this.styles = new StyleRegistry3(this.context);

        return this.styles;
    }

    ValueAxisStyles getPrimaryAxis()
    {
        // The primary and secondary axes share the ValueAxisStyles type and differ only in the
        // boolean passed in: false here, true for the secondary.
        if (this.leftAxis == null)
            this.leftAxis = new ValueAxisStyles(this.context, false);

        return this.leftAxis;
    }

    ValueAxisStyles getSecondaryAxis()
    {
        if (this.rightAxis == null)
            this.rightAxis = new ValueAxisStyles(this.context, true);

        return this.rightAxis;
    }

    ShapeIndexMapper getPlot()
    {
        if (this.markers == null)
            this.markers = new ShapeIndexMapper(this.context);

        return this.markers;
    }

    LabelStyles getLabels()
    {
        if (this.labels == null)
            this.labels = new LabelStyles(this.context);

        return this.labels;
    }

    SingleShapeStyle getTextStyle()
    {
        if (this.borders == null)
            this.borders = new SingleShapeStyle(this.context);

        return this.borders;
    }

    GridLineStyles getGridLines()
    {
        if (this.gridLines == null)
            this.gridLines = new GridLineStyles(this.context);

        return this.gridLines;
    }

    GapStyles getGaps()
    {
        if (this.gaps == null)
            this.gaps = new GapStyles(this.context);

        return this.gaps;
    }

    HeaderStyles getHeaders()
    {
        if (this.headers == null)
            this.headers = new HeaderStyles(this.context);

        return this.headers;
    }

    FooterStyles getFooters()
    {
        if (this.footers == null)
            this.footers = new FooterStyles(this.context);

        return this.footers;
    }

    TextStyle getPositiveStyle()
    {
        if (this.symbols == null)
            this.symbols = new TextStyle(this.context);

        return this.symbols;
    }

    EmptyBlockStyle getCompactRule()
    {
        if (this.tooltips == null)
            this.tooltips = new EmptyBlockStyle(this.context);

        return this.tooltips;
    }

    DefaultBlockStyle getNegativeStyle()
    {
        if (this.spacing == null)
            this.spacing = new DefaultBlockStyle(this.context);

        return this.spacing;
    }

    AxisStyleTable getSeriesLines()
    {
        if (this.seriesLines == null)
            this.seriesLines = new AxisStyleTable(this.context);

        return this.seriesLines;
    }

    SeriesStyleTable getDefaultRule()
    {
        // Same pattern as the rest: the field stays null until first requested, then the one
        // instance is reused.
        if(this.fills == null)
            this.fills = new SeriesStyleTable(context);

        return this.fills;
    }

    /**
     * The chart's own text properties, the base that label and axis text merge their runs and
     * paragraphs over.
     */
    SeriesGroup getChartArea()
    {
        // Built without the context, unlike every other object cached here.
        if (this.chartArea == null)
            this.chartArea = new SeriesGroup();

        return this.chartArea;
    }

    AngledShapeStyle getViewport()
    {
        if (this.viewport == null)
            this.viewport = new AngledShapeStyle(context);

        return this.viewport;
    }
}
