package imaging;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Per-thread number formats behind NumberFormat2. Invariant formats use the US symbols; local
 * ones use the symbols of ThreadLocalLocale's current locale.
 */
class LocaleNumberFormat {
	/**
	 * DecimalFormat is not thread-safe, so these shared instances must not be used by two threads
	 * at once. Rounding is its default, half-even.
	 */
	private final DecimalFormat invariantDouble = invariant("0.##############");
	private final DecimalFormat invariantFloat = invariant("0.######");
	private final DecimalFormat twoDigits = invariant("0.##");
	private final DecimalFormat nineDigits = invariant("0.#########");
	private final DecimalFormat grouped = invariant("#,##0");
	private final DecimalFormat plain = invariant("0");
	private final DecimalFormat signed = invariant("0000000000");
	private final DecimalFormat invariantParser = invariant("#,##0.###");

	private static DecimalFormat invariant(String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
	}

	private static DecimalFormat local(String pattern) {
		// Symbols are taken at each call, so a format made before a locale change keeps the old
		// symbols.
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(ThreadLocalLocale.getLocale()));
	}

	/** The number format of the current locale (grouping, up to three decimals). */
	static DecimalFormat standardFormat() {
		return (DecimalFormat) java.text.NumberFormat.getNumberInstance(ThreadLocalLocale.getLocale());
	}

	/** A new grouped format with up to two decimals in the current locale; callers may change it. */
	static DecimalFormat fractionFormat() {
		return local("#,##0.##");
	}

	/**
	 * Formats with a Java pattern in the current locale, rounding halves away from zero. When
	 * percent is false, a percent or per-mille sign in the pattern does not scale the value.
	 */
	static String formatWithPattern(double value, String pattern, boolean percent) {
		DecimalFormat format = local(pattern);
		format.setRoundingMode(RoundingMode.HALF_UP);
		if (!percent) {
			// Otherwise a % in the pattern multiplies by 100: value 50 with pattern 0% would print
			// 5000% instead of 50%.
			format.setMultiplier(1);
		}
		return format.format(value);
	}

	String formatDouble(double value) {
		return invariantDouble.format(value);
	}

	String formatDoubleLocal(double value) {
		return local("0.##############").format(value);
	}

	/** The shortest text that reads back as the same double. */
	String formatDoubleRoundTrip(double value) {
		if (Double.isInfinite(value)) {
			return invariantDouble.format(value);
		}
		// BigDecimal.valueOf uses Double.toString, the shortest text that reads back;
		// toPlainString avoids exponents, so 1.0E10 gives 10000000000. NaN throws
		// NumberFormatException here.
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	String formatDoubleDigits(double value, int digits) {
		StringBuilder pattern = new StringBuilder("0");
		// digits zero or below gives pattern 0, a whole number: 2.5 becomes 2 under half-even
		// rounding.
		if (digits > 0) {
			pattern.append('.');
		}
		for (int i = 0; i < digits; i++) {
			pattern.append('#');
		}
		return invariant(pattern.toString()).format(value);
	}

	String formatDoubleShort(double value) {
		return twoDigits.format(value);
	}

	String formatDoubleNine(double value) {
		return nineDigits.format(value);
	}

	String formatFloat(float value) {
		return invariantFloat.format(value);
	}

	String formatFloatLocal(float value) {
		return local("0.######").format(value);
	}

	String formatIntLocal(int value) {
		return local("0").format(value);
	}

	String formatIntPlain(int value) {
		// US grouping: 1234567 gives 1,234,567.
		return grouped.format(value);
	}

	String formatIntSigned(int value) {
		// No grouping and no decimals: 1234567 gives 1234567.
		return plain.format(value);
	}

	String formatIntCompact(int value) {
		// Zero-padded to ten digits: 42 gives 0000000042, -42 gives -0000000042.
		return signed.format(value);
	}

	/**
	 * Hexadecimal digits (two's complement for a negative value), padded with zeros to width
	 * characters; upper-case letters when upperCase is true, else lower-case.
	 */
	String formatIntPadded(int value, int width, boolean upperCase) {
		String digits = Integer.toHexString(value);
		StringBuilder sb = new StringBuilder();
		// Never truncated: digits longer than width are kept whole, so -1 gives ffffffff at any
		// width.
		for (int i = digits.length(); i < width; i++) {
			sb.append('0');
		}
		return sb.append(upperCase ? digits.toUpperCase(Locale.ROOT) : digits).toString();
	}

	/** Parses the whole trimmed text in the current locale; NaN when it is not a number. */
	double parseDouble(String text) {
		Number number = parseWhole(standardFormat(), text);
		return number == null ? Double.NaN : number.doubleValue();
	}

	/** Parses the whole trimmed text in the current locale; throws when it is not a number. */
	double parseLocalDouble(String text) {
		Number number = parseWhole(standardFormat(), text);
		if (number == null) {
			throw new NumberFormatException(text);
		}
		return number.doubleValue();
	}

	double parseLocalized(String text) {
		return parseDouble(text);
	}

	/** Parses the leading invariant number of the text and ignores what follows it; NaN when none leads. */
	double parseDoubleStrict(String text) {
		ParsePosition position = new ParsePosition(0);
		// Unlike parseWhole, the stop position is not checked, so 12abc gives 12. A null text
		// throws NullPointerException.
		Number number = invariantParser.parse(text.trim(), position);
		if (number == null) {
			return Double.NaN;
		}
		return number.doubleValue();
	}

	private static Number parseWhole(DecimalFormat format, String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		ParsePosition position = new ParsePosition(0);
		Number number = format.parse(trimmed, position);
		// Only a parse that consumes the whole trimmed text counts: 12abc gives null.
		return position.getIndex() == trimmed.length() ? number : null;
	}
}
