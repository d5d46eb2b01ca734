package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;

/**
 * What a rendered shape registers in the shape map: its drawing, its wrap geometry (null when the
 * shape has none) and its bounds.
 */
class SourceContext {
    private Descriptor descriptor;
    private WrapPolygon geometry;
    /**
     * Bounds.EMPTY rather than null, so getBounds returns no null before setState is called.
     */
    private Bounds bounds = Bounds.EMPTY;
    /**
     * Left null until setElement; only the descriptor is set at construction.
     */
    private Container element;
    // The kind of entry; 0 (a shape's own drawing) until a renderer sets another.
    private int type;

    SourceContext(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    Descriptor getDescriptor() {
        return descriptor;
    }

    /**
     * A shape without wrap geometry registers null here.
     */
    void setValues(WrapPolygon geometry) {
        this.geometry = geometry;
    }

    void setState(Bounds bounds) {
        this.bounds = bounds;
    }

    Bounds getBounds() {
        return bounds;
    }

    /** The element this entry is registered for in the shape map. */
    Container getElement() {
        return element;
    }

    void setElement(Container element) {
        this.element = element;
    }

    int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }
}
