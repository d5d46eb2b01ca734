/*
 * Computes the axis-aligned bounding rectangle of a shape record. Each call builds four corner
 * points, packed as two floats per long, by one of two routes. Some shapes need an outline:
 * rotated, grouped, framed or shaded shapes, or shape type -1. For those the corners come from the
 * drawn render-state bounds joined with the rotated shape extent. For every other shape the
 * corners are the shape size padded by border or stroke widths, then rotated. The four corners are
 * then folded into the min/max fields, which become the result.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.CurveMath2;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.TransformVisitor;

class ShapeBoundsCalculator {
    /**
     * Running extents written only by updateBounds, which reseeds them from the first corner on
     * every run.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    /**
     * A fresh calculator per call keeps the min/max fields of one computation from leaking into
     * another.
     */
    static Bounds computeBounds(ShapeRecord shapeInfo, Descriptor state) throws Exception {
        return new ShapeBoundsCalculator().calcBounds(shapeInfo, state);
    }

    private Bounds calcBounds(ShapeRecord shapeInfo, Descriptor state) throws Exception {
        long[] corners = chooseBounds(shapeInfo, state);
        // Corners from transformedCorners are not rotated again here, because shapeCorners has
        // already rotated the shape extent before it was joined in.
        if (!needsOutline(shapeInfo.getElement())) {
            applyRotation(shapeInfo, corners);
        }
        updateBounds(corners);
        // Width and height are the spans of the extents, so corners (-1,-1) to (101,51) give a 102
        // by 52 rectangle at (-1,-1).
        return new Bounds(this.minX, this.minY, this.maxX - this.minX, this.maxY - this.minY);
    }

    private static long[] chooseBounds(ShapeRecord shapeInfo, Descriptor state) throws Exception {
        return needsOutline(shapeInfo.getElement()) ? transformedCorners(shapeInfo, state) : computeCorners(shapeInfo);
    }

    static long[] transformedCorners(ShapeRecord shapeInfo, Descriptor state) throws Exception {
        // Starts from the drawn bounds, capped to 1584 per side, and shifts them by the negated
        // transform offset so they sit relative to the shape origin rather than the page.
        Bounds bounds = clampedBounds(state);
        if (state.getTransform() != null) {
            bounds = new Matrix(1.0F, 0.0F, 0.0F, 1.0F, -state.getTransform().getOffsetX(), -state.getTransform().getOffsetY()).transformBounds(bounds);
        }
        long[] shapeCorners = shapeCorners(shapeInfo);
        if (shapeCorners.length != 0) {
            // When nothing was drawn, the unrotated shape extent replaces the empty bounds instead
            // of being joined with them.
            if (Bounds.isSame(bounds, Bounds.EMPTY)) {
                bounds = shapeExtent(shapeInfo);
            } else {
                bounds = CurveMath2.unionRect(bounds, CurveMath2.boundsOf(shapeCorners));
            }
        }
        return CurveMath2.cornersOf(bounds);
    }

    /**
     * Returns an empty array for a fixed Block, which makes transformedCorners keep the drawn
     * bounds as they are.
     */
    private static long[] shapeCorners(ShapeRecord shapeInfo) {
        long[] shapeCorners = new long[0];
        if (!(shapeInfo.getElement() instanceof Block) || !((Block)shapeInfo.getElement()).isFixed()) {
            shapeCorners = CurveMath2.cornersOf(shapeExtent(shapeInfo));
            applyRotation(shapeInfo, shapeCorners);
        }
        return shapeCorners;
    }

    private static boolean needsOutline(Container shape) {
        if (shape.getShapeType() == -1 || shape.isRotated() || shape.isInGroup() || (shape instanceof Block
                && (((Block)shape).isFramed() || ((Block)shape).isShaded()))) {
            return true;
        }
        return false;
    }

    /**
     * Each dimension is capped on its own and the origin is kept, so 2000 by 800 at (5,5) becomes
     * 1584 by 800 at (5,5).
     */
    private static Bounds clampedBounds(Descriptor state) throws Exception {
        Bounds bounds = new TransformVisitor().computeBounds((Drawable) state);
        int maxGdipBounds = 1584;
        if (bounds.getWidth() > ((float)maxGdipBounds) || bounds.getHeight() > ((float)maxGdipBounds)) {
            float width = bounds.getWidth() > ((float)maxGdipBounds) ? (float)1584 : bounds.getWidth();
            float height = bounds.getHeight() > ((float)maxGdipBounds) ? (float)1584 : bounds.getHeight();
            bounds = new Bounds(bounds.getX(), bounds.getY(), width, height);
        }
        return bounds;
    }

    /**
     * Grows the unrotated extent outward by a per-side padding and returns corners in the order
     * top-left, top-right, bottom-right, bottom-left, which applyRotation relies on.
     */
    private static long[] computeCorners(ShapeRecord shapeInfo) throws Exception {
        Bounds shapeBounds = shapeExtent(shapeInfo);
        Block shape = (Block)shapeInfo.getElement();
        float x0 = shapeBounds.getLeft();
        float y0 = shapeBounds.getTop();
        float x1 = shapeBounds.getRight();
        float y1 = shapeBounds.getBottom();
        float topDelta = 0.0F;
        float bottomDelta = 0.0F;
        float leftDelta = 0.0F;
        float rightDelta = 0.0F;
        LineFormat3 stroke = shape.getStroke();
        boolean simpleShape = ShapeUtil.isSimpleShape(shape);
        // A stroke pads every side equally, and it takes precedence over any cell borders.
        if (shape.isStroked()) {
            leftDelta = topDelta = bottomDelta = rightDelta = (float)stroke.getWidth();
        } else if (simpleShape) {
            CellBorders3 ssi = shape.getImageData().getLayout();
            LineFormat2 top = ssi.getBorder(BorderTypes.TOP);
            LineFormat2 left = ssi.getBorder(BorderTypes.LEFT);
            LineFormat2 right = ssi.getBorder(BorderTypes.RIGHT);
            LineFormat2 bottom = ssi.getBorder(BorderTypes.BOTTOM);
            // Each border counts only if it is enabled and the record does not ask to skip that
            // side.
            topDelta = top.isEnabled() && !shapeInfo.isSkipTop() ? top.getScaledWidth() : 0.0F;
            bottomDelta = bottom.isEnabled() && !shapeInfo.isSkipBottom() ? bottom.getScaledWidth() : 0.0F;
            leftDelta = left.isEnabled() && !shapeInfo.isSkipLeft() ? left.getScaledWidth() : 0.0F;
            rightDelta = right.isEnabled() && !shapeInfo.isSkipRight() ? right.getScaledWidth() : 0.0F;
        } else if ((shapeBounds.getWidth() != 0.0F || shapeBounds.getHeight() == 0.0F) && (shapeBounds.getWidth() == 0.0F || shapeBounds.getHeight() != 0.0F)) {
            leftDelta = 0.0F;
            rightDelta = 0.0F;
            bottomDelta = 0.0F;
            topDelta = 0.0F;
        } else {
            leftDelta = 0.75F;
            rightDelta = 0.75F;
            bottomDelta = 0.75F;
            topDelta = 0.75F;
        }
        // Simple shapes pad by the full width and others by half: a 2-wide stroke on a non-simple
        // 100 by 50 shape moves each edge by 1, giving (-1,-1) to (101,51).
        float adj = simpleShape ? 1.0F : 0.5F;
        x0 -= leftDelta * adj;
        y0 -= topDelta * adj;
        x1 += rightDelta * adj;
        y1 += bottomDelta * adj;
        return new long[] {
                PackedPointF.pack(x0, y0), PackedPointF.pack(x1, y0), PackedPointF.pack(x1, y1), PackedPointF.pack(x0, y1)
        };
    }

    private static Bounds shapeExtent(ShapeRecord shapeInfo) {
        // Uses the element's own size when the record's packed size is all zero bits, and the
        // record's fallback size otherwise. The low float is the width and the high float the
        // height.
        long size = FloatPairBits.isZeroBits(shapeInfo.getPackedSize()) ? shapeInfo.getElement().getSize() : shapeInfo.getFallbackSize();
        float w = FloatPairBits.lowFloat(size);
        float h = FloatPairBits.highFloat(size);
        return new Bounds(0.0F, 0.0F, w, h);
    }

    /**
     * Rotates the corners in place. Active elements get a display matrix anchored at the top-left
     * corner with the angle reduced by the element's offset value. Other elements rotate about the
     * midpoint of corners 0 and 2, so (0,0) to (100,50) turns about (50,25). A zero angle leaves
     * the identity matrix.
     */
    private static void applyRotation(ShapeRecord shapeInfo, long[] shapeCorners) {
        Matrix rmx = new Matrix();
        double angle = shapeInfo.getElement().getRotation();
        long ul = shapeCorners[0];
        long br = shapeCorners[2];

        if (shapeInfo.getElement().isActive()) {
            ViewSpec ctx = new ViewSpec(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, PackedPointF.getX(ul), PackedPointF.getY(ul)), 1.0F, 1.0F, (float) (angle - shapeInfo.getElement().getOffsetValue()));
            rmx = ViewTransform.buildDisplayMatrix(shapeInfo.getElement(), ctx);
        } else if (angle != 0.0d) {
            rmx.rotateAt((float)angle, PackedPointF.pack(PackedPointF.getX(ul) + (PackedPointF.getX(br) - PackedPointF.getX(ul)) * 0.5f, PackedPointF.getY(ul) + (PackedPointF.getY(br) - PackedPointF.getY(ul)) * 0.5f));
        }
        rmx.transformPoints(shapeCorners);
    }

    /**
     * Requires at least four corners. Seeding the extents from the first corner is what lets each
     * axis use else-if, since a point cannot be both below the minimum and above the maximum.
     */
    private void updateBounds(long[] corners) {
        this.minX = PackedPointF.getX(corners[0]);
        this.minY = PackedPointF.getY(corners[0]);
        this.maxX = this.minX;
        this.maxY = this.minY;
        for (int i = 0; i < 4; i++) {
            long p = corners[i];
            if (PackedPointF.getX(p) < this.minX) {
                this.minX = PackedPointF.getX(p);
            } else if (PackedPointF.getX(p) > this.maxX) {
                this.maxX = PackedPointF.getX(p);
            }
            if (PackedPointF.getY(p) < this.minY) {
                this.minY = PackedPointF.getY(p);
            } else if (PackedPointF.getY(p) > this.maxY) {
                this.maxY = PackedPointF.getY(p);
            }
        }
    }
}
