/*
 * Exposes one eagerly created instance through the static field shared.
 */
package imaging;

public class SharedHolder {
 public static final SharedHolder shared = new SharedHolder();
}
