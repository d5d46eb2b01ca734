package com.zaldavan.style;

/**
 * Turns a DigitalSignatureHashAlgorithm code into the hash type that the PDF signer takes
 * (0 SHA-1, 1 SHA-256, 2 SHA-384, 3 SHA-512, 4 MD5).
 */
final class EnumConverter {
    private EnumConverter() {
    }

    static int convert(int hashAlgorithm) {
        // The returned codes follow the signer's order, not the values of the algorithm constants.
        switch (hashAlgorithm) {
            case DigitalSignatureHashAlgorithm.SHA_1:
                return 0;
            case DigitalSignatureHashAlgorithm.SHA_256:
                return 1;
            case DigitalSignatureHashAlgorithm.SHA_384:
                return 2;
            case DigitalSignatureHashAlgorithm.SHA_512:
                return 3;
            case DigitalSignatureHashAlgorithm.MD_5:
                return 4;
            default:
                // Any other code throws instead of falling back to a default hash.
                throw new IllegalArgumentException("Unknown hash algorithm: " + hashAlgorithm);
        }
    }
}
