/*
 * Handles fixed-format password encryption with AES in ECB mode and no IV. encrypt writes a header
 * and a verifier to the first stream, and the padded, encrypted payload goes to the third. decrypt
 * parses the header and verifier, rejects unexpected ids, derives the key, checks the password,
 * and only then processes the payload. Both paths derive the key the same way: 50000 rounds in
 * hashPassword, then the two padded digests in deriveKey. The RandomFiller supplies the salt and
 * the verifier bytes on encrypt.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.BufferedCipher;
import imaging.ByteSink;
import imaging.Checks;
import imaging.CertificateUtil;
import imaging.ByteCodec;
import imaging.DefaultBuffer;
import imaging.EcbMode;
import imaging.Intent;
import imaging.KeyParameter;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.apache.logging.log4j.LogManager;
import imaging.RandomFiller;

class Encryptor implements CipherHandler {

    Encryptor() {
        random = new RandomFiller();
    }

    @Override
    public void decrypt(ByteSink byteSink, ByteSink byteSink1, ByteSink byteSink2, String password) throws Exception {

        // The first 8 bytes of the info stream are skipped before the header and verifier are
        // parsed.
        byteSink.setPosition(8L);
        BinaryReader binaryReader = new BinaryReader(byteSink);
        StringHeader header = new StringHeader(binaryReader);
        EncryptionVerifier verifier = new EncryptionVerifier(binaryReader, true);
        validateHeader(header);

        DefaultBuffer defaultBuffer = new DefaultBuffer();
        // The key length comes from the header's flagsE, in bits, so 128 gives a 16-byte key.
        byte[] hash = deriveKey(header.flagsE, defaultBuffer, password, verifier.salt);
        BufferedCipher cipher = createCipher(hash);
        verifyPassword(cipher, verifier);
        encryptStream(cipher, byteSink1, byteSink2);
    }

    @Override
    public void encrypt(ByteSink byteSink, ByteSink byteSink1, ByteSink byteSink2, String password)
            throws Exception {

        DefaultBuffer defaultBuffer = new DefaultBuffer();
        BinaryWriter binaryWriter = new BinaryWriter(byteSink);
        writeHeader(binaryWriter);
        byte[] salt = randomBytes(16);
        // Encryption always uses 128 bits, matching the key size that writeHeader records.
        byte[] hash = deriveKey(128, defaultBuffer, password, salt);
        BufferedCipher cipher = createDecryptCipher(hash);
        EncryptionVerifier encryptionverifier = createVerifier(cipher, salt);
        encryptionverifier.write(binaryWriter);
        encryptBlocks(cipher, byteSink1, byteSink2);
    }

    /**
     * Accepts only the values writeHeader also writes. The algorithm id may be 26126, which
     * writeHeader writes, or 26127 or 26128. Any other value stops decryption before the costly
     * key derivation.
     */
    private static void validateHeader(StringHeader header)
            throws Exception {

        if (header.flagsA != 36) {
            throw new IllegalStateException("Unexpected encryption flags.");
        }
        if (header.flagsC != 26126 && header.flagsC != 26127 && header.flagsC != 26128) {
            throw new IllegalStateException("Unexpected encryption algorithm id.");
        }
        if (header.flagsD != 32772) {
            throw new IllegalStateException("Unexpected encryption algorithm hash id.");
        }
    }

    /**
     * Decrypts the verifier and its encrypted hash, hashes the decrypted verifier with
     * DefaultBuffer, and compares the two through Intent.bytesEqual with verifierHashSize. A
     * mismatch is reported as a wrong password.
     */
    private static void verifyPassword(BufferedCipher cipher, EncryptionVerifier verifier)
            throws Exception {
        DefaultBuffer buffer = new DefaultBuffer();
        byte[] decryptedVerifier = processBlock(cipher, verifier.verifier, 0, verifier.verifier.length);
        byte[] decryptedHash = processBlock(cipher, verifier.encryptedVerifierHash, 0, verifier.encryptedVerifierHash.length);
        if (!Intent.bytesEqual(decryptedHash, buffer.transform(decryptedVerifier), verifier.verifierHashSize)) {
            throw new MergeException("The document password is incorrect.");
        }
    }

    /**
     * Reads the 8-byte plain length at the start of source. The source, output and cipher then go
     * to CertificateUtil.signAndWrite, and both streams are left at position 0.
     */
    private static void encryptStream(BufferedCipher cipher, ByteSink source, ByteSink output)
            throws Exception {
        source.setPosition(0L);
        output.setPosition(0L);

        BinaryReader reader = new BinaryReader(source);
        long length = reader.readLong();
        // The output is sized to the length rounded up to a multiple of 512, e.g. 1000 becomes
        // 1024, and cut back to the exact length after the data.
        output.setLength(Checks.roundUp(length, 512));
        CertificateUtil.signAndWrite(source, output, cipher);
        output.setLength(length);

        source.setPosition(0L);
        output.setPosition(0L);
    }

    /**
     * Sixteen random bytes become the verifier. Their hash is copied into a zero-filled 32-byte
     * block so the encrypted hash fills two AES blocks. The hash must not be longer than 32 bytes,
     * or the copy throws. Both values are encrypted with the cipher already set up for encryption.
     */
    private EncryptionVerifier createVerifier(BufferedCipher cipher, byte[] salt)
            throws Exception {

        DefaultBuffer defaultBuffer = new DefaultBuffer();
        byte[] bytes = randomBytes(16);
        byte[] hash = defaultBuffer.transform(bytes);
        byte[] dataToEncrypt = new byte[16 * 2];
        System.arraycopy(hash, 0, dataToEncrypt, 0, hash.length);
        EncryptionVerifier encryptionverifier = new EncryptionVerifier();
        encryptionverifier.salt = salt;
        encryptionverifier.saltSize = 16;
        encryptionverifier.verifierHashSize = 32;
        encryptionverifier.verifier = processBlock(cipher, bytes, 0, bytes.length);
        encryptionverifier.encryptedVerifierHash =
                processBlock(cipher, dataToEncrypt, 0, dataToEncrypt.length);
        return encryptionverifier;
    }

    /**
     * Writes the fixed header that validateHeader later expects: flags 36, algorithm id 26126,
     * hash id 32772, key size 128 and a counted provider name.
     */
    private static void writeHeader(BinaryWriter writer)
            throws Exception {
        writer.writeInt(131076);
        writer.writeInt(36);

        int headerSize = 140;
        writer.writeInt(headerSize);
        writer.writeInt(36);
        writer.writeInt(0);
        writer.writeInt(26126);
        int hashAlgId = 32772;
        writer.writeInt(hashAlgId);

        int keySize = 128;
        writer.writeInt(keySize);
        writer.writeInt(24);
        writer.writeInt(0);
        writer.writeInt(0);
        PayloadIo.writeUnicodeWithCount("Microsoft Enhanced RSA and AES Cryptographic Provider", writer);
    }

    /**
     * The source stream itself is lengthened to the padded size. The original length goes first as
     * 8 bytes, so reading back can cut the padding off again.
     */
    private static void encryptBlocks(BufferedCipher cipher, ByteSink source, ByteSink dest)
            throws Exception {

        source.setPosition(0L);
        dest.setPosition(0L);
        long originalSize = source.length();
        // The source is zero-padded to the 16-byte block size, e.g. 100 bytes give 112 and an
        // encrypted stream of 120 bytes.
        long paddedSize = Checks.roundUp(source.length(), 16);
        source.setLength(paddedSize);

        BinaryWriter writer = new BinaryWriter(dest);
        writer.writeLong(originalSize);
        long encryptedStreamSize = paddedSize + 8L;
        dest.setLength(encryptedStreamSize);
        CertificateUtil.signAndWrite(source, dest, cipher);

        source.setPosition(0L);
        dest.setPosition(0L);
    }

    /**
     * XORs the password hash into one 64-byte block of 0x36 and one of 0x5C, digests each, joins
     * the two digests and keeps the first keySize/8 bytes. For example, if each digest were 20
     * bytes, the 40 joined bytes would give 16 kept bytes for 128 bits. A keySize needing more
     * than the joined length makes the copy throw.
     */
    private static byte[] deriveKey(int keySize, DefaultBuffer defaultBuffer, String password, byte[] salt) {

        byte[] hash = hashPassword(defaultBuffer, password, salt);

        byte[] k1 = xorAndDigest(defaultBuffer, (byte) 0x36, hash);
        byte[] k2 = xorAndDigest(defaultBuffer, (byte) 0x5C, hash);

        byte[] key = new byte[k1.length + k2.length];
        System.arraycopy(k1, 0, key, 0, k1.length);
        System.arraycopy(k2, 0, key, k1.length, k2.length);

        byte[] finalizedKey = new byte[keySize / 8];
        System.arraycopy(key, 0, finalizedKey, 0, finalizedKey.length);
        return finalizedKey;
    }

    /**
     * Digests the salt followed by the password bytes, with null counted as empty. It then runs
     * 50000 rounds, each digesting a 4-byte counter followed by the previous digest. A last digest
     * is taken over the result followed by a zero counter.
     */
    private static byte[] hashPassword(DefaultBuffer defaultBuffer, String password, byte[] salt) {
        if (password == null)
            password = "";

        byte[] passwordBytes = ByteCodec.getUnicode().encode(password);
        byte[] concatenatedBytes = new byte[salt.length + passwordBytes.length];
        System.arraycopy(salt, 0, concatenatedBytes, 0, salt.length);
        System.arraycopy(passwordBytes, 0, concatenatedBytes, salt.length, passwordBytes.length);

        byte[] digest = defaultBuffer.transform(concatenatedBytes);
        byte[] buffer = new byte[4 + digest.length];
        for (int i = 0; i < 50000; i++) {
            Checks.writeIntLE(i, buffer, 0);
            System.arraycopy(digest, 0, buffer, 4, digest.length);
            digest = defaultBuffer.transform(buffer);
        }

        System.arraycopy(digest, 0, buffer, 0, digest.length);
        Checks.writeIntLE(0, buffer, digest.length);
        return defaultBuffer.transform(buffer);
    }

    // Fills a 64-byte block with the pad value, XORs the hash into it and digests the block.
    private static byte[] xorAndDigest(DefaultBuffer defaultBuffer, byte padValue, byte[] hash) {
        byte[] block = new byte[64];
        for (int i = 0; i < block.length; i++) {
            block[i] = padValue;
        }

        for (int i = 0; i < hash.length; i++) {
            // Only the first hash.length bytes change, so the hash must be at most 64 bytes long.
            block[i] = (byte) (block[i] & 0xff ^ hash[i] & 0xff);
        }

        return defaultBuffer.transform(block);
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.fillRandom(bytes);
        return bytes;
    }

    private BufferedCipher createCipher(byte[] key) {
        // The engine size is the AES block of 128 bits, whatever the key length.
        BufferedCipher cipher = new BufferedCipher(new EcbMode(new RijndaelEngine(128)));
        // false sets the cipher up for decryption, with the key as its only parameter.
        cipher.init(false, new KeyParameter(key));
        return cipher;
    }

    private BufferedCipher createDecryptCipher(byte[] key) {
        // Set up for encryption. The engine size follows the key length, so the 16-byte key from
        // encrypt gives 128.
        BufferedCipher cipher = new BufferedCipher(new EcbMode(new RijndaelEngine(key.length << 3)));
        cipher.init(true, new KeyParameter(key));
        return cipher;
    }

    /**
     * Runs len bytes through the cipher, finishes it, and trims the array to the bytes actually
     * produced. A null input throws IllegalArgumentException. If getOutputSize is 0, the cipher is
     * reset and an empty array is returned. A failing doFinal is logged, and the bytes already
     * processed are kept.
     */
    private static byte[] processBlock(BufferedCipher cipher, byte[] in, int inOff, int len) {

        if (in == null) {

            throw new IllegalArgumentException("input");
        }

        byte[] out;
        int length = cipher.getOutputSize(len);

        if (length > 0) {

            out = new byte[length];
            int outLength = 0;
            if (len > 0) {

                outLength = cipher.processBytes(in, inOff, len, out, 0);
            }

            try {
                outLength += cipher.doFinal(out, outLength);
            }
            catch (Exception e) {

                LogManager.getLogger(Encryptor.class).error("ERROR: Please check that the underlying cipher is initialised. The input is block size aligned. Padding is correct.There is not insufficient space in out for the output. Message:" + e.getMessage());
            }
            // The trim covers the case where finishing produced fewer bytes than getOutputSize
            // promised.
            if (outLength < out.length) {

                byte[] tmp = new byte[outLength];
                System.arraycopy(out, 0, tmp, 0, outLength);
                out = tmp;
            }
        } else {

            out = new byte[0];
            cipher.reset();
        }

        return out;
    }

    /**
     * Used only on the encrypt path, to supply the salt and the verifier bytes.
     */
    private RandomFiller random;
}
