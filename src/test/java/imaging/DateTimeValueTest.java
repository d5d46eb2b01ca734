package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class DateTimeValueTest {

    private final DateTimeFormatInfo invariant = DateTimeFormatInfo.getInvariantFormatInfo();
    /**
     * A Tuesday, which the day-name patterns rely on.
     */
    private final DateTimeValue date = new DateTimeValue(2024, 3, 5, 14, 7, 9);

    @Test
    void formatsCustomAndStandardPatterns() throws Exception {
        assertEquals("05 March 2024", date.format("dd MMMM yyyy", invariant));
        assertEquals("Tuesday, Mar 5 2:07 PM", date.format("dddd, MMM d h:mm tt", invariant));
        // Quoted text is copied as it stands. Single d, M and y-runs are not padded.
        assertEquals("Quoted 5/3/24", date.format("'Quoted' d/M/yy", invariant));
        // s is the sortable ISO pattern, with no fraction and no zone.
        assertEquals("2024-03-05T14:07:09", date.format("s", invariant));
        // M is the invariant month-day pattern, with a padded day.
        assertEquals("March 05", date.format("M", invariant));
        assertEquals("2024 March", date.format("Y", invariant));
    }

    @Test
    void aLocaleWithoutCultureEntryStillFormatsAndParses() throws Exception {
        // nl has no culture entry of its own, yet numeric patterns and parsing still work.
        DateTimeFormatInfo info = new DateTimeFormatInfo(new Locale("nl"));
        assertEquals("2024-03-05", date.format("yyyy-MM-dd", info));
        assertEquals(date.format("s", invariant), DateTimeValue.parse("2024-03-05T14:07:09", info, 0).format("s", invariant));
    }

    @Test
    void parsesIsoTextWithOrWithoutFractionAndRejectsOtherText() throws Exception {
        assertEquals("2024-03-05T14:07:09", DateTimeValue.parse("2024-03-05T14:07:09", invariant, 0).format("s", invariant));
        // Seven f's are ticks of 100 ns, so .5 becomes 5000000.
        assertEquals("2024-03-05T14:07:09.5000000",
            DateTimeValue.parse("2024-03-05T14:07:09.5", invariant, 0).format("yyyy-MM-ddTHH:mm:ss.fffffff", invariant));
        // xsd:dateTime (w:date, meta:creation-date, dc:date) allows any number of fraction digits;
        // past the seventh, below a tick, they do not change the time.
        assertEquals("2024-03-05T14:07:09.1234567",
            DateTimeValue.parse("2024-03-05T14:07:09.123456712", invariant, 0).format("yyyy-MM-ddTHH:mm:ss.fffffff", invariant));
        // Only the listed patterns are tried.
        assertEquals("20240305", DateTimeValue.parseExact("05.03.2024", new String[] { "dd.MM.yyyy" }, invariant, 0)
            .format("yyyyMMdd", invariant));
        // Text that matches no date is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DateTimeValue.parse("tomorrow", invariant, 0));
    }
}
