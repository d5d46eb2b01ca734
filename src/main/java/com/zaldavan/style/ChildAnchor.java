/*
 * Holds the child anchor of record type 61449 as a packed top-left point and a packed size. It
 * converts to and from the four integer corners read from and written to the stream.
 * EscherConverter copies these values into a shape's location and coordinate size, and fills them
 * back in when it writes a group shape.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.PackedDimension;
import imaging.PackedPoint;

class ChildAnchor extends Record {
    private long topLeft = 0;
    private long bottomRight = 0;

    ChildAnchor() {
        super(61449, 1);
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        int x1 = reader.readInt();
        int y1 = reader.readInt();
        int x2 = reader.readInt();
        int y2 = reader.readInt();

        topLeft = PackedPoint.pack(x1, y1);
        // The second corner is kept as a width and height, not as a point: corners (10,20) and
        // (110,70) give a size of 100 by 50, and write adds the size back to the corner to give
        // 110 and 70 again.
        bottomRight = PackedDimension.pack(x2 - x1, y2 - y1);
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        writer.writeInt(PackedPoint.getX(topLeft));
        writer.writeInt(PackedPoint.getY(topLeft));
        writer.writeInt(PackedPoint.getX(topLeft) + PackedDimension.getWidth(bottomRight));
        writer.writeInt(PackedPoint.getY(topLeft) + PackedDimension.getHeight(bottomRight));
    }

    long getTopLeft() {
        return topLeft;
    }

    void setTopLeft(long value) {
        topLeft = value;
    }

    long getBottomRight() {
        return bottomRight;
    }

    void setBottomRight(long value) {
        bottomRight = value;
    }
}
