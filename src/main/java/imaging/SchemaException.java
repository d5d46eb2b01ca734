package imaging;

/**
 * Thrown when an XML schema is malformed or cannot be read.
 */
public class SchemaException extends Exception {
    /**
     * Takes only a message, so no cause is attached.
     */
    public SchemaException(String message) {
        super(message);
    }
}
