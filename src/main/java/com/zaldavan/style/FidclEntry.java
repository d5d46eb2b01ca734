/*
 * One id-block entry: a drawing group id and a count of shape ids, read and written as two ints in
 * that order. assignShapeIds creates these from each drawing's header instance and block size.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.StringUtils2;

class FidclEntry {
    int drawingGroupId;
    int currentSpid;

    FidclEntry(int drawingGroupId, int currentSpid) {
        this.drawingGroupId = drawingGroupId;
        this.currentSpid = currentSpid;
    }
    public String toString() {
        return StringUtils2.format("Fidcl, dgid:{0}, cspidCur:{1}", new Object[]{drawingGroupId, currentSpid});
    }

    FidclEntry(BinaryReader reader) throws Exception {
        drawingGroupId = reader.readInt();  // dgid
        currentSpid = reader.readInt();  // cspidCur
    }

    void writeTo(BinaryWriter writer) throws Exception {
        writer.writeInt(drawingGroupId);
        writer.writeInt(currentSpid);
    }
}
