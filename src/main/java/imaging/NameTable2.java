package imaging;

import java.nio.charset.StandardCharsets;

/**
 * The naming table ('name') of an sfnt font: its name records (platform, encoding, language, name
 * id) and the strings they point to. Windows and Unicode platform strings are UTF-16BE, Macintosh
 * ones single-byte Roman.
 */
public class NameTable2 {
    private final byte[] data;
    private final int[][] records;
    private final int stringOffset;

    /** Reads the table from its bytes, as SfntFont.getTableData("name") gives them. */
    public NameTable2(byte[] data) {
        this.data = data;
        // Count at byte 2, string storage offset (from the table's start) at byte 4; records
        // follow from byte 6.
        int count = readUShort(2);
        this.stringOffset = readUShort(4);
        this.records = new int[count][];
        for (int i = 0; i < count; i++) {
            // 12 bytes per record: record 2 starts at 30.
            int at = 6 + i * 12;
            // platform id, encoding id, language id, name id, length, offset
            records[i] = new int[] { readUShort(at), readUShort(at + 2), readUShort(at + 4), readUShort(at + 6),
                    readUShort(at + 8), readUShort(at + 10) };
        }
    }

    /**
     * The name of the id for display: the Windows US English record first, then any Windows or
     * Unicode record, then a Macintosh one; null when the font has none.
     */
    public String getName(int nameId) {
        int[] best = null;
        int bestRank = Integer.MAX_VALUE;
        for (int[] record : records) {
            if (record[3] != nameId)
                continue;
            int rank = rank(record);
            if (rank < bestRank) {
                best = record;
                bestRank = rank;
            }
        }
        return best == null ? null : decode(best);
    }

    /** The name of the id from the first record that has it, whatever its platform. */
    public String readName(int nameId) {
        for (int[] record : records) {
            if (record[3] == nameId)
                return decode(record);
        }
        return null;
    }

    private static int rank(int[] record) {
        switch (record[0]) {
            case 3:
                // Lower rank is preferred; 0x409 is the Windows US English language id.
                return record[2] == 0x409 ? 0 : 1;
            case 0:
                return 2;
            case 1:
                // Macintosh language 0 is English.
                return record[2] == 0 ? 3 : 4;
            default:
                return 5;
        }
    }

    private String decode(int[] record) {
        int start = stringOffset + record[5];
        // The length is clipped to the end of data and never negative.
        int length = Math.max(0, Math.min(record[4], data.length - start));
        // A start at exactly data.length gives an empty string, not null.
        if (start < 0 || start > data.length)
            return null;
        // Platforms 0 and 3 are UTF-16BE; every other platform is read as ISO-8859-1.
        boolean utf16 = record[0] == 0 || record[0] == 3;
        return new String(data, start, length, utf16 ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
    }

    private int readUShort(int at) {
        // Big-endian unsigned; reading past the end of data throws ArrayIndexOutOfBoundsException.
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }
}
