package com.zaldavan.style;

/**
 * A fill setting that involves a shape geometry.
 */
class PresetShapeGeometry implements BoxFactory {

    /**
     * The inset of the fill on the box.
     */
    private PaddingRect fillSpec;

    /**
     * Which shape is in use.
     */
    private int shapeType;

    /**
     * Create a copy of this fill.
     */
    @Override
    public BoxFactory getRoot() {

        // Create the return instance.
        PresetShapeGeometry result = new PresetShapeGeometry();

        // Copy over this shape's configuration.
        result.setShapeType(this.getShapeType());

        // Update the copy's copy of the fill setup.
        result.setFillSpec(this.getFillSpec().copy());

        // Return the newly created instance.
        return result;

    }

    /**
     * Compute and return the hash code for this object.
     */
    @Override
    public int hashCode() {

        // XOR of the shape type and the fill spec hash. Equal type and spec give equal hashes.
        int result = 0;

        // Use the current type of shape as part of the ID.
        result = result ^ this.getShapeType();

        // Add in the hash for the fill spec.
        result = result ^ (this.getFillSpec().hashCode());

        return result;

    }

    /**
     * Get the base fill recipe for this shape.
     *
     * @param bounds           The target shape bounds.
     * @param dimension        The source shape.
     * @param dimensionAsImage true if an image should be attached to the brush.
     */
    @Override
    public imaging.GradientBase createBox(imaging.Bounds bounds, ShapeContext dimension, boolean dimensionAsImage) {

        // Center point of the shape.
        long center = this.computeCenterKey(dimension.getBounds());

        // Create the transformed shape path.
        imaging.Path shapePath = this.buildShape(dimension, bounds);

        // Create the return object.
        imaging.TextureBrushObject rasterBrush = new imaging.TextureBrushObject(shapePath, center);

        // Attach the scaled image if requested.
        if (dimensionAsImage) {
            // The image is scaled about the same center as the brush and is attached only on
            // request.
            rasterBrush.setTransform(DimensionFactory.createScaledDimension(dimension, center));
        }

        // Return the newly initialized texture brush object.
        return rasterBrush;

    }

    /**
     * Construct the coordinate transformation matrix for a supplied bounds object.
     *
     * @param sourceBounds The shape bounds.
     * @param objectBounds The bounds of the target object, the coordinate system for the new box.
     * @return The shape coordinate transform.
     */
    private imaging.Matrix buildTransform(imaging.Bounds sourceBounds, imaging.Bounds objectBounds) {

        // The three steps map the source bounds onto the object bounds. Their order matters:
        // scaling before the first translate would also scale the source offset.
        imaging.Matrix shapeTransform = new imaging.Matrix();

        // Move the source bounds to the origin.
        shapeTransform.translate(-sourceBounds.getLeft(), -sourceBounds.getTop(), 1);

        // Scale the bounds to the occupied area.
        shapeTransform.scale(objectBounds.getWidth() / sourceBounds.getWidth(), objectBounds.getHeight() / sourceBounds.getHeight(), 1);

        // Move to the position of the target bounds.
        shapeTransform.translate(objectBounds.getLeft(), objectBounds.getTop(), 1);

        // Return the newly initialized shape transformation matrix.
        return shapeTransform;

    }

    /**
     * Compute the packed center point of the inset bounds.
     *
     * @param bounds The bounds
     */
    private long computeCenterKey(imaging.Bounds bounds) {

        // Get the inset bounds.
        imaging.Bounds adjustedBounds = this.getFillSpec().insetBounds(bounds);

        // Compute the center of the shape.
        float centerX = adjustedBounds.getX() + (adjustedBounds.getWidth() / 2f);
        // Example: inset bounds of (10, 20, 100, 40) give a center of (60, 40).
        float centerY = adjustedBounds.getY() + (adjustedBounds.getHeight() / 2f);

        // Pack the center x and y into a single field.
        return imaging.PackedPointF.pack(centerX, centerY);

    }

