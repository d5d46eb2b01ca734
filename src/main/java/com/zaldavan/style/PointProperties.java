/*
 * Holds shape options and render settings, both null until set, plus an ObjectStore created with
 * each instance and never replaced.
 */
package com.zaldavan.style;

class PointProperties {
    private EffectOptions shape;
    private RenderSettings transform;
    private ObjectStore store = new ObjectStore();

    EffectOptions getShape() {
        return shape;
    }

    void setShape(EffectOptions shape) {
        this.shape = shape;
    }

    RenderSettings getTransform() {
        return transform;
    }

    void setTransform(RenderSettings transform) {
        this.transform = transform;
    }

    ObjectStore getStore() {
        return store;
    }
}
