package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteEncoder;
import imaging.DateFactory;
import imaging.DateTimeValue;

/** 
 * Class used to write the \u0001Ole stream of an ole storage.
 * 
 * 
 */
class OleObjectHeader extends OleDataWriter 
{
    private String progId;
    private DateTimeValue creationTime;
    private DateTimeValue accessTime;
    private DateTimeValue modifiedTime;
    private ByteEncoder classId;
    private int streamType;

    OleObjectHeader(int type) 
    {
        this.streamType = type;
        this.creationTime = DateTimeValue.now();
        this.accessTime = DateTimeValue.now();
        this.modifiedTime = DateTimeValue.now();
    }

    protected void writeData(BinaryWriter writer) throws Exception 
    {
        writer.writeInt(33554433);
        writer.writeInt(this.streamType == 2 ? 1 : 0);
        writer.writeInt(2);
        writer.writeInt(0);
        writer.writeInt(0);
        
        if (this.streamType == 2) 
        {
            writer.writeInt(0);
            TextRecord progRecord = new TextRecord();
            progRecord.setText(this.progId);
            StreamWriter.writeStream(writer, progRecord);
            writer.writeInt(-1);
            writer.write(this.classId.toByteArray());
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeLong(DateFactory.toTicks(this.creationTime, null));
            writer.writeLong(DateFactory.toTicks(this.accessTime, null));
            writer.writeLong(DateFactory.toTicks(this.modifiedTime, null));
        }
    }

    protected String getStreamName() 
    {
        return "\u0001Ole";
    }

    void setProgId(String value) 
    {
        this.progId = value;
    }

    void setClassId(ByteEncoder value) 
    {
        this.classId = value;
    }

    void setCreationTime(DateTimeValue value) 
    {
        this.creationTime = value;
    }

    void setAccessTime(DateTimeValue value) 
    {
        this.accessTime = value;
    }

    void setModifiedTime(DateTimeValue value) 
    {
        this.modifiedTime = value;
    }
}
