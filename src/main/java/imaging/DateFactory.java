/*
 * Builds DateTimeValue instances from calendar parts or offset tick counts and supplies the
 * current time. Both date factories go through createDateOrDefault, which swallows any constructor
 * exception and returns DateTimeValue.MIN_VALUE instead. fromTicks and toTicks apply the same
 * fixed offset in opposite directions and reject negative tick counts. A private flag, set in the
 * static block, decides whether now and normalize use the shared fixedDate unchanged or the live
 * clock and normalization.
 */
package imaging;

public class DateFactory
{
  private static boolean useFixedDate;
  public static DateTimeValue fixedDate;

  public static DateTimeValue createDate(int fullYear, int month, int day, int hour, int minute, int second, int millisecond)
  {
    return createDateOrDefault(fullYear, month, day, hour, minute, second, millisecond, 0);
  }

  public static DateTimeValue createDateStrict(int fullYear, int month, int day, int hour, int minute, int second, int millisecond)
  {
    // Both factories return DateTimeValue.MIN_VALUE instead of throwing when the components are invalid.
    return createDateOrDefault(fullYear, month, day, hour, minute, second, millisecond, 2);
  }

  public static DateTimeValue fromTicks(long ticks, String paramName)
  {
    // The check happens before the offset is added, so only non-negative relative ticks are
    // accepted. For example, fromTicks(0, ...) yields a value whose getTicks() equals the offset
    // itself, and toTicks on that value returns 0.
    if (ticks < 0L) {
      throw new IllegalArgumentException("Parameter name: " + paramName);
    }
    return new DateTimeValue(ticks + 504911232000000000L, 1L);
  }

  public static long toTicks(DateTimeValue value, String paramName)
  {
    long retval = value.getTicks() - 504911232000000000L;
    if (retval < 0L)
      throw new IllegalArgumentException("Parameter name: " + paramName);
    return retval;
  }

  public static DateTimeValue now()
  {
    return useFixedDate ? fixedDate : DateTimeValue.now();
  }

  public static DateTimeValue normalize(DateTimeValue date)
  {
    if (useFixedDate)
      return date;
    return date.normalize();
  }

  private static DateTimeValue createDateOrDefault(int fullYear, int month, int day, int hour, int minute, int second, int millisecond, int dateKind)
  {
    try {
      return new DateTimeValue(fullYear, month, day, hour, minute, second, millisecond, dateKind); } catch (Exception e) {
    }
    return DateTimeValue.MIN_VALUE;
  }

  static {
    useFixedDate = false;
    fixedDate = new DateTimeValue(2006, 1, 5, 19, 9, 1);
  }
}