    /**
     * Construct the shape path for the supplied source.
     *
     * @param source The source.
     * @param objectBounds The object's bounds.
     */
    private imaging.Path buildShape(ShapeContext source, imaging.Bounds objectBounds) {

        // Create the shape path.
        imaging.Path shapePath;

        // Select the appropriate construction method based on the shape type.
        switch (this.getShapeType()) {

            // Type 0 copies the parent's path, 1 builds a circle and 2 builds a rectangle. Any
            // other type throws IllegalArgumentException.
            case 0:
                shapePath = this.buildFromParent(source);
                break;
            case 1:
                shapePath = this.buildEllipse(source);
                break;
            case 2:
                shapePath = this.buildSimple(source);
                break;

            // Otherwise, we won't recognize the type.
            default:
                throw new IllegalArgumentException();

        }

        // Normalize the shape path based on the source.
        this.applyTransform(source, shapePath, objectBounds);

        // Return the shape path.
        return shapePath;

    }

    /**
     * Build a simple rectangle as the fill spec.
     * @param source The source shape.
     */
    private imaging.Path buildSimple(ShapeContext source) {

        // Create the return instance.
        imaging.Path shapePath = new imaging.Path();

        // Create the new path fragment.
        imaging.PathStartOp shapePathFragment = imaging.PathStartOp.fromBounds(source.getBounds());

        // Add the fragment to the shape path.
        shapePath.add(shapePathFragment);

        // Return the newly initialized shape path.
        return shapePath;

    }

    /**
     * Copy the path from the parent instance.
     * @param source The source shape.
     */
    private imaging.Path buildFromParent(ShapeContext source) {

        // Use an empty path when there is no parent.
        return (source.getScaleY() == null)?new imaging.Path():source.getScaleY().copy();

    }

    /**
     * Create an ellipse for the shape.
     * @param source The source.
     */
    private imaging.Path buildEllipse(ShapeContext source) {

        // A circle through the corners of the bounds, with a radius of half the diagonal. Example:
        // 60 by 80 bounds give radius 50 and 100 by 100 circle bounds on the same center.
        imaging.PathStartOp shapePathFragment = new imaging.PathStartOp();

        // Get the bounds of the parent object.
        imaging.Bounds bounds = source.getBounds();

        // Get the center of the supplied bounds.
        long center = imaging.PackedPointF.pack(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));

        // The radius reaches from the center to the corner.
        float radius = (float) Math.sqrt(((bounds.getX() - imaging.PackedPointF.getX(center)) * (bounds.getX() - imaging.PackedPointF.getX(center))) +
                ((bounds.getY() - imaging.PackedPointF.getY(center)) * (bounds.getY() - imaging.PackedPointF.getY(center))));

        // Compute the boundaries of the ellipse.
        imaging.Bounds shapePathFragmentBounds = new imaging.Bounds(
                imaging.PackedPointF.getX(center) - radius, imaging.PackedPointF.getY(center) - radius,
                radius * 2, radius * 2);

        // Create the ellipse segment.
        imaging.CurveSegment2 curve = new imaging.CurveSegment2(shapePathFragmentBounds);

        // Add the new arc segment to the path.
        shapePathFragment.add(curve);

        // Create the shape path.
        imaging.Path shapePath = new imaging.Path();

        // Add the path fragment to the shape path.
        shapePath.add(shapePathFragment);

        // Return the newly constructed path.
        return shapePath;

    }

    /**
     * Apply the shape's normalization transform to the shape path.
     *
     * @param source       The shape source.
     * @param shapePath    The shape path.
     * @param objectBounds The object's bounds.
     */
    private void applyTransform(ShapeContext source, imaging.Path shapePath, imaging.Bounds objectBounds) {

        // A path copied from the parent is not transformed.
        if (this.getShapeType() != 0) {
            // Only types 1 and 2 are mapped from the source bounds to the object bounds.
            shapePath.transform(this.buildTransform(source.getBounds(), objectBounds));
        }

    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isEmpty() {

        return true;

    }

    /**
     * Get the fill spec, creating it if needed.
     *
     * @return The fill spec.
     */
    PaddingRect getFillSpec() {

        // Create the fill spec if none is set.
        this.fillSpec = this.fillSpec == null ? new PaddingRect() : this.fillSpec;

        // Created on first access, so this never returns null even after setFillSpec(null).
        // getRoot and hashCode rely on that.
        return this.fillSpec;

    }

    /**
     * Set the fill spec.
     *
     * @param fillSpec The fill spec.
     */
    void setFillSpec(PaddingRect fillSpec) {
        // Null is accepted here. The getter replaces it with a new PaddingRect.
        this.fillSpec = fillSpec;
    }

    /**
     * Get the shape type.
     *
     * @return The shape type.
     */
    int getShapeType() {
        return this.shapeType;
    }

    /**
     * Set the shape type.
     *
     * @param shapeType The shape type.
     */
    void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }
}
