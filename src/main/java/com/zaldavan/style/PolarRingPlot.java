/*
 * Draws a radar-style chart: category values map to angles around a center and data values to
 * distances from it, so each value tick becomes a polygon ring through every category spoke.
 * projectPoint is the single mapping, used by getPoint, the spoke and label drawing, and the ring
 * polygons. measurePadding reserves room for category labels around the circle, and clampExtent
 * then centers the circle in the plot bounds. The axis methods push a Descriptor group on the
 * canvas before drawing and pop it afterwards, because placeTickLabel adds each label to the
 * canvas's current top element.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveSegment2;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.MathUtil;
import imaging.PackedPointF;

class PolarRingPlot extends PlotBase {
    PolarRingPlot(final Settings2 owner, final ChartContext context,
                  final Bounds bounds, final boolean perspective)
            throws Exception {
        super(owner.primaryAxis(), owner.secondaryAxis(), context, bounds, perspective);
        this.initialize();
    }

    @Override
    public long getPoint(final float xValue, final float yValue, final boolean valid)
            throws Exception {
        // The static transposed flag swaps which argument projectPoint receives as the category,
        // which sets the angle, and which as the value, which sets the distance.
        return this.projectPoint(PlotBase.transposed ? xValue : yValue, PlotBase.transposed ? yValue : xValue);
    }

    /**
     * Measures both inputs from their axis minimums: the category offset times degrees per unit
     * gives the angle, and the value offset times pixels per unit gives the distance. Example: a
     * category span of 4 gives 90 degrees per unit, and values 0 to 10 on radius 100 give 10
     * pixels per unit, so category 1 with value 5 lands 50 pixels out at 90 degrees. The point is
     * the end of an arc that starts at -90 degrees on a square of side twice that distance,
     * centered on the plot center.
     */
    private long projectPoint(final float xValue, final float yValue) throws Exception {
        final float dx = xValue - this.categoryAxis.getTickSource().minValue();
        final float dy = yValue - this.valueAxis.getTickSource().minValue();
        // A value at the axis minimum is the center itself, which also avoids building a zero-size
        // arc box.
        if (MathUtil.isZero(dy)) {
            return this.getCenter();
        }
        final float angle = dx * this.getAngleStep();
        final float length = dy * this.getArcStep();
        final long center = this.getCenter();
        final Bounds box = new Bounds(PackedPointF.getX(center) - length, PackedPointF.getY(center) - length,
                2.0f * length, 2.0f * length);
        final CurveSegment2 arc = new CurveSegment2(box, -90.0, angle);
        return arc.getEndPoint();
    }

    @Override
    public long getCenter() {
        // Middle of the padded plot area; getRadius measures the circle from here.
        return PackedPointF.pack(this.padLeft + this.getPlotWidth() / 2.0f, this.padTop + this.getPlotHeight() / 2.0f);
    }

    @Override
    protected Descriptor drawCategoryAxis() throws Exception {
        final long center = this.getCenter();
        final Descriptor group = new Descriptor();
        this.canvas.push(group);
        // Draws one spoke per category tick, from the center to the outermost value ring, in the
        // value axis grid line style, followed by its label.
        for (final DataPoint object : this.categoryAxis.getTickSource().ticks()) {
            this.drawLine(center, this.projectPoint(object.getValue(), this.valueAxis.getTickSource().maxValue()),
                    this.valueAxis.getGridLine());
            this.drawTickLabel(object, false);
        }
        this.canvas.pop();
        return group;
    }

    @Override
    protected Descriptor drawValueAxis() throws Exception {
        final Descriptor group = new Descriptor();
        this.canvas.push(group);
        // Labels only every getRingCount()-th value tick, starting at tick 0; e.g. a ring count of
        // 2 labels ticks 0, 2 and 4, so crowded rings are not all labeled.
        for (int i = 0; i < this.valueAxis.getTickSource().ticks().length; ++i) {
            if (i % this.getRingCount() == 0) {
                this.drawTickLabel(this.valueAxis.getTickSource().ticks()[i], true);
            }
        }
        this.canvas.pop();
        return group;
    }

    @Override
    protected void placeTickLabel(final DataPoint tick, final boolean value)
            throws Exception {
        final AxisSettings model = value ? this.valueAxis : this.categoryAxis;
        // Value labels sit on the spoke at the category maximum; category labels sit on the
        // outermost ring at their own angle.
        long base = this.projectPoint(value ? this.categoryAxis.getTickSource().maxValue() : tick.getValue(),
                value ? tick.getValue() : this.valueAxis.getTickSource().maxValue());
        final LabelLayout label = tick.layoutLabel(0.0f, model.getBlankSettings(),
                model.getGridLine(), this.canvas);
        // Value labels go to the left of their point, vertically centered, with the tick length
        // left as a gap.
        if (value) {
            base = PackedPointF.pack(PackedPointF.getX(base) - (label.getBounds().getWidth() + this.valueAxis.resolveTotalLength()),
                    PackedPointF.getY(base) - label.getBounds().getHeight() / 2.0f);
        } else {
            // Category labels are pushed outward by angle: centered above at 0, to the right
            // between 0 and 180, centered below at 180, and to the left between 180 and 360.
            // Angles below 0 or at 360 and beyond match no branch and keep the unshifted point.
            final float angle = (tick.getValue() - this.categoryAxis.getTickSource().minValue()) * this.getAngleStep();
            if (angle == 0.0f) {
                base = PackedPointF.pack(PackedPointF.getX(base) - label.getBounds().getWidth() / 2.0f,
                        PackedPointF.getY(base) - (label.getBounds().getHeight() + this.categoryAxis.resolveTotalLength()));
            } else if (angle > 0.0f && angle < 180.0f) {
                base = PackedPointF.pack(PackedPointF.getX(base) + this.categoryAxis.resolveTotalLength(),
                        PackedPointF.getY(base) - label.getBounds().getHeight() / 2.0f);
            } else if (angle == 180.0f) {
                base = PackedPointF.pack(PackedPointF.getX(base) - label.getBounds().getWidth() / 2.0f,
                        PackedPointF.getY(base) + this.categoryAxis.resolveTotalLength());
            } else if (angle > 180.0f && angle < 360.0f) {
                base = PackedPointF.pack(
                        PackedPointF.getX(base) - label.getBounds().getWidth() - this.categoryAxis.resolveTotalLength(),
                        PackedPointF.getY(base) - label.getBounds().getHeight() / 2.0f);
            }
        }
        // The caller must have pushed a group on the canvas, since the label goes into the current
        // top element.
        label.getShape().getTransform().translate(PackedPointF.getX(base), PackedPointF.getY(base));
        this.canvas.peekElement().add((Drawable) label.getShape());
    }

    /**
     * Empty; the only radial lines are the spokes drawn in drawCategoryAxis.
     */
    @Override
    protected void drawAxisLines() {
    }

    @Override
    protected void drawGrid() throws Exception {
        // Label-style rings come from the label ticks and line-style rings from all ticks; both go
        // through layoutLabelRing, label rings first.
        if (this.valueAxis.getLabelStyle() != null) {
            this.layoutLabelRing(false);
        }
        if (this.valueAxis.getLineStyle() != null) {
            this.layoutLabelRing(true);
        }
    }

    private void layoutLabelRing(final boolean axis)
            throws Exception {
        // Each value row becomes one polygon with a vertex per category tick at that value. The
        // points come through getPoint, so the transposed flag applies here too.
        final DataPoint[] items = axis ? this.valueAxis.getTickSource().ticks() : this.valueAxis.getTickSource().labelTicks();
        final ShapeStyle locator = axis ? this.valueAxis.getLineStyle() : this.valueAxis.getLabelStyle();
        for (final DataPoint row : items) {
            final long[] knots = new long[this.categoryAxis.getTickSource().ticks().length];
            for (int i = 0; i < this.categoryAxis.getTickSource().ticks().length; ++i) {
                knots[i] = this.getPoint(this.categoryAxis.getTickSource().ticks()[i].getValue(),
                        row.getValue());
            }
            this.drawGridPolygon(knots, locator, axis);
        }
    }

    @Override
    protected void measurePadding() throws Exception {
        // Top padding is reset, not raised, to the category axis base length plus tick length. For
        // each category label, the radial space is its width plus the tick length. Labels at 0 or
        // 180 degrees need half of that beyond the radius on both sides, and side labels need what
        // sticks out past the circle at that angle. Bottom padding is raised to the top reserve
        // minus the label point's height above the circle's bottom. Example: at radius 100, a
        // label at 30 degrees needs 50 less side room than one at 90.
        float bottom = this.categoryAxis.getBaseLength() + this.categoryAxis.resolveTotalLength();
        this.padTop = bottom;
        for (final DataPoint item : this.categoryAxis.getTickSource().ticks()) {
            final float angle = (item.getValue() - this.categoryAxis.getTickSource().minValue()) * this.getAngleStep();
            final double theta = MathUtil.toRadians(angle);
            final float radialSpace = item.layoutLabel(0.0f, this.categoryAxis.getBlankSettings(),
                    this.categoryAxis.getGridLine(), this.canvas).getBounds().getWidth() + this.categoryAxis.resolveTotalLength();
            if (angle == 0.0f || angle == 180.0f) {
                this.padLeft = Math.max(this.padLeft, radialSpace / 2.0f - this.getRadius());
                this.padRight = Math.max(this.padRight, radialSpace / 2.0f - this.getRadius());
            }
            final float horizontalSpace = radialSpace - (this.getRadius() - (float) Math.abs(Math.sin(theta)) * this.getRadius());
            if (angle > 0.0f && angle < 180.0f) {
                this.padRight = Math.max(this.padRight, horizontalSpace);
            } else if (angle > 180.0f && angle < 360.0f) {
                this.padLeft = Math.max(this.padLeft, horizontalSpace);
            }
            final float topSpace = bottom - (this.getRadius() + (float) Math.cos(theta) * this.getRadius());
            this.padBottom = Math.max(this.padBottom, topSpace);
        }
        this.clampExtent();
    }

    /**
     * A negative radius zeroes all padding first. Then, when both sides of an axis are below the
     * amount that centers the circle, both are set to it; e.g. plot width 300 and radius 100 give
     * 50, so padding of 20 and 30 becomes 50 and 50. If one side is already larger, that axis is
     * left unchanged.
     */
    private void clampExtent() {
        if (this.getRadius() < 0.0f) {
            this.padRight = (this.padLeft = 0.0f);
            this.padBottom = (this.padTop = 0.0f);
        }
        final float minX = (this.plotBounds.getWidth() - 2.0f * this.getRadius()) / 2.0f;
        final float minY = (this.plotBounds.getHeight() - 2.0f * this.getRadius()) / 2.0f;
        if (this.padLeft < minX && this.padRight < minX) {
            this.padRight = (this.padLeft = minX);
        }
        if (this.padTop < minY && this.padBottom < minY) {
            this.padBottom = (this.padTop = minY);
        }
    }

    @Override
    public int getType() {
        return 2;
    }

    float getRadius() {
        // Half the smaller of plot width and height, so the circle fits both.
        return (this.getPlotWidth() > this.getPlotHeight()) ? (this.getPlotHeight() / 2.0f) : (this.getPlotWidth() / 2.0f);
    }

    private float getRingStep() throws Exception {
        // Pixel spacing between adjacent value rings; with only one tick the divisor is zero, and
        // float division gives infinity or NaN.
        return this.getRadius() / (this.valueAxis.getTickSource().ticks().length - 1);
    }

    private int getRingCount() throws Exception {
        return TextMetrics.computeStep(this.getRingStep(), this.valueAxis.getBlankSettings(), this.canvas);
    }

    private float getArcStep() throws Exception {
        // Pixels per value unit, so the maximum value lands on the radius.
        return this.getRadius() / this.valueAxis.getTickSource().span();
    }

    private float getAngleStep() throws Exception {
        // Degrees per category unit; e.g. a span of 5 gives 72.
        return 360.0f / this.categoryAxis.getTickSource().span();
    }
}
