package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ThreadLocalLocale;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class SignumTest {
    @Test
    void parseReadsSignParenthesesCurrencyGroupingAndDecimals() {
        // Parsing follows the thread's locale for the currency sign and separators. Each test pins
        // the locale and restores it in finally, so later tests on the same thread see the old
        // one.
        Locale saved = ThreadLocalLocale.getLocale();
        ThreadLocalLocale.setLocale(Locale.US);
        try {
            // Accounting form: parentheses mean negative; a minus before them cancels it.
            assertEquals(-5.0, Signum.parse("(5)").getNumber());
            assertEquals(5.0, Signum.parse("-(5)").getNumber());
            assertEquals(-2.0, Signum.parse("-2").getNumber());

            // Currency and grouping are flagged; decimals are counted on the text, trailing zero kept.
            Signum money = Signum.parse("$1,234.50");
            assertEquals(1234.5, money.getNumber());
            assertTrue(money.isCurrency());
            assertTrue(money.hasThousandsSeparator());
            assertEquals(2, money.getDecimalPlaces());

            Signum plain = Signum.parse("7");
            assertFalse(plain.isCurrency());
            assertFalse(plain.hasThousandsSeparator());
            assertEquals(0, plain.getDecimalPlaces());

            // Empty and null text both give null rather than a zero-valued Signum.
            assertNull(Signum.parse(""));
            assertNull(Signum.parse(null));
        } finally {
            ThreadLocalLocale.setLocale(saved);
        }
    }

    @Test
    void operandsPassCurrencyAndGroupingFlagsToTheResult() {
        Locale saved = ThreadLocalLocale.getLocale();
        ThreadLocalLocale.setLocale(Locale.US);
        try {
            // A product of "$2" and "1,000" keeps both flags (OR-ed); the given decimal count wins.
            Signum merged = Signum.createMerged(Signum.parse("$2"), Signum.parse("1,000"), 2000.0, 1);
            assertTrue(merged.isCurrency());
            assertTrue(merged.hasThousandsSeparator());
            assertEquals(1, merged.getDecimalPlaces());
            assertEquals(2000.0, merged.getNumber());

            // Without a decimal count the count comes from the value's own text form: 12.5 has one.
            Signum derived = Signum.createFrom(Signum.parse("3"), 12.5);
            assertFalse(derived.isCurrency());
            assertEquals(1, derived.getDecimalPlaces());
        } finally {
            ThreadLocalLocale.setLocale(saved);
        }
    }

    @Test
    void foreignDollarSignsAreStrippedWhole() {
        Locale saved = ThreadLocalLocale.getLocale();
        // The German locale's own currency sign is not "$".
        ThreadLocalLocale.setLocale(Locale.GERMANY);
        try {
            // Outside a dollar locale the fixed list of signs applies: C$ and HK$ are signs of their own.
            assertEquals(5.0, Signum.parse("C$5").getNumber());
                assertEquals(7.0, Signum.parse("HK$7").getNumber());
        } finally {
            ThreadLocalLocale.setLocale(saved);
        }
    }

    @Test
    void numericPictureSwitchFormatsTheValue() {
        Locale saved = ThreadLocalLocale.getLocale();
        ThreadLocalLocale.setLocale(Locale.US);
        try {
            // A \# picture as a field result takes it: grouping, fixed decimals, rounding.
            assertEquals("1,234.50", Signum.parse("1234.5").formatText("#,##0.00", false, false));
            assertEquals("3.14", Signum.parse("3.14159").formatText("0.00", false, false));
        } finally {
            ThreadLocalLocale.setLocale(saved);
        }
    }
}
