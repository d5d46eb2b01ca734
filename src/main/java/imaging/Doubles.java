package imaging;

/**
 * Hash codes and formatting for primitive values.
 */
public final class Doubles {
  private Doubles() {
  }

  public static int hash(double value) {
    return Double.hashCode(value);
  }

  public static int hash(long value) {
    // Folds the high and low 32 bits together, as Long.hashCode does; for example 1L << 32 hashes
    // to 1.
    return (int)value ^ (int)(value >>> 32);
  }

  public static int hash(boolean value) {
    // Gives 1 or 0, not the 1231/1237 of Boolean.hashCode.
    return value ? 1 : 0;
  }

  /** 1 for true, 0 for false. */
  public static int fromBoolean(boolean value) {
    return value ? 1 : 0;
  }

  /** A NullableDouble or Number equal in value; NaN equals NaN. */
  public static boolean equalTo(double value, Object o) {
    if (o instanceof NullableDouble) {
      NullableDouble other = (NullableDouble)o;
      // Double.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0. An absent
      // NullableDouble never equals.
      return other.isPresent() && Double.compare(value, other.getValue()) == 0;
    }
    return o instanceof Number && Double.compare(value, ((Number)o).doubleValue()) == 0;
  }

  public static boolean isNumeric(Object value) {
    return value instanceof Number;
  }

  public static long toLong(Object value) {
    // Throws ClassCastException for a non-Number; a fraction is truncated.
    return ((Number)value).longValue();
  }

  /** Formats with a number format code such as "0.00" or "#,##0%". */
  public static String format(double value, String formatCode) {
    return NumberFormat2.formatNumberWithPattern(value, formatCode, true, false, false);
  }

  /**
   * Formats a composite-format argument: no format gives the plain number; N, F, D, X (with an
   * optional digit count) are the standard specifiers; anything else is a pattern.
   */
  public static String formatNumber(Object value, String format) {
    Number number = (Number)value;
    // Only these types print as whole numbers without a format; anything else goes through
    // formatDouble.
    boolean integral = number instanceof Long || number instanceof Integer || number instanceof Short || number instanceof Byte;
    if (format == null || format.length() == 0)
      return integral ? Long.toString(number.longValue()) : NumberFormat2.formatDouble(number.doubleValue());
    char kind = Character.toUpperCase(format.charAt(0));
    String digits = format.substring(1);
    // At most two digits follow the letter, so "N123" or "Fx" falls through to the pattern
    // formatter.
    if ("NFDX".indexOf(kind) >= 0 && digits.matches("\\d{0,2}")) {
      // -1 means no count: N and F then show 2 decimals, and D and X add no padding.
      int count = digits.length() == 0 ? -1 : Integer.parseInt(digits);
      switch (kind) {
        case 'N':
        case 'F':
          return NumberFormat2.formatNumberPattern(number.doubleValue(), false, kind == 'N', count < 0 ? 2 : count);
        case 'D': {
          String text = Long.toString(Math.abs(number.longValue()));
          while (text.length() < count)
            text = "0" + text;
          // -42 with "D5" gives "-00042".
          return number.longValue() < 0 ? "-" + text : text;
        }
        default: {
          // A negative value gives its 64-bit two's complement, 16 hex digits.
          String text = Long.toHexString(number.longValue());
          while (text.length() < count)
            text = "0" + text;
          // Case comes from the letter as written: 255 with "x4" gives "00ff", and with "X4" gives
          // "00FF".
          return format.charAt(0) == 'X' ? text.toUpperCase() : text;
        }
      }
    }
    return format(number.doubleValue(), format);
  }
}
