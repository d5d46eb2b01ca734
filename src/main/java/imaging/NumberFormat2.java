/*
 * Static helpers that turn numbers, booleans and dates into strings and back. Date methods go
 * through DateTimeValue with either the invariant format info or the current locale's.
 * Locale-sensitive number work is delegated to a LocaleNumberFormat held per thread, so threads
 * don't share one instance. Pattern formatting runs through formatNumberCore, optionally after
 * toJavaPattern rewrites locale symbols into standard pattern characters. Failure is signalled per
 * method: some throw, while tryParseInt, parseIntPrefix and tryParseHex return Integer.MIN_VALUE,
 * which is also a valid int.
 */
package imaging;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number and date formatting and parsing helpers.
 */
public class NumberFormat2 {
	/**
	 * Only static members; the private constructor blocks instantiation.
	 */
	private NumberFormat2() {
	}

	// ---- Thread-local LocaleNumberFormat instances ----
	private static final ThreadLocal<LocaleNumberFormat> formatters = new ThreadLocal<LocaleNumberFormat>() {
		protected LocaleNumberFormat create() {
			return new LocaleNumberFormat();
		}

		// Runs on a thread's first get(), so each thread lazily builds its own formatter.
		@Override
		protected LocaleNumberFormat initialValue() {
			return create();
		}
	};

	/**
	 * Candidate patterns handed as a whole to DateTimeValue.parseFormats by parseDateAnyPattern.
	 */
	private static final String[] datePatterns = new String[] {"yyyy-MM-ddTHH:mm:ss.FFFFFFFzzz", "yyyy-MM-ddTHH:mm:ss.FFFFFFFK", "yyyy-MM-ddTHH:mm:ss.FFFFFFF", "yyyy-MM-ddTHH:mm:ss", "yyyy-MM-ddTHH:mm:ss%K"};

	// ---- Culture invariant methods ----
	public static String formatIsoZoned(DateTimeValue date) {
		// A null date is formatted as DateTimeValue.MIN_VALUE instead of failing.
		if (date == null) {
			date = DateTimeValue.MIN_VALUE;
		}
		return date.format("yyyy-MM-ddTHH:mm:ssZ", CultureData.getInvariantFormatInfo());
	}

	/**
	 * Same as formatIsoZoned but without the zone suffix; null is formatted as
	 * DateTimeValue.MIN_VALUE.
	 */
	public static String formatIsoLocal(DateTimeValue date) {
		if (date == null) {
			date = DateTimeValue.MIN_VALUE;
		}
		return date.format("yyyy-MM-ddTHH:mm:ss", CultureData.getInvariantFormatInfo());
	}

	/**
	 * Digits only, with no separators, for example yyyyMMddHHmmss followed by the zone; null
	 * becomes DateTimeValue.MIN_VALUE.
	 */
	public static String formatCompactZoned(DateTimeValue date) {
		if (date == null) {
			date = DateTimeValue.MIN_VALUE;
		}
		return date.format("yyyyMMddHHmmssZ", CultureData.getInvariantFormatInfo());
	}

	/**
	 * Culture-independent counterpart of parseDateFormat; both end in parseDateInZone.
	 */
	public static DateTimeValue parseDate(String text) {
		return parseDateInZone(text, CultureData.getInvariantFormatInfo());
	}

	public static DateTimeValue parseDateAnyPattern(String text) {
		// One-element array used as an out parameter for parseFormats; slot 0 starts as null.
		DateTimeValue[] dates = new DateTimeValue[] {null};
		DateTimeValue.parseFormats(text, datePatterns, CultureData.getInvariantFormatInfo(), 0x30, dates);
		return dates[0];
	}

	// ---- General formatting methods ----
	public static String formatRfc1123(DateTimeValue date) {
		// Uses the invariant day and month names, so the output is RFC 1123 shaped whatever the
		// current locale is.
		StringBuilder builder = new StringBuilder(date.format("ddd, d MMM yyyy HH':'mm':'ss zzzz", CultureData.getInvariantFormatInfo()));
		// Only the last ':' is removed. If the zone prints as +03:00 the text ends in +0300 while
		// the time's colons stay, and lastIndexOf gives -1 when there is none.
		int position = builder.lastIndexOf(":");
		if (position > 0) {
			builder = builder.deleteCharAt(position);
		}
		return builder.toString();
	}

	public static String formatInt(int value) {
		return intToString(value);
	}

	public static String formatLong(long value) {
		return Long.toString(value);
	}

