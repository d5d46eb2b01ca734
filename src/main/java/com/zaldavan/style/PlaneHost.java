package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The c:chart element of a chart space: its title, 3D view and walls, the plot area with the
 * series and axes, the legend and the display options.
 */
class PlaneHost implements Host {
    private TitleStyle title;
    private boolean autoTitleDeleted;
    private boolean titleOverlay;
    private PivotFormats pivotFormats;
    private View3DSettings view3D;
    private ChartElement floor;
    private ChartElement sideWall;
    private ChartElement backWall;
    /**
     * Made with this host as owner and final, so getPlot always returns the same container.
     */
    private final LayoutContainer plot = new LayoutContainer(this);
    private LayoutState2 legend;
    /**
     * Defaults: plot visible only, and blanks shown as zero (code 2).
     */
    private boolean plotVisibleOnly = true;
    private int blanksAs = 2;
    private boolean showLabelsOverMax;
    private final ArrayList<WarningInfo> warnings = new ArrayList<WarningInfo>();
    /**
     * Null until setStyles runs.
     */
    private ChartSeries chartSpace;

    /** The chart space that holds this c:chart. */
    ChartSeries getStyles() {
        return chartSpace;
    }

    void setStyles(ChartSeries chartSpace) {
        this.chartSpace = chartSpace;
    }

    public TitleStyle getTitleStyle() {
        return title;
    }

    void setTitle(TitleStyle title) {
        this.title = title;
    }

    /** A title without text shows the default caption. */
    public void initDefaults(ChartContext context) {
        // Only a title present without text gets the caption; a null title stays absent.
        if (title != null && title.getTextBody() == null)
            title.setTextBody(TextMetrics.createFormat("Chart Title"));
    }

    /** The chart title goes at the top. */
    public int getTitlePosition() {
        return 0;
    }

    /** The title's c:overlay. */
    public boolean isOverlay() {
        return titleOverlay;
    }

    public void setOverlay(boolean overlay) {
        titleOverlay = overlay;
    }

    /** The title is not drawn once c:autoTitleDeleted is set. */
    public boolean isDeleted() {
        return autoTitleDeleted;
    }

    /** c:autoTitleDeleted. */
    boolean isRoundedCorners() {
        // Returns the same flag as isDeleted.
        return autoTitleDeleted;
    }

    /** c:pivotFmts. */
    PivotFormats getFormat() {
        return pivotFormats;
    }

    /** c:view3D; null for a flat chart. */
    View3DSettings getPlotSettings() {
        return view3D;
    }

    /** c:floor. */
    ChartElement getSubtitle() {
        return floor;
    }

    /** c:sideWall. */
    ChartElement getFooter() {
        return sideWall;
    }

    ChartElement getBackWall() {
        return backWall;
    }

    /** c:plotArea. */
    LayoutContainer getPlot() {
        return plot;
    }

    LayoutState2 getLegend() {
        return legend;
    }

    void setLegend(LayoutState2 legend) {
        this.legend = legend;
    }

    /** c:plotVisOnly. */
    boolean isAutoUpdate() {
        return plotVisibleOnly;
    }

    /** c:dispBlanksAs: 0 gap, 1 span, 2 zero. */
    int getBlanksAs() {
        return blanksAs;
    }

    /** c:showDLblsOverMax. */
    boolean isLocked() {
        return showLabelsOverMax;
    }

    /**
     * Records a warning that the chart model raised, e.g. for a series without a name.
     */
    void setLabel(int type, String description) {
        // Each call appends, so a repeated warning is kept as a separate entry.
        warnings.add(new WarningInfo(type, WarningSource.UNKNOWN, description));
    }
}
