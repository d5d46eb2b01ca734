package imaging;

import java.nio.ByteBuffer;

/**
 * Encodes an embedded font as WOFF (font mode 0): the font's sfnt tables, each compressed with
 * zlib where that makes it smaller, behind the WOFF header and table directory.
 */
class ColorMarker implements WebFontEncoder {

    public byte[] encode(FontWriter3 font) throws Exception {
        ByteBuffer2 program = new ByteBuffer2();
        if (font.isSubsetSupported())
            font.writeSubset(program);
        else
            font.writeEmbedded(program);
        ByteBuffer sfnt = ByteBuffer.wrap(program.toArray());

        // In the sfnt header the flavor is at 0 and the table count, unsigned 16-bit, is at 4.
        // Table records of 16 bytes start at 12.
        int flavor = sfnt.getInt(0);
        int numTables = sfnt.getShort(4) & 0xFFFF;
        byte[][] data = new byte[numTables][];
        int[] origLengths = new int[numTables];
        // The uncompressed size WOFF records is the sfnt header and directory plus every table
        // padded to 4 bytes.
        int totalSfntSize = 12 + 16 * numTables;
        // Table data starts after the 44-byte WOFF header and a 20-byte directory entry per table;
        // 10 tables give 244.
        int offset = 44 + 20 * numTables;
        for (int i = 0; i < numTables; i++) {
            int record = 12 + 16 * i;
            int start = sfnt.getInt(record + 8);
            int length = sfnt.getInt(record + 12);
            byte[] table = new byte[length];
            System.arraycopy(sfnt.array(), start, table, 0, length);
            byte[] packed = DeflateUtil.deflate(table, 1);
            // A table is stored compressed only when deflate makes it smaller. Equal stored and
            // original lengths mark it uncompressed.
            data[i] = packed.length < length ? packed : table;
            origLengths[i] = length;
            // Adding 3 and masking with ~3 rounds up to a multiple of 4: 13 gives 16.
            totalSfntSize += (length + 3) & ~3;
        }

        int total = offset;
        for (int i = 0; i < numTables; i++)
            total += (data[i].length + 3) & ~3;
        ByteBuffer woff = ByteBuffer.allocate(total);
        woff.putInt(0x774F4646); // 'wOFF'
        woff.putInt(flavor);
        woff.putInt(total);
        woff.putShort((short) numTables);
        woff.putShort((short) 0);
        woff.putInt(totalSfntSize);
        // Version 1.0. The five zeros that follow are the empty metadata and private-data offsets
        // and lengths.
        woff.putShort((short) 1);
        woff.putShort((short) 0);
        woff.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0);
        for (int i = 0; i < numTables; i++) {
            int record = 12 + 16 * i;
            // Each directory entry holds the tag, offset, stored length, original length, and the
            // checksum copied from the sfnt record.
            woff.putInt(sfnt.getInt(record));
            woff.putInt(offset);
            woff.putInt(data[i].length);
            woff.putInt(origLengths[i]);
            woff.putInt(sfnt.getInt(record + 4));
            offset += (data[i].length + 3) & ~3;
        }
        for (int i = 0; i < numTables; i++) {
            woff.put(data[i]);
            // Pads each table to a 4-byte boundary; the zero fill of the allocated buffer supplies
            // the padding bytes.
            woff.position((woff.position() + 3) & ~3);
        }
        return woff.array();
    }


    public String getFormat() {
        return "font-woff";
    }

    public String getExtension() {
        return "woff";
    }

    public String getName() {
        return "woff";
    }
}
