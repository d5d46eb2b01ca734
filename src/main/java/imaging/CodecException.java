/*
 * An unchecked codec error. The cause is kept in its own field and returned by getCause, not
 * passed to the superclass constructor.
 */
package imaging;

public class CodecException extends IllegalStateException {

    public CodecException(String message) {
        super(message);
    }

    public CodecException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    private Throwable cause;
}
