package imaging;

/**
 * Thrown by a visitor callback to stop the walk that called it.
 */
public class VisitorException extends Exception {

	/**
	 * The cause carries the callback's own failure out past the walk.
	 */
	public VisitorException(String message, Throwable cause) {
		super(message, cause);
	}
}
