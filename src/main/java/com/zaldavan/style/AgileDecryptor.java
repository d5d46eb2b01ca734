/*
 * Decrypts a password-protected document: the encryption description comes from one stream, the
 * encrypted payload from a second, and the plain bytes go to a third. decrypt parses an
 * EncryptionInfo, requires AES, and derives keys in setupKeys. It then checks the password against
 * the verifier blocks and checks the payload HMAC, and only after both pass does it decrypt the
 * payload in 4096-byte segments. setupKeys fills the digests, the spun password hash and the one
 * shared cipher that every later helper reads, so it must run first. Each helper then
 * re-initialises that cipher with its own key and IV. Encryption is not supported.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BlockMode;
import imaging.BufferedCipher;
import imaging.ByteSink;
import imaging.ByteUtils;
import imaging.CertificateUtil;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Decoder2;
import imaging.ByteCodec;
import imaging.Digest;
import imaging.EcbMode;
import imaging.HMac;
import imaging.Intent;
import imaging.KeyParameter;
import imaging.ParametersWithIV;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;

class AgileDecryptor implements CipherHandler {

    @Override
    public void decrypt(ByteSink byteSink, ByteSink byteSink1, ByteSink byteSink2, String password) throws Exception {
        // The first 8 bytes of the info stream are skipped, and the EncryptionInfo is parsed from
        // what follows.
        byteSink.setPosition(8L);
        BinaryReader binaryReader = new BinaryReader(byteSink);
        encryptionInfo = new EncryptionInfo(binaryReader);
        // Any other algorithm name, including null, stops here before any key work is done.
        if (!"AES".equals(getDescriptor().getCipherAlgorithm())) {
            throw new IllegalStateException("Unsupported cipher algorithm.");
        }
        setupKeys(password, getDescriptor().getHashAlgorithm(), getEncryptionInfo().getHashAlgorithm());
        // The password is checked before integrity, because the integrity keys are decrypted with
        // keys derived from the password hash.
        if (!verifyPassword()) {
            throw new MergeException("The document password is incorrect.");
        }
        if (!verifyIntegrity(byteSink1)) {
            throw new DocumentCorruptedException("The document integrity is failed.");
        } else {
            // The payload key is the descriptor's encrypted key, decrypted with a key derived from
            // keyValueBlock, using the descriptor salt as the IV.
            byte[] key = decryptBlock(getDescriptor().getSaltValue(), getDescriptor().getEncryptedKey(), keyValueBlock);
            decryptStream(byteSink1, byteSink2, key);
            return;
        }
    }

    @Override
    public void encrypt(ByteSink source, ByteSink output, ByteSink output2, String password) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets up the shared state the later steps read. secretKeyDigest serves the password and key
     * derivation, and integrityDigest serves the integrity and segment IVs. The field salt gets
     * the spun password hash, and cipher gets its mode from the descriptor's chaining name.
     */
    private void setupKeys(String password, String secretkeyhash, String integritykeyhash) {
        secretKeyDigest = CertificateUtil.digestForName(secretkeyhash);
        integrityDigest = CertificateUtil.digestForName(integritykeyhash);
        salt = hashPassword(password, getDescriptor().getSaltValue(), getDescriptor().getSpinCount());

        // The shift turns bytes into bits, so a 16-byte block size gives a 128-bit Rijndael
        // engine.
        RijndaelEngine cipherEngine = new RijndaelEngine(getDescriptor().getBlockSize() << 3);
        Object modeOfOperation;
        // Only the exact names "ChainingModeCFB" and "ChainingModeCBC" select CFB and CBC; every
        // other value falls back to ECB.
        if ("ChainingModeCFB".equals(getDescriptor().getCipherChaining())) {
            modeOfOperation = chained(new CFBBlockCipher(cipherEngine, getDescriptor().getBlockSize() << 3));
        } else if ("ChainingModeCBC".equals(getDescriptor().getCipherChaining())) {
            modeOfOperation = chained(new CBCBlockCipher(cipherEngine));
        } else {
            modeOfOperation = new EcbMode(cipherEngine);
        }
        cipher = new BufferedCipher((BlockMode) modeOfOperation);
    }

    /** Runs the blocks through a chaining mode, which needs the initialisation vector that EcbMode drops. */
    private static BlockMode chained(final BlockCipher mode) {
        // Only init is replaced. It turns the local ParametersWithIV and KeyParameter into the
        // Bouncy Castle parameter types, so the chaining mode gets both the key and the IV.
        return new EcbMode(mode) {
            @Override
            public void init(boolean forEncryption, Object params) {
                ParametersWithIV withIV = (ParametersWithIV) params;
                mode.init(forEncryption, new org.bouncycastle.crypto.params.ParametersWithIV(new org.bouncycastle.crypto.params.KeyParameter(((KeyParameter) withIV.getParameters()).getKey()), withIV.getIV()));
            }
        };
    }

    /**
     * Reads the 8-byte plain size from the start of source, then decrypts the rest segment by
     * segment. Each segment's IV is integrityDigest over the info salt followed by the bytes of
     * the segment index, padded or cut to the block size with 0x36. For example, 10000 bytes after
     * the size give segments of 4096, 4096 and 1808, with indices 0, 1 and 2.
     */
    private void decryptStream(ByteSink source, ByteSink output, byte[] key) throws Exception {
        source.setPosition(0L);
        output.setPosition(0L);
        long encryptedSize = new BinaryReader(source).readLong();
        // The output is sized to the 8-byte size rounded up to a multiple of 512, e.g. 5000 becomes
        // 5120, and cut back to the exact size at the end.
        output.setLength(Checks.roundUp(encryptedSize, 512));

        int segmentIndex = 0;
        byte[] buffer = new byte[4096];
        while (source.position() < source.length()) {
            // The last segment may be shorter than the buffer. The whole 4096-byte buffer still
            // goes through cipherBlock, but only segmentSize bytes are written out.
            int segmentSize = Math.min((int) (source.length() - source.position()), buffer.length);
            source.read(buffer, 0, segmentSize);
            byte[] iv = cipherBlock(key, hmacPadded(integrityDigest, getEncryptionInfo().getSaltValue(), ByteUtils.intToBytes(segmentIndex), getEncryptionInfo().getBlockSize(), (byte) 0x36), buffer);
            output.write(iv, 0, segmentSize);
            segmentIndex++;
        }

        // Cutting back to the stored size drops both the rounding slack and any surplus from the
        // last segment.
        output.setLength(encryptedSize);
        output.setPosition(0L);
    }

    /**
     * Decrypts the verifier input and the verifier hash, each with a key from its own constant
     * block, and hashes the decrypted input with secretKeyDigest. The decrypted hash is
     * zero-padded or cut to the descriptor hash size. Arrays.equals needs equal lengths, so a
     * match also requires the digest size to equal that hash size.
     */
    private boolean verifyPassword() {
        byte[] saltValue = getDescriptor().getSaltValue();
        int hashSize = getDescriptor().getHashSize();
        byte[] decryptedHash = padTo(decryptBlock(saltValue, getDescriptor().getVerifierValue(), verifierValueBlock), hashSize, (byte) 0);
        byte[] computedHash = digest(secretKeyDigest, decryptBlock(saltValue, getDescriptor().getVerifierInput(), verifierInputBlock));
        return java.util.Arrays.equals(decryptedHash, computedHash);
    }

    /**
     * Decrypts the HMAC key and the expected HMAC value from EncryptionInfo with the payload key.
     * Their IVs come from the integrity salt plus integrityKeyBlock or integrityValueBlock,
     * zero-padded to the block size. The method then HMACs the whole encrypted stream and compares
     * the result with the decrypted value, which is cut or zero-padded to the integrity hash size.
     */
    private boolean verifyIntegrity(ByteSink source) throws Exception {
        byte[] saltValue = getDescriptor().getSaltValue();
        byte[] integritySalt = getEncryptionInfo().getSaltValue();
        int hashSize = getEncryptionInfo().getHashSize();
        int blockSize = getEncryptionInfo().getBlockSize();

        byte[] decryptedKey = decryptBlock(saltValue, getDescriptor().getEncryptedKey(), keyValueBlock);
        byte[] integrityKey = hmacPadded(integrityDigest, integritySalt, integrityKeyBlock, blockSize, (byte) 0);

        // A fresh digest instance is used for the HMAC, so its state stays apart from
        // integrityDigest, which the IV derivations around it also use.
        HMac hmac = new HMac(CertificateUtil.digestForName(getEncryptionInfo().getHashAlgorithm()));
        hmac.init(new KeyParameter(decryptBlockPadded(decryptedKey, integrityKey, getEncryptionInfo().getEncryptedHmacKey(), hashSize, (byte) 0)));
        // Reading the stream here leaves its position moved, but decryptStream later sets the
        // source back to position 0 itself.
        byte[] computedHash = hmacStream(hmac, source);
        byte[] integrityValueKey = hmacPadded(integrityDigest, integritySalt, integrityValueBlock, blockSize, (byte) 0);
        byte[] decryptedHash = decryptBlockPadded(decryptedKey, integrityValueKey, getEncryptionInfo().getEncryptedHmac(), hashSize, (byte) 0);
        return java.util.Arrays.equals(computedHash, decryptedHash);
    }

    /**
     * Each constant block gives a different key from the same password hash, through hashWithKey.
     * The salt serves as the IV.
     */
    private byte[] decryptBlock(byte[] saltValue, byte[] encryptedData, byte[] blockKey) {
        return cipherBlock(hashWithKey(blockKey), saltValue, encryptedData);
    }

    private byte[] decryptBlockPadded(byte[] key, byte[] encryptedData, byte[] iv, int targetSize, byte paddingValue) {
        return padTo(cipherBlock(key, encryptedData, iv), targetSize, paddingValue);
    }

    /**
     * Every call re-initialises the shared cipher for decryption, so calls must not interleave.
     * The output is exactly as long as the input. If doFinal fails, the stack trace is printed and
     * the bytes already produced are returned.
     */
    private byte[] cipherBlock(byte[] key, byte[] iv, byte[] data) {
        cipher.init(false, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] output = new byte[data.length];
        cipher.processBytes(data, 0, data.length, output, 0);
        try {
            cipher.doFinal(output, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Digests the salt followed by the password bytes from ByteCodec.getUnicode(), with null
     * counted as empty. It then runs spinCount rounds, each digesting a 4-byte counter from
     * Checks.writeIntLE followed by the previous hash. With spinCount 0 the first digest is
     * returned as is.
     */
    private byte[] hashPassword(String password, byte[] salt, int spinCount) {
        byte[] passwordBytes = ByteCodec.getUnicode().encode(password != null ? password : "");
        byte[] hash = hmac(secretKeyDigest, salt, passwordBytes);
        byte[] hashWithCounter = new byte[hash.length + 4];
        for (int i = 0; i < spinCount; i++) {
            Checks.writeIntLE(i, hashWithCounter, 0);
            System.arraycopy(hash, 0, hashWithCounter, 4, hash.length);
            hash = digest(secretKeyDigest, hashWithCounter);
        }
        return hash;
    }

    private byte[] hashWithKey(byte[] data) {
        // The key length is the key bits divided by 8. For example, 256 bits give 32 bytes, so a
        // 64-byte digest is cut and a 20-byte one is padded with 0x36.
        return hmacPadded(secretKeyDigest, salt, data, getDescriptor().getKeyBits() >> 3, (byte) 0x36);
    }

    private static byte[] hmacPadded(Digest digest, byte[] a, byte[] b, int targetSize, byte paddingByte) {
        return padTo(hmac(digest, a, b), targetSize, paddingByte);
    }

    /**
     * Despite the name, this is a plain digest of a followed by b, with no keying step.
     */
    private static byte[] hmac(Digest digest, byte[] a, byte[] b) {
        byte[] combined = new byte[a.length + b.length];
        System.arraycopy(a, 0, combined, 0, a.length);
        System.arraycopy(b, 0, combined, a.length, b.length);
        return digest(digest, combined);
    }

    /**
     * Copies data up to targetSize and fills the rest with paddingByte. For example, 3 bytes
     * padded to 5 with 0x36 give the 3 bytes, then 0x36 and 0x36. Longer data is truncated.
     */
    private static byte[] padTo(byte[] data, int targetSize, byte paddingByte) {
        byte[] result = new byte[targetSize];
        for (int i = 0; i < targetSize; i++) {
            result[i] = (i < Math.min(targetSize, data.length)) ? data[i] : paddingByte;
        }
        return result;
    }

    /**
     * Feeds all of data and returns a new array of the digest's size.
     */
    private static byte[] digest(Digest digest, byte[] data) {
        digest.update(data, 0, data.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    private byte[] hmacStream(HMac hmac, ByteSink stream) throws Exception {
        byte[] data = Checks.readAllBytes(stream);
        byte[] result = new byte[hmac.getMacSize()];
        hmac.update(data, 0, data.length);
        hmac.doFinal(result, 0);
        return result;
    }

    private EncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    private EncryptionKeyInfo getDescriptor() {
        return encryptionInfo.getKeyEncryptor();
    }

    /**
     * Set by decrypt and read through the two getters below, so neither getter works before
     * decrypt has parsed the info stream.
     */
    private EncryptionInfo encryptionInfo;
    private BufferedCipher cipher;
    private Digest secretKeyDigest;
    private Digest integrityDigest;
    /**
     * Holds the spun password hash from hashPassword, not a salt. hashWithKey combines it with
     * each constant block.
     */
    private byte[] salt;
    /**
     * These five fixed 8-byte blocks give distinct derived keys: for the verifier input, verifier
     * value, payload key, HMAC key and HMAC value.
     */
    private static byte[] verifierInputBlock = {-2, -89, -46, 118, 59, 75, -98, 121};
    private static byte[] verifierValueBlock = {-41, -86, 15, 109, 48, 97, 52, 78};
    private static byte[] keyValueBlock = {20, 110, 11, -25, -85, -84, -48, -42};
    private static byte[] integrityKeyBlock = {114, -68, -114, 32, 23, -98, -85, -109};
    private static byte[] integrityValueBlock = {-96, 103, 127, 2, -78, 44, -124, 51};
}
