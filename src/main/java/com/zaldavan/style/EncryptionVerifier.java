/*
 * Reads and writes a verifier block with a fixed layout. The block holds a salt size that must be
 * 16, the salt itself, a 16-byte verifier, a hash size, and an encrypted hash that is 32 or 20
 * bytes long depending on the crypto flag.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class EncryptionVerifier {
    int saltSize;
    byte[] salt;
    byte[] verifier;
    int verifierHashSize;
    byte[] encryptedVerifierHash;

    EncryptionVerifier() {
    }

    EncryptionVerifier(BinaryReader reader, boolean isStandardCrypto) throws Exception {
        this.saltSize = reader.readInt();
        // Any other salt size throws before any salt bytes are consumed.
        if (saltSize != 16) {
            throw new IllegalStateException("Unexpected salt size.");
        }
        salt = reader.readBytes(saltSize);
        verifier = reader.readBytes(16);
        verifierHashSize = reader.readInt();
        encryptedVerifierHash = reader.readBytes(isStandardCrypto ? 32 : 20);
    }

    void write(BinaryWriter writer) throws Exception {
        writer.writeInt(16);
        writer.write(salt);
        writer.write(verifier);
        writer.writeInt(20);
        writer.write(encryptedVerifierHash);
    }
}
