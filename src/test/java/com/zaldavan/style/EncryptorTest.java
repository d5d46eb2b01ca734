package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import imaging.ByteBuffer2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** The ECMA-376 standard (AES-128) encryption of an OOXML package, as DataSpaceReader stores and reads it. */
class EncryptorTest {

    private static byte[] packageBytes() {
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7 + 1);
        }
        return bytes;
    }

    private static byte[] decrypt(ByteBuffer2 info, ByteBuffer2 encrypted, String password) throws Exception {
        ByteBuffer2 output = new ByteBuffer2();
        info.setPosition(0);
        new Encryptor().decrypt(info, encrypted, output, password);
        return output.toArray();
    }

    @Test
    void packageEncryptsAndDecryptsBackWithItsPasswordOnly() throws Exception {
        ByteBuffer2 info = new ByteBuffer2();
        ByteBuffer2 encrypted = new ByteBuffer2();
        new Encryptor().encrypt(info, new ByteBuffer2(packageBytes()), encrypted, "Secret1");

        // EncryptedPackage (MS-OFFCRYPTO 2.3.4.4): the 8-byte plain size, then the data padded to the AES block.
        byte[] stored = encrypted.toArray();
        assertEquals(8 + 112, stored.length);
        assertEquals(100L, ByteBuffer.wrap(stored, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong());
        assertFalse(Arrays.equals(Arrays.copyOfRange(packageBytes(), 0, 16), Arrays.copyOfRange(stored, 8, 24)));

        assertArrayEquals(packageBytes(), decrypt(info, encrypted, "Secret1"));
        assertThrows(MergeException.class, () -> decrypt(info, encrypted, "secret1"));
    }

    @Test
    void headerOfAnotherHashAlgorithmIsRefused() throws Exception {
        ByteBuffer2 info = new ByteBuffer2();
        new Encryptor().encrypt(info, new ByteBuffer2(packageBytes()), new ByteBuffer2(), "pw");
        byte[] header = info.toArray();
        // AlgIDHash at offset 24 of EncryptionInfo: SHA-1 (0x8004) is the only one of standard encryption; MD5 is 0x8003.
        assertEquals(0x8004, ByteBuffer.wrap(header, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        header[24] = 0x03;
        assertEquals("Unexpected encryption algorithm hash id.",
                assertThrows(IllegalStateException.class, () -> decrypt(new ByteBuffer2(header), new ByteBuffer2(), "pw")).getMessage());
    }
}
