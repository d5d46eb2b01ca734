package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Bounds;
import imaging.CurveSegment2;
import imaging.Descriptor;
import imaging.FloatPairBits;
import imaging.FontFactory;
import imaging.FontSettings;
import imaging.GlyphRun;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.Pen;
import java.util.ArrayList;

/**
 * The value text of a chart point, boxed and placed next to its marker, bar, bubble or slice. A
 * label made for a whole series holds one part per labelled point. Pie labels keep their slice so
 * that SliceLabelFitter and LabelSpreader can move them; a label pushed out of its slice is
 * "positioned" and is joined to the slice by a leader line.
 */
class DataLabel {
    /**
     * All labels use 10pt, so the margin is 5.
     */
    private static final float FONT_SIZE = 10f;

    private final DataSeries2 chart;
    private final ArrayList<DataLabel> parts = new ArrayList<DataLabel>();
    private String text;
    private FontSettings font;
    private Bounds box;
    private float offsetX;
    private float offsetY;
    private boolean positioned;
    private long anchor;
    private double angle;
    private double startAngle;
    private double sweepAngle;
    private Bounds pieBounds;

    private DataLabel(DataSeries2 chart, String text) {
        this.chart = chart;
        this.text = text;
        // A null text marks a container of per-point parts: it has no font and no box, and its
        // margin is 0.
        if (text != null) {
            font = FontFactory.getInstance().getFont(null, FONT_SIZE, 0);
            long size = font.measure(text);
            // measure packs the width in the low float and the height in the high float. The box
            // sits at the origin until placed.
            box = new Bounds(0, 0, FloatPairBits.lowFloat(size), FloatPairBits.highFloat(size));
        }
    }

    /** The label of point index, or null when the point has no value text. */
    private static DataLabel forPoint(DataSeries2 chart, PathSegment series, int index) {
        DataPoint point = series.getValues().getPoint(index);
        // A point with empty text gets no label, so that point is left out of the container.
        if (point == null || point.getText() == null || point.getText().length() == 0)
            return null;
        return new DataLabel(chart, point.getText());
    }

    /** One label per point of a line, area, radar or stock series, centred above the point. */
    static DataLabel create(DataSeries2 chart, PathSegment series, long[] points) {
        DataLabel labels = new DataLabel(chart, null);
        for (int i = 0; i < points.length; i++) {
            DataLabel label = forPoint(chart, series, i);
            if (label == null) continue;
            // The centre is raised by the margin plus half the height, so the box bottom sits one
            // margin above the point. With height 12 and margin 5, the centre is 11 above.
            label.placeAt(PackedPointF.pack(PackedPointF.getX(points[i]),
                    PackedPointF.getY(points[i]) - label.getMargin() - label.box.getHeight() / 2));
            // The anchor stays at the point itself and is scaled with the label.
            label.anchor = points[i];
            labels.parts.add(label);
        }
        return labels;
    }

    /** A bubble's label, centred on the bubble. */
    static DataLabel create(DataSeries2 chart, int index, PathSegment series, LongFloatPair bubble) {
        DataLabel label = forPoint(chart, series, index);
        if (label != null) label.placeAt(bubble.getLongValue());
        return label;
    }

    /**
     * A bar's label, inside the bar at its value end. The bar runs along the axis on which the
     * distance from baseline to end matches the bar's extent.
     */
    static DataLabel create(DataSeries2 chart, int index, PathSegment series, Bounds bar, long baseline, long end) {
        DataLabel label = forPoint(chart, series, index);
        if (label == null) return null;
        float dx = PackedPointF.getX(end) - PackedPointF.getX(baseline);
        float dy = PackedPointF.getY(end) - PackedPointF.getY(baseline);
        // The axis whose baseline-to-end distance best matches the bar's size wins. For dx 80, dy
        // 0 and a bar of 80 by 20, the mismatch is 0 against 20, so the bar runs along x.
        boolean alongX = Math.abs(Math.abs(dx) - Math.abs(bar.getWidth())) < Math.abs(Math.abs(dy) - Math.abs(bar.getHeight()));
        float x = bar.getCenterX();
        float y = bar.getCenterY();
        if (alongX)
            x = PackedPointF.getX(end) - Math.signum(dx) * (label.box.getWidth() / 2 + label.getMargin());
        else
            y = PackedPointF.getY(end) - Math.signum(dy) * (label.box.getHeight() / 2 + label.getMargin());
        label.placeAt(PackedPointF.pack(x, y));
        label.anchor = end;
        return label;
    }

