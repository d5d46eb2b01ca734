package imaging;

/**
 * Unchecked wrapper of an I/O error met while opening font data.
 */
public class FontStreamException extends RuntimeException {
  /**
   * The I/O error is kept as the cause so callers can unwrap it.
   */
  public FontStreamException(String message, Throwable cause) {
    super(message, cause);
  }
}
