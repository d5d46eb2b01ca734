package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The RTF \colortbl: entry 0 of a written table is the automatic colour, \cfN and \cbN index it. */
class RtfColorListTest {

    @Test
    void writtenColoursAreNumberedAfterTheAutoEntryOncePerColour() {
        RtfColorList colors = new RtfColorList(true);
        ArgbColor red = ArgbColor.fromRgb(255, 0, 0);
        ArgbColor blue = ArgbColor.fromRgb(0, 0, 255);
        // Index 0 is reserved for the automatic entry, so the first real colour is 1.
        assertEquals(1, colors.getColorIndex(red));
        assertEquals(2, colors.getColorIndex(blue));
        // An equal colour built anew finds the existing index, because lookup is by value.
        assertEquals(1, colors.getColorIndex(ArgbColor.fromRgb(255, 0, 0)));
        assertEquals(0, colors.getColorIndex(ArgbColor.TRANSPARENT));
        // Two colours plus the auto entry.
        assertEquals(3, colors.size());
        assertEquals(blue, colors.getColor(2));
    }

    @Test
    void aReadTableGivesTheAutoColourForNumbersItDoesNotHold() {
        RtfColorList colors = new RtfColorList(false);
        colors.addColor(ArgbColor.fromRgb(0, 128, 0));
        // A read table has no implicit auto entry, so the first added colour is index 0.
        assertEquals(ArgbColor.fromRgb(0, 128, 0), colors.getColor(0));
        assertEquals(ArgbColor.TRANSPARENT, colors.getColor(1));
        // Numbers outside the table, negative ones included, give TRANSPARENT instead of throwing.
        assertEquals(ArgbColor.TRANSPARENT, colors.getColor(-1));
    }
}
