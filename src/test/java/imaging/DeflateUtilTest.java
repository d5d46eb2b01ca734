package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.junit.jupiter.api.Test;

/** The zlib (RFC 1950) and raw deflate (RFC 1951) data that blips, PDF streams and Word binary parts are packed in. */
class DeflateUtilTest {

    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    @Test
    void zlibFormatAddsHeaderAndAdlerTrailerThatRawFormatLeavesOut() throws Exception {
        byte[] zlib = DeflateUtil.deflate(ABC, 1);
        byte[] raw = DeflateUtil.deflate(ABC, 0);

        // CMF 0x78: method 8 (deflate) with a 32K window; CMF*256+FLG is a multiple of 31.
        assertEquals(0x78, zlib[0] & 0xFF);
        assertEquals(0, ((zlib[0] & 0xFF) * 256 + (zlib[1] & 0xFF)) % 31);
        // Adler-32 of "abc", big-endian: a = 1+97+98+99 = 0x127, b = 98+196+295 = 0x24D.
        assertArrayEquals(new byte[] {0x02, 0x4D, 0x01, 0x27}, Arrays.copyOfRange(zlib, zlib.length - 4, zlib.length));
        // The raw form is the same deflate data without the 2-byte header and 4-byte trailer.
        assertArrayEquals(Arrays.copyOfRange(zlib, 2, zlib.length - 4), raw);

        assertArrayEquals(ABC, DeflateUtil.inflate(zlib, 0, 1));
        assertArrayEquals(ABC, DeflateUtil.inflate(raw, 3, 0));
    }

    @Test
    void streamOverloadsPackWholeBufferAndUnpackFromThePosition() throws Exception {
        byte[] text = new byte[20000];
        for (int i = 0; i < text.length; i++) {
            text[i] = (byte) ('a' + i % 7);
        }
        ByteBuffer2 target = new ByteBuffer2(new byte[] {9, 9});
        target.setPosition(2L);
        DeflateUtil.deflateInto(new ByteBuffer2(text), target, 1);

        // The two leading bytes stand before the packed data, as the header of an embedded item does.
        ByteSink item = target;
        item.setPosition(2L);
        assertArrayEquals(text, DeflateUtil.inflate(item, 0, 1));

        ByteBuffer2 packed = new ByteBuffer2();
        DeflateUtil.deflateBytesInto(text, 100, 50, packed, 0);
        assertArrayEquals(Arrays.copyOfRange(text, 100, 150), DeflateUtil.inflate(packed.toArray(), 50, 0));
    }

    @Test
    void truncatedDataGivesWhatWasDecodedAndWrongFormatIsRefused() throws Exception {
        byte[] zlib = DeflateUtil.deflate(ABC, 1);
        // Without its Adler trailer the inflater waits for input that never comes: the data is returned.
        assertArrayEquals(ABC, DeflateUtil.inflate(Arrays.copyOf(zlib, zlib.length - 4), 0, 1));
        assertArrayEquals(new byte[0], DeflateUtil.inflate(new byte[0], 0, 1));

        // Read as raw deflate, the zlib header 0x78 starts a stored block whose LEN/NLEN do not match.
        assertThrows(DataFormatException.class, () -> DeflateUtil.inflate(zlib, 0, 0));
        // Read as zlib, raw data fails the header check.
        assertThrows(DataFormatException.class, () -> DeflateUtil.inflate(DeflateUtil.deflate(ABC, 0), 0, 1));
    }
}
