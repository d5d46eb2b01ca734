package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.PackedPointF;
import imaging.Path;

/**
 * Plot area of a chart with a category axis and a value axis. It keeps the padding around the
 * plot rectangle, maps axis values to points and draws the gridlines, axis lines and tick labels
 * that its subclasses lay out.
 */
abstract class PlotBase implements Canvas {
    /**
     * True while the plot being laid out has its category axis along the bottom or top, so that
     * (x, y) arguments are (category, value) in that order; set again by each plot it prepares.
     */
    static boolean transposed = true;
    protected final AxisSettings categoryAxis;
    protected final AxisSettings valueAxis;
    protected final ChartContext canvas;
    protected final Bounds plotBounds;
    private final boolean fixed;
    protected float padLeft;
    protected float padRight;
    protected float padTop;
    protected float padBottom;

    /**
     * @param fixed true where the plot area has a manual layout, so no padding is measured
     */
    PlotBase(final AxisSettings categoryAxis, final AxisSettings valueAxis, final ChartContext context,
             final Bounds bounds, final boolean fixed) {
        this.categoryAxis = categoryAxis;
        this.valueAxis = valueAxis;
        this.canvas = context;
        this.plotBounds = bounds;
        this.fixed = fixed;
    }

    protected void initialize() throws Exception {
        // The shared flag is set before padding is measured, so the measurement sees this plot's
        // orientation and not the last plot's.
        transposed = !this.categoryAxis.isHorizontal();
        if (!this.fixed) {
            // With a manual layout the padding stays at zero unless ensurePadding raises it.
            this.measurePadding();
        }
    }

    @Override
    public long getPoint(final float xValue, final float yValue) throws Exception {
        return this.getPoint(xValue, yValue, false);
    }

    @Override
    public abstract long getPoint(float xValue, float yValue, boolean clip) throws Exception;

    /**
     * One point per index of the segment, so that labels and styles can be looked up by index: a
     * missing category stands at its position (index + 1), a missing value at the value axis start.
     */
    @Override
    public long[] getPoints(final PathSegment segment) throws Exception {
        final long[] points = new long[segment.getPointCount()];
        for (int i = 0; i < points.length; i++) {
            final DataPoint category = segment.getCategories().getPoint(i);
            final DataPoint value = segment.resolveValues().getPoint(i);
            // A missing category takes the 1-based index, so the point at index 2 sits at category
            // 3.
            points[i] = this.getPoint(category != null ? category.getValue() : i + 1,
                    value != null ? value.getValue() : this.valueAxis.getTickSource().resolveStart());
        }
        return points;
    }

    @Override
    public long getCenter() throws Exception {
        // This is the middle of the inner rectangle. For example, width 400 with padLeft 40 and
        // padRight 20 gives a plot width of 340 and a centre x of 40 + 170 = 210.
        return PackedPointF.pack(this.padLeft + this.getPlotWidth() / 2.0f, this.padTop + this.getPlotHeight() / 2.0f);
    }

    /**
     * The point where the axes cross: the start of the category axis at the value axis start.
     */
    @Override
    public long getOrigin() throws Exception {
        return this.getPoint(this.categoryAxis.getTickSource().resolveStart(), this.valueAxis.getTickSource().resolveStart());
    }

    @Override
    public void ensurePadding(final float left, final float right, final float top, final float bottom) {
        // Padding only grows. Repeated calls keep the largest value asked for on each side.
        this.padLeft = Math.max(this.padLeft, left);
        this.padRight = Math.max(this.padRight, right);
        this.padTop = Math.max(this.padTop, top);
        this.padBottom = Math.max(this.padBottom, bottom);
    }

    /**
     * Plots share the static orientation flag, so each one sets it before its series are laid
     * out.
     */
    @Override
    public void prepare() throws Exception {
        transposed = !this.categoryAxis.isHorizontal();
    }

    /**
     * Gridlines and tick labels go below the series, which are drawn after this.
     */
    @Override
    public void draw() throws Exception {
        this.drawGrid();
        // The category axis goes in before the value axis, and both go after the grid, so the grid
        // lies under the tick labels.
        this.canvas.peekElement().add(this.drawCategoryAxis());
        this.canvas.peekElement().add(this.drawValueAxis());
    }

    /**
     * The axis lines are drawn last so they lie on top of the series.
     */
    @Override
    public void complete() throws Exception {
        this.drawAxisLines();
    }

    @Override
    public Bounds getClipBounds() {
        // Series are clipped to the area inside the padding, not to the whole plot bounds.
        return this.getPlotBounds();
    }

    @Override
    public Bounds getBounds() {
        return this.plotBounds;
    }

    /**
     * The inner plot rectangle, inside the padding.
     */
    Bounds getPlotBounds() {
        // The origin is the padding alone, not the position of plotBounds, so this rectangle is in
        // the plot area's own coordinates.
        return new Bounds(this.padLeft, this.padTop, this.getPlotWidth(), this.getPlotHeight());
    }

    float getPlotWidth() {
        return this.plotBounds.getWidth() - (this.padLeft + this.padRight);
    }

    float getPlotHeight() {
        return this.plotBounds.getHeight() - (this.padTop + this.padBottom);
    }

    @Override
    public float getPadLeft() {
        return this.padLeft;
    }

    @Override
    public float getPadRight() {
        return this.padRight;
    }

    @Override
    public float getPadTop() {
        return this.padTop;
    }

    @Override
    public float getPadBottom() {
        return this.padBottom;
    }

    /**
     * Labels only visible ticks of an axis that is not hidden.
     */
    protected void drawTickLabel(final DataPoint tick, final boolean value) throws Exception {
        final AxisSettings axis = value ? this.valueAxis : this.categoryAxis;
        // A hidden axis draws no labels, even for visible ticks.
        if (!axis.isHidden() && tick.isVisible()) {
            this.placeTickLabel(tick, value);
        }
    }

    protected void drawLine(final long from, final long to, final ShapeStyle style) throws Exception {
        final Path path = Path.line(from, to);
        TextMetrics.applyLabelStyle(path, style, null, this.canvas.getLayout().getTextStyle(), 0);
        this.canvas.peekElement().add((Drawable) path);
    }

    /**
     * A closed gridline polygon; minor ones go to the bottom of the group so major ones stay on
     * top of them.
     */
    protected void drawGridPolygon(final long[] knots, final ShapeStyle style, final boolean major) throws Exception {
        // An empty list adds no path at all.
        if (knots.length == 0) {
            return;
        }
        final Path path = Path.fromPoints(knots, true, false);
        TextMetrics.applyLabelStyle(path, style, null, this.canvas.getLayout().getTextStyle(), 0);
        if (major) {
            this.canvas.peekElement().add((Drawable) path);
        } else {
            // Index 0 puts a minor gridline under everything already in the group, majors
            // included.
            this.canvas.peekElement().insert(0, path);
        }
    }

    protected abstract Descriptor drawCategoryAxis() throws Exception;

    protected abstract Descriptor drawValueAxis() throws Exception;

    protected abstract void placeTickLabel(DataPoint tick, boolean value) throws Exception;

    protected abstract void drawAxisLines() throws Exception;

    protected abstract void drawGrid() throws Exception;

    protected abstract void measurePadding() throws Exception;
}
