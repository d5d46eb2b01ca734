/*
 * Static helpers that change a StringBuilder in place and return that same builder, so calls can
 * be chained. They cover CRLF line appends, appends that skip null, repeated character or string
 * insertion, substring and character replacement, and appendFormat. appendFormat parses a
 * composite format of numbered placeholders with optional width and format text, padding through
 * appendRepeatedChar.
 */
package imaging;

public final class TextBuilders {
	public static StringBuilder appendNewLine(StringBuilder self) {
		return self.append("\r\n");
	}

	public static StringBuilder appendLine(StringBuilder self, String str) {
		self.append(str);
		return self.append("\r\n");
	}

	public static StringBuilder appendIfNotNull(StringBuilder self, String val) {
		if (val != null)
			self.append(val);
		return self;
	}

	public static StringBuilder appendObject(StringBuilder self, Object obj) {
		if (obj != null)
			self.append(obj);
		return self;
	}

	public static StringBuilder appendRepeatedChar(StringBuilder sb,
			char c, int repeatCount) {
		// Zero returns before the negative check, so only negative counts throw; the characters
		// are built in one array and appended in a single call.
		if (repeatCount == 0)
			return sb;
		if (repeatCount < 0)
			throw new IllegalArgumentException("repeatCount is negative!");
		char[] tmp = new char[repeatCount];
		for (int i = 0; i < repeatCount; ++i) {
			tmp[i] = c;
		}
		return sb.append(tmp);
	}

	public static StringBuilder insertRepeatedChar(StringBuilder sb,
			int index, char c, int repeatCount) {
		if (repeatCount == 0)
			return sb;
		if (repeatCount < 0)
			throw new IllegalArgumentException("repeatCount is negative!");
		char[] tmp = new char[repeatCount];
		for (int i = 0; i < repeatCount; ++i) {
			tmp[i] = c;
		}
		return sb.insert(index, tmp);
	}

	public static StringBuilder insertRepeatedString(StringBuilder self,
			int index, String otherStr, int count) {
		// A null or empty string or a zero count returns unchanged before count and index are
		// checked, so those inputs never throw.
		if (otherStr == null || otherStr.length() == 0 || count == 0)
			return self;

		if (count < 0)
			throw new IllegalArgumentException("count is negative!");

		int len = self.length();

		if (index < 0 || index > len)
			throw new IllegalArgumentException("index is out of bounds!");

		// Reserves room for every copy up front so the repeated appends do not grow the buffer
		// step by step.
		self.ensureCapacity(len + otherStr.length() * count);

		String suffix = null;
		// The tail after index is cut off, the copies are appended, then the tail is restored:
		// inserting "ab" twice at index 1 of "xyz" gives "xababyz".
		if (index < len) {
			suffix = self.substring(index);
			self.setLength(index);
		}

		for (int i = 0; i < count; ++i) {
			self.append(otherStr);
		}

		if (suffix != null)
			self.append(suffix);

		return self;
	}

	public static StringBuilder replaceAllOccurrences(StringBuilder self,
			String oldStr, String newStr) {
		if (oldStr == null)
			throw new NullPointerException("oldStr");
		if ("".equals(oldStr))
			throw new IllegalArgumentException("oldStr");
		if (newStr == null)
			newStr = "";

		int oldLen = oldStr.length();
		int newLen = newStr.length();
		int index = 0;
		int indexNext;
		// Searching resumes just past each replacement, so text added by newStr is never matched
		// again: replacing "a" with "aa" in "aba" gives "aabaa" and ends.
		while (index < self.length()
				&& (indexNext = self.indexOf(oldStr, index)) >= 0) {
			self.replace(indexNext, indexNext + oldLen, newStr);
			index = indexNext + newLen;
		}
		return self;
	}

	public static StringBuilder replaceChars(StringBuilder sb, char oldChar,
			char newChar) {
		for (int i = 0; i < sb.length(); ++i) {
			if (sb.charAt(i) == oldChar)
				sb.setCharAt(i, newChar);
		}
		return sb;
	}

