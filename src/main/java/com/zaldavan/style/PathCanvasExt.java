package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.PackedPointF;

/**
 * Flat plot area with the category axis along one side and the value axis along the other, as
 * the bar, line, area, scatter, stock and bubble series use it.
 */
class PathCanvasExt extends PlotBase {
    protected final PlaneHost owner;

    PathCanvasExt(final PlaneHost owner, final Settings2 set, final ChartContext context,
                  final Bounds bounds, final boolean fixed) throws Exception {
        super(set.primaryAxis(), set.secondaryAxis(), context, bounds, fixed);
        this.owner = owner;
        // Runs after owner is set, so overrides called from it can read owner; fields of
        // subclasses are still unset at that point.
        this.initialize();
    }

    /**
     * Maps a category and a value to a point; with clip set the point is kept inside the plot.
     */
    @Override
    public long getPoint(final float category, final float value, final boolean clip) throws Exception {
        float along = fraction(this.categoryAxis, category);
        float across = fraction(this.valueAxis, value);
        if (clip) {
            // Clamping keeps off-scale values on the plot edge instead of outside it.
            along = Math.max(0.0f, Math.min(1.0f, along));
            across = Math.max(0.0f, Math.min(1.0f, across));
        }
        // Transposed, categories run across and values up; otherwise the reverse. Y uses 1 -
        // fraction because screen y grows downward.
        return PlotBase.transposed
                ? PackedPointF.pack(this.padLeft + along * this.getPlotWidth(), this.padTop + (1.0f - across) * this.getPlotHeight())
                : PackedPointF.pack(this.padLeft + across * this.getPlotWidth(), this.padTop + (1.0f - along) * this.getPlotHeight());
    }

    /**
     * Where the value lies on the axis, from 0 at its start to 1 at its end; reversed axes count
     * from the other end.
     */
    private static float fraction(final AxisSettings axis, final float value) throws Exception {
        // Example: min 0, span 50, value 20 gives 0.4. Span must not be zero, or the fraction is
        // infinite or NaN.
        final float f = (value - axis.getTickSource().minValue()) / axis.getTickSource().span();
        // An axis reporting ascending gets the flipped fraction.
        return axis.isAscending() ? 1.0f - f : f;
    }

    /**
     * Width of one bar when count bars share a category: the category slot holds the bars, which
     * overlap by overlap percent of a bar, and a gap of gapWidth percent of a bar.
     */
    float computeBarWidth(final int count, final int gapWidth, final int overlap) throws Exception {
        // Example: a plot 300 high over a category span of 3 gives slots of 100.
        final float slot = (PlotBase.transposed ? this.getPlotWidth() : this.getPlotHeight())
                / this.categoryAxis.getTickSource().span();
        // Example: 2 bars, overlap 0, gap 150 give 100 / 3.5, about 28.6. Overlap 100 stacks all
        // bars into one bar's room.
        return slot / (count - (count - 1) * overlap / 100.0f + gapWidth / 100.0f);
    }

    @Override
    protected Descriptor drawCategoryAxis() throws Exception {
        return this.drawTickLabels(false);
    }

    @Override
    protected Descriptor drawValueAxis() throws Exception {
        return this.drawTickLabels(true);
    }

    private Descriptor drawTickLabels(final boolean value) throws Exception {
        final Descriptor group = new Descriptor();
        // Labels drawn while the group is pushed go into it; the pop must follow so later drawing
        // returns to the outer element.
        this.canvas.push(group);
        for (final DataPoint tick : (value ? this.valueAxis : this.categoryAxis).getTickSource().ticks()) {
            this.drawTickLabel(tick, value);
        }
        this.canvas.pop();
        return group;
    }

    /**
     * Labels sit outside the plot on the side the axis is placed at (bottom, left, right or top),
     * centred on their tick.
     */
    @Override
    protected void placeTickLabel(final DataPoint tick, final boolean value) throws Exception {
        final AxisSettings axis = value ? this.valueAxis : this.categoryAxis;
        final LabelLayout label = tick.layoutLabel(0.0f, axis.getBlankSettings(), axis.getGridLine(), this.canvas);
        // Anchored at the other axis's minimum, so labels line up where that axis starts.
        final long at = value ? this.getPoint(this.categoryAxis.getTickSource().minValue(), tick.getValue())
                : this.getPoint(tick.getValue(), this.valueAxis.getTickSource().minValue());
        final float width = label.getBounds().getWidth();
        final float height = label.getBounds().getHeight();
        final float space = axis.resolveTotalLength();
        // Centred on the tick; each case below replaces only the coordinate across the axis.
        float x = PackedPointF.getX(at) - width / 2.0f;
        float y = PackedPointF.getY(at) - height / 2.0f;
        switch (axis.getOrientation()) {
            case 0:
                // Below the plot, the tick space away from its bottom edge.
                y = this.padTop + this.getPlotHeight() + space;
                break;
            case 1:
                // Left of the plot, with the label's right edge the tick space away.
                x = this.padLeft - width - space;
                break;
            case 2:
                x = this.padLeft + this.getPlotWidth() + space;
                break;
            default:
                y = this.padTop - height - space;
                break;
        }
        label.getShape().getTransform().translate(x, y);
        this.canvas.peekElement().add((Drawable) label.getShape());
    }

