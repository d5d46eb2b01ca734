/*
 * Stores a drawing's shape count and its highest used shape id, serialised as two ints in that
 * order. DrawingContainer.updateCounts fills both fields, and the header instance carries the
 * drawing group id that assignShapeIds copies into each id-block entry.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.TextBuilders;

class ShapeCountRecord extends Record
{
    private int shapeCount;
    private int spidLast;

    ShapeCountRecord()
    {
        super(61448, 0);
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder();

        TextBuilders.appendFormat(text, "{0}\n", super.toString());
        TextBuilders.appendFormat(text, "ShapeCount:{0}, SpidLast:{1:X}\n",
                shapeCount, spidLast);

        return text.toString();
    }

    int getHeaderInstance()
    {
        // DrawingContainer.create sets this to region + 1.
        return getHeader().getInstance();
    }

    void setHeaderInstance(int value)
    {
        getHeader().setInstance(value);
    }

    int getShapeCount()
    {
        return shapeCount;
    }

    void setShapeCount(int value)
    {
        shapeCount = value;
    }

    int getSpidLast()
    {
        return spidLast;
    }

    void setSpidLast(int value)
    {
        spidLast = value;
    }

    // Override default implementation.
    protected void read(BinaryReader reader) throws Exception
    {
        // Reads in the same order as write, so writing and then reading restores both fields.
        shapeCount = reader.readInt();
        spidLast = reader.readInt();
    }

    // Override default implementation.
    protected void write(BinaryWriter writer) throws Exception
    {
        writer.writeInt(shapeCount);
        writer.writeInt(spidLast);
    }
}
