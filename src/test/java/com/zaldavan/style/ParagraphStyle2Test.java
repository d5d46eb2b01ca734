package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

class ParagraphStyle2Test {

    /**
     * create takes the width before the type, the other way round from this helper.
     */
    private static ParagraphStyle2 line(StyleOwner owner, int type, float width, float margin, boolean bold) {
        return ParagraphStyle2.create(owner, width, type, ArgbColor.TRANSPARENT, margin, bold, false);
    }

    @Test
    void drawnWidthIsLinePlusMarginInTwipsAndBoldDoublesTheLine() {
        // 20 twips per point (the layout rectangles and the twips spacing beside it): 3 pt = 60, 1.5 pt = 30.
        assertEquals(60 + 30, line(null, 1, 3f, 1.5f, false).computeWidth());
        // Bold doubles only the line, not the margin: 2 × 60 + 30 = 150.
        assertEquals(2 * 60 + 30, line(null, 1, 3f, 1.5f, true).computeWidth());
        // No line type or no line width: only the margin is drawn, and nothing without it.
        assertEquals(30, line(null, 0, 3f, 1.5f, false).computeWidth());
        assertEquals(0, line(null, 0, 3f, 0f, false).computeWidth());
        // Bold with no line width adds nothing.
        assertEquals(0, line(null, 1, 0f, 0f, true).computeWidth());
    }

    @Test
    void equalStylesOfOneOwnerAreInternedAndFrozen() {
        StyleOwner owner = new StyleOwner();
        ParagraphStyle2 first = line(owner, 1, 2f, 0f, false);
        // Equal values of one owner give back the same instance.
        assertSame(first, line(owner, 1, 2f, 0f, false));
        assertNotSame(first, line(owner, 1, 2f, 0f, true));
        // Interning is per owner: an equal style of another owner is a new instance.
        assertNotSame(first, line(new StyleOwner(), 1, 2f, 0f, false));
        // Interned styles and DEFAULT are frozen; their setters throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> first.setBold(true));
        assertThrows(IllegalStateException.class, () -> ParagraphStyle2.DEFAULT.setMargin(1f));

        // A copy is not frozen; canonicalize returns the interned style with equal values.
        ParagraphStyle2 copy = ParagraphStyle2.copy(first);
        copy.setBold(true);
        assertSame(ParagraphStyle2.canonicalize(copy), line(owner, 1, 2f, 0f, true));
    }
}
