package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ArgbColor;
import org.junit.jupiter.api.Test;

/** A colour's DrawingML modifiers applied in document order, as Office's theme "lighter"/"darker" variants use them. */
class ColorTransformChainTest {

    private static final ArgbColor ACCENT1 = new ArgbColor(0x4F, 0x81, 0xBD);

    private static AbstractAngle valued(AbstractAngle modifier, int val) {
        modifier.setAngle(PercentUtils.emuToScale(val));
        return modifier;
    }

    private static ArgbColor apply(ArgbColor input, PathItem... modifiers) {
        ColorTransformChain chain = new ColorTransformChain();
        for (PathItem modifier : modifiers)
            chain.add(modifier);
        return chain.apply(input);
    }

    private static void assertRgb(int rgb, ArgbColor actual) {
        // The HSL conversion truncates channel * 255, so a channel may come out one lower.
        assertEquals((rgb >> 16) & 255, actual.red(), 1, "red");
        assertEquals((rgb >> 8) & 255, actual.green(), 1, "green");
        assertEquals(rgb & 255, actual.blue(), 1, "blue");
    }

    @Test
    void lumAndSatModifiersGiveTheThemeShades() {
        // Office 2007 accent 1 (4F81BD): "Darker 25%" = lumMod 75000, "Lighter 80%" = lumMod 20000 + lumOff 80000.
        assertRgb(0x376092, apply(ACCENT1, valued(new MultiplyOperation2(), 75000)));
        assertRgb(0xDBE5F1, apply(ACCENT1, valued(new MultiplyOperation2(), 20000), valued(new AddOperation(), 80000)));
        // lum sets the lightness outright: 1/2 with accent 1's hue and saturation 110/242.
        assertRgb(0x467AB9, apply(ACCENT1, valued(new SetOperation(), 50000)));
        // satMod 0 leaves the grey of the same lightness: 268/510 * 255 = 134.
        assertRgb(0x868686, apply(ACCENT1, valued(new BrightnessScaleTransform(), 0)));
        // The alpha passes through.
        assertEquals(0x80, apply(new ArgbColor(0x80, ACCENT1), valued(new MultiplyOperation2(), 75000)).alpha());
    }

    @Test
    void modifiersApplyInDocumentOrder() {
        // lumOff first pushes L past 1 (clamped to white, the hue lost), then lumMod halves it: mid grey.
        assertRgb(0x808080, apply(ACCENT1, valued(new AddOperation(), 50000), valued(new MultiplyOperation2(), 50000)));
        // The other order keeps the hue: L = 268/510 * 0.5 + 0.5.
        assertRgb(0xA7C0DE, apply(ACCENT1, valued(new MultiplyOperation2(), 50000), valued(new AddOperation(), 50000)));
        // An empty chain, and a null modifier, change nothing.
        assertEquals(ACCENT1.getArgb(), apply(ACCENT1, (PathItem) null).getArgb());
    }
}
