/*
 * Reads one hdmx record's pixel size and maximum width, each narrowed to a byte from one readShort
 * value.
 */
package imaging;

class HdmxRecordHeader {
    public byte ppem;
    public byte maxWidth;

    public static HdmxRecordHeader read(CodeReader input) throws Exception {
        HdmxRecordHeader record = new HdmxRecordHeader();
        record.ppem = (byte)(input.readShort());
        record.maxWidth = (byte)(input.readShort());
        return record;
    }
}
