package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** The CSS / DrawingML preset colour names that the style readers resolve (w:color names, CSS values, a:prstClr). */
class NamedColorsTest {

    private static void assertNamed(int rgb, String name) {
        // Names resolve to opaque colours, so alpha 0xff is added before comparing.
        assertEquals(0xff000000 | rgb, NamedColors.findColor(name).getArgb(), name);
    }

    @Test
    void presetNamesResolveToTheirPublishedValues() {
        // CSS Color Module / ECMA-376 ST_PresetColorVal values.
        assertNamed(0x00008b, "darkBlue");
        assertNamed(0x008b8b, "darkCyan");
        assertNamed(0xa9a9a9, "darkGray");
        assertNamed(0xbdb76b, "darkKhaki");
        assertNamed(0xdaa520, "goldenrod");
        assertNamed(0xf0fff0, "honeydew");
        assertNamed(0xf0e68c, "khaki");
        assertNamed(0xdda0dd, "plum");
        assertNamed(0xb0e0e6, "powderBlue");
        // CSS green is 0x008000, not full-intensity green.
        assertNamed(0x008000, "green");
        // Both spellings of grey, and the DrawingML dk/lt/med short forms.
        assertNamed(0x808080, "grey");
        assertNamed(0x2f4f4f, "dkSlateGrey");
        assertNamed(0xd3d3d3, "ltGray");
        assertNamed(0x9370db, "medPurple");
        // The CSS reader lower-cases its value before the lookup.
        assertNamed(0x00008b, "darkblue");
        // Upper case resolves too, so the lookup ignores case.
        assertNamed(0xffffff, "WHITE");
    }

    @Test
    void unknownNameFallsBackToTransparent() {
        // An unknown name gives the shared TRANSPARENT instance, not null.
        assertSame(ArgbColor.TRANSPARENT, NamedColors.findColor("notAColour"));
    }
}
