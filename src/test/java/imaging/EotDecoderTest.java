package imaging;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class EotDecoderTest {

    private static final byte[] FONT = { 0x00, 0x01, 0x00, 0x00, 0x00, 0x05, 0x12, 0x34 };

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] sized(String text) {
        byte[] name = text.getBytes(StandardCharsets.UTF_16LE);
        return le(2 + name.length).putShort((short) name.length).put(name).array();
    }

    /** An EOT file (little-endian header, as the EOT specification lays it out) around the font data. */
    private static byte[] eot(int version, int flags, int magic, byte[] fontData) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(le(12).putInt(fontData.length).putInt(version).putInt(flags).array());
        body.writeBytes(new byte[10 + 1 + 1 + 4 + 2]); // PANOSE, charset, italic, weight, fsType
        body.writeBytes(le(2).putShort((short) magic).array());
        body.writeBytes(new byte[16 + 8 + 4 + 16 + 2]); // ranges, checksum adjustment, reserved, padding
        for (String name : new String[] { "Family", "Regular", "Version 1.0" }) {
            body.writeBytes(sized(name));
            body.writeBytes(new byte[2]);
        }
        body.writeBytes(sized("Family Regular"));
        if (version != 0x00010000) {
            body.writeBytes(new byte[2]);
            body.writeBytes(sized("http://example.com/"));
            if (version == 0x00020002) {
                body.writeBytes(new byte[4 + 4 + 2]); // root string checksum, EUDC code page, padding
                body.writeBytes(le(5).putShort((short) 3).put(new byte[] { 1, 2, 3 }).array()); // signature
                body.writeBytes(new byte[4]); // EUDC flags
                body.writeBytes(le(7).putInt(3).put(new byte[] { 4, 5, 6 }).array()); // EUDC font data
            }
        }
        body.writeBytes(fontData);
        byte[] rest = body.toByteArray();
        return le(4 + rest.length).putInt(4 + rest.length).put(rest).array();
    }

    @Test
    void fontDataFollowsTheHeaderOfEachVersion() throws Exception {
        assertArrayEquals(FONT, EotDecoder.decode(eot(0x00010000, 0, 0x504C, FONT)));
        assertArrayEquals(FONT, EotDecoder.decode(eot(0x00020001, 0, 0x504C, FONT)));
        assertArrayEquals(FONT, EotDecoder.decode(eot(0x00020002, 0, 0x504C, FONT)));
    }

    @Test
    void xorEncryptedFontDataIsUnscrambled() throws Exception {
        byte[] scrambled = new byte[FONT.length];
        for (int i = 0; i < FONT.length; i++) {
            scrambled[i] = (byte) (FONT[i] ^ 0x50);
        }
        assertArrayEquals(FONT, EotDecoder.decode(eot(0x00020001, 0x10000000, 0x504C, scrambled)));
    }

    @Test
    void malformedFilesAreRefused() throws Exception {
        byte[] good = eot(0x00020002, 0, 0x504C, FONT);
        byte[] longer = java.util.Arrays.copyOf(good, good.length + 1);
        byte[] wrongFontSize = good.clone();
        wrongFontSize[4]++;
        byte[][] bad = {
                longer, // EOTSize is not the file length
                wrongFontSize, // the font data does not end the file
                eot(0x00030000, 0, 0x504C, FONT), // unknown version
                eot(0x00020001, 0, 0x4C50, FONT), // wrong magic number
        };
        for (byte[] file : bad) {
            assertThrows(IllegalStateException.class, () -> EotDecoder.decode(file));
            assertNull(EotDecoder.decodeQuietly(file));
        }
        assertNull(EotDecoder.decode(new byte[0]));
    }
}
