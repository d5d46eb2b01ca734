/*
 * Record container of type 61443 whose first child holds the group's own shape record.
 */
package com.zaldavan.style;

class GroupContainer extends NodeGroup {

    GroupContainer() {
        super(61443);
    }

    ShapeRecord3 getFirstShapeRecord() {
        return ((ShapeContainer) getChildren().getRecord(0)).getShapeRecord();
    }
}
