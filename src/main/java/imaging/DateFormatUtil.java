/*
 * Formats a DateTimeValue as text, driven by a format string and a DateTimeFormatInfo. format2 is
 * the public entry and turns any failure into a fixed error string. formatWithOffset picks a
 * default pattern for an empty format. It expands a one-character standard specifier through
 * resolveStandardFormat and expandStandardFormat, which may replace the date or the format info.
 * formatDate then walks the pattern token by token. Year, month, day, era and weekday come from a
 * cloned calendar set to GMT, while time-of-day and ticks come from the date itself; offsets come
 * from the given UtcOffset or the thread-local time zone.
 */
package imaging;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil {

    private static char[] formatSpecifierChars = new char[]{
            'd', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O',
            'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};

    /**
     * Marks "no explicit offset". Callers compare it with == and !=, so a null UtcOffset is the
     * case that selects the time-zone and kind-based branches.
     */
    private static final UtcOffset noOffset = null;

    /**
     * Splits getTicks() into the part within the current second for the f/F fields; that scaling
     * assumes seven fractional digits per second.
     */
    public static long ticksPerSecond = 10000000L;

    /**
     * Returns the length of the run of ch that starts at startIndex, counting startIndex itself,
     * so the result is at least 1; for example, "yyyy-MM" from 0 with 'y' gives 4.
     */
    private static int countRun(String format, int startIndex, char ch) {
        int len = format.length();
        int i;
        // The loop has an empty body: it only advances i past matching characters.
        for (i = startIndex + 1; i < len && format.charAt(i) == ch; i++) ;
        return (i - startIndex);
    }

    /**
     * Called only for runs of three or more 'd': exactly three gives the short weekday name, four
     * or more the full name.
     */
    private static String dayName(int dayOfWeek, int dayCount, DateTimeFormatInfo dtfi) {
        if (dayCount == 3) {
            return (dtfi.getShortWeekdayName(dayOfWeek));
        } else {
            return (dtfi.getWeekdayName(dayOfWeek));
        }
    }

    /**
     * startPos must point at the opening quote, either ' or ". Characters are copied until the
     * same quote appears, and a backslash copies the next character literally. The return value
     * counts both quotes, so "'at' h" from 0 appends "at" and returns 4. A missing closing quote
     * or a trailing backslash throws.
     */
    private static int appendQuoted(String format, int startPos, StringBuilder result) throws Exception {
        int pos = startPos;
        int length = format.length();
        char ch;
        boolean foundQuote = false;

        char quoteChar = format.charAt(pos++);
        while (pos < length) {
            ch = format.charAt(pos++);
            if (ch == quoteChar) {
                foundQuote = true;
                break;
            } else if (ch == '\\') {
                if (pos < length) {
                    result.append(format.charAt(pos++));
                } else {
                    throw new Exception("Format_InvalidString");
                }
            } else {
                result.append(ch);
            }
        }

        if (!foundQuote) {
            throw new Exception("Format_BadQuote=" + quoteChar);
        }
        // The caller adds this span to its index, so scanning resumes just after the closing
        // quote.
        return pos - startPos;
    }

    // Index i holds a formatter that prints exactly i integer digits.
    private static final ThreadLocal<DecimalFormat[]> digitFormats = new ThreadLocal<DecimalFormat[]>() {
        // Builds eight formatters, indexes 0 to 7, each fixed to exactly that many integer digits
        // with US digits and no grouping. formatInt(5, 2) gives "05". Because the maximum equals
        // the minimum, DecimalFormat drops high-order digits that do not fit. Each thread gets its
        // own array, since DecimalFormat instances are not thread-safe.
        protected DecimalFormat[] createFormats() {
            DecimalFormat[] formats = new DecimalFormat[8];

            for (int i = 0; i < formats.length; i++) {
                formats[i] = (DecimalFormat) NumberFormat.getIntegerInstance(Locale.US);

                formats[i].setMaximumIntegerDigits(i);
                formats[i].setMinimumIntegerDigits(i);
                formats[i].setDecimalSeparatorAlwaysShown(false);
                formats[i].setGroupingUsed(false);
            }
            return formats;
        }

        @Override
        protected DecimalFormat[] initialValue() {
            return createFormats();
        }
    };

    /**
     * Writes the value through NumberText.toText instead of padded digits; formatDate uses this
     * for the Hebrew branches of day, month and year.
     */
    private static void appendNumber(StringBuilder sb, int value) {
        sb.append(NumberText.toText(value));
    }

    /**
     * Writes all digits of value, left-padded with zeros to at least digits characters. The width
     * is clamped to 2 first, so padding never goes beyond two places, and nothing is ever
     * truncated. For example, (7, 2) writes "07" and (2024, 4) writes "2024".
     */
    private static void appendPadded(StringBuilder sb, int value, int digits) {
        if (digits > 2)
            digits = 2;
        char[] chars = new char[16];
        int i = chars.length;

        // The do-while writes at least one digit, so a value of zero becomes "0".
        do {
            chars[--i] = (char) ('0' + (value % 10));
            value /= 10;
        } while (value != 0 && i > 0);

        // Digits are filled from the right end of the buffer; written tracks how many slots from i
        // onward are in use, including added zeros.
        int written = chars.length - i;
        while ((chars.length - i) < digits && i > 0) {
            chars[--i] = '0';
            written++;
        }

        for (int j = 0; j < written; j++) {
            sb.append(chars[i + j]);
        }
    }

    /**
     * Forwards diagnostic messages to DateTimeScanner.debugLog.
     */
    public static void debugLog(String methodName, String format, Object... args) {
        DateTimeScanner.debugLog(methodName, format, args);
    }

    /**
     * formatDate passes month as Calendar.MONTH + 1, so this receives 1 for January. Three letters
     * give the short name, four or more the full name.
     */
    private static String monthName(int month, int repeat, DateTimeFormatInfo dtfi) {
        if (repeat == 3) {
            return (dtfi.getShortMonthName(month));
        } else {
            return (dtfi.getMonthName(month));
        }
    }

    /**
     * Maps only the first character of format to a full pattern; callers use it for one-character
     * formats. A null dtfi falls back to CultureData's invariant info, and an unlisted character
     * throws. Most cases read a pattern from dtfi. 'f' joins the long date and the short time with
     * a space, and 'o'/'O' return a fixed pattern that does not depend on dtfi.
     */
    public static String expandStandardFormat(String format, DateTimeFormatInfo dtfi) throws Exception {

        if (dtfi == null) {
            dtfi = CultureData.getInvariantFormatInfo();
        }

        char fc = format.charAt(0);
        String res;

        switch (fc) {
            case 'd':
                res = dtfi.getShortDatePattern();
                break;
            case 'D':
                res = dtfi.getLongDatePattern();
                break;
            case 'f':
                res = dtfi.getLongDatePattern() + " " + dtfi.getShortTimePattern();
                break;
            case 't':
                res = dtfi.getShortTimePattern();
                break;
            case 'T':
                res = dtfi.getLongTimePattern();
                break;
            case 'g':
                res = dtfi.getShortDateTimePattern();
                break;
            case 'G':
                res = dtfi.getShortDateLongTimePattern();
                break;
            case 'o':
            case 'O':
                // Round-trip pattern: it writes seven fractional-second digits via fffffff and the
                // offset or "Z" via K.
                res = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
                break;
            case 'r':
            case 'R':
                res = dtfi.getRfc1123Pattern();
                break;
            case 's':
                res = dtfi.getSortablePattern();
                break;
            case 'u':
                res = dtfi.getUniversalSortablePattern();
                break;
            case 'U':
                res = dtfi.getFullDatePattern();
                break;
            case 'F':
                res = dtfi.getFullDatePattern();
                break;
            case 'M':
            case 'm':
                res = dtfi.getFirstDayName();
                break;
            case 'Y':
            case 'y':
                res = dtfi.getFirstMonthName();
                break;
            default:
                throw new Exception("Format_InvalidString");

        }
        return (res);
    }

    /**
     * Reports whether a one- or two-letter run of patternChar lies nearest before or after the run
     * at startPos. For "d MMMM" at 2 with 'd', the backward scan finds 'd' at 0 with nothing
     * before it, giving true. For "dddd MMMM" the nearest run is four long and nothing follows,
     * giving false. formatDate passes the result to getMonthNameInternal.
     */
    private static boolean isSingleRun(String format, int startPos, int count, char patternChar) {
        int curPos = startPos - 1;
        while (curPos >= 0 && format.charAt(curPos) != patternChar) {
            curPos--;
        }
        if (curPos >= 0) {
            int hasCount = 0;
            // hasCount excludes the character found first, so hasCount <= 1 means that run is one
            // or two letters long.
            while (--curPos >= 0 && format.charAt(curPos) == patternChar) {
                hasCount++;
            }
            if (hasCount <= 1) { // repeated instance in head
                return true;
            }
        }
        // The forward search starts after the current run, so the run being formatted is never
        // counted.
        curPos = startPos + count;
        while (curPos < format.length() && format.charAt(curPos) != patternChar) {
            curPos++;
        }
        if (curPos < format.length()) {
            int hasCount = 0;
            while (++curPos < format.length() && format.charAt(curPos) == patternChar) {
                hasCount++;
            }
            if (hasCount <= 1) { // repeated instance in tail
                return true;
            }
        }
        return false;
    }

    private static int peekChar(String format, int i) {
        // Returns the following character as an int, or -1 when i is the last index, so callers
        // can tell "no next character" apart from any real character.
        return i >= format.length() - 1 ? -1 : format.charAt(i + 1);
    }

    /**
     * Two switches per token. The first sets count, the number of pattern characters consumed, and
     * writes literals, quotes, escapes and %-forms itself, then uses continue. The second renders
     * date fields using that count. The loop steps by count, so each case in the first switch must
     * set it.
     */
    private static String formatDate(DateTimeValue date, String format, DateTimeFormatInfo dtfi, UtcOffset ofs) throws Exception {
        // The calendar is set to GMT before setTime, so its fields follow the instant of
        // date.toDate() rather than the JVM default zone.
        Calendar cal = (Calendar) dtfi.getCalendarCopy().clone();
        StringBuilder result = new StringBuilder();

        boolean isHebrew = dtfi.isHebrew();
        // Stays true until a d, M or y field is written; appendOffset receives it as firstSegment.
        boolean findingSegment = true;

        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(date.toDate());
        int count = 0;

        for (int i = 0; i < format.length(); i += count) {
            char ch = format.charAt(i);
            switch (ch) {
                case 's':
                case 'm':
                case 'd':
                case 'y':
                case 'h':
                case 'H':
                case 'z':
                case 'f':
                case 'F':
                case 'M':
                case 't':
                case 'g':
                    count = countRun(format, i, ch);
                    break;
                case ':':
                case '/':
                    count = 1;
                    break;
                case 'K':
                    count = 1;
                    break;
                case '\'':
                case '"':
                    StringBuilder quoted = new StringBuilder();
                    count = appendQuoted(format, i, quoted);
                    result.append(quoted);
                    continue;
                // "%x" formats the single character x as a custom pattern by calling formatDate
                // directly, so "%d" gives the day number and not the short date pattern. "%%" or a
                // trailing '%' throws.
                case '%':
                    int nextPercentChar = peekChar(format, i);
                    if (nextPercentChar >= 0 && nextPercentChar != '%') {
                        result.append(formatDate(date, String.valueOf((char) nextPercentChar), dtfi, ofs));
                        count = 2;
                    } else {
                        throw new Exception("Format_InvalidString");
                    }
                    continue;
                // A backslash writes the next character literally and consumes both; a trailing
                // backslash throws.
                case '\\':
                    nextPercentChar = peekChar(format, i);
                    if (nextPercentChar >= 0) {
                        result.append((char) nextPercentChar);
                        count = 2;
                    } else {
                        throw new Exception("Format_InvalidString");
                    }
                    continue;
                // Any character without a meaning, such as '-', 'T' or a space, is copied
                // unchanged.
                default:
                    result.append(ch);
                    count = 1;
                    continue;
            }

            switch (ch) {
                case ':':
                    result.append(dtfi.getTimeSeparator());
                    break;
                case '/':
                    result.append(dtfi.getDateSeparator());
                    break;
                case 'g':
                    result.append(dtfi.getEraName(cal.get(Calendar.ERA)));
                    break;
                case 'd':
                    int day = 0;
                    // Runs of one or two 'd' give the day of month; three or more give a weekday
                    // name from Calendar.DAY_OF_WEEK, which counts from Sunday = 1.
                    if (count <= 2) {
                        day = cal.get(Calendar.DAY_OF_MONTH);
                        if (isHebrew) {
                            appendNumber(result, day);
                        } else {
                            appendPadded(result, day, count);
                        }
                    } else {
                        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                        result.append(dayName(dayOfWeek, count, dtfi));
                    }
                    findingSegment = false;
                    break;
                case 'M':
                    // Calendar.MONTH is zero-based, so the non-Hebrew paths add 1; March is 2 and
                    // "MM" writes "03".
                    int month = cal.get(Calendar.MONTH);
                    if (count <= 2) {
                        if (isHebrew)
                            appendNumber(result, month);
                        else
                            appendPadded(result, month + 1, count);
                    } else if (isHebrew) {
                        result.append(formatMonthName(date, month, count, dtfi));
                    } else if (dtfi.usesYearMonthAdjust() && count >= 4) {
                        result.append(dtfi.getMonthNameInternal(month + 1, isSingleRun(format, i, count, 'd')));
                    } else {
                        result.append(monthName(month + 1, count, dtfi));
                    }
                    findingSegment = false;
                    break;
                case 'y':
                    int year = cal.get(Calendar.YEAR);
                    // Under forced two-digit years, the full year value is passed with a padding
                    // width of at most 2.
                    if (dtfi.hasForceTwoDigitYears()) {
                        appendPadded(result, year, count <= 2 ? count : 2);
                    } else {
                        if (dtfi.isHebrew()) {
                            appendNumber(result, year);
                        } else if (count <= 2) {
                            // One or two 'y' write the last two digits: 2024 gives "24", while
                            // 2005 gives "5" for "y" and "05" for "yy". Three or more write
                            // exactly four digits, so 987 gives "0987".
                            appendPadded(result, year % 100, count);
                        } else {
                            result.append(formatInt(year, 4));
                        }
                    }
                    findingSegment = false;
                    break;
                case 'h':
                    // Converts to a 12-hour clock: hours 0 and 12 become 12, and 13 becomes 1.
                    int h = date.getHour() % 12;
                    if (h == 0) h = 12;
                    appendPadded(result, h, count);
                    break;
                case 'H':
                    h = date.getHour();
                    appendPadded(result, h, count);
                    break;
                case 'm':
                    int minute = date.getMinute();
                    appendPadded(result, minute, count);
                    break;
                case 's':
                    int second = date.getSecond();
                    appendPadded(result, second, count);
                    break;
                case 'f':
                case 'F':
                    // More than seven f/F letters throw; this also keeps the index into
                    // digitFormats within 0 to 7.
                    if (count > 7)
                        throw new Exception("Format_InvalidString");
                    // frac is the tick count within the second. Dividing by 10^(7-count) keeps its
                    // first count digits: a fraction of 1234567 with "fff" gives 123, written as
                    // "123".
                    long frac = date.getTicks() % ticksPerSecond;
                    frac /= (long) Math.pow(10.0, 7 - count);
                    if (ch == 'f') {
                        result.append(formatLong(frac, count));
                    } else {
                        // 'F' drops trailing zeros: 1200000 with "FFF" becomes 120, then 12,
                        // written as "12". If all digits are zero, nothing is written and a
                        // directly preceding '.' is removed, so "ss.FFF" on an exact second ends
                        // in the seconds.
                        int digitCount = count;
                        // trim trailing zeros
                        while (digitCount > 0 && (frac % 10) == 0) {
                            digitCount--;
                            frac /= 10;
                        }
                        if (digitCount > 0) {
                            result.append(formatLong(frac, digitCount));
                        } else if (result.length() > 0
                                && result.charAt(result.length() - 1) == '.') {
                            // remove the decimal
                            result.delete(result.length() - 1, result.length());
                        }
                    }
                    break;
                case 't':
                    // A single 't' writes only the first character of the AM or PM designator, or
                    // nothing if it is empty; "tt" or longer writes the whole designator.
                    if (count == 1) {
                        if (date.getHour() < 12) {
                            if (dtfi.getAmDesignator().length() >= 1)
                                result.append(dtfi.getAmDesignator().charAt(0));
                        } else {
                            if (dtfi.getPmDesignator().length() >= 1)
                                result.append(dtfi.getPmDesignator().charAt(0));
                        }
                    } else {
                        String designator =
                                (date.getHour() < 12 ? dtfi.getAmDesignator() :
                                        dtfi.getPmDesignator());
                        result.append(designator);
                    }
                    break;
                case 'z':
                    appendOffset(date, ofs, format, count, findingSegment, result);
                    break;
                case 'K':
                    appendRoundTripOffset(date, ofs, result);
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Writes the 'K' offset. With no explicit offset, kind 1 writes "Z", kind 2 uses the
     * thread-local zone's offset at this instant, and any other kind writes nothing. Otherwise it
     * writes a sign, then the absolute hours and minutes as two digits each: an offset of minus
     * five and a half hours gives "-05:30".
     */
    private static void appendRoundTripOffset(DateTimeValue date, UtcOffset ofs, StringBuilder result) {
        debugLog("formatCustomizedRoundripTimeZone", "TODO");
        if (ofs == noOffset) {
            switch ((int) date.getKind()) {
                case 1:
                    result.append("Z");
                    return;
                case 2:
                    ofs = new UtcOffset(ThreadLocalTimeZone.getTimeZone().getOffset(date.toDate().getTime()));
                    break;
                default:
                    return;
            }
        }

        if (ofs.toMillis() < 0) {
            result.append('-');
            // Negating after the sign is written keeps getHours and getMinutes non-negative for
            // the digit formatters.
            ofs = ofs.negate();
        } else {
            result.append('+');
        }
        result.append(formatInt(ofs.getHours(), 2)).append(":").append(formatInt(ofs.getMinutes(), 2));
    }

    /**
     * Writes 'z' offsets: "z" gives unpadded hours ("+5"), "zz" two-digit hours ("+05"), and "zzz"
     * or longer adds minutes ("+05:30"). With no explicit offset, the offset comes from the
     * thread-local zone. That uses the current time when no date field has been written yet and
     * the ticks are below a fixed threshold, and the date's own instant otherwise; a kind-1 date
     * is first re-kinded to 2.
     */
    private static void appendOffset(DateTimeValue date, UtcOffset offset, String format, int count, boolean firstSegment, StringBuilder result) {
        debugLog("formatCustomizedTimeZone", "TODO");
        UtcOffset ofs;
        if (offset == noOffset) {
            boolean modify;
            if (firstSegment && date.getTicks() < 8.64E11) {
                modify = true;
            } else {
                modify = false;
            }
            if (modify) {
                ofs = new UtcOffset(ThreadLocalTimeZone.getTimeZone().getOffset(DateTimeValue.now().toDate().getTime()));
            } else {
                if (date.getKind() == 1L) {
                    rejectUtcFormat(format, date);
                    date = DateTimeValue.withKind(date, 2);
                }

                int offsetMinutes = ThreadLocalTimeZone.getTimeZone().getOffset(date.toDate().getTime());
                ofs = new UtcOffset(offsetMinutes);
            }
        } else {
            ofs = offset;
        }

        if (ofs.toMillis() < 0) {
            result.append('-');
            ofs = ofs.negate();
        } else {
            result.append('+');
        }
        if (count <= 1) {
            appendPadded(result, ofs.getHours(), 1);
        } else {
            result.append(formatInt(ofs.getHours(), 2));
            if (count >= 3) {
                result.append(":" + formatInt(ofs.getMinutes(), 2));
            }
        }
    }

    /**
     * Hebrew month names. In a leap year, by dtfi.isLeapYear2, the name comes from
     * getMonthNameWithStyle with style 2, short when count is 3. Otherwise, month values of 7 or
     * above are shifted up by one before the short or full name lookup.
     */
    private static String formatMonthName(DateTimeValue date, int month, int count, DateTimeFormatInfo dtfi) {
        Calendar cal = (Calendar) dtfi.getCalendarCopy().clone();
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        cal.setTime(date.toDate());
        if (dtfi.isLeapYear2(cal.get(Calendar.YEAR))) {
            return dtfi.getMonthNameWithStyle(month, 2, count == 3);
        } else {
            if (month >= 7)
                month += 1;
            if (count == 3) {
                return dtfi.getShortMonthName(month);
            } else {
                return dtfi.getMonthName(month);
            }
        }
    }

    /**
     * digits selects the per-thread formatter with exactly that many integer digits; it must be 0
     * to 7, or the array index throws.
     */
    private static String formatLong(long num, int digits) {
        DecimalFormat df = digitFormats.get()[digits];

        return df.format(num);
    }

    private static String formatInt(int num, int digits) {
        DecimalFormat df = digitFormats.get()[digits];

        return df.format(num);
    }

    /**
     * Takes the date and format info as one-element arrays, so it can replace either for the
     * caller. 's', 'o' and 'O' switch to invariant info. 'u' and 'r'/'R' apply an explicit offset
     * through withOffset and use invariant info. 'U' throws when an offset is given and otherwise
     * converts the date to universal while keeping the caller's info. The specifier is then
     * expanded with whichever info is now in place.
     */
    private static String resolveStandardFormat(String format, DateTimeValue[] dateRef, DateTimeFormatInfo[] resolvedDtfi, UtcOffset ofs) throws Exception {
        switch (format.charAt(0)) {
            case 's':
                resolvedDtfi[0] = DateTimeFormatInfo.getInvariantFormatInfo();
                break;
            case 'u': // Universal time in sortable format.
                if (ofs != noOffset) {
                    dateRef[0] = dateRef[0].withOffset(ofs);
                } else {
                    if (dateRef[0].getKind() == 2L) {
                        rejectLocalFormat(format, dateRef[0]);
                    }
                }
                resolvedDtfi[0] = DateTimeFormatInfo.getInvariantFormatInfo();
                break;
            case 'U': // Universal time in culture dependent format.
                if (ofs != noOffset) {
                    throw new Exception("Format_InvalidString");
                }
                dateRef[0] = dateRef[0].toUniversal();
                break;
            case 'o':
            case 'O':
                resolvedDtfi[0] = DateTimeFormatInfo.getInvariantFormatInfo();
                break;
            case 'R': // RFC 1123 format
            case 'r':
                if (ofs != noOffset) {
                    dateRef[0] = dateRef[0].withOffset(ofs);
                } else {
                    if (dateRef[0].getKind() == 2L) {
                        rejectLocalFormat(format, dateRef[0]);
                    }
                }
                resolvedDtfi[0] = DateTimeFormatInfo.getInvariantFormatInfo();
                break;
            default:
                break;
        }
        return (expandStandardFormat(format, resolvedDtfi[0]));
    }

    /**
     * Always formats without an explicit offset. Any exception, such as an unknown specifier or an
     * unbalanced quote, becomes the fixed text "DateTime error" rather than propagating.
     */
    public static String format2(DateTimeValue date, String format, DateTimeFormatInfo dtfi) {
        try {
            return (formatWithOffset(date, format, dtfi, noOffset));
        } catch (Exception e) {
            return "DateTime error";
        }
    }

    private static String formatWithOffset(DateTimeValue date, String format, DateTimeFormatInfo dtfi, UtcOffset ofs) throws Exception {
        String result;

        // switch2universal is fixed at false, so an empty or null format means "G" without an
        // offset, or dtfi's date-time-zone pattern with one.
        if (format == null || format.length() == 0) {
            boolean switch2universal = false;
            if (ofs == noOffset) {
                format = switch2universal ? "s" : "G";
            } else {
                format = switch2universal ? "yyyy'-'MM'-'ddTHH':'mm':'ss zzz" : dtfi.getDateTimeZonePattern();
            }
        }
        // Every one-character format is treated as a standard specifier, so "d" means the short
        // date pattern and an unlisted letter throws; use "%d" for the bare day number.
        if (format.length() == 1) {
            DateTimeValue[] in = {date};
            DateTimeFormatInfo[] out = {dtfi};
            format = resolveStandardFormat(format, in, out, ofs);
            // Reads back the replacements resolveStandardFormat may have made, so formatDate sees
            // the adjusted date and format info.
            date = in[0];
            dtfi = out[0];
        }
        result = formatDate(date, format, dtfi, ofs);
        return result;
    }

    private static void rejectLocalFormat(String format, DateTimeValue date) {
        debugLog("invalidFormatForLocal", "TODO");
    }

    private static void rejectUtcFormat(String format, DateTimeValue date) {
        debugLog("invalidFormatForUtc", "TODO");
    }
}
