/*
 * Reads an sfnt font from a byte source. parseHeader reads the header and, if it is valid, a
 * directory of table records keyed by tag. loadTable seeks the shared reader to a table's offset,
 * and getTableData reads the table's bytes after checking they lie inside the source. parseHeader
 * must succeed before tables can be looked up.
 */
package imaging;

class SfntFont {
    private CodeReader reader;
    private SfntHeader header;
    private PdfDict tables;

    public SfntFont(ByteSink input) throws Exception {
        reader = new CodeReader(input);
    }

    public void validate() throws Exception {
        if (!parseHeader()) {
            throw new IllegalStateException("The sfnt file is not valid.");
        }
    }

    public boolean parseHeader() throws Exception {
        header = SfntHeader.read(reader);
        if (!getHeader().isValid()) {
            // On an invalid header the directory is not rebuilt, so a new instance keeps tables
            // null.
            return false;
        } else {
            tables = new PdfDict();
            // numTables is read as an unsigned 16-bit count.
            for (int i = 0; i < (getHeader().numTables & 0xffff); i++) {
                TableRecord record = TableRecord.read(reader);
                getTables().put(record.tag, record);
            }
            return true;
        }
    }

    public void loadTable(String s) throws Exception {
        TableRecord record = (TableRecord) tables.get(s);
        if (record == null) {
            throw new IllegalStateException(StringUtils2.format("Cannot find table '{0}' in the font file.", s));
        } else {
            // Moves the shared reader, so the next read starts at the table.
            reader.getInput().setPosition(record.offset);
        }
    }

    public byte[] getTableData(String s) throws Exception {
        loadTable(s);
        TableRecord record = (TableRecord) tables.get(s);
        long length = record.length & 0xffffffffL;
        long size = reader.getInput().length();
        // Rejects tables outside the source or too long for an int array. With size 1000 and
        // offset 900, a length of 150 exceeds the 100 bytes left. Comparing against size - offset
        // avoids overflowing offset + length.
        if (record.offset < 0 || record.offset > size || length > size - record.offset || length > Integer.MAX_VALUE) {
            throw new IllegalStateException(StringUtils2.format("Table '{0}' exceeds the bounds of the font file.", s));
        }
        return reader.readBytes((int) length);
    }

    public CodeReader getReader() {
        return reader;
    }

    public ByteSink getStream() throws Exception {
        return reader.getInput();
    }

    public SfntHeader getHeader() {
        return header;
    }

    public PdfDict getTables() {
        return tables;
    }
}
