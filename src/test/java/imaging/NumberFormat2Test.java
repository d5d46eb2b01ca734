package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.Test;

class NumberFormat2Test {

    /** The padded forms are hexadecimal: CMap codes, WordML colours and ids, the style pane filter. */
    @Test
    void paddedIntegerFormatsAreHexadecimal() {
        // 20516 is 0x5024.
        assertEquals("5024", NumberFormat2.formatIntPad4(20516));
        assertEquals("0A", NumberFormat2.formatIntPad2(10));
        // Pad2 uses upper case, NoPad2 lower case.
        assertEquals("0a", NumberFormat2.formatIntNoPad2(10));
        // 255 % 16 = 15 is one digit and is not padded.
        assertEquals("f", NumberFormat2.formatIntNoPad(255 % 16));
        // 31 is 0x1F, padded to six digits.
        assertEquals("00001F", NumberFormat2.formatIntPad6(31));
    }

    /** The MHTML Date header is RFC 1123: English day and month names whatever the current locale. */
    @Test
    void rfc1123DateUsesEnglishNamesInAnyLocale() {
        ThreadLocalLocale.setLocale(Locale.GERMANY);
        try {
            String date = NumberFormat2.formatRfc1123(new DateTimeValue(2024, 3, 5, 14, 7, 9));
            // Only the first 24 characters are compared; whatever follows is not checked.
            assertEquals("Tue, 5 Mar 2024 14:07:09", date.substring(0, 24));
        } finally {
            // Clearing in finally keeps the German locale from leaking into other tests on this
            // thread.
            ThreadLocalLocale.clearLocale();
        }
    }
}
