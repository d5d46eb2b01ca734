/*
 * Checks a document password against a stored verifier, writes a new verifier, and transforms the
 * document's streams in place. The transform uses a key stream that is rekeyed for every 512-byte
 * block. checkPassword and writePasswordVerifier both set the key field through createKeyStream,
 * using the password and a 16-byte salt. processDocumentStreams then reuses that field for every
 * block key. decryptDocument therefore needs verifyPassword or writeEncryptionInfo to have run
 * first on the same instance.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteArrayDecoder;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.ByteUtils;
import imaging.ByteCodec;
import imaging.Document2;
import imaging.Intent;
import imaging.KeyStream;
import imaging.RandomFiller;

class EncryptionHandler {
    private RandomFiller random = new RandomFiller();
    private byte[] key;

    void verifyPassword(Document2 document, String oleEntryName, String password) throws Exception {
        ByteBuffer2 source = document.getRoot().getStream(oleEntryName);
        BinaryReader in = new BinaryReader(source);

        // The stream starts with a 4-byte value. Only 65537 is handled, and a wrong password
        // throws MergeException before any stream is touched.
        switch (in.readInt()) {
            case 65537:
                if (checkPassword(in, password)) {
                    processDocumentStreams(document, oleEntryName);
                }
                else {
                    throw new MergeException("The document password is incorrect.");
                }

                break;

            // These three values get their own exception type, so callers can tell them apart from
            // unknown values.
            case 131074:
            case 131075:
            case 131076:
                throw new UnsupportedEncryptionException("The document is encrypted using the RC4 CryptoAPI " +
                        "Encryption and this not currently supported.");

            default:
                throw new IllegalStateException("Unexpected encryption version.");
        }
    }

    /**
     * Writes the layout verifyPassword reads: the 65537 value followed by the salt, the encrypted
     * verifier and the encrypted verifier hash.
     */
    void writeEncryptionInfo(BinaryWriter output, String password) throws Exception {
        output.writeInt(65537);
        writePasswordVerifier(output, password);
    }

    void decryptDocument(Document2 document, String oleEntryName) throws Exception {
        processDocumentStreams(document, oleEntryName);
    }

    /**
     * Each stream restarts at block 0 inside processStreamBlocks, so the three streams are
     * processed independently. The first 52 bytes of the encryption info stream and the first 68
     * of WordDocument are kept unchanged; Data is processed whole.
     */
    private void processDocumentStreams(Document2 document, String oleEntryName) throws Exception {
        KeyStream cipher = new KeyStream();

        processStream(cipher, document, oleEntryName, 52);
        processStream(cipher, document, "WordDocument", 68);
        processStream(cipher, document, "Data", 0);
    }

    /**
     * Saves the first bytesToSkip bytes, transforms the whole stream, then writes the saved bytes
     * back. The header stays unchanged while the bytes after it still use keystream offsets
     * counted from 0. A missing stream is skipped.
     */
    private void processStream(KeyStream cipher, Document2 document, String streamName, int bytesToSkip) throws Exception {
        ByteSink stream = document.getRoot().getStream(streamName);
        if (stream == null)
            return;

        byte[] saved = new byte[bytesToSkip];
        stream.setPosition(0);
        stream.read(saved, 0, bytesToSkip);
        processStreamBlocks(cipher, stream);

        stream.setPosition(0);
        stream.write(saved, 0, bytesToSkip);
    }

    /**
     * Works in 16-byte chunks. Each chunk is read, run through cipher.apply, and written back in
     * place by moving the position back by the number of bytes read. Each time total reaches a
     * multiple of 512 (first at 512, giving block 1), the block index grows and the key is
     * rebuilt.
     */
    private void processStreamBlocks(KeyStream cipher, ByteSink stream) throws Exception {
        if (stream == null)
            return;

        stream.setPosition(0);

        long blockIndex = 0;
        applyBlockKey(cipher, blockIndex);

        int blockLimit = 512;
        byte[] buffer = new byte[16];
        int total = 0;

        while (total < stream.length()) {
            int readBytes = stream.read(buffer, 0, buffer.length);
            cipher.apply(buffer, readBytes);
            stream.setPosition(stream.position() - readBytes);
            stream.write(buffer, 0, readBytes);
            total += readBytes;

            if (total % blockLimit == 0) {
                blockIndex++;
                applyBlockKey(cipher, blockIndex);
            }
        }

        stream.setPosition(0);
    }

    /**
     * The block key is the first 5 bytes of key followed by 4 bytes from
     * ByteUtils.longToBytes(blockNum). Only these 9 bytes are hashed; the other 7 bytes of the
     * array are ignored.
     */
    private void applyBlockKey(KeyStream cipher, long blockNum) {
        byte[] blockKey = new byte[16];
        System.arraycopy(key, 0, blockKey, 0, 5);
        System.arraycopy(ByteUtils.longToBytes(blockNum), 0, blockKey, 5, 4);
        cipher.setKey(digestPrefix(blockKey, 9));
    }

    /**
     * Hashes the password, encoded with ByteCodec.getUnicode() and with null taken as the empty
     * string. It then builds 16 copies of the first 5 hash bytes, each followed by the salt: 21
     * bytes per copy, 336 in all. That buffer is hashed into key, and the returned stream is keyed
     * for block 0.
     */
    private KeyStream createKeyStream(String password, byte[] salt) {
        key = digest(ByteCodec.getUnicode().encode(password == null ? "" : password));
        byte[] blockKey = new byte[21 * 16];

        for (int i = 0; i < 16; i++) {
            System.arraycopy(key, 0, blockKey, i * 21, 5);
            System.arraycopy(salt, 0, blockKey, (i * 21) + 5, 16);
        }

        key = digest(blockKey);

        KeyStream cipher = new KeyStream();
        applyBlockKey(cipher, 0);

        return cipher;
    }

    /**
     * Reads the salt, the encrypted verifier and the encrypted verifier hash, 16 bytes each. The
     * last two are decrypted with one running stream in that order, so the hash bytes use
     * keystream positions 16 to 31. The password is right when the digest of the verifier matches
     * the decrypted hash in its first 16 bytes.
     */
    private boolean checkPassword(BinaryReader reader, String password) throws Exception {
        byte[] salt = reader.readBytes(16);
        byte[] verifier = reader.readBytes(16);
        byte[] verifierHash = reader.readBytes(16);

        KeyStream stream = createKeyStream(password, salt);
        stream.apply(verifier, 16);
        stream.apply(verifierHash, 16);
        byte[] hash = digest(verifier);

        return Intent.bytesEqual(hash, verifierHash, 16);
    }

    /**
     * Mirrors checkPassword with a random salt and verifier. The verifier is encrypted first and
     * its digest second on the same stream, matching the order in which checkPassword decrypts
     * them.
     */
    private void writePasswordVerifier(BinaryWriter output, String password) throws Exception {
        byte[] salt = randomBytes(16);
        byte[] verifier = randomBytes(16);
        KeyStream cipher = createKeyStream(password, salt);

        byte[] encryptedVerifier = new byte[16];
        byte[] encryptedVerifierHash = new byte[16];

        cipher.apply(verifier, encryptedVerifier);
        byte[] hash = digest(verifier);
        cipher.apply(hash, encryptedVerifierHash);

        output.write(salt);
        output.write(encryptedVerifier);
        output.write(encryptedVerifierHash);
    }

    private byte[] randomBytes(int size) {
        byte[] randomBytes = new byte[size];
        random.fillRandom(randomBytes);
        return randomBytes;
    }

    private static byte[] digest(byte[] value) {
        ByteArrayDecoder hasher = new ByteArrayDecoder();
        hasher.write(value, value.length);
        hasher.finish();
        return hasher.getOutput();
    }

    /**
     * Like digest, but hashes only the first length bytes of value.
     */
    private static byte[] digestPrefix(byte[] value, int length) {
        ByteArrayDecoder hasher = new ByteArrayDecoder();
        hasher.write(value, length);
        hasher.finish();
        return hasher.getOutput();
    }
}
