/*
 * Keeps the padding around a fixed bounds rectangle and derives from it the center and radii of a
 * round plot area, which the host's 3D rotation angle can flatten into an ellipse. The constructor
 * applies a minimum inset unless hidden. initLayout then splits the leftover space to center the
 * area and shifts it up by the tilt offset. Radii are cached with NaN as the "not computed" mark,
 * and computeRadii also adds padding as a side effect. The point-mapping methods throw and the
 * drawing hooks are empty, so the plane only supplies geometry.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.MathUtil;
import imaging.PackedPointF;
import imaging.Units;

class PolarPlane implements Canvas {
    private Bounds bounds;
    private PlaneHost chart;
    private ChartContext context;
    private long origin;
    private boolean hidden;
    private float padLeft;
    private float padRight;
    private float padTop;
    private float padBottom;
    private float cachedRadiusX;
    private float cachedRadiusY;
    private float inset;

    PolarPlane(final PlaneHost owner, final ChartContext context,
               final Bounds bounds, final long origin, final boolean perspective)
            throws Exception {
        // NaN means not yet computed; the first getRadiusX or getRadiusY call fills both values.
        this.cachedRadiusX = Float.NaN;
        this.cachedRadiusY = Float.NaN;
        this.chart = owner;
        this.context = context;
        // getPerspective reads the host's plot settings, so chart must be assigned before this
        // check; a perspective without right-angle axes is only reported, and construction
        // continues.
        if (this.getPerspective() != null && !this.getPerspective().isRightAngleAxes()) {
            this.context.getDrawing().getBox().report(1, 2, "Perspective view of 3D charts is not supported.");
        }
        this.origin = origin;
        this.bounds = bounds;
        // Ten points in pixels, later enforced as the minimum padding on every side unless the
        // plane is hidden.
        this.inset = Units.pointsToPixelsFloat(10.0);
        this.hidden = perspective;
        // initLayout reads bounds, inset and hidden, so it has to run after all of them are set.
        this.initLayout();
    }

    /**
     * Grows padding so a box given in this plane's coordinates fits inside the bounds, and returns
     * true only when padding changed. Example: bounds width 100 and a box at left -5 with width
     * 120 give le = 5 and re = 120 - (100 + 5) = 15. Left and right padding grow by 5 and 15, then
     * both take the larger total.
     */
    boolean expandToFit(final Bounds bb) {
        if (this.hidden) {
            return false;
        }
        if (bb.isEmpty()) {
            return false;
        }
        final float le = -bb.getLeft();
        final float re = bb.getWidth() - (this.bounds.getWidth() + le);
        final float te = -bb.getTop();
        final float be = bb.getHeight() - (this.bounds.getHeight() + te);
        if (le <= 0.0f && re <= 0.0f && te <= 0.0f && be <= 0.0f) {
            return false;
        }
        if (le > 0.0f) {
            this.padLeft += le;
        }
        if (re > 0.0f) {
            this.padRight += re;
        }
        if (te > 0.0f) {
            this.padTop += te;
        }
        if (be > 0.0f) {
            this.padBottom += be;
        }
        // Horizontal padding is kept equal so the center stays in the middle. Vertical padding is
        // only equalized without a tilt offset, because initLayout makes the bottom larger than
        // the top by twice that offset.
        this.padLeft = Math.max(this.padLeft, this.padRight);
        this.padRight = this.padLeft;
        if (MathUtil.isZero(this.getTiltOffset())) {
            this.padTop = Math.max(this.padTop, this.padBottom);
            this.padBottom = this.padTop;
        }
        // Padding changed, so the radii are recomputed on the next read.
        this.cachedRadiusX = Float.NaN;
        this.cachedRadiusY = Float.NaN;
        return true;
    }

    private void initLayout() {
        if (!this.hidden) {
            this.ensurePadding(this.inset, this.inset, this.inset, this.inset);
        }
        // Splits the width not used by the horizontal diameter evenly between left and right; e.g.
        // inner width 300 and radiusY 100 add 50 to each side.
        this.padLeft += (this.getInnerWidth() - this.getRadiusY() * 2.0f) / 2.0f;
        this.padRight = this.padLeft;
        this.padTop += (this.getInnerHeight() - this.getRadiusX() * 2.0f) / 2.0f;
        // The bottom gains the tilt offset and the top loses it, which keeps the total height but
        // moves the center up by that offset.
        this.padBottom = this.padTop + this.getTiltOffset();
        this.padTop -= this.getTiltOffset();
        // The radii read above were computed with the padding from before these adjustments, so
        // the cache is cleared.
        this.cachedRadiusX = Float.NaN;
        this.cachedRadiusY = Float.NaN;
    }

    float getRadiusX() {
        if (Float.isNaN(this.cachedRadiusX)) {
            this.computeRadii();
        }
        return this.cachedRadiusX;
    }

    float getRadiusY() {
        if (Float.isNaN(this.cachedRadiusY)) {
            this.computeRadii();
        }
        return this.cachedRadiusY;
    }

    /**
     * With no tilt, both radii are half the smaller inner side. Otherwise radiusX, measured
     * against the inner height, is the larger half-side scaled by the sine of the tilt. If that
     * fits the height, the unused height is added to top and bottom; if not, radiusY shrinks in
     * the same ratio and the freed width goes to the sides. Example: inner 400 by 300 at 30
     * degrees gives 200 × 0.5 = 100, so radiusX is 100, radiusY is 200, and top and bottom each
     * gain 50.
     */
    private void computeRadii() {
        if (this.getTiltAngle() == 0) {
            this.cachedRadiusX = Math.min(this.getInnerHeight() / 2.0f, this.getInnerWidth() / 2.0f);
            this.cachedRadiusY = this.cachedRadiusX;
            return;
        }
        final float radius1 = this.getInnerHeight() / 2.0f;
        final float radius2 = this.getInnerWidth() / 2.0f;
        final float radius3 = Math.max(radius1, radius2) * (float) Math.sin(MathUtil.toRadians((double) this.getTiltAngle()));
        if (radius3 <= radius1) {
            this.cachedRadiusX = radius3;
            this.cachedRadiusY = radius2;
            this.padTop += radius1 - radius3;
            this.padBottom += radius1 - radius3;
        } else {
            this.cachedRadiusX = radius1;
            this.cachedRadiusY = radius2 * (radius1 / radius3);
            this.padLeft += radius2 - this.cachedRadiusY;
            this.padRight = this.padLeft;
        }
    }

    /**
     * The plane maps no data values; all three point lookups throw UnsupportedOperationException.
     */
    @Override
    public long getPoint(final float xValue, final float yValue) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public long getPoint(final float xValue, final float yValue, final boolean required) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public long[] getPoints(final PathSegment trail) {
        throw new UnsupportedOperationException("Getting points is not supported for this type of plane.");
    }

    @Override
    public long getCenter() {
        // Center of the inner area, offset by left and top padding and packed into one long by
        // PackedPointF.
        return PackedPointF.pack(this.getInnerWidth() / 2.0f + this.padLeft,
                this.getInnerHeight() / 2.0f + this.padTop);
    }

    @Override
    public void ensurePadding(final float left, final float right, final float top, final float bottom) {
        // Only raises each side to at least the given value, never lowers it, and does not clear
        // the cached radii.
        this.padLeft = Math.max(this.padLeft, left);
        this.padRight = Math.max(this.padRight, right);
        this.padTop = Math.max(this.padTop, top);
        this.padBottom = Math.max(this.padBottom, bottom);
    }

    @Override
    public Bounds getClipBounds() {
        return Bounds.EMPTY;
    }

    @Override
    public void draw() {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void complete() {
    }

    @Override
    public int getType() {
        return 3;
    }

    private float getInnerWidth() {
        // Not clamped: padding larger than the bounds gives a negative width.
        return this.bounds.getWidth() - (this.padLeft + this.padRight);
    }

    private float getInnerHeight() {
        return this.bounds.getHeight() - (this.padTop + this.padBottom);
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

    @Override
    public Bounds getBounds() {
        return this.bounds;
    }

    boolean isHidden() {
        return this.hidden;
    }

    public long getOrigin() {
        return this.origin;
    }

    float getTiltOffset() {
        if (this.getPerspective() == null) {
            return 0.0f;
        }
        // Inner width times the cosine of the tilt times the height percent, divided by 1000; e.g.
        // width 400, tilt 60 degrees and height percent 100 give 400 × 0.5 × 100 / 1000 = 20. The
        // result is zero without perspective settings.
        return this.getInnerWidth() * (float) Math.cos(MathUtil.toRadians((double) this.getTiltAngle())) * this.getPerspective().getHeightPercent() / 1000.0f;
    }

    View3DSettings getPerspective() {
        // Null when the host has no 3D settings; getTiltOffset and getTiltAngle then treat the
        // tilt as zero.
        return this.chart.getPlotSettings();
    }

    private int getTiltAngle() {
        return (this.getPerspective() == null) ? 0 : this.getPerspective().getRotationX();
    }
}
