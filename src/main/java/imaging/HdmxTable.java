/*
 * Writes an hdmx table: the version, the record count and the record size, then each device record
 * padded to that size.
 */
package imaging;

class HdmxTable extends ByteEncoder2
{
    int version;
    HdmxDeviceRecord[] records;
    int recordSize;
    int ppem;

    HdmxTable()
    {
    }

    @Override
    void writeTo(CodeWriter writer) throws Exception
    {
        writer.writeIntLittleEndian(version & 65535);
        writer.writeShort(records.length);
        writer.writeInt(recordSize);

        for (int i = 0; i < records.length; i++)
            records[i].write(writer, recordSize);
    }

    void computeRecordSize()
    {
        // This must run before writeTo: if recordSize stays at 0, every record's write throws,
        // because a record's size is at least 2.
        recordSize = Checks.alignUp(HdmxDeviceRecord.paddedSize(ppem), 4);
    }
}
