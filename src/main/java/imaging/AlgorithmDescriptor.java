package imaging;

/**
 * An algorithm identifier of a signature: the algorithm's object identifier in dotted form.
 */
public class AlgorithmDescriptor {
    private final String algorithm;

    /**
     * The identifier is stored as given, for example from AlgorithmFinder's table.
     */
    public AlgorithmDescriptor(String algorithm) {
        this.algorithm = algorithm;
    }

    /** The object identifier, e.g. "1.2.840.113549.1.1.11" for SHA-256 with RSA. */
    public String getAlgorithm() {
        return algorithm;
    }
}
