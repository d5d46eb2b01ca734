package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ThreadLocalLocale;
import java.util.Locale;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The VML attribute values (lengths, 16.16 fixed numbers, "fd" angles, percents) VmlElementReader reads. */
class MeasureValueTest {

    private Locale saved;

    /**
     * Each test parses under Locale.US on this thread; the earlier locale is kept and put back
     * after, so other tests on the thread keep theirs.
     */
    @BeforeEach
    void useUsLocale() {
        saved = ThreadLocalLocale.getLocale();
        ThreadLocalLocale.setLocale(Locale.US);
    }

    @AfterEach
    void restoreLocale() {
        ThreadLocalLocale.setLocale(saved);
    }

    /**
     * Fails with the text as the message when it has no absolute length, before the number is
     * read.
     */
    private static double points(String text) {
        MeasureValue value = new MeasureValue(text);
        assertTrue(value.hasNumber(), text);
        return value.getNumber();
    }

    @Test
    void lengthsInEveryUnitBecomePoints() {
        // 1in = 2.54cm = 25.4mm = 96px (at 96 dpi) = 72pt; a bare number is taken as points.
        assertEquals(72.0, points("1in"), 1e-9);
        assertEquals(72.0, points("2.54cm"), 1e-9);
        assertEquals(72.0, points("25.4mm"), 1e-9);
        assertEquals(72.0, points("96px"), 1e-9);
        assertEquals(12.5, points("12.5pt"), 1e-9);
        assertEquals(12.5, points("12.5"), 1e-9);
        // 12700 EMU per point; 1440 twips per inch.
        assertEquals(25400, new MeasureValue("2pt").getWholeNumber());
        assertEquals(1440, new MeasureValue("1in").toTwips().getValue());
        // A bare number stays in the shape's own coordinate space.
        assertEquals(100, new MeasureValue("100").toCoordinate().getValue());
        // Font-relative units have no absolute length.
        assertFalse(new MeasureValue("2em").hasNumber());
    }

    @Test
    void fixedPointNumbersAndFixedDegrees() {
        // A plain number is a 16.16 fixed value; the "f" and "fd" forms already hold the raw value.
        MeasureValue half = new MeasureValue("0.5");
        assertTrue(half.hasInteger());
        // 16.16 fixed: 0.5 × 65536 = 32768.
        assertEquals(32768, half.getInteger());
        assertEquals(32768, new MeasureValue("32768f").getInteger());
        // 1.5 × 65536 = 98304; getCount reads the plain form as 16.16 too.
        assertEquals(98304, new MeasureValue("1.5").getCount());
        MeasureValue angle = new MeasureValue("5898240fd");
        assertTrue(angle.hasCount());
        // Taken as is: 5898240 = 90 × 65536, that is 90 degrees in 16.16.
        assertEquals(5898240, angle.getCount());
        // A length is neither form.
        MeasureValue length = new MeasureValue("1.5pt");
        assertFalse(length.hasInteger());
        assertFalse(length.hasCount());
        // Without the fixed form getInteger gives 0.
        assertEquals(0, length.getInteger());
    }

    @Test
    void percentsAndTextWithoutANumber() {
        MeasureValue half = new MeasureValue("50%");
        assertTrue(half.isPercent());
        assertFalse(half.hasNumber());
        // A percent is no length, yet getPercent keeps its 50.
        assertEquals(50, half.getPercent());
        // A bare 0 is both a zero percent and a zero length; another bare number is no percent.
        assertTrue(new MeasureValue("0").isPercent());
        assertFalse(new MeasureValue("5").isPercent());
        // getPercent is 0 for text that is no percent.
        assertEquals(0, new MeasureValue("5").getPercent());
        for (String text : new String[] { "", "auto" }) {
            MeasureValue value = new MeasureValue(text);
            assertFalse(value.hasNumber(), text);
            assertFalse(value.isPercent(), text);
            assertFalse(value.hasCount(), text);
            assertFalse(value.hasInteger(), text);
        }
        assertEquals("auto", new MeasureValue("auto").getUnit());
    }
}
