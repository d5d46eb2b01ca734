/*
 * Collects name strings from two record kinds of a metafile and returns them in the order found.
 */
package imaging;

import java.util.ArrayList;

class NameTableReader extends MetafileParser {

    private ArrayList<String> names;

    /**
     * Finds names and references contained in the metafile data.
     */
    static ArrayList<String> readNames(byte[] bytes) throws Exception {
        return new NameTableReader(bytes).processRecords();
    }

    private NameTableReader(byte[] bytes) throws Exception {
        super(new MetafileStream(bytes));
    }

    private ArrayList<String> processRecords() throws Exception {
        names = new ArrayList<String>();
        readRecords(false);
        return names;
    }

    /**
     * Returns true for every record, whatever its kind or content.
     */
    @Override
    protected boolean processRecord() throws Exception {
        if (getRecordReader().getCount() == 0x626) {
            short id = getStream().readShort();
            // The second 16-bit field is read unsigned and, for id 0x000F, is the byte count of
            // the name.
            int extent = getStream().readUnsignedShort() & 0xFFFF;
            if (id == 0x000F) {
                int tag = extent;
                String value = ByteCodec.getAscii().decode(getStream().readBytes(tag));
                // Keeps all but the last decoded character, e.g. five bytes yield a four-character
                // name.
                ListUtils.addAndGetIndex(names, value.substring(0, 0 + (value.length() - 1)));
            }
        } else if (getRecordReader().getCount() == 0xA32) {
            // The point and the optional rectangle are read only to reach the name bytes; a
            // nonzero 16-bit flag means a rectangle follows.
            long position = getStream().readPoint();
            int tag = getStream().readUnsignedShort() & 0xFFFF;
            if (getStream().readShort() != 0) {
                getStream().readRect();
            }
            if (tag != 0) {
                ListUtils.addAndGetIndex(names, ByteCodec.getAscii().decode(getStream().readBytes(tag)));
            }
        }
        return true;
    }
}
