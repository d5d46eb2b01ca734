/*
 * One device record of an hdmx table: a pixel size byte, a maximum width byte and the widths
 * bytes, written and then padded out to the table's shared record size.
 */
package imaging;

class HdmxDeviceRecord
{
    byte pixelSize;
    byte maxWidth;
    byte[] widths;

    HdmxDeviceRecord()
    {
    }

    void write(CodeWriter writer, int recordSize) throws Exception
    {
        if (recordSize < paddedSize(widths.length))
            throw new IllegalStateException("Wrong hdmx device record size.");
        writer.writeByte(pixelSize);
        writer.writeByte(maxWidth);
        writer.writeAllBytes(widths);
        // The gap up to recordSize is skipped by moving the output position; nothing is written
        // for it.
        writer.getOutput().setPosition(writer.getOutput().position() + (recordSize - size()));
    }

    static int paddedSize(int sampleCount)
    {
        return 2 + sampleCount;
    }

    int size()
    {
        return paddedSize(widths.length);
    }
}
