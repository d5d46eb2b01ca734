/*
 * Tries to place a pie slice's data label inside the slice. The constructor turns the label's
 * start and sweep angles into a normalized arc and derives two boxes from the pie bounds:
 * labelBox, shrunk by the label's diagonal plus half a margin, and searchBox, grown by the label
 * size plus margins. fitLabel writes a point on each box at the label angle, corrected by
 * computeOffset for near-round pies, into the caller's arrays. It then reports whether all four
 * corners of the label placed at that point lie within the slice's ellipse and arc.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveSegment2;
import imaging.MathUtil;
import imaging.PackedPointF;

class SliceLabelFitter {
    private DataLabel label;
    private double minAngle;
    private double maxAngle;
    private double radius;
    private Bounds labelBox;
    private Bounds searchBox;

    private SliceLabelFitter(DataLabel label) {
        this.label = label;

        double startAngle = label.getStartAngle();
        double sweepAngle = label.getSweepAngle();

        // A negative sweep is flipped to start at its other end. Start 30 with sweep -60 becomes
        // start -30 with sweep 60, so minAngle is 330 and maxAngle is 30, and the arc wraps past
        // 360.
        if (sweepAngle < 0) {
            startAngle += sweepAngle;
            sweepAngle = Math.abs(sweepAngle);
        }

        this.minAngle = MathUtil.normalizeAngle(startAngle);
        // radius holds the label's angle and is used as the angle argument to toPoint.
        this.radius = label.getAngle();
        this.maxAngle = MathUtil.normalizeAngle(minAngle + sweepAngle);
        this.labelBox = computeLabelBox();
        this.searchBox = computeSearchBox();
    }

    /**
     * Both arrays need at least one element; only index 0 is written, with a packed PackedPointF
     * point.
     */
    static boolean fitLabel(DataLabel label, long[] labelPoint, long[] originPoint) {
        return new SliceLabelFitter(label).placeLabel(labelPoint, originPoint);
    }

    private boolean placeLabel(long[] labelPoint, long[] originPoint) {
        double offset = computeOffset();
        labelPoint[0] = toPoint(labelBox, radius - offset);
        originPoint[0] = toPoint(searchBox, radius - offset);
        return fitsAt(label, labelPoint[0]);
    }

    /**
     * Only a near-round pie, whose width and height are within 1 of each other, gets a correction;
     * any other pie returns 0. The label box is placed at the uncorrected point, and each corner's
     * angle from the slice centre is compared with both arc ends through angleDiff. The result
     * averages the smallest difference from minAngle and the largest from maxAngle, and placeLabel
     * subtracts it from the angle.
     */
    private double computeOffset() {
        Bounds pieBox = label.getPieBounds();
        if (!MathUtil.isWithinTolerance(pieBox.getWidth(), pieBox.getHeight(),1))
            return 0;

        long labelPoint = toPoint(labelBox, radius);
        Bounds labelBox = boxAt(label, labelPoint);

        long[] corners = new long[] {
                PackedPointF.pack(labelBox.getLeft(), labelBox.getTop()),
                PackedPointF.pack(labelBox.getLeft(), labelBox.getBottom()),
                PackedPointF.pack(labelBox.getRight(), labelBox.getTop()),
                PackedPointF.pack(labelBox.getRight(), labelBox.getBottom())
        };

        double maxMinDiff = Double.MAX_VALUE;
        double maxMaxDiff = -Double.MAX_VALUE;
        for (int i = 0; i < corners.length; i++) {
            maxMinDiff = Math.min(maxMinDiff, angleDiff(minAngle, angleBetween(corners[i], label.getCenter())));
            maxMaxDiff = Math.max(maxMaxDiff, angleDiff(maxAngle, angleBetween(corners[i], label.getCenter())));
        }

        return (maxMaxDiff + maxMinDiff) / 2;
    }

    private Bounds computeLabelBox() {
        Bounds textBox = label.getLabelBounds();
        float margin = label.getMargin();
        // Example: a 30 by 40 text box with margin 10 has a diagonal of 50 and an offset of 55, so
        // a 200 by 200 pie at the origin yields a box at 27.5, 27.5 sized 145 by 145.
        float textRadius = (float) Math.sqrt(textBox.getWidth() * textBox.getWidth() + textBox.getHeight() * textBox.getHeight());
        float offset = textRadius + margin / 2;
        Bounds pieBox = label.getPieBounds();

        if (MathUtil.isWithinTolerance(pieBox.getWidth(), pieBox.getHeight(),1))
            return new Bounds(
                pieBox.getX() + offset / 2,
                pieBox.getY() + offset / 2,
                pieBox.getWidth() - offset,
                pieBox.getHeight() - offset);

        // For a non-round pie, the width shrinks the same way, but the height loses the text
        // height plus the margin on each side.
        return new Bounds(
                pieBox.getX() + offset / 2,
                pieBox.getY() + (textBox.getHeight() + margin),
                pieBox.getWidth() - offset,
                pieBox.getHeight() - (textBox.getHeight() + margin) * 2);
    }

    /**
     * Grows the pie box by the text size plus two margins, half on each side. A 30 by 40 text box
     * with margin 10 widens the box by 50 and heightens it by 60, moving its corner out by 25 and
     * 30.
     */
    private Bounds computeSearchBox() {
        Bounds textBox = label.getLabelBounds();
        Bounds pieBox = label.getPieBounds();
        float width = textBox.getWidth() + label.getMargin() * 2;
        float height = textBox.getHeight() + label.getMargin() * 2;
        return new Bounds(
                pieBox.getX() - width / 2,
                pieBox.getY() - height / 2,
                pieBox.getWidth() + width,
                pieBox.getHeight() + height);
    }

    /**
     * Passes the label's raw start and sweep angles; isInSlice normalizes them itself.
     */
    private static boolean fitsAt(DataLabel label, long labelPoint) {
        Bounds labelBox = boxAt(label, labelPoint);
        return cornersInSlice(labelBox, label.getCenter(), label.getStartAngle(), label.getSweepAngle(), label.getRadiusX(), label.getRadiusY());
    }

    private static Bounds boxAt(DataLabel label, long point) {
        return label.offsetAt(point, 0).transformBounds(label.getLabelBounds());
    }

    private static boolean cornersInSlice(Bounds labelRect, long center, double startAngle, double sweepAngle, float radiusX, float radiusY) {
        long cornerTL = PackedPointF.pack(labelRect.getLeft(), labelRect.getTop());
        long cornerBL = PackedPointF.pack(labelRect.getLeft(), labelRect.getBottom());
        long cornerTR = PackedPointF.pack(labelRect.getRight(), labelRect.getTop());
        long cornerBR = PackedPointF.pack(labelRect.getRight(), labelRect.getBottom());

        return isInSlice(cornerTL, center, startAngle, sweepAngle, radiusX, radiusY) &&
                isInSlice(cornerBL, center, startAngle, sweepAngle, radiusX, radiusY) &&
                isInSlice(cornerTR, center, startAngle, sweepAngle, radiusX, radiusY) &&
                isInSlice(cornerBR, center, startAngle, sweepAngle, radiusX, radiusY);
    }

    /**
     * A point must first lie inside the ellipse, and then its angle from the centre must fall
     * within the arc. When the normalized start exceeds the end, the arc wraps through 0: start
     * 330 with end 30 accepts 350 and 10 but not 180.
     */
    private static boolean isInSlice(long point, long center, double startAngle, double sweepAngle, float radiusX, float radiusY) {
        if (!isWithinEllipse(point, center, radiusX, radiusY))
            return false;

        double angle = angleBetween(point, center);

        if (sweepAngle < 0) {
            startAngle = startAngle + sweepAngle;
            sweepAngle = Math.abs(sweepAngle);
        }

        double startNormalized = MathUtil.normalizeAngle(startAngle);
        double endNormalized = MathUtil.normalizeAngle(startNormalized + sweepAngle);

        if (startNormalized > endNormalized)
            return (angle >= startNormalized && angle <= 360) || angle <= endNormalized;

        return angle >= startNormalized && angle <= endNormalized;
    }

    /**
     * Signed shortest turn from a1 to a2: a1 350 with a2 10 gives 20, a1 10 with a2 350 gives -20,
     * and an exact half turn gives 180.
     */
    private static double angleDiff(double a1, double a2) {
        a1 = MathUtil.normalizeAngle(a1);
        a2 = MathUtil.normalizeAngle(a2);

        double delta1 = MathUtil.normalizeAngle(a2 - a1);
        double delta2 = MathUtil.normalizeAngle(a1 - a2);

        return delta1 > delta2 ? -delta2 : delta1;
    }

    private static long toPoint(Bounds bounds, double angle) {
        return new CurveSegment2(bounds, 0, angle).getEndPoint();
    }
    /**
     * Angle of point1 as seen from point2, taken from atan2 of the coordinate differences and
     * normalized by MathUtil.
     */
    private static double angleBetween(long point1, long point2) {
        long delta = PackedPointF.pack(
                PackedPointF.getX(point1) - PackedPointF.getX(point2),
                PackedPointF.getY(point1) - PackedPointF.getY(point2));
        return MathUtil.normalizeAngle(MathUtil.toDegrees(
                Math.atan2(PackedPointF.getY(delta), PackedPointF.getX(delta))));
    }

    /**
     * Ellipse test on the offset from center: true when (dx/rx)² + (dy/ry)² is at most 1, so
     * points on the edge count as inside.
     */
    private static boolean isWithinEllipse(long point, long center, float radiusX, float radiusY) {
        long delta = PackedPointF.pack(
                PackedPointF.getX(point) - PackedPointF.getX(center),
                PackedPointF.getY(point) - PackedPointF.getY(center));

        return PackedPointF.getX(delta) * PackedPointF.getX(delta) / (radiusX * radiusX) +
                PackedPointF.getY(delta) * PackedPointF.getY(delta) / (radiusY * radiusY) <= 1;
    }
}