	/**
	 * Parses with the thread's locale rules, maps NaN to 0.0, then converts through
	 * ByteStreamUtil.toInt.
	 */
	public static int parseLegacyInt(String text) {
		return ByteStreamUtil.toInt(parseDoubleOrZero(text));
	}

	public static double parseDoubleOrZero(String text) {
		double val = parseLocalDouble(text);
		return Double.isNaN(val) ? 0.0 : val;
	}

	/**
	 * Locale-independent: "1.5" parses, "1,5" throws NumberFormatException.
	 */
	public static double parseDoubleStrict(String text) {
		return Double.parseDouble(text);
	}

	public static double parseLocalDouble(String text) {
		return formatters.get().parseDouble(text);
	}

	/**
	 * Parsed as a double and then narrowed, so precision beyond float is lost.
	 */
	public static float parseLocalFloat(String text) {
		return (float) formatters.get().parseLocalDouble(text);
	}

	public static double parseDoubleLenient(String text) {
		return formatters.get().parseDoubleStrict(text);
	}

	/**
	 * Parse an int after trimming and dropping a leading '+'; returns MIN_VALUE on failure.
	 */
	public static int tryParseInt(String text) {
		// Null and empty text throw before parsing and land in the catch, as does unparsable text;
		// "  +42 " yields 42.
		try {
			String temp = text.trim();
			if (temp.charAt(0) == '+') {
				temp = temp.substring(1);
			}
			return Integer.parseInt(temp);
		} catch (Exception ignored) {
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Extract int prefix from string, trimming trailing characters until parse succeeds. Returns
	 * MIN_VALUE if no valid int prefix found.
	 */
	public static int parseIntPrefix(String original) {
		// Drops one trailing char per failed attempt: "123abc" tries "123abc", "123ab", "123a",
		// then "123" and returns 123. An empty or digit-free string ends with MIN_VALUE.
		int result = Integer.MIN_VALUE;
		while (original.length() > 0) {
			result = tryParseInt(original);
			if (result != Integer.MIN_VALUE) {
				break;
			}
			// trim last character
			original = original.substring(0, 0 + original.length() - 1);
		}
		return result;
	}

	public static double parseLocalizedDecimal(String text) {
		return formatters.get().parseLocalized(text);
	}

	public static DateTimeValue parseDateFormat(String text) {
		return parseDateInZone(text, currentLocaleDateFormat());
	}

	private static DateTimeValue parseDateInZone(String text, DateTimeFormatInfo dateTimeFormat) {
		return DateTimeValue.parse(text, dateTimeFormat, 0x10);
	}

	/** Trim then parse. */
	public static int parseTrimmedInt(String text) {
		return Integer.parseInt(text.trim());
	}

	/** Trim then parse as long. */
	public static long parseTrimmedLong(String text) {
		return Long.parseLong(text.trim());
	}

	// region Hex parsing
	/**
	 * Parse a hex string to int, skipping space characters.
	 */
	public static int parseHex(String hexString) {
		// Spaces anywhere are skipped, so "1F A0" gives 0x1FA0 and an empty string gives 0;
		// Character.digit also accepts non-ASCII digits. Past eight digits the high bits shift
		// out: "123456789" yields 0x23456789 and "FFFFFFFF" yields -1.
		int result = 0;
		for (int i = 0; i < hexString.length(); i++) {
			char c = hexString.charAt(i);
			if (c == ' ') {
				continue;
			}
			if (Character.digit(c, 16) < 0) {
				throw new IllegalStateException("Invalid hex string.");
			}
			result = result << 4 | Character.digit(c, 16);
		}
		return result;
	}

	/**
	 * Parse a hex string to long.
	 */
	public static long parseHexLong(String hexString) {
		// Same rules as parseHex with 64 bits, so up to sixteen digits are kept.
		long result = 0;
		for (int i = 0; i < hexString.length(); i++) {
			char c = hexString.charAt(i);
			if (c == ' ') {
				continue;
			}
			if (Character.digit(c, 16) < 0) {
				throw new IllegalStateException("Invalid hex string.");
			}
			result = result << 4 | Character.digit(c, 16);
		}
		return result;
	}

	/**
	 * Parse a hex string to int, returning MIN_VALUE on any parse failure.
	 */
	public static int tryParseHex(String text) {
		// Any exception, such as a bad digit or null input, returns MIN_VALUE, and "80000000"
		// parses to that same value.
		int result = Integer.MIN_VALUE;
		try {
			result = parseHex(text);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Parse a boolean string. Accepts "true" or "false".
	 */
	public static boolean parseBoolean(String value) {
		// Only the two literals are accepted; everything else reaches the throw.
		if (Checks.equalsIgnoreCase(value, "true")) {
			return true;
		}
		if (Checks.equalsIgnoreCase(value, "false")) {
			return false;
		}
		throw new IllegalStateException("Cannot parse a string into boolean.");
	}

	/**
	 * Format a boolean as "true" or "false".
	 */
	public static String booleanToString(boolean b) {
		return b ? "true" : "false";
	}

	/**
	 * Format an int to string (no locale formatting).
	 */
	public static String intToString(int value) {
		return Integer.toString(value);
	}

	public static String formatIntLocal(int value) {
		return formatters.get().formatIntLocal(value);
	}

	public static String formatIntGrouped(int value) {
		return formatters.get().formatIntPlain(value);
	}

	public static String formatIntPlain(int value) {
		return formatters.get().formatIntSigned(value);
	}

	public static String formatIntSigned(int value) {
		return formatters.get().formatIntCompact(value);
	}

	/**
	 * Format an int to string, returning empty string for zero values.
	 */
	public static String formatNonZeroInt(int value) {
		return value == 0 ? "" : intToString(value);
	}

	/**
	 * These padded variants differ only in the width and flag passed to the thread's
	 * formatIntPadded.
	 */
	public static String formatIntPad0(int value) {
		return formatters.get().formatIntPadded(value, 0, true);
	}

	public static String formatIntNoPad(int value) {
		return formatters.get().formatIntPadded(value, 0, false);
	}

	public static String formatIntPad2(int value) {
		return formatters.get().formatIntPadded(value, 2, true);
	}

	public static String formatIntNoPad2(int value) {
		return formatters.get().formatIntPadded(value, 2, false);
	}

	public static String formatIntPad4(int value) {
		return formatters.get().formatIntPadded(value, 4, true);
	}

	public static String formatIntPad6(int value) {
		return formatters.get().formatIntPadded(value, 6, true);
	}

	public static String formatIntPad8(int value) {
		return formatters.get().formatIntPadded(value, 8, true);
	}

	/** The long is narrowed to int before formatting. */
	public static String formatLongPad8(long value) {
		// Narrowing keeps the low 32 bits: 4294967297L is formatted as 1.
		return formatters.get().formatIntPadded((int) value, 8, true);
	}

	public static String formatDouble(double value) {
		// NaN is answered before delegation, so it prints as "NaN" whatever the locale.
		if (Double.isNaN(value)) {
			return "NaN";
		}
		return formatters.get().formatDouble(value);
	}

	public static String formatDoubleLocal(double value) {
		if (Double.isNaN(value)) {
			return "NaN";
		}
		return formatters.get().formatDoubleLocal(value);
	}

	/**
	 * Format a double using the "R" round-trip format, falling back to Locale.US.
	 */
	public static String formatDoubleRoundTrip(double value) {
		if (Double.isNaN(value)) {
			return "NaN";
		}
		try {
			// Tries the thread's locale first and retries with Locale.US only on
			// NumberFormatException.
			return NumberPatterns.format("R", value, ThreadLocalLocale.getLocale());
		} catch (NumberFormatException ex) {
			return NumberPatterns.format("R", value, Locale.US);
		}
	}

	public static String formatDoubleShort(double value) {
		if (Double.isNaN(value)) {
			return "NaN";
		}
		return formatters.get().formatDoubleRoundTrip(value);
	}

	/** Round a double to the given number of decimal digits and format it. */
	public static String formatDoubleDigits(double value, int digits) {
		if (Double.isNaN(value)) {
			return "NaN";
		}
		// The range check runs only with assertions enabled.
		assert digits >= 0 && digits <= 9;
		double rounded = MathFunctions.roundToPlaces(value, digits);
		return formatters.get().formatDoubleDigits(rounded, digits);
	}

	/**
	 * Round a double to 2 decimal digits and format it.
	 */
	public static String formatDoubleTwoDigits(double value) {
		if (Double.isNaN(value)) {
			return "NaN";
		}
		// Round to 2 decimal places
		double rounded = MathFunctions.roundToPlaces(value, 2);
		return formatters.get().formatDoubleShort(rounded);
	}

	/**
	 * Round a double to 9 decimal digits and format it.
	 */
	public static String formatDoubleNineDigits(double value) {
		if (Double.isNaN(value)) {
			return "NaN";
		}
		// Round to 9 decimal places
		double rounded = MathFunctions.roundToPlaces(value, 9);
		return formatters.get().formatDoubleNine(rounded);
	}

	public static String formatFloat(float value) {
		return formatters.get().formatFloat(value);
	}

	public static String formatFloatLocal(float value) {
		return formatters.get().formatFloatLocal(value);
	}

	public static String formatNumberPattern(double value, boolean returnEmpty, boolean nf, int decs) {
		int MAX_FRACTION_DIGITS = 15;
		int dd = (decs > MAX_FRACTION_DIGITS) ? MAX_FRACTION_DIGITS : decs;
		// With returnEmpty, nf and decs are ignored and the fraction format prints at least two
		// decimals.
		if (returnEmpty) {
			DecimalFormat formatter = LocaleNumberFormat.fractionFormat();
			formatter.setMinimumFractionDigits(2);
			return formatter.format(value);
		}
		// The pattern is built by hand: nf adds grouping, and after the point the first place is
		// '0' when the value truncates to 0, the rest '#'. Example: 0.5 with decs 3 builds
		// "0.0##"; 12.5 with nf and decs 2 builds "#,##0.##".
		String sb = nf ? "#,##0" : "0";
		if (decs > 0) {
			sb += ".";
		}
		for (int i = 0; i < decs; i++) {
			// The cast truncates toward zero, so -0.7 also counts as zero here.
			if ((i == 0) && ((int) value == 0)) {
				sb = StringUtils2.concatStrings(sb, "0");
			} else {
				sb = StringUtils2.concatStrings(sb, "#");
			}
		}
		return LocaleNumberFormat.formatWithPattern(value, sb, false);
	}

	public static String formatNumberWithPattern(double value, String normalizedFormat, boolean format, boolean isNetFramework,
			boolean unifyFormat) {
		// unifyFormat picks whether the pattern is used as given or first rewritten by
		// toJavaPattern; format goes in as isPercentage and isNetFramework as addThousand.
		if (unifyFormat) {
			return formatNumberCore(value, normalizedFormat, format, isNetFramework);
		} else {
			return formatNumberLegacy(value, normalizedFormat, format, isNetFramework);
		}
	}

	static String formatNumberLegacy(double value, String numberFormat, boolean isPercentage, boolean addThousand) {
		return formatNumberCore(value, toJavaPattern(numberFormat), isPercentage, addThousand);
	}

	static String formatNumberCore(double value, String numberFormat, boolean isPercentage, boolean addThousand) {
		// Without isPercentage, an unquoted percent sign is quoted so it prints literally: "0.0%"
		// becomes "0.0'%'".
		boolean hasPercent = numberFormat.contains("%") && !numberFormat.contains("'%'");
		if (!isPercentage && hasPercent) {
			numberFormat = numberFormat.replace("%", "'%'");
		}
		// For magnitudes of 1000 or more, a ',' seen before any digit placeholder ('0', '#', 'x')
		// in its section gets a '#' inserted in front, so ",0.00" becomes "#,0.00". A ';' starts a
		// new section and resets the flag.
		if (Math.abs(value) >= 1000) {
			// A grouping separator before any digit placeholder gets a '#' inserted in front of it
			StringBuilder newNumberFormat = null;
			boolean digit = false;
			// The bound is re-read every pass because insertions lengthen the copy.
			for (int i = 0; i < (newNumberFormat != null ? newNumberFormat.length() : numberFormat.length()); i++) {
				char ch = newNumberFormat != null ? newNumberFormat.charAt(i) : numberFormat.charAt(i);
				switch (ch) {
				case 'x':
				case '0':
				case '#':
					digit = true;
					break;
				case ',': {
					if (!digit) {
						if (newNumberFormat == null) {
							newNumberFormat = new StringBuilder(numberFormat);
						}
						newNumberFormat.insert(i, '#');
						// Skips past the comma, which the insertion moved one place right.
						++i;
						digit = true;
					}
				}
					break;
				case ';': {
					digit = false;
				}
					break;
				}
			}
			if (newNumberFormat != null) {
				numberFormat = newNumberFormat.toString();
			}
		}
		// addThousand chooses LocaleNumberFormat.formatWithPattern, which also gets hasPercent;
		// otherwise NumberPatterns formats with the thread's locale.
		if (addThousand) {
			return LocaleNumberFormat.formatWithPattern(value, numberFormat, hasPercent);
		} else {
			return NumberPatterns.format(numberFormat, value, ThreadLocalLocale.getLocale());
		}
	}

	private static String toJavaPattern(String numberFormat) {
		// An empty picture falls back to a two-decimal pattern.
		if (!Checks.hasText(numberFormat)) {
			return "#.##";
		}
		DecimalFormatSymbols symbols = LocaleNumberFormat.standardFormat().getDecimalFormatSymbols();
		StringBuffer buffer = new StringBuffer();
		// Each locale symbol maps to its standard pattern character, decimal separator checked
		// first. Under a locale with ',' as decimal and '.' as grouping, "#.##0,00" becomes
		// "#,##0.00"; other chars are copied.
		for (int pos = 0; pos < numberFormat.length();) {
			if (charAtEquals(numberFormat, pos, symbols.getDecimalSeparator())) {
				buffer.append('.');
				pos += 1;
			} else if (charAtEquals(numberFormat, pos, groupingSeparator())) {
				buffer.append(',');
				pos += 1;
			} else if (charAtEquals(numberFormat, pos, symbols.getPercent())) {
				buffer.append('%');
				pos += 1;
			} else if (charAtEquals(numberFormat, pos, symbols.getPerMill())) {
				buffer.append('‰');
				pos += 1;
			} else {
				buffer.append(numberFormat.charAt(pos));
				pos += 1;
			}
		}
		// Counts apostrophes not preceded by a backslash; with an odd count the one in the first
		// "#'##" becomes ',', so "#'##0" turns into "#,##0".
		int n = 0;
		for (int i = 0; i < buffer.length(); i++) {
			if ((buffer.charAt(i) == '\'') && (i == 0 || (buffer.charAt(i - 1) != '\\'))) {
				n++;
			}
		}
		if (n % 2 == 1) {
			buffer.setCharAt(buffer.indexOf("#'##") + 1, ',');
		}
		return buffer.toString();
	}

	private static boolean charAtEquals(String s, int position, char value) {
		return s.charAt(position) == value;
	}

	// ---- Locale-aware format patterns, zero-formatting, symbol localization ----
	public static String shortDatePattern() {
		return currentLocaleDateFormat().getShortDatePattern();
	}

	public static String timeFormatPattern() {
		// "h:mm tt" becomes "h:mm am/pm".
		return currentLocaleDateFormat().getShortTimePattern().replace("tt", "am/pm");
	}

	public static String dateFormatPattern() {
		return currentLocaleDateFormat().getShortDatePattern();
	}

	/**
	 * Returns the locale's long time pattern.
	 */
	public static String longDatePattern() {
		return currentLocaleDateFormat().getLongTimePattern();
	}

	/**
	 * Returns the locale's time separator string.
	 */
	public static String monthPattern() {
		return currentLocaleDateFormat().getTimeSeparator();
	}

	/**
	 * Looked up on every call; nothing is cached in this class.
	 */
	private static DateTimeFormatInfo currentLocaleDateFormat() {
		return DateTimeFormatInfo.forCurrentLocale();
	}

	public static char decimalSeparator() {
		return LocaleNumberFormat.standardFormat().getDecimalFormatSymbols().getDecimalSeparator();
	}

	public static char groupingSeparator() {
		return LocaleNumberFormat.standardFormat().getDecimalFormatSymbols().getGroupingSeparator();
	}

	public static String currencySymbol() {
		return LocaleNumberFormat.standardFormat().getDecimalFormatSymbols().getCurrencySymbol();
	}

	public static String localizeSymbols(String text) {
		// Only the fr-CH and ru-RU tags are handled, replacing every occurrence: "fr." becomes
		// "SFr." and the Cyrillic "р." becomes "руб.".
		String localeName = OsFontConfig.getLocaleTag();
		if ("fr-CH".equals(localeName) && text.contains("fr.")) {
			text = text.replace("fr.", "SFr.");
		} else if ("ru-RU".equals(localeName) && text.contains("р.")) {
			text = text.replace("р.", "руб.");
		}
		return text;
	}

	public static int charCodeMasked(String text) {
		// Keeps the low 16 bits of the parsed int: a parsed 65601 gives 65.
		return parseLegacyInt(text) & 0xFFFF;
	}

	/**
	 * True if the string parses as an int.
	 */
	public static boolean isInteger(String s) {
		// No trimming: " 5" is false, "+5" and "-5" are true, and null is false because parseInt
		// throws NumberFormatException for it.
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}
}
