package imaging;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Collects the text that an enhanced metafile draws: the strings of its ExtTextOutA (83) and
 * ExtTextOutW (84) records, in record order.
 */
class StringListReader {

    private StringListReader() {
    }

    static ArrayList<String> readStrings(byte[] data) {
        ArrayList<String> strings = new ArrayList<String>();
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int position = 0;
        // Each record starts with its type and its size in bytes; the EOF record (14) ends the list.
        while (position + 8 <= data.length) {
            int type = buffer.getInt(position);
            int size = buffer.getInt(position + 4);
            // A size under 8 would never advance the position, and a size past the end would read
            // outside the data; either one ends the scan.
            if (type == 14 || size < 8 || position + size > data.length) {
                break;
            }
            if ((type == 83 || type == 84) && size >= 52) {
                // The text record's count and string offset follow the bounds, graphics mode,
                // scales and reference point.
                int count = buffer.getInt(position + 44);
                int offset = buffer.getInt(position + 48);
                int length = type == 84 ? count * 2 : count;
                // The string must lie inside its own record, and offset counts from the record
                // start. ExtTextOutW counts UTF-16 units, so 5 characters take 10 bytes.
                if (count > 0 && offset >= 0 && offset + length <= size) {
                    ListUtils.addAndGetIndex(strings, new String(data, position + offset, length,
                            type == 84 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1));
                }
            }
            position += size;
        }
        return strings;
    }
}
