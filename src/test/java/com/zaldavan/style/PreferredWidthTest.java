package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PreferredWidthTest {

    @Test
    void percentIsStoredInFiftiethsWithinZeroToSixHundred() {
        // OOXML pct widths are fiftieths of a percent: 12.5% is 625, 600% is 30000.
        PreferredWidth eighth = PreferredWidth.ofPercent(12.5);
        assertEquals(PreferredWidthType.PERCENT, eighth.getType());
        assertEquals(625, eighth.getRawValue());
        // Reading back divides by 50: 625 / 50 = 12.5.
        assertEquals(12.5, eighth.getWidth(), 1e-9);
        // 33.333 × 50 = 1666.65, which rounds to 1667.
        assertEquals(1667, PreferredWidth.ofPercent(33.333).getRawValue());
        assertEquals(30000, PreferredWidth.ofPercent(600).getRawValue());
        // 600.5% would be 30025, past the 30000 limit; negative percentages are refused too.
        assertThrows(IllegalArgumentException.class, () -> PreferredWidth.ofPercent(600.5));
        assertThrows(IllegalArgumentException.class, () -> PreferredWidth.ofPercent(-1));
    }

    @Test
    void pointsAreStoredInTwipsAndReadBackInPoints() {
        // 1 pt = 20 twips; 1584 pt (22 in) is the largest width, 31680 twips.
        PreferredWidth inch = PreferredWidth.ofPoints(72);
        assertEquals(PreferredWidthType.POINTS, inch.getType());
        assertEquals(1440, inch.getRawValue());
        assertEquals(72.0, inch.getWidth(), 1e-9);
        // toString gives the raw twips, not points.
        assertEquals("1440", inch.toString());
        assertEquals(31680, PreferredWidth.ofPoints(1584).getRawValue());
        // fromRaw reads its value as twips: 31680 / 20 = 1584.
        assertEquals(1584.0, PreferredWidth.fromRaw(31680).getWidth(), 1e-9);
        // 1584.5 pt is 31690 twips, past the largest width.
        assertThrows(IllegalArgumentException.class, () -> PreferredWidth.ofPoints(1584.5));
        // TableCssWriter widens a point width by ofPoints(getWidth() + borders): no drift.
        assertEquals(inch, PreferredWidth.ofPoints(inch.getWidth()));
    }

    @Test
    void typeZeroIsAutoAndNonPositiveAmountsAreUnset() {
        // Type 0 reads as auto, and its width is 0 whatever amount was given.
        assertTrue(PreferredWidth.create(0, 100).isAuto());
        assertEquals(0.0, PreferredWidth.create(0, 100).getWidth());
        assertTrue(PreferredWidth.create(PreferredWidthType.POINTS, 0).isAutoOrUnset());
        assertTrue(PreferredWidth.create(PreferredWidthType.PERCENT, -5).isAutoOrUnset());
        assertFalse(PreferredWidth.create(PreferredWidthType.PERCENT, 5).isAutoOrUnset());
        // Equality includes the type, so the same raw 1440 differs between percent and points.
        assertFalse(PreferredWidth.create(PreferredWidthType.PERCENT, 1440)
                .equals(PreferredWidth.create(PreferredWidthType.POINTS, 1440)));
        // Type 4 is none of the known types, so getWidth has no unit to convert with and throws.
        assertThrows(IllegalStateException.class, () -> PreferredWidth.create(4, 1).getWidth());
    }
}
