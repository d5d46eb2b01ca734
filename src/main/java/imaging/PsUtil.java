package imaging;

import java.util.Arrays;

/**
 * Helpers for PostScript output: the axis of a gradient, the code mappings of a font and glyph
 * names.
 */
final class PsUtil {
    private PsUtil() {
    }

    /**
     * The start and end points of an axial gradient: across its bounds from left to right at half
     * height, before the brush transform.
     */
    static long[] getGradientLine(RectangleShape shading) {
        Bounds bounds = shading.getBounds();
        // The line runs at half height from the top: top 10 and height 40 give y = 30.
        float y = bounds.getTop() + bounds.getHeight() / 2;
        return new long[] { PackedPointF.pack(bounds.getLeft(), y), PackedPointF.pack(bounds.getRight(), y) };
    }

    /**
     * One mapping per cached character code to its glyph id, in glyph id order.
     */
    static CharMapping[] getCharMappings(CharsetMap cache) {
        CharMapping[] mappings = new CharMapping[cache.size()];
        for (int i = 0; i < mappings.length; i++) {
            mappings[i] = new CharMapping(cache.keyAt(i), ((Integer) cache.valueAt(i)).intValue());
        }
        // Sorted by CharMapping's own ordering. Every cached value must be an Integer, or the cast
        // above throws.
        Arrays.sort(mappings);
        return mappings;
    }

    /**
     * The glyph list name of a character code: uniXXXX, or uXXXXX beyond the basic plane.
     */
    static String getGlyphName(int code) {
        // Codes above the basic plane take five hex digits: 0x41 gives uni0041, 0x1F600 gives
        // u1F600.
        return code > 0xFFFF ? String.format("u%05X", code) : String.format("uni%04X", code);
    }
}
