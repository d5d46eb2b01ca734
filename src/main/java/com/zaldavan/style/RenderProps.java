/*
 * Holds the style values that StyleBuilder2 computes for one shape or item as plain fields with
 * getters and setters, then hands the same fields out again under 3-D names such as getDepth,
 * getCenter and getStartX, so each field has two meanings and one setter changes both views.
 * Numbers start at zero and flags at false; position, pivot and anchor start as new points and
 * both colours as ArgbColor(0). Getters return the stored point and colour objects themselves.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Point3;

class RenderProps implements Cloneable {
    private float alpha;
    private float scaleX;
    private float scaleY;
    /**
     * duration and delay hold an x,y pair packed by PackedPointF.pack in both builders, read back
     * as getCenter and getOrigin.
     */
    private long duration;
    private Point3 position = new Point3();
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    private long delay;
    private ArgbColor color = new ArgbColor(0);
    private Point3 pivot;
    private Point3 anchor;
    private float blurRadius;
    private float tiltX;
    private boolean visible;
    private boolean enabled;
    private float zoom;
    private boolean clipped;
    private ArgbColor shadowColor = new ArgbColor(0);
    private float padding;
    private float margin;
    private boolean flipped;
    /**
     * buildStyle stores 0 or 1 here, buildStyleForItem the size argument it was given.
     */
    private int layer;
    private float shadowX;
    private float shadowY;
    private float sizeX;
    private float sizeY;

    RenderProps() {
        pivot = new Point3();
        anchor = new Point3();
    }

    /**
     * Object.clone is shallow, so the copy shares position, pivot, anchor and both colours with
     * this object: changing a shared point shows in both, while a setter on one only swaps that
     * object's reference.
     */
    RenderProps copy() {
        return (RenderProps) cloneObject();
    }

    float getAlpha() {
        return this.alpha;
    }

    void setAlpha(float alpha) {
        float value = alpha;
        this.alpha = value;
    }

    float getScaleX() {
        return this.scaleX;
    }

    void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    float getScaleY() {
        return this.scaleY;
    }

    void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    long getDuration() {
        return this.duration;
    }

    void setDuration(long duration) {
        long value = duration;
        this.duration = value;
    }

    Point3 getPosition() {
        return this.position;
    }

    void setPosition(Point3 position) {
        this.position = position;
    }

    float getOffsetX() {
        return this.offsetX;
    }

    void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    float getOffsetY() {
        return this.offsetY;
    }

    void setOffsetY(float offsetY) {
        float value = offsetY;
        this.offsetY = value;
    }

    float getOffsetZ() {
        return this.offsetZ;
    }

    void setOffsetZ(float offsetZ) {
        float value = offsetZ;
        this.offsetZ = value;
    }

    long getDelay() {
        return this.delay;
    }

    void setDelay(long delay) {
        long value = delay;
        this.delay = value;
    }

    ArgbColor getColor() {
        return this.color;
    }

    void setColor(ArgbColor color) {
        this.color = color;
    }

    Point3 getPivot() {
        return this.pivot;
    }

    void setPivot(Point3 pivot) {
        this.pivot = pivot;
    }

    Point3 getAnchor() {
        return this.anchor;
    }

    void setAnchor(Point3 anchor) {
        this.anchor = anchor;
    }

    float getBlurRadius() {
        return this.blurRadius;
    }

    void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    float getTiltX() {
        return this.tiltX;
    }

    void setTiltX(float tiltX) {
        float value = tiltX;
        this.tiltX = value;
    }

    boolean isVisible() {
        return this.visible;
    }

    void setVisible(boolean visible) {
        boolean value = visible;
        this.visible = value;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(boolean enabled) {
        boolean value = enabled;
        this.enabled = value;
    }

    float getZoom() {
        return this.zoom;
    }

    void setZoom(float zoom) {
        float value = zoom;
        this.zoom = value;
    }

    boolean isClipped() {
        return this.clipped;
    }

    void setClipped(boolean clipped) {
        boolean value = clipped;
        this.clipped = value;
    }

    ArgbColor getShadowColor() {
        return this.shadowColor;
    }

    void setShadowColor(ArgbColor shadowColor) {
        this.shadowColor = shadowColor;
    }

    float getPadding() {
        return this.padding;
    }

    void setPadding(float padding) {
        this.padding = padding;
    }

    float getMargin() {
        return this.margin;
    }

    void setMargin(float margin) {
        float value = margin;
        this.margin = value;
    }

    boolean isFlipped() {
        return this.flipped;
    }

    void setFlipped(boolean flipped) {
        boolean value = flipped;
        this.flipped = value;
    }

    int getLayer() {
        return this.layer;
    }

    void setLayer(int layer) {
        int value = layer;
        this.layer = value;
    }

    float getShadowX() {
        return this.shadowX;
    }

    void setShadowX(float shadowX) {
        float value = shadowX;
        this.shadowX = value;
    }

    float getShadowY() {
        return this.shadowY;
    }

    void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    float getSizeX() {
        return this.sizeX;
    }

    void setSizeX(float sizeX) {
        this.sizeX = sizeX;
    }

    float getSizeY() {
        return this.sizeY;
    }

    void setSizeY(float sizeY) {
        float value = sizeY;
        this.sizeY = value;
    }

    // The 3-D views of the properties that the extrusion renderer and its shader read: back depth
    // and front extrusion, skew angle and projection type, rotation centre and view origin,
    // rotation angles, the two light positions and the lighting levels, as StyleBuilder2 stores
    // them.

    float getDepth() {
        // scaleX is the form's depth scale in points from buildStyle, or the extrusion height, or
        // 0.6 times the angle, from buildStyleForItem.
        return scaleX;
    }

    float getExtrusion() {
        // alpha is set only by buildStyle, so for items the extrusion stays 0.
        return alpha;
    }

    float getAngle() {
        // The form's rotation from fixed point, or the camera preset's rotation for items.
        return scaleY;
    }

    /** 1 for a perspective projection, otherwise parallel. */
    int getProjectionType() {
        return layer;
    }

    long getCenter() {
        // In buildStyle half the scaled clip size plus that size times the centre fraction; in
        // buildStyleForItem half the theme bounds, the same as getOrigin.
        return duration;
    }

    long getOrigin() {
        return delay;
    }

    float getRotationX() {
        // buildStyleForItem fills all three rotations with the negated camera latitude, longitude
        // and revolution in degrees, while buildStyle sets only X and Y, so Z stays 0 there.
        return offsetX;
    }

    float getRotationY() {
        return offsetY;
    }

    float getRotationZ() {
        return offsetZ;
    }

    float getStartX() {
        // StyleBuilder2 replaces pivot and anchor with new points rather than changing them, so a
        // copy made earlier keeps its own light positions.
        return (float) pivot.getX();
    }

    float getStartY() {
        return (float) pivot.getY();
    }

    float getStartZ() {
        return (float) pivot.getZ();
    }

    float getEndX() {
        return (float) anchor.getX();
    }

    float getEndY() {
        return (float) anchor.getY();
    }

    float getEndZ() {
        return (float) anchor.getZ();
    }

    /** The ambient brightness. */
    float getDiffuse() {
        return zoom;
    }

    /** The specular highlight strength. */
    float getStrength() {
        return padding;
    }

    float getFalloffRadius() {
        return margin;
    }

    boolean isFlat() {
        return flipped;
    }

    /** A metallic surface: highlights scale the colour rather than add white. */
    boolean isSmooth() {
        return clipped;
    }

    /** The shift that moved the shape's bounds to the origin, taken off again on output. */
    float getWidth() {
        // Stays 0 unless the fit or lock flag for that axis is set, since only then does
        // applyShadowOffset write it; a bounds left edge of -12 gives 12.
        return shadowX;
    }

    float getHeight() {
        return shadowY;
    }

    protected Object cloneObject() {
        try {
            // The class implements Cloneable, so super.clone succeeds; the catch only turns the
            // checked exception into an unchecked one.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
