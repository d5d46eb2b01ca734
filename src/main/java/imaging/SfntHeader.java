/*
 * Reads and writes the sfnt header: version, table count, and three binary-search fields derived
 * from the count.
 */
package imaging;

class SfntHeader {
    public int version;
    public int numTables;

    public SfntHeader() { }

    public static SfntHeader read(CodeReader e) throws Exception {
        SfntHeader header = new SfntHeader();
        header.version = e.readInt();
        header.numTables = e.readIntLittleEndian();
        // The three search fields are read and discarded; write recomputes them from numTables.
        e.readIntLittleEndian();
        e.readIntLittleEndian();
        e.readIntLittleEndian();
        return header;
    }

    public void write(CodeWriter d) throws Exception {
        d.writeInt(version);
        d.writeIntLittleEndian(numTables & 65535);
        int log2 = 0;
        int power;
        // Finds the largest power of two not above numTables, with log2 as its exponent. For 5
        // tables this gives power 4, log2 2, searchRange 64 and rangeShift 80 - 64 = 16.
        for (power = 1; (power & 65535) <= (numTables & 65535) >> 1; power <<= 1) {
            log2++;
        }
        int searchRange = power << 4;
        int rangeShift = (numTables & 65535) * 16 - (searchRange & 65535);
        d.writeIntLittleEndian(searchRange & 65535);
        d.writeIntLittleEndian(log2 & 65535);
        d.writeIntLittleEndian(rangeShift & 65535);
    }

    public boolean isValid() {
        // Accepts one of two version values and at least one table.
        return (version == 65536 || version == 1330926671) && (numTables & 65535) > 0;
    }
}
