package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class LzwEncodeStreamTest {

    private static byte[] encode(byte[] data) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        new LzwEncodeStream(out).write(data, 0, data.length);
        return out.toArray();
    }

    /** LZWDecode as PDF 32000-1 7.4.4.2 gives it, with EarlyChange 1 (the default). */
    private static byte[] decode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<byte[]> table = new ArrayList<>();
        // Codes start 9 bits wide.
        int width = 9;
        int bit = 0;
        byte[] previous = null;
        while (true) {
            int code = 0;
            for (int i = 0; i < width; i++, bit++) {
                // Codes are packed most significant bit first within each byte.
                code = code << 1 | data[bit >> 3] >> 7 - (bit & 7) & 1;
            }
            if (code == 257) {
                return out.toByteArray();
            }
            if (code == 256) {
                table.clear();
                // 258 entries: the 256 single bytes plus slots for clear (256) and EOD (257), so
                // new entries start at 258.
                for (int i = 0; i < 258; i++) {
                    table.add(new byte[] { (byte) i });
                }
                width = 9;
                previous = null;
                continue;
            }
            byte[] entry;
            if (code < table.size()) {
                entry = table.get(code);
            } else {
                entry = Arrays.copyOf(previous, previous.length + 1);
                entry[previous.length] = previous[0];
            }
            // The first code after a clear adds no entry.
            if (previous != null) {
                byte[] added = Arrays.copyOf(previous, previous.length + 1);
                added[previous.length] = entry[0];
                table.add(added);
            }
            out.write(entry, 0, entry.length);
            previous = entry;
            // one code early: the code after the one that creates entry 511 (1023, 2047) is wider
            if (table.size() + 1 >= 1 << width && width < 12) {
                width++;
            }
        }
    }

    @Test
    void encodesThePdfReferenceExample() throws Exception {
        // PDF 32000-1 7.4.4.2: codes 256 45 258 258 65 259 66 257 in 9 bits
        byte[] expected = { (byte) 0x80, 0x0B, 0x60, 0x50, 0x22, 0x0C, 0x0C, (byte) 0x85, 0x01 };
        assertArrayEquals(expected, encode("-----A---B".getBytes()));
    }

    @Test
    void codesWidenOneCodeEarlyAndTheTableRestartsAfter4096Entries() throws Exception {
        // A fixed seed keeps the data repeatable; mixing random bytes with 4-symbol runs both
        // creates and reuses strings.
        Random random = new Random(7);
        byte[] mixed = new byte[20000];
        for (int i = 0; i < mixed.length; i++) {
            mixed[i] = (byte) (i % 3 == 0 ? random.nextInt(256) : random.nextInt(4));
        }
        // Round trip through the reference decoder above.
        assertArrayEquals(mixed, decode(encode(mixed)));

        // 255 bytes without a repeated pair: the 254th code creates entry 511, so the last byte's
        // code and EOD are 10 bits wide; with 254 bytes the reader's entry for the last code is 511,
        // so EOD alone is
        for (int length : new int[] { 254, 255 }) {
            // Ascending bytes repeat no pair, so every code is a single byte and each one after
            // the first adds an entry.
            byte[] ascending = new byte[length];
            for (int i = 0; i < ascending.length; i++) {
                ascending[i] = (byte) i;
            }
            assertArrayEquals(ascending, decode(encode(ascending)));
        }
    }
}
