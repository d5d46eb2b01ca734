package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RunLengthEncodeStreamTest {

    private static byte[] encode(byte[] data) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        new RunLengthEncodeStream(out).write(data, 0, data.length);
        return out.toArray();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    // PDF 32000-1 7.4.5: length 0-127 copies length + 1 bytes, 129-255 repeats the next byte
    // 257 - length times, 128 is EOD.
    @Test
    void literalsAndRunsEndWithEod() throws Exception {
        assertArrayEquals(bytes(0xFE, 'a', 0x00, 'b', 0x80), encode("aaab".getBytes()));
        assertArrayEquals(bytes(0x02, 'a', 'b', 'c', 0xFF, 'd', 0x80), encode("abcdd".getBytes()));
        assertArrayEquals(bytes(0x00, 'z', 0x80), encode("z".getBytes()));
    }

    @Test
    void runsAndLiteralsSplitAt128Bytes() throws Exception {
        byte[] run = new byte[130];
        Arrays.fill(run, (byte) 'x');
        assertArrayEquals(bytes(0x81, 'x', 0xFF, 'x', 0x80), encode(run));

        byte[] literal = new byte[129];
        for (int i = 0; i < literal.length; i++) {
            literal[i] = (byte) i;
        }
        byte[] expected = new byte[1 + 128 + 2 + 1];
        expected[0] = 0x7F;
        System.arraycopy(literal, 0, expected, 1, 128);
        expected[129] = 0x00;
        expected[130] = (byte) 128;
        expected[131] = (byte) 0x80;
        assertArrayEquals(expected, encode(literal));
    }
}
