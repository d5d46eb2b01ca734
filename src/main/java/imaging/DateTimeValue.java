package imaging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time as 100-nanosecond ticks since 0001-01-01 00:00 of the proleptic Gregorian
 * calendar, with a kind: 0 unspecified, 1 UTC, 2 local. Values are immutable.
 */
public final class DateTimeValue implements Comparable<DateTimeValue> {
  private static final long TICKS_PER_MILLISECOND = 10000L;
  private static final long TICKS_PER_DAY = 864000000000L;
  /** Ticks at 1970-01-01 00:00. */
  private static final long UNIX_EPOCH_TICKS = 621355968000000000L;
  /** Ticks at 1899-12-30 00:00, day 0 of OLE automation dates. */
  private static final long OA_EPOCH_TICKS = 599264352000000000L;
  /**
   * The last tick of 9999-12-31, one tick before the year 10000 begins.
   */
  private static final long MAX_TICKS = 3155378975999999999L;

  public static final DateTimeValue MIN_VALUE = new DateTimeValue(0L);

  private final long ticks;
  private final int kind;

  public DateTimeValue(long ticks) {
    this(ticks, 0L);
  }

  public DateTimeValue(long ticks, long kind) {
    // Every constructor ends here, so no instance can hold ticks outside 0..MAX_TICKS.
    if (ticks < 0 || ticks > MAX_TICKS)
      throw new IllegalArgumentException("Parameter name: ticks");
    this.ticks = ticks;
    this.kind = (int)kind;
  }

  public DateTimeValue(int year, int month, int day) {
    this(year, month, day, 0, 0, 0, 0, 0);
  }

