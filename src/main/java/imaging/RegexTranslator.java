package imaging;

/**
 * Rewrites the backslash escapes of a regex pattern: {@code \w} becomes a
 * Unicode-aware word character class, an escaped backslash stays escaped and
 * every other escape sequence is copied unchanged.
 */
public class RegexTranslator {
	public static final String translateRegexEscapes(String regex) {
		// Each backslash reserves 100 extra chars, enough for the \w class expansion without
		// regrowing.
		int len = regex.length();
		for (int i = 0; i < regex.length(); ++i) {
			if (regex.charAt(i) == '\\')
				len += 100;
		}
		StringBuffer sb = new StringBuffer(len);
		boolean escape = false;
		for (int i = 0; i < regex.length(); ++i) {
			int codePoint = regex.codePointAt(i);
			// A supplementary code point occupies two chars, so the low surrogate is skipped.
			if (regex.codePointAt(i) > 0xffff)
				++i;

			if (escape == false) {
				if (codePoint == '\\')
					escape = true;
				else
					sb.append(Character.toChars(codePoint));
				continue;
			}

			switch (codePoint) {
			case '\\':
				sb.append("\\\\");
				escape = false;
				break;

			case 'w':
				// Broadens \w to Unicode letters, marks, digits, letter numbers and connectors,
				// plus enclosed alphanumeric symbols.
				sb.append("[\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]");
				escape = false;
				break;

			default:
				sb.append('\\');
				sb.append(Character.toChars(codePoint));
				escape = false;
				break;
			}
		}
		// A trailing lone backslash is kept as-is.
		if (escape)
			sb.append('\\');

		return sb.toString();
	}
}
