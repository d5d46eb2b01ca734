package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** Text lines read under the encoding a text reader detected. */
class LineReaderTest {

    @Test
    void aUtf8MarkIsSkippedAndLineBreaksEndLines() throws Exception {
        byte[] data = "\uFEFFone\r\ntwo\nthree".getBytes(StandardCharsets.UTF_8);
        LineReader reader = new LineReader(new ByteBuffer2(data));
        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        assertEquals("three", reader.readLine());
        assertNull(reader.readLine());
    }

    @Test
    void utf16TextIsReadInTheCodecsOwnByteOrder() throws Exception {
        // Little-endian without a mark, as a detector settles on from the zero high bytes.
        LineReader little = new LineReader(new ByteBuffer2("ab\ncd".getBytes(StandardCharsets.UTF_16LE)),
                ByteCodec.getUnicode());
        assertEquals("ab", little.readLine());
        assertEquals("cd", little.readLine());
        // Big-endian with its mark FE FF.
        LineReader big = new LineReader(new ByteBuffer2("\uFEFFab\ncd".getBytes(StandardCharsets.UTF_16BE)),
                ByteCodec.getBigEndianUnicode());
        assertEquals("ab", big.readLine());
        assertEquals("cd", big.readLine());
    }
}