  public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
    this(year, month, day, hour, minute, second, 0, 0);
  }

  public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond, int kind) {
    this(toTicks(year, month, day, hour, minute, second, millisecond), kind);
  }

  private static long toTicks(int year, int month, int day, int hour, int minute, int second, int millisecond) {
    if (year < 1 || year > 9999 || month < 1 || month > 12 || day < 1 || day > daysInMonth(year, month)
        || hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59
        || millisecond < 0 || millisecond > 999)
      throw new IllegalArgumentException("Year, Month, and Day parameters describe an un-representable DateTime.");
    // LocalDate counts days from 1970; adding 719162 (UNIX_EPOCH_TICKS / TICKS_PER_DAY) moves the
    // count to start at 0001-01-01.
    long days = java.time.LocalDate.of(year, month, day).toEpochDay() + UNIX_EPOCH_TICKS / TICKS_PER_DAY;
    // One second is 10,000,000 ticks, so 08:05:00 adds 29,100 * 10^7 ticks.
    return days * TICKS_PER_DAY + ((hour * 60L + minute) * 60L + second) * 10000000L + millisecond * TICKS_PER_MILLISECOND;
  }

  private static int daysInMonth(int year, int month) {
    return java.time.YearMonth.of(year, month).lengthOfMonth();
  }

  private java.time.LocalDate date() {
    return java.time.LocalDate.ofEpochDay(this.ticks / TICKS_PER_DAY - UNIX_EPOCH_TICKS / TICKS_PER_DAY);
  }

  public static DateTimeValue now() {
    long millis = System.currentTimeMillis();
    // The wall-clock fields in the default zone, kind 2.
    return new DateTimeValue(UNIX_EPOCH_TICKS + (millis + TimeZone.getDefault().getOffset(millis)) * TICKS_PER_MILLISECOND, 2L);
  }

  public static DateTimeValue withKind(DateTimeValue value, int kind) {
    return new DateTimeValue(value.ticks, kind);
  }

  public long getTicks() {
    return this.ticks;
  }

  public long getKind() {
    return this.kind;
  }

  public int getYear() {
    return date().getYear();
  }

  public int getMonth() {
    return date().getMonthValue();
  }

  public int getDay() {
    return date().getDayOfMonth();
  }

  public int getHour() {
    // 36,000,000,000 ticks per hour. Ticks are never negative, so % already gives the time of day.
    return (int)(this.ticks % TICKS_PER_DAY / 36000000000L);
  }

  public int getMinute() {
    return (int)(this.ticks % TICKS_PER_DAY / 600000000L % 60);
  }

  public int getSecond() {
    return (int)(this.ticks % TICKS_PER_DAY / 10000000L % 60);
  }

  /** 0 for Sunday to 6 for Saturday. */
  public int getDayOfWeek() {
    // Day 0, 0001-01-01, was a Monday; the +1 maps it to 1.
    return (int)((this.ticks / TICKS_PER_DAY + 1) % 7);
  }

  public DateTimeValue addDays(double days) {
    // The time is rounded to whole milliseconds: addDays(0.5) adds 432,000,000,000 ticks. A result
    // out of range throws.
    return new DateTimeValue(this.ticks + Math.round(days * TICKS_PER_DAY / TICKS_PER_MILLISECOND) * TICKS_PER_MILLISECOND, this.kind);
  }

  /** The day is clipped to the length of the new month, so Jan 31 plus one month is Feb 28 or 29. */
  public DateTimeValue addMonths(int months) {
    java.time.LocalDate moved = date().plusMonths(months);
    // The time of day is kept, and LocalDate.plusMonths clips the day to the new month's length.
    return new DateTimeValue(this.ticks % TICKS_PER_DAY + toTicks(moved.getYear(), moved.getMonthValue(), moved.getDayOfMonth(), 0, 0, 0, 0), this.kind);
  }

  public DateTimeValue addYears(int years) {
    return addMonths(years * 12);
  }

  public static DateTimeValue add(DateTimeValue value, UtcOffset offset) {
    return new DateTimeValue(value.ticks + offset.toMillis() * TICKS_PER_MILLISECOND, value.kind);
  }

  /** The value taken as local time at the given offset, moved to UTC (the offset subtracted). */
  public DateTimeValue withOffset(UtcOffset offset) {
    return new DateTimeValue(this.ticks - offset.toMillis() * TICKS_PER_MILLISECOND, this.kind);
  }

  /** first minus second. */
  public static UtcOffset difference(DateTimeValue first, DateTimeValue second) {
    // Truncated toward zero to whole milliseconds.
    return new UtcOffset((first.ticks - second.ticks) / TICKS_PER_MILLISECOND);
  }

  public int compareTo(DateTimeValue other) {
    return Long.compare(this.ticks, other.ticks);
  }

  public static boolean isBefore(DateTimeValue first, DateTimeValue second) {
    return first.ticks < second.ticks;
  }

  public static boolean lessThanOrEqual(DateTimeValue first, DateTimeValue second) {
    return first.ticks <= second.ticks;
  }

  public static boolean greaterThanOrEqual(DateTimeValue first, DateTimeValue second) {
    return first.ticks >= second.ticks;
  }

  /** Equal ticks, whatever the kind; two nulls are equal. */
  public static boolean areEqual(DateTimeValue first, DateTimeValue second) {
    if (first == null || second == null)
      return first == second;
    return first.ticks == second.ticks;
  }

  public static boolean isSameDate(DateTimeValue first, DateTimeValue second) {
    return first.ticks / TICKS_PER_DAY == second.ticks / TICKS_PER_DAY;
  }

  @Override
  public boolean equals(Object o) {
    // Kind is ignored, in step with hashCode, compareTo and areEqual.
    return o instanceof DateTimeValue && ((DateTimeValue)o).ticks == this.ticks;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(this.ticks);
  }

  public DateTimeValue copy() {
    return new DateTimeValue(this.ticks, this.kind);
  }

  /** A UTC value becomes local time; others are returned as they are. */
  public DateTimeValue normalize() {
    if (this.kind != 1)
      return this;
    long millis = (this.ticks - UNIX_EPOCH_TICKS) / TICKS_PER_MILLISECOND;
    // getOffset takes UTC milliseconds, which is what these ticks hold for a UTC value.
    return new DateTimeValue(this.ticks + TimeZone.getDefault().getOffset(millis) * TICKS_PER_MILLISECOND, 2L);
  }

  /** A local or unspecified value becomes UTC, taking it as local time. */
  public DateTimeValue toUniversal() {
    if (this.kind == 1)
      return this;
    long millis = (this.ticks - UNIX_EPOCH_TICKS) / TICKS_PER_MILLISECOND;
    return new DateTimeValue(this.ticks - TimeZone.getDefault().getOffset(millis) * TICKS_PER_MILLISECOND, 1L);
  }

  /** The fields read as UTC, so a GMT calendar set to this Date shows them unchanged. */
  public Date toDate() {
    // floorDiv rounds ticks before 1970 down rather than toward zero.
    return new Date(Math.floorDiv(this.ticks - UNIX_EPOCH_TICKS, TICKS_PER_MILLISECOND));
  }

  /** The fields read in the default time zone (UTC values as UTC). */
  public Date toJavaDate() {
    long millis = Math.floorDiv(this.ticks - UNIX_EPOCH_TICKS, TICKS_PER_MILLISECOND);
    return new Date(this.kind == 1 ? millis : millis - TimeZone.getDefault().getOffset(millis));
  }

  public static Date toDate(DateTimeValue value) {
    return value.toJavaDate();
  }

  /** The local-time fields of the Date; null gives MIN_VALUE. */
  public static DateTimeValue fromDate(Date date) {
    if (date == null)
      return MIN_VALUE;
    long millis = date.getTime();
    return new DateTimeValue(UNIX_EPOCH_TICKS + (millis + TimeZone.getDefault().getOffset(millis)) * TICKS_PER_MILLISECOND, 2L);
  }

  public static DateTimeValue from(Calendar calendar) {
    long millis = calendar.getTimeInMillis();
    return new DateTimeValue(UNIX_EPOCH_TICKS + (millis + calendar.getTimeZone().getOffset(millis)) * TICKS_PER_MILLISECOND, 2L);
  }

  public static DateTimeValue[] fromDates(Date[] dates) {
    DateTimeValue[] values = new DateTimeValue[dates.length];
    for (int i = 0; i < dates.length; i++)
      values[i] = fromDate(dates[i]);
    return values;
  }

  /**
   * OLE automation date: days since 1899-12-30, the fraction is the time of day; for negative
   * values the fraction still counts forward from midnight (-1.25 is 1899-12-29 06:00).
   */
  public static DateTimeValue fromDouble(double value) {
    // Rounded half away from zero to whole milliseconds. For negative values the time-of-day part
    // is mirrored: -1.25 gives -108,000,000 ms, and subtracting twice -21,600,000 gives
    // -64,800,000, which is 1899-12-29 06:00.
    long millis = (long)(value * 86400000.0 + (value >= 0 ? 0.5 : -0.5));
    if (millis < 0)
      millis -= (millis % 86400000L) * 2;
    // The result has kind 0. Anything before 0001-01-01 throws.
    return new DateTimeValue(OA_EPOCH_TICKS + millis * TICKS_PER_MILLISECOND);
  }

  public double toOaDate() {
    long millis = (this.ticks - OA_EPOCH_TICKS) / TICKS_PER_MILLISECOND;
    // The inverse of fromDouble's mirroring: -64,800,000 ms has a day fraction of -64,800,000 and
    // becomes -108,000,000, that is -1.25. Whole negative days are left unchanged.
    if (millis < 0) {
      long frac = millis % 86400000L;
      if (frac != 0)
        millis -= (86400000L + frac) * 2;
    }
    return millis / 86400000.0;
  }

  public String format(String format) {
    return format(format, DateTimeFormatInfo.forCurrentLocale());
  }

  public String format(String format, DateTimeFormatInfo info) {
    return DateFormatUtil.format2(this, format, info);
  }

  /** Sortable form, for example 2024-01-31T08:05:00. */
  public String toIsoString() {
    return format("s", CultureData.getInvariantFormatInfo());
  }

  @Override
  public String toString() {
    return format("G");
  }

  public static DateTimeValue parse(String text) {
    return parse(text, DateTimeFormatInfo.forCurrentLocale(), 0);
  }

  /**
   * Tries the round-trip and sortable patterns, then the culture's standard date and time
   * patterns; throws IllegalArgumentException when none matches.
   */
  public static DateTimeValue parse(String text, DateTimeFormatInfo info, int styles) {
    ArrayList<String> patterns = new ArrayList<String>();
    // The first match wins, so the ISO forms are tried before the culture's patterns. The T is a
    // literal, and .FFFFFFF may be left out together with its period.
    patterns.add("yyyy-MM-ddTHH:mm:ss.FFFFFFFK");
    patterns.add("yyyy-MM-ddTHH:mmK");
    patterns.add("yyyy-MM-dd");
    try {
      for (char standard : "GgFfDdTt".toCharArray())
        for (String pattern : info.getPatterns(standard))
          patterns.add(pattern);
    } catch (Exception e) {
      // Failures from getPatterns surface as IllegalArgumentException, like a failed parse.
      throw new IllegalArgumentException(e);
    }
    return parseExact(text, patterns.toArray(new String[0]), info, styles);
  }

  public static DateTimeValue parseExact(String text, String[] formats, DateTimeFormatInfo info, int styles) {
    DateTimeValue[] result = new DateTimeValue[1];
    if (!parseFormats(text, formats, info, styles, result))
      throw new IllegalArgumentException("String was not recognized as a valid DateTime: " + text);
    return result[0];
  }

  /**
   * Styles: 16 adjusts a value with an offset to UTC, 32 takes one without an offset as local,
   * 64 as UTC. Sets result[0] and returns true for the first pattern that matches.
   */
  public static boolean parseFormats(String text, String[] formats, DateTimeFormatInfo info, int styles, DateTimeValue[] result) {
    if (text == null)
      return false;
    text = text.trim();
    for (String format : formats) {
      // A fresh parser for each pattern, because position and fields are not reset between
      // patterns.
      DateTimeValue value = new PatternParser(text, format, info).parse(styles);
      if (value != null) {
        result[0] = value;
        return true;
      }
    }
    return false;
  }

  /** Matches one custom format pattern (yyyy, MM, MMM, dd, HH, hh, mm, ss, f/F, tt, K, z, quotes). */
  private static final class PatternParser {
    private final String text;
    private final String format;
    private final DateTimeFormatInfo info;
    private int pos;
    private int year = 1, month = 1, day = 1, hour, minute, second;
    private long fraction;
    private int pm = -1;
    private Integer offsetMinutes;
    private boolean utc;

    PatternParser(String text, String format, DateTimeFormatInfo info) {
      this.text = text;
      this.format = format;
      this.info = info;
    }

    DateTimeValue parse(int styles) {
      try {
        if (!match())
          return null;
        if (pm >= 0)
          hour = hour % 12 + (pm == 1 ? 12 : 0);
        // Seven fraction digits are exactly ticks of 100 ns.
        long ticks = toTicks(year, month, day, hour, minute, second, 0) + fraction;
        if (offsetMinutes == null && !utc) {
          // 64 (UTC) takes precedence over 32 (local). With neither, the kind stays unspecified.
          int kind = (styles & 64) != 0 ? 1 : (styles & 32) != 0 ? 2 : 0;
          DateTimeValue value = new DateTimeValue(ticks, kind);
          return (styles & 16) != 0 && kind == 2 ? value.toUniversal() : value;
        }
        // 600,000,000 ticks per minute. An offset is subtracted: 10:00+02:00 becomes 08:00 UTC.
        long universal = ticks - (offsetMinutes == null ? 0 : offsetMinutes) * 600000000L;
        DateTimeValue value = new DateTimeValue(universal, 1L);
        // Without style 16 the UTC value is turned into local time, kind 2.
        return (styles & 16) != 0 ? value : value.normalize();
      } catch (IllegalArgumentException e) {
        return null;
      }
    }

    private boolean match() {
      int i = 0;
      while (i < format.length()) {
        char c = format.charAt(i);
        int run = 1;
        while (i + run < format.length() && format.charAt(i + run) == c)
          run++;
        switch (c) {
          case 'y':
            // Runs of 1 or 2 read one or two digits; longer runs read up to four.
            year = number(run <= 2 ? 2 : run, run <= 2 ? 2 : 4);
            if (year < 0)
              return false;
            if (run <= 2)
              year += year < 30 ? 2000 : 1900;
            break;
          case 'M':
            // MMM reads short names and longer runs read full names. A miss gives -1 + 1 = 0,
            // which the check below rejects.
            month = run <= 2 ? number(run, 2) : name(run == 3 ? info.loadShortMonths() : info.loadMonths()) + 1;
            if (month <= 0)
              return false;
            break;
          case 'd':
            if (run > 2) {
              // Weekday names are consumed but not checked against the date.
              if (name(run == 3 ? info.loadShortWeekdays() : info.loadWeekdays()) < 0)
                return false;
            } else if ((day = number(run, 2)) < 0)
              return false;
            break;
          case 'H':
          case 'h':
            if ((hour = number(run, 2)) < 0)
              return false;
            break;
          case 'm':
            if ((minute = number(run, 2)) < 0)
              return false;
            break;
          case 's':
            if ((second = number(run, 2)) < 0)
              return false;
            break;
          case 'f':
          case 'F': {
            int start = pos;
            // f reads exactly run digits; F reads any number of digits. Digits past seven are
            // dropped: "5" gives 5,000,000 ticks, which is 0.5 s.
            while (pos < text.length() && (c == 'F' || pos - start < run) && Character.isDigit(text.charAt(pos)))
              pos++;
            if (c == 'f' && pos - start < run)
              return false;
            String digits = (text.substring(start, pos) + "0000000").substring(0, 7);
            fraction = Long.parseLong(digits);
            break;
          }
          case 't': {
            String am = info.getAmDesignator(), pmText = info.getPmDesignator();
            // The PM designator is tried first.
            if (matches(pmText)) {
              pos += pmText.length();
              pm = 1;
            } else if (matches(am)) {
              pos += am.length();
              pm = 0;
            } else
              return false;
            break;
          }
          case 'K':
          case 'z':
            if (!offset(c == 'K'))
              return false;
            break;
          case '\'':
          case '"': {
            // A quote that is never closed runs to the end of the format.
            int end = format.indexOf(c, i + 1);
            if (end < 0)
              end = format.length();
            String literal = format.substring(i + 1, end);
            if (!matches(literal))
              return false;
            pos += literal.length();
            i = end + 1;
            continue;
          }
          case '%':
            // The % only marks a single-letter pattern; the letter after it is read normally.
            i++;
            continue;
          case '\\':
            if (i + 1 >= format.length() || !matches(format.substring(i + 1, i + 2)))
              return false;
            pos++;
            i += 2;
            continue;
          case ':':
          case '/': {
            // The culture's separator is tried first, then the format character itself.
            String separator = c == ':' ? info.getTimeSeparator() : info.getDateSeparator();
            if (matches(separator))
              pos += separator.length();
            else if (pos < text.length() && text.charAt(pos) == c)
              pos++;
            else
              return false;
            i++;
            continue;
          }
          default:
            if (c == '.' && i + 1 < format.length() && format.charAt(i + 1) == 'F'
                && (pos >= text.length() || text.charAt(pos) != '.')) {
              // The period before optional F digits is left out with them.
              for (i++; i < format.length() && format.charAt(i) == 'F'; i++)
                ;
              continue;
            }
            if (pos >= text.length() || text.charAt(pos) != c)
              return false;
            pos++;
            i++;
            continue;
        }
        i += run;
      }
      // The whole text must be consumed; trailing characters fail the match.
      return pos == text.length();
    }

    private boolean matches(String literal) {
      return text.regionMatches(true, pos, literal, 0, literal.length());
    }

    private int number(int minDigits, int maxDigits) {
      int start = pos;
      while (pos < text.length() && pos - start < maxDigits && Character.isDigit(text.charAt(pos)))
        pos++;
      // One digit is always enough whatever minDigits says, so (2, 2) accepts "5". No digit at all
      // gives -1.
      if (pos - start < Math.min(minDigits, 1))
        return -1;
      return Integer.parseInt(text.substring(start, pos));
    }

    /** Index of the longest name matching at the position, or -1. */
    private int name(String[] names) {
      // The longest name wins, so a name that is a prefix of another cannot stop the match early.
      // On a miss nothing is consumed.
      int best = -1, length = 0;
      for (int i = 0; i < names.length; i++)
        if (names[i] != null && names[i].length() > length && matches(names[i])) {
          best = i;
          length = names[i].length();
        }
      pos += length;
      return best;
    }

    /** K accepts Z or an offset or nothing; z requires an offset like +02, +02:00 or -0530. */
    private boolean offset(boolean optional) {
      // Z is accepted only for K.
      if (pos < text.length() && (text.charAt(pos) == 'Z' || text.charAt(pos) == 'z') && optional) {
        pos++;
        utc = true;
        return true;
      }
      if (pos >= text.length() || (text.charAt(pos) != '+' && text.charAt(pos) != '-'))
        return optional;
      int sign = text.charAt(pos++) == '-' ? -1 : 1;
      int hours = number(2, 2);
      if (hours < 0)
        return false;
      if (pos < text.length() && text.charAt(pos) == ':')
        pos++;
      // Minutes are optional: "+05" gives 300 and "-0530" gives -330.
      int minutes = pos < text.length() && Character.isDigit(text.charAt(pos)) ? number(2, 2) : 0;
      offsetMinutes = sign * (hours * 60 + minutes);
      return true;
    }
  }
}
