package imaging;

/** Carries an AxisException out of an iterator method, which cannot throw checked exceptions. */
public class AxisRuntimeException extends RuntimeException {
    public AxisRuntimeException(AxisException cause) {
        // The AxisException is kept as the cause, so callers recover it with getCause.
        super(cause);
    }
}
