/*
 * Collects named byte arrays and writes them as an sfnt-style font: a header, a directory with one
 * record per table, then the table bytes, each padded to a 4-byte boundary. writeContent
 * alternates between the directory slot and the data area, seeking back and forth on the output.
 */
package imaging;

import java.util.Map;

class FontWriter2 implements OutputSink {
    private int version;
    private PdfDict tables;

    public FontWriter2(int version) {
        this();
        this.version = version;
    }

    public FontWriter2() {
        // 65536 is the default version, and the int constructor overrides it after this runs.
        version = 65536;
        tables = new PdfDict(true);
    }

    @Override
    public void writeNumber(int version) {
        this.version = version;
    }

    @Override
    public void writeData(String s, byte[] bs) {
        tables.put(s, bs);
    }

    public byte[] toBytes() throws Exception {
        try (ByteBuffer2 out = new ByteBuffer2()) {
            writeContent(out);
            return out.toArray();
        }
    }

    @Override
    public void writeContent(ByteSink output) throws Exception {
        CodeWriter d = new CodeWriter(output);
        SfntHeader header = new SfntHeader();
        header.version = version;
        header.numTables = tables.size();
        header.write(d);
        // The header has already been written, so the current position includes it; table data
        // starts after 16 bytes reserved per table for the directory.
        long tableOffset = output.position() + 16 * tables.size();
        long entryPos = output.position();
        // Each pass seeks to the next directory slot, writes the record and remembers where it
        // ended. It then seeks to the data area, writes and pads the table, and keeps that end as
        // the next table's offset.
        for (Map.Entry entry : (Iterable<Map.Entry>) tables) {
            output.setPosition(entryPos);
            byte[] value = (byte[]) entry.getValue();
            TableRecord record = new TableRecord();
            record.tag = (String) entry.getKey();
            record.length = value.length;
            record.offset = tableOffset;
            // The checksum covers the unpadded bytes.
            record.checksum = TableRecord.calculateChecksum(value);
            record.write(d);
            entryPos = output.position();
            output.setPosition(tableOffset);
            d.writeBytes(value, 0, value.length);
            padTable(d);
            tableOffset = output.position();
        }
    }

    private static void padTable(CodeWriter d) throws Exception {
        Checks.pad(d.getOutput(), 4);
    }
}
