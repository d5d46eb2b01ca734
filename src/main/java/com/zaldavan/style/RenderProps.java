package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Point3;

/**
 * A mutable bag of render properties. copy is a shallow clone, so the copy shares its Point3 and
 * ArgbColor instances with the original.
 */
class RenderProps implements Cloneable {
    private float alpha;
    private float scaleX;
    private float scaleY;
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
    private int layer;
    private float shadowX;
    private float shadowY;
    private float sizeX;
    private float sizeY;

    /**
     * pivot and anchor start as non-null points, so getters return an object even when no setter
     * has been called.
     */
    RenderProps() {
        pivot = new Point3();
        anchor = new Point3();
    }

    /**
     * Shallow copy: changes to a shared point reach both objects.
     */
    RenderProps copy() {
        RenderProps itemProps = (RenderProps) cloneObject();
        return itemProps;
    }

    float getAlpha() {
        float value = this.alpha;
        return value;
    }

    void setAlpha(float alpha) {
        float value = alpha;
        this.alpha = value;
    }

    float getScaleX() {
        float value = this.scaleX;
        return value;
    }

    void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    float getScaleY() {
        float value = this.scaleY;
        return value;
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
        Point3 value = this.position;
        return value;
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
        float value = this.offsetY;
        return value;
    }

    void setOffsetY(float offsetY) {
        float value = offsetY;
        this.offsetY = value;
    }

    float getOffsetZ() {
        float value = this.offsetZ;
        return value;
    }

    void setOffsetZ(float offsetZ) {
        float value = offsetZ;
        this.offsetZ = value;
    }

    long getDelay() {
        long value = this.delay;
        return value;
    }

    void setDelay(long delay) {
        long value = delay;
        this.delay = value;
    }

    ArgbColor getColor() {
        ArgbColor value = this.color;
        return value;
    }

    void setColor(ArgbColor color) {
        this.color = color;
    }

    Point3 getPivot() {
        Point3 value = this.pivot;
        return value;
    }

    void setPivot(Point3 pivot) {
        this.pivot = pivot;
    }

    Point3 getAnchor() {
        Point3 value = this.anchor;
        return value;
    }

    void setAnchor(Point3 anchor) {
        this.anchor = anchor;
    }

    float getBlurRadius() {
        float value = this.blurRadius;
        return value;
    }

    void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    float getTiltX() {
        float value = this.tiltX;
        return value;
    }

    void setTiltX(float tiltX) {
        float value = tiltX;
        this.tiltX = value;
    }

    boolean isVisible() {
        boolean value = this.visible;
        return value;
    }

    void setVisible(boolean visible) {
        boolean value = visible;
        this.visible = value;
    }

    boolean isEnabled() {
        boolean value = this.enabled;
        return value;
    }

    void setEnabled(boolean enabled) {
        boolean value = enabled;
        this.enabled = value;
    }

    float getZoom() {
        float value = this.zoom;
        return value;
    }

    void setZoom(float zoom) {
        float value = zoom;
        this.zoom = value;
    }

    boolean isClipped() {
        boolean value = this.clipped;
        return value;
    }

    void setClipped(boolean clipped) {
        boolean value = clipped;
        this.clipped = value;
    }

    ArgbColor getShadowColor() {
        ArgbColor value = this.shadowColor;
        return value;
    }

    void setShadowColor(ArgbColor shadowColor) {
        this.shadowColor = shadowColor;
    }

    float getPadding() {
        float value = this.padding;
        return value;
    }

    void setPadding(float padding) {
        this.padding = padding;
    }

    float getMargin() {
        float value = this.margin;
        return value;
    }

    void setMargin(float margin) {
        float value = margin;
        this.margin = value;
    }

    boolean isFlipped() {
        boolean value = this.flipped;
        return value;
    }

    void setFlipped(boolean flipped) {
        boolean value = flipped;
        this.flipped = value;
    }

    int getLayer() {
        int value = this.layer;
        return value;
    }

    void setLayer(int layer) {
        int value = layer;
        this.layer = value;
    }

    float getShadowX() {
        float value = this.shadowX;
        return value;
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
        float value = this.sizeX;
        return value;
    }

    void setSizeX(float sizeX) {
        this.sizeX = sizeX;
    }

    float getSizeY() {
        float value = this.sizeY;
        return value;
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
        return scaleX;
    }

    float getExtrusion() {
        return alpha;
    }

    float getAngle() {
        return scaleY;
    }

    /** 1 for a perspective projection, otherwise parallel. */
    int getProjectionType() {
        return layer;
    }

    long getCenter() {
        return duration;
    }

    long getOrigin() {
        return delay;
    }

    float getRotationX() {
        return offsetX;
    }

    float getRotationY() {
        return offsetY;
    }

    float getRotationZ() {
        return offsetZ;
    }

    float getStartX() {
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
        return shadowX;
    }

    float getHeight() {
        return shadowY;
    }

    /**
     * This class implements Cloneable, so super.clone is expected to succeed. The checked
     * exception is rethrown as an unchecked one.
     */
    protected Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