	public static StringBuilder appendFormat(StringBuilder self,
			String format, Object... args) {
		final String conversionError = "Invalid Format String at position: ";
		if (format == null || args == null)
			throw new IllegalArgumentException(format == null ? "format"
					: "args");

		// Literal text and format specifiers are unescaped in place inside
		// this copy of the format.
		char[] formatChars = format.toCharArray();

		// Each pass of the outer loop handles one literal run and then one placeholder of the form
		// {index[,[-]width][:format]}. Spaces are allowed after the index and around the width.
		// Error messages carry the position reached.
		int i = 0; // index into formatChars
		final int formatEndIndex = formatChars.length;

		while (true) {
			int lastAppendIndex = i;
			int appendIndex = i;
			// Doubled braces collapse to one literal brace, and the unescaped text is compacted
			// within formatChars so lastAppendIndex..appendIndex holds the text to append. A lone
			// '}' throws, and a lone '{' ends the run with i left on it.
			while (i < formatEndIndex) {
				char c = formatChars[i++];
				if (c == '}') {
					if (i < formatEndIndex && formatChars[i] == '}')
						i++;
					else
						throw new IllegalArgumentException(conversionError
								+ i);
				}
				if (c == '{') {
					if (i < formatEndIndex && formatChars[i] == '{')
						i++;
					else {
						i--;
						break;
					}
				}
				/** N.B. overwriting input format string. */
				formatChars[appendIndex++] = c;
			}
			if (appendIndex > lastAppendIndex) {
				self.append(formatChars, lastAppendIndex, appendIndex
						- lastAppendIndex);
			}

			// If we've reached the end
			if (i == formatEndIndex)
				return self;

			// Otherwise, we have an replaceable term.
			// Consume what should be the replacee.
			if (++i == formatEndIndex)
				throw new IllegalArgumentException(conversionError + i);

			char c = formatChars[i];
			if (c < '0' || c > '9')
				throw new IllegalArgumentException(conversionError + i);

			// The index is read as decimal digits, and reading stops once the value reaches
			// 1000000. An index not below args.length throws, so "{3}" with three arguments fails.
			int repl = 0;
			do {
				repl = repl * 10 + c - '0';
				if (++i == formatEndIndex)
					throw new IllegalArgumentException(conversionError + i);
				c = formatChars[i];
			} while (c >= '0' && c <= '9' && repl < 1000000);

			if (repl >= args.length)
				throw new IllegalArgumentException(conversionError + i);

			for (; i < formatEndIndex; ++i) {
				c = formatChars[i];
				if (c != ' ')
					break;
			}

			// Consume what should be the field width
			boolean leftJustify = false;
			int fieldWidth = 0;
			// A width follows a comma; a leading '-' left-justifies, otherwise the text is
			// right-justified.
			if (c == ',') {
				i++;
				for (; i < formatEndIndex; ++i) {
					if (formatChars[i] != ' ')
						break;
				}

				if (i == formatEndIndex)
					throw new IllegalArgumentException(conversionError
							+ i);

				c = formatChars[i];
				if (c == '-') {
					leftJustify = true;
					if (++i == formatEndIndex)
						throw new IllegalArgumentException(conversionError
								+ i);
					c = formatChars[i];
				}
				if (c < '0' || c > '9')
					throw new IllegalArgumentException(conversionError
							+ i);

				do {
					fieldWidth = fieldWidth * 10 + c - '0';
					if (++i == formatEndIndex)
						throw new IllegalArgumentException(
								conversionError + i);
					c = formatChars[i];
				} while (c >= '0' && c <= '9' && fieldWidth < 1000000);
			}

			// Consume what might be the Format
			for (; i < formatEndIndex; ++i) {
				c = formatChars[i];
				if (c != ' ')
					break;
			}

			// Consume the format
			Object arg = args[repl];
			String format2 = null;
			// Format text runs to the first single '}'. Doubled braces inside collapse like
			// literal text, a lone '{' throws, and an empty format leaves format2 null.
			if (c == ':') {
				int formatStart = ++i;
				int formatAppendIndex = formatStart;
				while (true) {
					if (i == formatEndIndex) {
						throw new IllegalArgumentException(conversionError
								+ i);
					}
					c = formatChars[i++];
					if (c == '{') {
						if (i < formatEndIndex && formatChars[i] == '{')
							i++;
						else {
							throw new IllegalArgumentException(
									conversionError + i);
						}
					} else if (c == '}') {
						if (i < formatEndIndex && formatChars[i] == '}')
							i++;
						else {
							i--;
							if (formatAppendIndex > formatStart)
								format2 = new String(formatChars,
										formatStart, formatAppendIndex
												- formatStart);
							break;
						}
					}
					formatChars[formatAppendIndex++] = c;
				}
			}
			// After the optional parts only the closing brace may remain; anything else, including
			// a digit left past the index cap, throws.
			if (c != '}')
				throw new IllegalArgumentException(conversionError + i);

			i++;

			String str;
			// A null argument prints as empty. Numbers, ByteEncoder and DateTimeValue values get
			// the format text; strings and other objects ignore it.
			if (arg == null)
				str = "";
			else if (arg instanceof String)
				str = arg.toString();
			else if (arg instanceof Number)
				str = Doubles.formatNumber(arg, format2);
			else if (arg instanceof ByteEncoder)
				str = ((ByteEncoder) arg).format(format2);
			else if (arg instanceof DateTimeValue)
				str = ((DateTimeValue) arg).format(format2);
			else
				str = arg.toString();
			if (str == null)
				str = "";

			// make the string the length of the fieldWidth as specified in the
			// format
			int padding = fieldWidth - str.length();

			// append a prefix of padding unless left-aligned. If right-
			// aligned then prefix with spaces (i.e. default behaviour).

			if (!leftJustify && padding > 0) {
				appendRepeatedChar(self, ' ', padding);
			}
			self.append(str);

			// when left aligned we now append spaces after the text.
			if (leftJustify && padding > 0) {
				appendRepeatedChar(self, ' ', padding);
			}
		}
	}
}
