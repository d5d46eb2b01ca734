package com.zaldavan.style;

class ShapeContainer extends NodeGroup {

    ShapeContainer() {
        super(61444);
    }

    /**
     * Finds the shape record by its class, not by its position.
     */
    ShapeRecord getShapeRecord() {
        return (ShapeRecord) findChild(ShapeRecord.class);
    }
}
