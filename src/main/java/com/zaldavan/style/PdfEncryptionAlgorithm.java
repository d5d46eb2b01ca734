/*
 * Integer constants for the encryption algorithm choices, with nameOf, values and valueOf
 * converting between the int codes and their name strings; PdfEncryption.mapAlgorithm switches on
 * these same constants.
 */
package com.zaldavan.style;

public final class PdfEncryptionAlgorithm {

    public static final int RC4_40 = 0;
    public static final int RC4_128 = 1;
    public static final int RESERVED_2 = 2;

    private PdfEncryptionAlgorithm() {
    }

    /**
     * Only the literals 0 and 1 have cases, so RESERVED_2 or any other code gets the fallback text
     * rather than an exception.
     */
    public static String nameOf(int algorithm) {
        switch (algorithm) {
            case 0:
                return "RC_4_40";
            case 1:
                return "RC_4_128";
            default:
                return "Unknown PdfEncryptionAlgorithm value.";
        }
    }

    public static int[] values() {
        return new int[] { 0, 1 };
    }

    /**
     * Matching is exact and case-sensitive, so a null or unlisted name reaches the throw.
     */
    public static int valueOf(String name) {
        if ("RC_4_40".equals(name)) {
            return 0;
        }
        if ("RC_4_128".equals(name)) {
            return 1;
        }
        throw new IllegalArgumentException("Unknown PdfEncryptionAlgorithm name.");
    }

}
