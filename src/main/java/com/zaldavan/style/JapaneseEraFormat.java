/*
 * Formats dates against a table of four era start dates: eraIndex finds the era a date falls in,
 * and the name, symbol and year methods index fixed four-entry tables or count years from that
 * era's start. Dates before the first start get empty strings from the year formatters instead of
 * the exception yearInEra throws. Weekday and hour-of-day labels come from fixed strings.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;

class JapaneseEraFormat extends DateFormatter {
    /**
     * Starts must stay ascending, since eraIndex stops at the first start after the date.
     */
    private static DateTimeValue[] ERAS = {
            new DateTimeValue(1868, 1, 1), new DateTimeValue(1912, 7, 30),
            new DateTimeValue(1926, 12, 25), new DateTimeValue(1989, 1, 8)
    };

    JapaneseEraFormat(DateTimeValue date) {
        super(date);
    }

    static String eraFullName(DateTimeValue date) {
        return pick(new String[] { "\u660E\u6CBB", "\u5927\u6B63", "\u662D\u548C", "\u5E73\u6210" }, eraIndex(date));
    }

    static String eraShortName(DateTimeValue date) {
        String abbrev = eraFullName(date);
        // Before the first era the full name is empty, and it is returned unchanged.
        return Checks.hasText(abbrev)
            ? abbrev.substring(0, 1)
            : abbrev;
    }

    static String eraSymbol(DateTimeValue date) {
        return pick(new String[] { "M", "T", "S", "H" }, eraIndex(date));
    }

    static String formatYear(int i, DateTimeValue date) {
        String result = "";

        if (DateTimeValue.lessThanOrEqual(firstEraStart(), date)) {
            int y = yearInEra(date);

            result = Integer.toString(y);
            // Counts above 1 pad single digits: any date in 1990 is year 1990 - 1989 + 1 = 2 and
            // gives "02".
            if (i > 1 && y < 10) {
                result = "0" + result;
            }
        }
        return result;
    }

    @Override
    protected String formatYear(int i) {
        return formatYear(i, date);
    }

    @Override
    protected String formatFullYear(int i) {
        return i > 1
            ? super.formatFullYear(i)
            : DateTimeValue.lessThanOrEqual(firstEraStart(), date)
                ? EraYearFormatter.format(yearInEra(date))
                : "";
    }

    @Override
    protected String weekdayTag() {
        return weekdayName(date);
    }

    @Override
    protected String formatDayName() {
        return weekdayName(date);
    }

    @Override
    protected String repeatLiteral(int i) {
        // A count of 3 yields the weekday string instead of the base class output.
        return 3 == i
            ? weekdayTag()
            : super.repeatLiteral(i);
    }

    @Override
    protected String amPmLabel() {
        return date.getHour() < 12
            ? "\u5348\u524D"
            : "\u5348\u5F8C";
    }

    private static String pick(String[] strs, int i) {
        return 0 <= i && i < strs.length
            ? strs[i]
            : "";
    }

    /**
     * Counts the starts on or before the date, less one: a date in 1950 passes three starts and
     * gives 2; a date before the first start gives -1.
     */
    private static int eraIndex(DateTimeValue date) {
        int i = -1;
        DateTimeValue minValue = DateTimeValue.MIN_VALUE;

        for (DateTimeValue eraStart : ERAS) {
            if (!DateTimeValue.greaterThanOrEqual(date, eraStart)) {
                break;
            }
            i++;
        }

        return i;
    }

    private static int yearInEra(DateTimeValue date) {
        int i = eraIndex(date);

        if (0 <= i && i < ERAS.length) {
            DateTimeValue eraStart = ERAS[i];

            // Years count by calendar year, so a date in 1927 is year 1927 - 1926 + 1 = 2, because
            // month and day are ignored.
            return date.getYear() - eraStart.getYear() + 1;
        } else {
            throw new IllegalArgumentException(
                    "Japanese Era is not defined for the given date.\r\nParameter name: date\r\nParameter value: "
                            + date);
        }
    }

    private static String weekdayName(DateTimeValue date) {
        // Day numbers 0 to 6 map to seven fixed strings; any other value yields an empty string.
        switch (date.getDayOfWeek()) {
            case 0:
                return "\u65E5";

            case 1:
                return "\u6708";

            case 2:
                return "\u706B";

            case 3:
                return "\u6C34";

            case 4:
                return "\u6728";

            case 5:
                return "\u91D1";

            case 6:
                return "\u571F";
        }

        return "";
    }

    private static DateTimeValue firstEraStart() {
        return ERAS[0];
    }
}
