/*
 * Holds the group-wide counters and the list of id-block entries, serialised as four ints followed
 * by one pair of ints per entry. The stored entry count is one more than the list length, so read
 * subtracts one and write adds it back. DrawingManager.assignShapeIds rebuilds the entries and
 * counters before each write.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;
import imaging.TextBuilders;
import java.util.ArrayList;

class DrawingGroupRecord extends Record
{
    private int maxSpid;
    private int shapeCount;
    private int drawingCount;
    /**
     * Holds only FidclEntry objects; write casts each element to that type.
     */
    private ArrayList fidclEntries;

    DrawingGroupRecord()
    {
        super(61446, 0);
        fidclEntries = new ArrayList();
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder();

        TextBuilders.appendFormat(text, "{0}\n", super.toString());
        // SpidMax is printed in hexadecimal, the other counters in decimal.
        TextBuilders.appendFormat(text, "SpidMax:{0:X}, FidclCount:{1}, ShapeCount:{2}, DrawingCount:{3}\n",
                maxSpid, fidclEntries.size(), shapeCount, drawingCount);

        for (int i=0; i<fidclEntries.size(); ++i)
        {
            TextBuilders.appendFormat(text, "{0}\n", fidclEntries.get(i).toString());
        }
        return text.toString();
    }

    protected void read(BinaryReader reader) throws Exception
    {
        maxSpid = reader.readInt();
        // Example: a stored value of 3 means two entries follow. A stored 0 gives -1, and the loop
        // then reads no entries.
        int count = reader.readInt() - 1;
        shapeCount = reader.readInt();
        drawingCount = reader.readInt();
        for (int i=0; i<count; ++i)
        {
            ListUtils.addAndGetIndex(fidclEntries, new FidclEntry(reader));
        }
    }

    protected void write(BinaryWriter writer) throws Exception
    {
        writer.writeInt(maxSpid);
        // Mirrors read: a list of two entries is written as 3.
        writer.writeInt(fidclEntries.size() + 1);
        writer.writeInt(shapeCount);
        writer.writeInt(drawingCount);
        for (int i=0; i<fidclEntries.size(); ++i)
        {
            ((FidclEntry)fidclEntries.get(i)).writeTo(writer);
        }
    }

    void setSpidMax(int value)
    {
        maxSpid = value;
    }

    void setShapeCount(int value)
    {
        shapeCount = value;
    }

    int getDrawingCount()
    {
        return drawingCount;
    }

    void setDrawingCount(int value)
    {
        drawingCount = value;
    }

    ArrayList getFidclEntries()
    {
        return fidclEntries;
    }
}
