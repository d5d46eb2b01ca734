/*
 * Exercises codec lookup by code page, web name and Charset, the byte order mark each codec
 * reports, and the decoding of bytes an encoding cannot read. The last test swaps the private
 * static cache through reflection to show that two threads looking up one code page at the same
 * time get the same instance.
 */
package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Code page and encoding-name lookups, byte order marks and the decoding rules the text readers use. */
class ByteCodecTest {

    /**
     * Narrows each int to a byte, so unsigned values such as 0xFF can be written without casts.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    void codePagesAndEncodingNamesResolveToTheirCharsets() {
        assertEquals("UTF-16BE", ByteCodec.fromCodePage(1201).getCharset().name());
        assertEquals("GBK", ByteCodec.fromCodePage(936).getCharset().name());
        assertEquals(932, ByteCodec.fromWebName("SHIFT_JIS").getCodePage());
        assertEquals(65001, ByteCodec.fromCharset(StandardCharsets.UTF_8).getCodePage());
        assertThrows(IllegalArgumentException.class, () -> ByteCodec.fromCodePage(65536));
        assertThrows(IllegalArgumentException.class, () -> ByteCodec.fromWebName("no-such-encoding"));
    }

    @Test
    void preamblesAreTheUnicodeByteOrderMarks() {
        assertArrayEquals(bytes(0xEF, 0xBB, 0xBF), ByteCodec.getUtf8().getPreamble());
        assertArrayEquals(bytes(0xFF, 0xFE), ByteCodec.getUnicode().getPreamble());
        assertArrayEquals(bytes(0xFE, 0xFF), ByteCodec.getBigEndianUnicode().getPreamble());
        assertArrayEquals(bytes(0xFF, 0xFE, 0, 0), ByteCodec.fromCodePage(12000).getPreamble());
        assertArrayEquals(bytes(0, 0, 0xFE, 0xFF), ByteCodec.fromCodePage(12001).getPreamble());
        assertEquals(0, ByteCodec.getAscii().getPreamble().length);
    }

    @Test
    void undecodableBytesKeepTheirLatin1Value() {
        // 0xFF never occurs in UTF-8: the byte comes through as U+00FF and decoding goes on.
        assertEquals("a\u00ffb", ByteCodec.getUtf8().decode(bytes('a', 0xFF, 'b')));
        // The two bytes 0xC3 0xA9 form one character, so three bytes decode to a two-element
        // array.
        assertArrayEquals(new char[] { '\u00e9', 'x' }, ByteCodec.getUtf8().decodeChars(bytes(0xC3, 0xA9, 'x')));
    }

    /**
     * Pairs are read low byte first: 'A',0 is A, 0x00,0xDC is the lone 0xDC00 and becomes U+FFFD,
     * 'B',0 is B, and the single 'C' left over is dropped.
     */
    @Test
    void utf16ReplacesABrokenPairAndDropsAnOddTrailingByte() {
        // 0xDC00 is a low surrogate without its high one.
        assertEquals("A\ufffdB", ByteCodec.getUnicode().decode(bytes('A', 0, 0x00, 0xDC, 'B', 0, 'C')));
    }

    @Test
    void callersMissingTheCacheTogetherShareOneCodec() throws Exception {
        // The field is static, so it is read and replaced with a null receiver, and the original
        // is kept so it can be put back.
        Field cache = ByteCodec.class.getDeclaredField("cache");
        cache.setAccessible(true);
        Object shared = cache.get(null);
        CountDownLatch storing = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        // An empty cache whose first store waits for the second caller (at most half a second).
        cache.set(null, new HashMap<Object, Object>() {
            @Override
            public Object put(Object key, Object value) {
                // Only the first put pauses. It signals that the first caller has missed the cache
                // and is storing, then waits for the second caller; the timeout stops a second
                // caller that blocks from hanging the test.
                if (storing.getCount() > 0) {
                    storing.countDown();
                    try {
                        secondDone.await(500, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return super.put(key, value);
            }
        });
        try {
            CompletableFuture<ByteCodec> first = CompletableFuture.supplyAsync(() -> ByteCodec.fromCodePage(1252));
            // The second lookup starts only once the first thread is inside its store, so both
            // callers have missed the empty cache.
            storing.await();
            ByteCodec second = ByteCodec.fromCodePage(1252);
            secondDone.countDown();
            // Passes only if the second caller ends up with the codec the first one created, not a
            // second instance.
            assertSame(first.get(), second);
        } finally {
            // Restored so that later tests use the real cache.
            cache.set(null, shared);
        }
    }
}
