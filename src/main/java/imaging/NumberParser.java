/*
 * Parses a long from a string at a position held by the caller in posCol[0], and moves that
 * position past the characters it used.
 */
package imaging;

public class NumberParser {

	public static long parseLongAt(String s, int v, int e, int[] posCol) {
		if (s == null)
			throw new IllegalArgumentException("s");

		int begin = posCol[0];
		// When e is 8192, only an optional '-' and the digits of radix v that follow are taken.
		// For example, "12ab" in radix 10 from position 0 yields 12 and sets the position to 2.
		// For any other e the rest of the string is parsed.
		int end = 8192 == e ? findDigitsEnd(s, v, begin) : s.length();
		String sInt = s.substring(begin, end);

		posCol[0] = end;
		return Long.parseLong(sInt, v);
	}

	private static int findDigitsEnd(String s, int v, int begin) {
		int i = begin;
		if (i < s.length() && s.charAt(i) == '-')
			for (++i; i < s.length()
					&& Character.digit(s.charAt(i), v) != -1; ++i)
				;
		else
			for (; i < s.length() && Character.digit(s.charAt(i), v) != -1; ++i)
				;
		return i;
	}
}
