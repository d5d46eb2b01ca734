/*
 * Record container of type 61444 that exposes its ShapeRecord3 child.
 */
package com.zaldavan.style;

class ShapeContainer extends NodeGroup {

    ShapeContainer() {
        super(61444);
    }

    ShapeRecord3 getShapeRecord() {
        return (ShapeRecord3) findChild(ShapeRecord3.class);
    }
}
