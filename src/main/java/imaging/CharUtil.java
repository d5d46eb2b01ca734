/*
 * Per-character helpers delegating to java.lang.Character for case mapping and the PRIVATE_USE
 * category test.
 */
package imaging;

public class CharUtil {
	public static char toUpperChar(char value) {
		return Character.toUpperCase(value);
	}

	public static char toLowerChar(char value) {
		return Character.toLowerCase(value);
	}

	public static boolean isPrivateUse(char ch) {
		return Character.getType(ch) == Character.PRIVATE_USE;
	}
}
