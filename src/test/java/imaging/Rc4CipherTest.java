package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class Rc4CipherTest {

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    void encryptsWithTheKeyStreamAndDecryptsBack() {
        Rc4Cipher cipher = new Rc4Cipher();
        cipher.setKey(ascii("Key"));
        byte[] data = ascii("Plaintext");
        cipher.transform(data);
        assertArrayEquals(new byte[] { (byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40,
            (byte) 0xAF, 0x0A, (byte) 0xD3 }, data);
        cipher.setKey(ascii("Key"));
        cipher.transform(data);
        assertArrayEquals(ascii("Plaintext"), data);
    }

    @Test
    void keyStreamContinuesAcrossCallsAndKeyRange() {
        Rc4Cipher whole = new Rc4Cipher();
        whole.setKey(ascii("Secret"));
        byte[] source = ascii("Attack at dawn");
        byte[] expected = new byte[source.length];
        whole.transform(source, expected);

        Rc4Cipher pieces = new Rc4Cipher();
        pieces.setKey(ascii("xxSecretyy"), 2, 6);
        byte[] target = new byte[source.length];
        pieces.transform(source, 0, 5, target, 0);
        pieces.transform(source, 5, source.length - 5, target, 5);
        assertArrayEquals(expected, target);
    }
}
