package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The Chinese counting number styles (34 financial, 35 and 39 plain) of list and field numbers. */
class ChineseNumeralFormatterTest {

    @Test
    void writesDigitsUnitsAndOneZeroForEachRunOfZeros() {
        assertEquals("\u58f9\u4f70\u96f6\u4f0d", ChineseNumeralFormatter.toChineseNumeral(105, 34));
        // Below twenty the plain styles leave out the one before ten.
        assertEquals("\u5341\u4e00", ChineseNumeralFormatter.toChineseNumeral(11, 35));
        assertEquals("\u4e8c\u5341\u4e00", ChineseNumeralFormatter.toChineseNumeral(21, 35));
        assertEquals("\u4e8c\u5343\u3007\u4e8c\u5341\u56db", ChineseNumeralFormatter.toChineseNumeral(2024, 39));
        assertEquals("\u4e00\u5343", ChineseNumeralFormatter.toChineseNumeral(1000, 35));
        assertEquals("", ChineseNumeralFormatter.toChineseNumeral(0, 35));
        assertThrows(IllegalArgumentException.class, () -> ChineseNumeralFormatter.toChineseNumeral(5, 3));
    }
}
