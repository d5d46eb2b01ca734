package imaging;

/**
 * Finds the identifier of an RSA signature algorithm by its name, such as "SHA256withRSA".
 */
public class AlgorithmFinder {
    /**
     * NAMES and OIDS pair up by index, so both must keep the same length and order.
     */
    private static final String[] NAMES = { "MD5WITHRSA", "SHA1WITHRSA", "SHA256WITHRSA", "SHA384WITHRSA", "SHA512WITHRSA" };
    private static final String[] OIDS = { "1.2.840.113549.1.1.4", "1.2.840.113549.1.1.5", "1.2.840.113549.1.1.11",
            "1.2.840.113549.1.1.12", "1.2.840.113549.1.1.13" };

    public AlgorithmDescriptor findAlgorithm(String name) {
        // Hyphens are dropped and case is folded, so "SHA-256withRSA" and "sha256WITHRSA" both
        // give SHA256WITHRSA.
        String key = name.replace("-", "").toUpperCase();
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(key)) {
                return new AlgorithmDescriptor(OIDS[i]);
            }
        }
        throw new IllegalArgumentException("Unknown signature algorithm: " + name);
    }
}
