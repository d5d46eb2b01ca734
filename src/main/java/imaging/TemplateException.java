package imaging;

/**
 * Thrown when a report template is not well-formed or an expression in it yields the wrong kind of
 * value.
 */
public class TemplateException extends RuntimeException {
    public TemplateException(String message) {
        super(message);
    }
}
