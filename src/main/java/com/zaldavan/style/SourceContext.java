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
    private Bounds bounds = Bounds.EMPTY;

    SourceContext(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    Descriptor getDescriptor() {
        return descriptor;
    }

    void setValues(WrapPolygon geometry) {
        this.geometry = geometry;
    }

    void setState(Bounds bounds) {
        this.bounds = bounds;
    }
}
