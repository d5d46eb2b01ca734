/*
 * Reads and writes a rectangle stored on disk as left, top, right and bottom, while keeping width
 * and height in memory. read subtracts the edges and write adds them back.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class BoundsRecord extends Record {

    private int left;
    private int top;
    private int width;
    private int height;

    BoundsRecord() {
        super(0xF00F, 0);
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        this.left = reader.readInt();
        this.top = reader.readInt();
        // Example: left 100 and a stored right of 350 give width 250, and writing then emits 100 +
        // 250 = 350 again.
        this.setWidth(reader.readInt() - this.left);
        this.setHeight(reader.readInt() - this.top);
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        writer.writeInt(this.left);
        writer.writeInt(this.top);
        writer.writeInt(this.left + this.getWidth());
        writer.writeInt(this.top + this.getHeight());
    }

    int getLeft() {
        return this.left;
    }

    void setLeft(int left) {
        this.left = left;
    }

    int getTop() {
        return this.top;
    }

    void setTop(int top) {
        this.top = top;
    }

    int getWidth() {
        return this.width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() {
        return this.height;
    }

    void setHeight(int height) {
        this.height = height;
    }
}