    /**
     * Each visible axis line runs along its side of the plot.
     */
    @Override
    protected void drawAxisLines() throws Exception {
        // A hidden axis draws no line, while drawGrid still draws its gridlines.
        for (final AxisSettings axis : new AxisSettings[] {this.categoryAxis, this.valueAxis}) {
            if (axis.isHidden()) {
                continue;
            }
            final Bounds plot = this.getPlotBounds();
            switch (axis.getOrientation()) {
                case 0:
                    this.drawLine(PackedPointF.pack(plot.getLeft(), plot.getBottom()), PackedPointF.pack(plot.getRight(), plot.getBottom()), axis.getGridLine());
                    break;
                case 1:
                    this.drawLine(PackedPointF.pack(plot.getLeft(), plot.getTop()), PackedPointF.pack(plot.getLeft(), plot.getBottom()), axis.getGridLine());
                    break;
                case 2:
                    this.drawLine(PackedPointF.pack(plot.getRight(), plot.getTop()), PackedPointF.pack(plot.getRight(), plot.getBottom()), axis.getGridLine());
                    break;
                default:
                    this.drawLine(PackedPointF.pack(plot.getLeft(), plot.getTop()), PackedPointF.pack(plot.getRight(), plot.getTop()), axis.getGridLine());
                    break;
            }
        }
    }

    /**
     * Minor gridlines (the label style) first, then major ones (the line style), for both axes.
     */
    @Override
    protected void drawGrid() throws Exception {
        // Category axis first, then value axis; within each, minor lines come before major ones,
        // so major lines are drawn later.
        for (final boolean value : new boolean[] {false, true}) {
            final AxisSettings axis = value ? this.valueAxis : this.categoryAxis;
            if (axis.getLabelStyle() != null) {
                this.drawGridLines(axis.getTickSource().labelTicks(), axis.getLabelStyle(), value);
            }
            if (axis.getLineStyle() != null) {
                this.drawGridLines(axis.getTickSource().ticks(), axis.getLineStyle(), value);
            }
        }
    }

    private void drawGridLines(final DataPoint[] ticks, final ShapeStyle style, final boolean value) throws Exception {
        final AxisSettings other = value ? this.categoryAxis : this.valueAxis;
        for (final DataPoint tick : ticks) {
            // Each gridline spans the whole other axis, from its minimum to its maximum.
            final float from = other.getTickSource().minValue();
            final float to = other.getTickSource().maxValue();
            if (value) {
                this.drawLine(this.getPoint(from, tick.getValue()), this.getPoint(to, tick.getValue()), style);
            } else {
                this.drawLine(this.getPoint(tick.getValue(), from), this.getPoint(tick.getValue(), to), style);
            }
        }
    }

    /**
     * Each visible axis reserves its largest label plus the tick space on the side it sits at.
     */
    @Override
    protected void measurePadding() throws Exception {
        for (final AxisSettings axis : new AxisSettings[] {this.categoryAxis, this.valueAxis}) {
            if (axis.isHidden()) {
                continue;
            }
            // Starting at 0, an axis with no ticks reserves only its tick space.
            float width = 0.0f;
            float height = 0.0f;
            for (final DataPoint tick : axis.getTickSource().ticks()) {
                final Bounds box = tick.layoutLabel(0.0f, axis.getBlankSettings(), axis.getGridLine(), this.canvas).getBounds();
                width = Math.max(width, box.getWidth());
                height = Math.max(height, box.getHeight());
            }
            final float space = axis.resolveTotalLength();
            switch (axis.getOrientation()) {
                case 0:
                    // Max rather than sum: when two axes sit on one side, the larger need wins
                    // instead of adding up.
                    this.padBottom = Math.max(this.padBottom, height + space);
                    break;
                case 1:
                    this.padLeft = Math.max(this.padLeft, width + space);
                    break;
                case 2:
                    this.padRight = Math.max(this.padRight, width + space);
                    break;
                default:
                    this.padTop = Math.max(this.padTop, height + space);
                    break;
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