    /**
     * A slice's label. Doughnut (type 9) labels sit midway across the ring; pie labels sit inside
     * the slice when they fit there, else just outside it, where LabelSpreader may push them. The
     * lower half of a tilted pie is moved down by the tilt offset.
     */
    static DataLabel create(DataSeries2 chart, int index, PathSegment series, Bounds outer, Bounds inner,
                            float offsetDistance, double startAngle, double sweepAngle) {
        DataLabel label = forPoint(chart, series, index);
        if (label == null) return null;
        label.pieBounds = outer;
        label.startAngle = startAngle;
        label.sweepAngle = sweepAngle;
        // The label angle is the slice's middle, normalised. The anchor is the point on the outer
        // ellipse at that angle.
        label.angle = MathUtil.normalizeAngle(startAngle + sweepAngle / 2);
        label.anchor = new CurveSegment2(outer, 0, label.angle).getEndPoint();
        long point;
        if (chart.getType() == 9) {
            // The averaged bounds give an ellipse halfway between the outer and inner rings.
            point = new CurveSegment2(new Bounds((outer.getX() + inner.getX()) / 2, (outer.getY() + inner.getY()) / 2,
                    (outer.getWidth() + inner.getWidth()) / 2, (outer.getHeight() + inner.getHeight()) / 2), 0, label.angle).getEndPoint();
        } else {
            long[] labelPoint = new long[1];
            long[] originPoint = new long[1];
            // fitLabel reports whether the label fits inside the slice and fills the one-element
            // arrays. A label that does not fit is positioned at the origin point.
            label.positioned = !SliceLabelFitter.fitLabel(label, labelPoint, originPoint);
            point = label.positioned ? originPoint[0] : labelPoint[0];
        }
        // A positive sine is the lower half here, so only those labels move down by the tilt
        // offset.
        if (Math.sin(MathUtil.toRadians(label.angle)) > 0)
            point = PackedPointF.pack(PackedPointF.getX(point), PackedPointF.getY(point) + offsetDistance);
        label.placeAt(point);
        return label;
    }

    private void placeAt(long center) {
        // The box keeps its size; only its centre moves onto the point, without rotation.
        box = offsetAt(center, 0).transformBounds(box);
    }

    /** The move that centres the box on point, turned by angle degrees about it. */
    Matrix offsetAt(long point, float angle) {
        Matrix matrix = new Matrix();
        if (angle != 0) matrix.rotateAt(angle, point);
        matrix.translate(PackedPointF.getX(point) - box.getCenterX(), PackedPointF.getY(point) - box.getCenterY());
        return matrix;
    }

    Bounds getLabelBounds() {
        if (text == null) {
            // The union starts from the first part's bounds. A container with no parts gives
            // EMPTY.
            Bounds all = Bounds.EMPTY;
            for (DataLabel part : parts)
                all = all.isEmpty() ? part.getLabelBounds() : Bounds.union(all, part.getLabelBounds());
            return all;
        }
        // The offset set by the fitters is applied here only; the box itself is unchanged.
        return new Bounds(box.getX() + offsetX, box.getY() + offsetY, box.getWidth(), box.getHeight());
    }

    void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    boolean isPositioned() {
        return positioned;
    }

    void setPositioned(boolean positioned) {
        this.positioned = positioned;
    }

    /** Half the font size: the gap kept between a label and its point or its neighbours. */
    float getMargin() {
        return font == null ? 0 : font.getSize() / 2;
    }

    double getAngle() {
        return angle;
    }

    double getStartAngle() {
        return startAngle;
    }

    double getSweepAngle() {
        return sweepAngle;
    }

    Bounds getPieBounds() {
        return pieBounds;
    }

    /**
     * Valid only for slice labels; pieBounds is null on other labels.
     */
    long getCenter() {
        return PackedPointF.pack(pieBounds.getCenterX(), pieBounds.getCenterY());
    }

    float getRadiusX() {
        return pieBounds.getWidth() / 2;
    }

    float getRadiusY() {
        return pieBounds.getHeight() / 2;
    }

    /** Scales the label's place (not its text) by the packed x and y factors of the plot. */
    void applyScale(long scale) {
        for (DataLabel part : parts)
            part.applyScale(scale);
        if (text == null) return;
        float sx = PackedPointF.getX(scale);
        float sy = PackedPointF.getY(scale);
        // Only the centre is scaled and the size kept, so the text is not stretched. A centre at
        // (50,20) with scale (2,1) moves to (100,20).
        box = new Bounds(box.getCenterX() * sx - box.getWidth() / 2, box.getCenterY() * sy - box.getHeight() / 2,
                box.getWidth(), box.getHeight());
        offsetX *= sx;
        offsetY *= sy;
        anchor = PackedPointF.pack(PackedPointF.getX(anchor) * sx, PackedPointF.getY(anchor) * sy);
    }

    /** Adds the text, and the leader line of a label pushed out of its slice, to the element. */
    void addTo(Descriptor element) {
        for (DataLabel part : parts)
            part.addTo(element);
        if (text == null) return;
        Bounds bounds = getLabelBounds();
        if (positioned && pieBounds != null) {
            // The leader runs from the anchor to the nearest point of the box, found by clamping
            // the anchor into the box.
            Path leader = Path.line(anchor, PackedPointF.pack(
                    Math.max(bounds.getLeft(), Math.min(bounds.getRight(), PackedPointF.getX(anchor))),
                    Math.max(bounds.getTop(), Math.min(bounds.getBottom(), PackedPointF.getY(anchor)))));
            leader.setPen(new Pen(ArgbColor.BLACK));
            element.add(leader);
        }
        // The glyph run's origin is the baseline, so it sits at the top of the box plus the
        // ascent.
        element.add(new GlyphRun(font, ArgbColor.BLACK, ArgbColor.TRANSPARENT,
                PackedPointF.pack(bounds.getLeft(), bounds.getTop() + font.getAscent()), text, 1f));
    }
}
