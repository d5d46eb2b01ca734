/*
 * Holds the per-shape drawing state for a Block: geometry, pen, fill and the render descriptor the
 * drawn path goes into. The constructor chooses packed start and end values, builds the view
 * transform and an empty descriptor, then lets ShapeGeometry2 fill in the rest through the
 * setters. The pen, fill, fill path and outline are built lazily by their getters. getFillAttrs
 * puts the pen and fill into a Path added to the descriptor, and getOutline adds an open path
 * start to that Path. reset and resetCache drop cached pieces so the next getter rebuilds them.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.Drawable3;
import imaging.FloatPairBits;
import imaging.ImageObject;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.Pen;
import imaging.ReloadableFill;

class ShapeState {
    private Bounds bounds = Bounds.EMPTY;
    private PathCommand[] shapeParts;
    private long[] coords;
    private Path fillAttrs;
    private Drawable paint;
    private PathStartOp outline;
    /**
     * stamp, updated and paint are cleared together by resetCache.
     */
    private long stamp = 0L;
    private boolean updated = false;
    private Descriptor renderState;
    /**
     * Boxed Float, where null means the width has not been read from the shape yet.
     */
    private Object lineWidthCache;
    private Pen strokeStyle;
    private Drawable3 fillPath;
    private ShapeFillAdapter styleInfo;
    /**
     * Packed float pairs. endPos is used as the shape's width and height by the gradient fills.
     */
    private long startPos = 0L;
    private long endPos = 0L;
    private ViewTransform geometry;
    private ShapeRecord shapeInfo;
    private ChangeListener parent;
    private Block shape;
    private Matrix matrix;
    private float angle;
    private float scale;
    private boolean flipped;

    ShapeState(ShapeRecord shapeInfo, ViewSpec vc, ChangeListener parent) {
        this.shapeInfo = shapeInfo;
        this.parent = parent;
        this.shape = (Block)shapeInfo.getElement();
        // All-zero packed size on the record means the element's own position and size are used;
        // otherwise the record's packed size and fallback size are used.
        if (FloatPairBits.isZeroBits(shapeInfo.getPackedSize())) {
            this.startPos = shapeInfo.getElement().getPackedPosition();
            this.endPos = shapeInfo.getElement().getSize();
        } else {
            this.startPos = shapeInfo.getPackedSize();
            this.endPos = shapeInfo.getFallbackSize();
        }
        this.geometry = new ViewTransform(this.shape, shapeInfo.getPackedSize(), vc);
        this.renderState = new Descriptor();
        // Runs last because it receives this object and needs the geometry and descriptor already
        // in place.
        com.zaldavan.style.ShapeGeometry2.buildGeometry(this);
    }

    private void initFillAttrs() throws Exception {
        this.fillAttrs = new Path();
        this.fillAttrs.setPen(getStrokeStyle());
        this.fillAttrs.setFill(getFillPath());
        // The Path is added to the descriptor each time it is built.
        this.renderState.add((Drawable) this.fillAttrs);
    }

    private void initOutline() throws Exception {
        this.outline = new PathStartOp();
        this.outline.setClosed(false);
        getFillAttrs().add((Drawable) this.outline);
    }

    private void initStroke() throws Exception {
        LineFormat3 stroke = this.shape.getStroke();
        // An unstroked shape leaves the pen null, so getStrokeStyle repeats this check on each
        // call and keeps returning null.
        if (!this.shape.isStroked()) {
            this.strokeStyle = null;
            return;
        }
        switch (stroke.getFillKind()) {
            case 1:
                Drawable3 gradientBrush = GradientFactory.createImagePaint(stroke.getImageSource(), null, stroke.getColorValue(), stroke.getBackColorValue());
                this.strokeStyle = new Pen(gradientBrush);
                break;
            case 2:
            case 3:
                ImageObject image = new ImageObject(stroke.getImageSource());
                this.strokeStyle = new Pen(image);
                break;
            default:
                Drawable3 brush = GradientFactory.solidPaint(stroke.getColorValue(), stroke.getPaintSource());
                this.strokeStyle = new Pen(brush);
                break;
        }
        // Start cap, end cap, dash offset and join all come from ShapeUtil remappings, which throw
        // IllegalArgumentException for values outside 0 to 2. The end cap and dash offset both
        // take the reverseIndex of the join style.
        this.strokeStyle.setStartCap(ShapeUtil.mirrorIndex(stroke.getFlipMode()));
        this.strokeStyle.setWidth(getLineWidth());
        applyLineStyle(stroke);
        applyDashStyle(stroke);
        int capStyle = ShapeUtil.reverseIndex(stroke.getJoinStyle());
        this.strokeStyle.setJoinStyle(ShapeUtil.collapseIndex(stroke.getJoinStyle()));
        this.strokeStyle.setEndCap(capStyle);
        this.strokeStyle.setDashOffset(capStyle);
    }

    private void resolveStyle() throws Exception {
        ShapeFillAdapter sdi = getStyleInfo();
        // A hidden or placeholder shape gets a null fill, which getFillPath then retries on every
        // call.
        if (!sdi.isVisible() || this.shape.isPlaceholder()) {
            this.fillPath = null;
            return;
        }
        // The offset is used only by the pattern fill.
        float offset = this.shape.hasOffset() ? (float)this.shape.getOffsetValue() : 0.0F;
        switch (sdi.getFillType()) {
            case 1:
                this.fillPath = GradientFactory.createImagePaint(sdi.getFillData(), this.shapeInfo.getFillOptions(), sdi.getBackColorValue(), sdi.getForeColorValue());
                return;
            case 2:
                this.fillPath = GradientFactory.createPatternPaint(sdi, this.shapeInfo.getFillOptions(), offset, isFlipped());
                return;
            case 3:
                this.fillPath = GradientFactory.createBitmapPaint(sdi, this.shapeInfo.getFillOptions(), this.geometry, isFlipped());
                return;
            case 4:
            case 7:
            case 8:
            case 10:
                this.fillPath = GradientFactory.createLinearPaint(this.shape, this.endPos);
                return;
            case 5:
                this.fillPath = GradientFactory.createRadialPaint(this.shape, this.endPos);
                return;
            case 6:
                if (getShape().hasCustomGeometry() || ShapeUtil.isSimpleShape(getShape())) {
                    this.fillPath = GradientFactory.createRadialPaint(this.shape, this.endPos);
                } else {
                    // The paint is centered on half the end size, so an end size of 200 by 100
                    // centers it at (100,50).
                    this.fillPath = GradientFactory.buildPaint(this.shape, this.fillAttrs, PackedPointF.pack(FloatPairBits.lowFloat(this.endPos) * 0.5f, FloatPairBits.highFloat(this.endPos) * 0.5f));
                }
                return;
            default:
                this.fillPath = GradientFactory.solidPaint(sdi.getBackColorValue(), sdi.getOpacityLevel());
                return;
        }
    }

    /**
     * The fill path and style adapter survive a reset. The fill path is rebuilt only when it is
     * null or reloadable.
     */
    void reset() {
        this.fillAttrs = null;
        this.strokeStyle = null;
        this.lineWidthCache = null;
        resetCache();
    }

    void resetCache() {
        this.outline = null;
        this.stamp = 0L;
        this.updated = false;
        this.paint = null;
    }

    ViewTransform getGeometry() {
        return this.geometry;
    }

    Descriptor getRenderState() {
        return this.renderState;
    }

    void setRenderState(Descriptor renderState) {
        this.renderState = renderState;
    }

    PathCommand[] getShapeParts() {
        return this.shapeParts;
    }

    void setShapeParts(PathCommand[] parts) {
        this.shapeParts = parts;
    }

    long[] getCoords() {
        return this.coords;
    }

    void setCoords(long[] pts) {
        this.coords = pts;
    }

    Path getFillAttrs() throws Exception {
        if (this.fillAttrs == null) {
            initFillAttrs();
        }
        return this.fillAttrs;
    }

    PathStartOp getOutline() throws Exception {
        if (this.outline == null) {
            initOutline();
        }
        return this.outline;
    }

    Pen getStrokeStyle() throws Exception {
        if (this.strokeStyle == null) {
            initStroke();
        }
        return this.strokeStyle;
    }

    Drawable3 getFillPath() throws Exception {
        // Reloadable fills are rebuilt on every call rather than cached.
        if (this.fillPath == null || (this.fillPath instanceof ReloadableFill)) {
            resolveStyle();
        }
        return this.fillPath;
    }

    private ShapeFillAdapter getStyleInfo() {
        if (this.styleInfo == null) {
            this.styleInfo = new ShapeFillAdapter(this.shape);
        }
        return this.styleInfo;
    }

    long getStamp() {
        return this.stamp;
    }

    void setStamp(long stamp) {
        this.stamp = stamp;
    }

    boolean isUpdated() {
        return this.updated;
    }

    void setUpdated(boolean updated) {
        this.updated = updated;
    }

    Drawable getPaint() {
        return this.paint;
    }

    void setPaint(Drawable paint) {
        this.paint = paint;
    }

    /**
     * Stroke weight is read once and kept until reset clears the cache.
     */
    float getLineWidth() {
        if (this.lineWidthCache == null) {
            this.lineWidthCache = (float) this.shape.getStrokeWeight();
        }
        return ((Float)this.lineWidthCache).floatValue();
    }

    Block getShape() {
        return this.shape;
    }

    Bounds getBounds() {
        return this.bounds;
    }

    void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    long getStartPos() {
        return this.startPos;
    }

    long getEndPos() {
        return this.endPos;
    }

    ChangeListener getParent() {
        return this.parent;
    }

    Matrix getMatrix() {
        return this.matrix;
    }

    void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    float getAngle() {
        return this.angle;
    }

    void setAngle(float angle) {
        this.angle = angle;
    }

    float getScale() {
        return this.scale;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    boolean isFlipped() {
        return this.flipped;
    }

    void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Compound arrays hold band edges as fractions of the pen width, taken in pairs. Type 1, for
     * example, draws bands 0 to 1/3 and 2/3 to 1 with a gap between them. Types outside 0 to 4
     * throw.
     */
    private void applyLineStyle(LineFormat3 stroke) {
        switch (stroke.getJoinType()) {
            case 0:
                this.strokeStyle.setCompoundArray(new float[] {
                        0.0F, 1.0F
                });
                return;
            case 1:
                this.strokeStyle.setCompoundArray(new float[] {
                        0.0F, 0.33333334F, 0.6666667F, 1.0F
                });
                return;
            case 2:
                this.strokeStyle.setCompoundArray(new float[] {
                        0.0F, 0.6F, 0.8F, 1.0F
                });
                return;
            case 3:
                this.strokeStyle.setCompoundArray(new float[] {
                        0.0F, 0.2F, 0.4F, 1.0F
                });
                return;
            case 4:
                this.strokeStyle.setCompoundArray(new float[] {
                        0.0F, 0.16666667F, 0.33333334F, 0.6666667F, 0.8333333F, 1.0F
                });
                return;
        }
        throw new IllegalStateException("Unsupported line style.");
    }

    /**
     * Values 0 to 4 pass through as predefined dash styles. Values 5 to 10 become custom dash and
     * gap length patterns, and anything else throws.
     */
    private void applyDashStyle(LineFormat3 stroke) {
        switch (stroke.getDashStyle()) {
            case 0:
                this.strokeStyle.setDashStyle(0);
                return;
            case 1:
                this.strokeStyle.setDashStyle(1);
                return;
            case 2:
                this.strokeStyle.setDashStyle(2);
                return;
            case 3:
                this.strokeStyle.setDashStyle(3);
                return;
            case 4:
                this.strokeStyle.setDashStyle(4);
                return;
            case 5:
                this.strokeStyle.setDashPattern(new float[] {
                        1.0F, 3.0F
                });
                return;
            case 6:
                this.strokeStyle.setDashPattern(new float[] {
                        4.0F, 3.0F
                });
                return;
            case 7:
                this.strokeStyle.setDashPattern(new float[] {
                        8.0F, 3.0F
                });
                return;
            case 8:
                this.strokeStyle.setDashPattern(new float[] {
                        4.0F, 3.0F, 1.0F, 3.0F
                });
                return;
            case 9:
                this.strokeStyle.setDashPattern(new float[] {
                        8.0F, 3.0F, 1.0F, 3.0F
                });
                return;
            case 10:
                this.strokeStyle.setDashPattern(new float[] {
                        8.0F, 3.0F, 1.0F, 3.0F, 1.0F, 3.0F
                });
                return;
        }
        throw new IllegalStateException("Unsupported dash style.");
    }
}
