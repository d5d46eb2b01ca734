/*
 * Maps booleans to two shared marker objects, which are told apart by identity.
 */
package imaging;

public class BooleanTokens {

	public static Object TRUE_TOKEN = new Object();
	public static Object FALSE_TOKEN = new Object();

	public static Object toToken(boolean value) {
		return value ? TRUE_TOKEN : FALSE_TOKEN;
	}

	public static boolean fromToken(Object token) {
		if (token == TRUE_TOKEN)
			return true;
		if (token == FALSE_TOKEN)
			return false;
		// Any other object, null included, is rejected.
		throw new IllegalArgumentException("Parameter name: value");
	}

}
