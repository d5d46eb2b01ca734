package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.Document2;

/**
 * Word 97 XOR obfuscation: checks the password against the FIB's key and verifier, then restores
 * the table, WordDocument (after the 68 byte FibBase) and Data streams in place.
 */
class WordEncryption {

    /**
     * Fifteen entries, one for each password length from 1 to 15.
     */
    private static final int[] INITIAL_CODES = {
        0xE1F0, 0x1D0F, 0xCC9C, 0x84C0, 0x110C, 0x0E10, 0xF1CE, 0x313E,
        0x1872, 0xE139, 0xD40F, 0x84F9, 0x280C, 0xA96A, 0x4EC3};

    /** The first entry of each row of seven; the row goes on by shifting left with the 0x1021 feedback. */
    private static final int[] MATRIX_ROWS = {
        0xAEFC, 0x7B61, 0x4563, 0x0375, 0xD849, 0x6F45, 0xEB23, 0x47D3,
        0xB861, 0x45A0, 0xAA51, 0x76B4, 0x3730, 0x3331, 0x1021};

    /**
     * Fills the XOR array after the password bytes. Fifteen entries are enough for a one-byte
     * password.
     */
    private static final int[] PAD = {
        0xBB, 0xFF, 0xFF, 0xBA, 0xFF, 0xFF, 0xB9, 0x80, 0x00, 0xBE, 0x0F, 0x00, 0xBF, 0x0F, 0x00};

    /**
     * The low word of the key is the password verifier and the high word the XOR key; a password
     * that gives other values throws.
     */
    static void applyPassword(Document2 fs, int encryptionKey, String tableStreamName, String password) throws Exception {
        // A null password becomes empty and so fails the check below.
        byte[] chars = toBytes(password == null ? "" : password);
        // The length is tested first, so keyOf never indexes INITIAL_CODES with -1.
        if (chars.length == 0 || verifierOf(chars) != (encryptionKey & 0xFFFF)
                || keyOf(chars) != (encryptionKey >>> 16)) {
            throw new MergeException("The document password is incorrect.");
        }
        byte[] xorArray = xorArrayOf(chars);
        // Streams are changed only after the password matched, so a wrong password leaves them
        // untouched.
        decode(fs.getRoot().getStream(tableStreamName), 0, xorArray);
        decode(fs.getRoot().getStream("WordDocument"), 68, xorArray);
        decode(fs.getRoot().getStream("Data"), 0, xorArray);
    }

    /** At most 15 characters, each as its low byte, or its high byte where the low one is zero. */
    private static byte[] toBytes(String password) {
        // Capped at 15 to match INITIAL_CODES and the 16-byte XOR array.
        int length = Math.min(password.length(), 15);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            char c = password.charAt(i);
            result[i] = (byte) ((c & 0xFF) != 0 ? c & 0xFF : c >>> 8);
        }
        return result;
    }

    private static int verifierOf(byte[] chars) {
        int verifier = 0;
        // Runs from the last byte to the first, then takes the length itself as the final value.
        for (int i = chars.length; i >= 0; i--) {
            int value = i == 0 ? chars.length : chars[i - 1] & 0xFF;
            // Rotates left within 15 bits, moving bit 14 into bit 0.
            verifier = ((verifier & 0x4000) == 0 ? 0 : 1) | ((verifier << 1) & 0x7FFF);
            verifier ^= value;
        }
        return verifier ^ 0xCE4B;
    }

    private static int keyOf(byte[] chars) {
        int key = INITIAL_CODES[chars.length - 1];
        // The last of the 105 matrix entries (15 rows of seven). It counts down once per tested
        // bit, set or not.
        int element = 104;
        for (int i = chars.length - 1; i >= 0; i--) {
            int c = chars[i] & 0xFF;
            // Tests bits 6 down to 0 of each byte; bit 7 is never used.
            for (int bit = 0; bit < 7; bit++, element--, c <<= 1) {
                if ((c & 0x40) != 0) {
                    key ^= matrixEntry(element);
                }
            }
        }
        return key;
    }

    private static int matrixEntry(int element) {
        int value = MATRIX_ROWS[element / 7];
        for (int i = element % 7; i > 0; i--) {
            // A 16-bit left shift, with the 0x1021 feedback applied when bit 15 falls out.
            value = (value & 0x8000) != 0 ? ((value << 1) & 0xFFFF) ^ 0x1021 : value << 1;
        }
        return value;
    }

    /** Password then pad bytes, each XORed with the key's low or high byte and rotated right by one. */
    private static byte[] xorArrayOf(byte[] chars) {
        int key = keyOf(chars);
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            int value = i < chars.length ? chars[i] & 0xFF : PAD[i - chars.length];
            // Even positions use the key's low byte and odd positions its high byte.
            value ^= (i & 1) == 0 ? key & 0xFF : key >>> 8;
            // Rotates right by one; the byte cast drops the bits above eight.
            result[i] = (byte) ((value >>> 1) | (value << 7));
        }
        return result;
    }

    /** Bytes that are zero, or would become zero, stay as they are. */
    private static void decode(ByteBuffer2 stream, int start, byte[] xorArray) throws Exception {
        if (stream == null || stream.length() <= start) {
            return;
        }
        int length = (int) stream.length() - start;
        byte[] data = new byte[length];
        stream.setPosition(start);
        stream.read(data, 0, length);
        for (int i = 0; i < length; i++) {
            int b = data[i] & 0xFF;
            // Indexed by stream offset, not by offset from start, so byte 68 of WordDocument uses
            // entry 4.
            int plain = b ^ (xorArray[(start + i) % 16] & 0xFF);
            if (b != 0 && plain != 0) {
                data[i] = (byte) plain;
            }
        }
        stream.setPosition(start);
        stream.write(data, 0, length);
        // Rewinds so that later readers start at the beginning.
        stream.setPosition(0);
    }
}
