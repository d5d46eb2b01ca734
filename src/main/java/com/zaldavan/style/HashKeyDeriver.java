package com.zaldavan.style;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The password hash of a document protection setting: the hash algorithm (as a CryptoAPI
 * algorithm id), the spin count, the salt and the resulting hash. The hash is built as in
 * ISO/IEC 29500: the digest of salt and UTF-16LE password, then spinCount rounds of the digest of
 * the previous value followed by the little-endian round number.
 */
class HashKeyDeriver {
    private static final int DEFAULT_ALGORITHM = 4; // SHA-1
    private static final int DEFAULT_SPIN_COUNT = 100000;

    int hashAlgorithm;
    int spinCount;
    byte[] hash;
    byte[] salt;

    /**
     * Maps an algorithm name such as "SHA-256" to its CryptoAPI id, or 0 for an unknown name.
     */
    static int algorithmId(String name) {
        // Case-insensitive; a null name is matched as "" and so gives 0.
        switch (name == null ? "" : name.toUpperCase()) {
            case "MD2": return 1;
            case "MD4": return 2;
            case "MD5": return 3;
            case "SHA-1": return 4;
            case "SHA-256": return 12;
            case "SHA-384": return 13;
            case "SHA-512": return 14;
            default: return 0;
        }
    }

    boolean isUninitialized() {
        // Uninitialized until a hash is set, whatever the other fields hold.
        return hash == null;
    }

    HashKeyDeriver copy() {
        HashKeyDeriver copy = new HashKeyDeriver();
        copy.hashAlgorithm = hashAlgorithm;
        copy.spinCount = spinCount;
        // The arrays are cloned so that changing one copy's salt or hash leaves the other's
        // unchanged.
        copy.hash = hash == null ? null : hash.clone();
        copy.salt = salt == null ? null : salt.clone();
        return copy;
    }

    /**
     * Hashes the password with the algorithm, spin count and salt of the template; missing ones
     * get SHA-1, 100000 rounds and a new random 16-byte salt.
     */
    void initForPassword(String password, HashKeyDeriver template) {
        hashAlgorithm = template.hashAlgorithm != 0 ? template.hashAlgorithm : DEFAULT_ALGORITHM;
        // The template's spin count is used only when it names an algorithm; with algorithm 0 the
        // spin count is 100000.
        spinCount = template.hashAlgorithm != 0 ? template.spinCount : DEFAULT_SPIN_COUNT;
        if (template.salt != null) {
            salt = template.salt.clone();
        } else {
            // Sixteen random bytes when the template has none; the salt is kept with the hash.
            salt = new byte[16];
            new SecureRandom().nextBytes(salt);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(javaName(hashAlgorithm));
            digest.update(salt);
            // The starting value is the digest of the salt followed by the UTF-16LE password.
            byte[] value = digest.digest(password.getBytes(StandardCharsets.UTF_16LE));
            // A spin count of 0 or less skips the loop, leaving the single starting digest.
            for (int i = 0; i < spinCount; i++) {
                digest.update(value);
                // Each round digests the previous value, then the round number as four
                // little-endian bytes: round 1 appends 01 00 00 00.
                value = digest.digest(new byte[] {(byte) i, (byte) (i >>> 8), (byte) (i >>> 16), (byte) (i >>> 24)});
            }
            hash = value;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String javaName(int algorithm) {
        // Ids without a case here, including 2, throw IllegalArgumentException.
        switch (algorithm) {
            case 1: return "MD2";
            case 3: return "MD5";
            case 4: return "SHA-1";
            case 12: return "SHA-256";
            case 13: return "SHA-384";
            case 14: return "SHA-512";
            default: throw new IllegalArgumentException("Unsupported hash algorithm.");
        }
    }
}
