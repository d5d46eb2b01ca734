package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** The fill rule that ColorLookup makes of a shape's fill, as a document background gives it. */
class ColorLookupTest {

    @Test
    void namedPatternFillGivesItsHatchAndColours() throws Exception {
        // A VML fill of type "pattern" titled "Trellis", black on navy, as VmlElementReader stores it.
        Block background = new Block(new Context(), 1);
        background.setProperty(384, FormulaNames.parseFillStyle("pattern"));
        background.setProperty(391, "Trellis");
        background.setProperty(385, ArgbColor.BLACK);
        background.setProperty(387, new ArgbColor(255, 0, 0, 128));

        BackgroundInfo rule = ColorLookup.resolveFill(background);

        assertTrue(rule.isSet());
        assertEquals(TextureIndex.TEXTURE_DARK_DIAGONAL_CROSS, rule.getPattern());
        assertEquals(ArgbColor.BLACK.getArgb(), rule.getForegroundColor().getArgb());
        assertEquals(0xFF000080, rule.getBackgroundColor().getArgb());
    }
}
