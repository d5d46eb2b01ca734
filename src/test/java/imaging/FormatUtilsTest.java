package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Format strings of template expression tags: date patterns of SimpleDateFormat, number patterns of DecimalFormat. */
class FormatUtilsTest {

    @BeforeEach
    void useUsLocale() {
        ThreadLocalLocale.setLocale(Locale.US);
    }

    @AfterEach
    void clearLocale() {
        ThreadLocalLocale.clearLocale();
    }

    @Test
    void aPatternIsADatePatternWhenItsUnquotedLettersAreAllDateLetters() {
        assertInstanceOf(SimpleDateFormat.class, FormatUtils.createFormat("dd.MM.yyyy"));
        // Letters inside quotes do not count: "Week" is literal text, w is the week in year.
        assertInstanceOf(SimpleDateFormat.class, FormatUtils.createFormat("'Week' w"));
        // No letters at all, only quoted ones, or an E0 exponent: a number pattern.
        assertInstanceOf(DecimalFormat.class, FormatUtils.createFormat("0.00"));
        assertInstanceOf(DecimalFormat.class, FormatUtils.createFormat("#,##0 'pcs'"));
        assertInstanceOf(DecimalFormat.class, FormatUtils.createFormat("0.###E0"));
        assertNull(FormatUtils.createFormat(""));
        assertNull(FormatUtils.createFormat(null));
    }

    @Test
    void valuesAreFormattedByTheirKind() {
        Format number = FormatUtils.createFormat("#,##0.00");
        Format year = FormatUtils.createFormat("yyyy");
        assertEquals("1,234.50", FormatUtils.format(1234.5, number));
        // 181 days after the epoch (1 July 1970): a number under a date pattern is taken as milliseconds.
        long julyFirst1970 = 181L * 24 * 60 * 60 * 1000;
        assertEquals("1970", FormatUtils.format(julyFirst1970, year));
        assertEquals("1970", FormatUtils.format(new Date(julyFirst1970), year));
        // Text ignores the format; no format gives toString; no value gives empty text.
        assertEquals("abc", FormatUtils.format("abc", number));
        assertEquals("7", FormatUtils.format(7, null));
        assertEquals("", FormatUtils.format(null, number));
    }
}
