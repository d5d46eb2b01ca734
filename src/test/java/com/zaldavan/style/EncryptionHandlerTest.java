package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import imaging.ByteBuffer2;
import imaging.Document2;
import imaging.OleStorage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/**
 * RC4 encryption of a Word binary document (MS-OFFCRYPTO 2.3.6, MS-DOC 2.2.6.2) as DocumentReader
 * opens it: MD5 key derivation from the UTF-16LE password and salt, a new RC4 key every 512 bytes.
 */
class EncryptionHandlerTest {

    private static final byte[] SALT = fill(16, 1, 3);
    private static final byte[] VERIFIER = fill(16, 0x40, 5);

    private static byte[] fill(int length, int start, int step) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (start + i * step);
        }
        return bytes;
    }

    private static byte[] md5(byte[]... parts) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        for (byte[] part : parts) {
            md5.update(part);
        }
        return md5.digest();
    }

    /** H1 truncated to 40 bits: MD5 of 16 times (the first 5 bytes of MD5(password), salt). */
    private static byte[] baseKey(String password) throws Exception {
        byte[][] parts = new byte[32][];
        Arrays.fill(parts, SALT);
        for (int i = 0; i < 32; i += 2) {
            parts[i] = Arrays.copyOf(md5(password.getBytes(StandardCharsets.UTF_16LE)), 5);
        }
        return Arrays.copyOf(md5(parts), 5);
    }

    /** Encrypts from stream offset 0, each 512-byte block with MD5(base key, block number LE), then restores the plain head. */
    private static byte[] encrypt(byte[] plain, byte[] baseKey, int plainHead) throws Exception {
        byte[] data = plain.clone();
        for (int block = 0; block * 512 < data.length; block++) {
            Cipher rc4 = Cipher.getInstance("ARCFOUR");
            rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(baseKey, le(block)), "ARCFOUR"));
            rc4.doFinal(data, block * 512, Math.min(512, data.length - block * 512), data, block * 512);
        }
        System.arraycopy(plain, 0, data, 0, plainHead);
        return data;
    }

    /** 1Table: the 52-byte RC4 EncryptionHeader (version 1.1, salt, verifier and its MD5, both encrypted), then table data. */
    private static byte[] table(int version, String password) throws Exception {
        byte[] verifiers = encrypt(concat(VERIFIER, md5(VERIFIER)), baseKey(password), 0);
        byte[] plain = concat(le(version), SALT, verifiers, fill(100, 7, 11));
        return encrypt(plain, baseKey(password), 52);
    }

    private static byte[] le(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            buffer.writeBytes(part);
        }
        return buffer.toByteArray();
    }

    private static Document2 document(byte[] table, byte[] word, byte[] data) {
        OleStorage root = new OleStorage();
        root.addStream("1Table", new ByteBuffer2(table));
        root.addStream("WordDocument", new ByteBuffer2(word));
        root.addStream("Data", new ByteBuffer2(data));
        return new Document2(root);
    }

    private static byte[] stream(Document2 document, String name) throws Exception {
        return document.getRoot().getStream(name).toArray();
    }

    @Test
    void streamsDecryptWithTheMd5DerivedKeyOfEach512ByteBlock() throws Exception {
        String password = "Secret1";
        byte[] word = fill(1200, 3, 7);
        byte[] data = fill(600, 9, 13);
        byte[] table = table(0x00010001, password);
        Document2 document = document(table, encrypt(word, baseKey(password), 68), encrypt(data, baseKey(password), 0));

        new EncryptionHandler().verifyPassword(document, "1Table", password);

        // The FibBase (68 bytes) and the EncryptionHeader (52 bytes) were never encrypted.
        assertArrayEquals(word, stream(document, "WordDocument"));
        assertArrayEquals(data, stream(document, "Data"));
        byte[] plainTable = stream(document, "1Table");
        assertArrayEquals(Arrays.copyOf(table, 52), Arrays.copyOf(plainTable, 52));
        assertArrayEquals(fill(100, 7, 11), Arrays.copyOfRange(plainTable, 52, 152));
    }

    @Test
    void wrongPasswordAndOtherEncryptionVersionsAreRefused() throws Exception {
        byte[] word = encrypt(fill(200, 3, 7), baseKey("Secret1"), 68);
        Document2 document = document(table(0x00010001, "Secret1"), word, new byte[0]);
        assertEquals("The document password is incorrect.", assertThrows(MergeException.class,
                () -> new EncryptionHandler().verifyPassword(document, "1Table", "secret1")).getMessage());
        assertArrayEquals(word, stream(document, "WordDocument"));

        // 2.2, 3.2 and 4.2 are RC4 CryptoAPI encryption; 1.2 is no RC4 encryption version at all.
        assertThrows(UnsupportedEncryptionException.class, () -> new EncryptionHandler()
                .verifyPassword(document(table(0x00020004, "pw"), word, word), "1Table", "pw"));
        assertThrows(IllegalStateException.class, () -> new EncryptionHandler()
                .verifyPassword(document(table(0x00020001, "pw"), word, word), "1Table", "pw"));
    }
}
