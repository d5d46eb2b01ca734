package imaging;

/**
 * When the fixed-date switch is on, now() returns fixedDate and normalize() returns dates
 * unchanged.
 */
public class DateFactory
{
  private static boolean useFixedDate;
  public static Date2 fixedDate;

  public static Date2 createDate(int fullYear, int month, int day, int hour, int minute, int second, int millisecond)
  {
    return createDateOrDefault(fullYear, month, day, hour, minute, second, millisecond, 0);
  }

  public static Date2 createDateStrict(int fullYear, int month, int day, int hour, int minute, int second, int millisecond)
  {
    // Both factories return Date2.DEFAULT instead of throwing when the components are invalid.
    return createDateOrDefault(fullYear, month, day, hour, minute, second, millisecond, 2);
  }

  public static Date2 fromTicks(long ticks, String paramName)
  {
    if (ticks < 0L) {
      throw new IllegalArgumentException("Parameter name: " + paramName);
    }
    // The ticks are relative to an epoch 504911232000000000 ticks after zero. Negative offsets are
    // rejected.
    return new Date2(ticks + 504911232000000000L, 1L);
  }

  public static long toTicks(Date2 value, String paramName)
  {
    // The reverse of fromTicks. Dates before that epoch are rejected.
    long retval = value.getTicks() - 504911232000000000L;
    if (retval < 0L)
      throw new IllegalArgumentException("Parameter name: " + paramName);
    return retval;
  }

  public static Date2 now()
  {
    return useFixedDate ? fixedDate : Date2.now();
  }

  public static Date2 normalize(Date2 date)
  {
    if (useFixedDate)
      return date;
    return date.normalize();
  }

  private static Date2 createDateOrDefault(int fullYear, int month, int day, int hour, int minute, int second, int millisecond, int dateKind)
  {
    try {
      return new Date2(fullYear, month, day, hour, minute, second, millisecond, dateKind); } catch (Exception e) {
    }
    return Date2.DEFAULT;
  }

  static {
    useFixedDate = false;
    fixedDate = new Date2(2006, 1, 5, 19, 9, 1);
  }
}
