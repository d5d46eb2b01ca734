package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** The custom date-time fields that a DATE field's \@ picture is expanded into (DateFormatter sends "%h", "yy", "tt", ...). */
class DateFormatUtilTest {

    /**
     * The invariant culture's names and separators, whatever the default locale is.
     */
    private final DateTimeFormatInfo invariant = DateTimeFormatInfo.getInvariantFormatInfo();

    @Test
    void twelveHourClockCountsMidnightAndNoonAsTwelve() {
        DateTimeValue midnight = new DateTimeValue(2024, 3, 5, 0, 5, 0);
        // Hour 0 is written as 12 on the twelve-hour clock, with AM.
        assertEquals("12:05 AM", midnight.format("hh:mm tt", invariant));

        DateTimeValue noon = new DateTimeValue(2024, 3, 5, 12, 30, 0);
        // %t stands alone as a one-letter custom field: the first letter of the designator.
        assertEquals("12 PM P", noon.format("h tt %t", invariant));
    }

    @Test
    void yearRunsKeepTheLastTwoDigitsOrTheWholeYear() {
        DateTimeValue date = new DateTimeValue(2005, 7, 9);
        // %y is the year modulo 100 without padding: 2005 gives 5.
        assertEquals("5", date.format("%y", invariant));
        // Three or more y's write the whole year.
        assertEquals("2005", date.format("yyy", invariant));
    }

    @Test
    void separatorsAndDesignatorsComeFromTheCulture() {
        // de-DE: '.' as the date separator, no AM/PM designators.
        DateTimeFormatInfo german = new DateTimeFormatInfo(Locale.GERMANY);
        DateTimeValue date = new DateTimeValue(2024, 3, 5, 14, 7, 9);
        // '/' becomes the culture's date separator. HH is the 24-hour clock.
        assertEquals("05.03.2024 14:07", date.format("dd/MM/yyyy HH:mm", german));
        // The designators are empty, so tt and %t write nothing, and h turns 14 into 2.
        assertEquals("2 ()", date.format("h (tt%t)", german));
        // D is the culture's long date pattern.
        assertEquals("Dienstag, 5. M\u00E4rz 2024", date.format("D", german));
    }

    @Test
    void zoneOffsetsTakeTheSignOfTheWholeOffset() {
        // "zzz" writes the offset from UTC as +hh:mm or -hh:mm; New York is UTC-5 in winter.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            DateTimeValue local = new DateTimeValue(2024, 1, 15, 9, 0, 0, 0, 2);
            // The minus sign covers the whole offset, minutes included.
            assertEquals("-05:00", local.format("zzz", invariant));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    void oneZoneLetterWritesBothDigitsOfTenHours() {
        // "z" writes the hours of the offset without padding; Brisbane is UTC+10.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Brisbane"));
            DateTimeValue local = new DateTimeValue(2024, 1, 15, 9, 0, 0, 0, 2);
            // No padding, but both digits of 10 are kept.
            assertEquals("+10", local.format("%z", invariant));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
