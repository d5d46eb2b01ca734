/*
 * Numeric helpers: truncation maps NaN to Integer.MIN_VALUE, rounding uses Math.round then
 * narrows, hashing matches Double.hashCode.
 */
package imaging;

public class NumberCasts {
	public static int truncateToInt(double value) {
		return Double.isNaN(value) ? Integer.MIN_VALUE : (int) value;
	}

	public static int roundToInt(double value) {
		return (int) Math.round(value);
	}

	public static int doubleHash(double v) {
		return new Double(v).hashCode();
	}
}
