package imaging;

/**
 * Delegate to lazy create some object.
 */
public interface Supplier {

	/**
	 * Constructs an object.
	 */
	Object get() throws Exception;
}
