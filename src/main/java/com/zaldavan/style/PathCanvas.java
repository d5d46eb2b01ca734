package com.zaldavan.style;

import imaging.Bounds;
import imaging.Matrix;

/**
 * Plot area of the 3D series: the flat plot is given depth, split into one slot per series row
 * (one slot when stacked or clustered). Slots run back from the plot at the start angle, and each series body
 * fills its slot less its share of the gap depth.
 */
class PathCanvas extends PathCanvasExt {
    protected final DataSeries2 series;
    protected final SettingsExt settings;
    /** Distance between the fronts of two adjacent slots. */
    protected float offset;
    /** Depth of one slot. */
    protected float scale;

    PathCanvas(final PlaneHost owner, final SettingsExt set, final ChartContext context,
               final Bounds bounds, final boolean fixed) throws Exception {
        super(owner, set, context, bounds, fixed);
        this.series = (DataSeries2) set;
        this.settings = set;
        if (!fixed) {
            // The slots stand out of the plot to the side and top, so room is kept for them there.
            final double angle = Math.toRadians(this.getStartAngle());
            // Example: at 45 degrees and depth 100, about 70.7 is added to both the right and the
            // top padding.
            this.padRight += (float) Math.cos(angle) * this.getDepth();
            this.padTop += (float) Math.sin(angle) * this.getDepth();
        }
    }

    /**
     * The slots are measured once the padding that all plots share is settled.
     */
    @Override
    public void prepare() throws Exception {
        // Order matters: computeOffsets reads the plot bounds, which the base prepare settles
        // first.
        super.prepare();
        this.computeOffsets();
    }

    /**
     * The plot grown by the room the slots take to the side and top, so the bodies are not cut.
     */
    @Override
    public Bounds getClipBounds() {
        final double angle = Math.toRadians(this.getStartAngle());
        final float dx = (float) Math.cos(angle) * this.getDepth();
        final float dy = (float) Math.sin(angle) * this.getDepth();
        // The top moves up by dy and the height grows by dy, so the bottom edge stays where the
        // plot ends.
        return new Bounds(this.padLeft, this.padTop - dy, this.getPlotWidth() + dx, this.getPlotHeight() + dy);
    }

    /**
     * Moves a point from the flat plot to the front of the body in the given slot.
     */
    Matrix createTransform(final int slot, final int gapDepth) {
        // Centres the body in its slot: with scale 40 and body depth 16, slot 2 starts at 2 * 40 +
        // 12 = 92.
        final float front = slot * this.offset + (this.scale - this.getBodyDepth(gapDepth)) / 2.0f;
        return this.shift(front);
    }

    /**
     * Moves a point from the front of a body to its back.
     */
    Matrix createInverseTransform(final int gapDepth) {
        return this.shift(this.getBodyDepth(gapDepth));
    }

    /**
     * The side and upward step from the front of one slot to the front of the next.
     */
    float getCellWidth() {
        return (float) Math.cos(Math.toRadians(this.getStartAngle())) * this.offset;
    }

    float getCellHeight() {
        return (float) Math.sin(Math.toRadians(this.getStartAngle())) * this.offset;
    }

    private Matrix shift(final float depth) {
        final double angle = Math.toRadians(this.getStartAngle());
        final Matrix matrix = new Matrix();
        // Y is negated because screen y grows downward, so the slots run up as well as back.
        matrix.translate((float) Math.cos(angle) * depth, -(float) Math.sin(angle) * depth);
        return matrix;
    }

    /**
     * A body fills its whole slot on a full plot; otherwise the gap depth (a percentage of the
     * body depth) is left between bodies: 150 gives a body of 40 percent of the slot.
     */
    private float getBodyDepth(final int gapDepth) {
        return this.isFullCircle() ? this.scale : this.scale * 100.0f / (100.0f + gapDepth);
    }

    /**
     * The depth of all slots together: a quarter of the smaller side of the chart area.
     */
    private float getDepth() {
        return Math.min(this.plotBounds.getWidth(), this.plotBounds.getHeight()) / 4.0f;
    }

    protected void computeOffsets() {
        // Example: depth 120 over 3 series rows gives slots 40 deep; stacked or clustered series
        // keep one slot of 120.
        this.setOffset(this.getDepth() / this.getSlotCount());
    }

    protected void setOffset(final float value) {
        this.offset = value;
        // Slot spacing and slot depth are kept equal, so adjacent slots touch with no space
        // between them.
        this.scale = value;
    }

    /**
     * The angle in degrees at which the slots run back: the view's X rotation, or 45 degrees
     * without a 3D view.
     */
    protected int getStartAngle() {
        return this.owner.getPlotSettings() == null ? 45 : this.owner.getPlotSettings().getRotationX();
    }

    /**
     * Stacked and clustered (grouping 0) series share one slot; otherwise each series has its own row.
     */
    protected int getSlotCount() {
        // Stacked series are checked first and skip the read; otherwise property 12 must hold an
        // Integer.
        return TextMetrics.isStacked(this.series) || (Integer) this.series.getAttributes().getProperty(12) == 0 ? 1 : this.series.getLayers().size();
    }

    protected boolean isFullCircle() {
        return false;
    }
}
