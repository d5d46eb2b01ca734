package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class Rc4EncodeStreamTest {

    @Test
    void longWritesAndSingleBytesContinueOneKeyStream() throws Exception {
        byte[] key = "xxKeyyy".getBytes(StandardCharsets.US_ASCII);
        byte[] plain = new byte[10001];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i % 251);
        }
        // A stream cipher gives the same bytes however the input is cut: here past the 4192-byte
        // block the stream works in, and then one byte on its own.
        ByteBuffer2 sink = new ByteBuffer2();
        Rc4EncodeStream stream = new Rc4EncodeStream(sink, key, 2, 3);
        stream.write(plain, 0, plain.length - 1);
        stream.writeByte(plain[plain.length - 1]);

        Rc4Cipher cipher = new Rc4Cipher();
        cipher.setKey("Key".getBytes(StandardCharsets.US_ASCII));
        byte[] expected = new byte[plain.length];
        cipher.transform(plain, expected);
        assertArrayEquals(expected, sink.toArray());
    }
}
