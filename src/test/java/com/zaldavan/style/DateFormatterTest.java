package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import imaging.DateTimeValue;
import org.junit.jupiter.api.Test;

/** The date-time picture of a date field (\@), as DateNode and TextVariant format it. */
class DateFormatterTest {

    @Test
    void expandsFieldsQuotesAmPmAndJapaneseEras() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            DateTimeValue date = new DateTimeValue(2024, 3, 5, 14, 7, 9);
            assertEquals("Tuesday, March 5, 2024 at 2:07 PM",
                    DateFormatter.formatPattern("dddd, MMMM d, yyyy 'at' h:mm AM/PM", date, 1033));
            // A lone letter is a field of its own, AM/PM matches in any case, and an unclosed quote
            // copies the rest.
            assertEquals("3/5/24 PM 2 M 7", DateFormatter.formatPattern("M/d/yy am/pm h 'M' m", date, 1033));
            assertEquals("d MMMM", DateFormatter.formatPattern("'d MMMM", date, 1033));
            // Japanese: the era's name and its year, counted from the era's first year as 1.
            DateTimeValue heisei = new DateTimeValue(1990, 6, 1, 0, 0, 0);
            assertEquals("\u5E73\u62102", DateFormatter.formatPattern("ggge", heisei, 1041));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
