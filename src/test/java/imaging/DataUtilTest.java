package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

/** Content keys of picture data (blip de-duplication, custom XML part names): the MD5 digest of the bytes. */
class DataUtilTest {

    @Test
    void theKeyIsTheMd5DigestOfTheGivenSlice() {
        // RFC 1321, A.5: MD5("abc") = 900150983cd24fb0d6963f7d28e17f72.
        byte[] md5OfAbc = HexFormat.of().parseHex("900150983cd24fb0d6963f7d28e17f72");
        assertArrayEquals(md5OfAbc, DataUtil.fromBytes("abc".getBytes(StandardCharsets.US_ASCII)).toByteArray());
        assertArrayEquals(md5OfAbc, DataUtil.fromBytes("xxabcy".getBytes(StandardCharsets.US_ASCII), 2, 3).toByteArray());
        // Equal data gives equal keys, other data another key.
        assertEquals(DataUtil.fromBytes(new byte[] { 1, 2, 3 }), DataUtil.fromBytes(new byte[] { 0, 1, 2, 3 }, 1, 3));
        assertNotEquals(DataUtil.fromBytes(new byte[] { 1, 2, 3 }), DataUtil.fromBytes(new byte[] { 1, 2, 4 }));
    }
}
