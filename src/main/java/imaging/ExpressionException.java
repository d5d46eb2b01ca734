package imaging;

/**
 * Thrown when an expression cannot be parsed or evaluated.
 */
public class ExpressionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public ExpressionException(String message) {
        super(message);
    }
}
