/*
 * Registers alternate glyph codes for Thai and Lao marks in the font writer that a Font2 creates.
 * setGlyph takes a character code, expands the two Sara Am composites into their parts, then looks
 * the code up in a static table; each alternate found gets either its own glyph width or, when the
 * font has no glyph for it, the width of the base code.
 */
package imaging;

class GlyphSubstitutor {

    // Thai marks and their alternate glyphs in the private use area
    private static CharsetMap substitutions = new CharsetMap();

    static {
        // Five codes map to three alternates each; the rest below map to one.
        substitutions.put(
            0x0E48,
            new int[]
                {
                    0xF70A,
                    0xF705,
                    0xF713
                });
        substitutions.put(
            0x0E49,
            new int[]
                {
                    0xF70B,
                    0xF706,
                    0xF714
                });
        substitutions.put(
            0x0E4A,
            new int[]
                {
                    0xF70C,
                    0xF707,
                    0xF715
                });
        substitutions.put(
            0x0E4B,
            new int[]
                {
                    0xF70D,
                    0xF708,
                    0xF716
                });
        substitutions.put(
            0x0E4C,
            new int[]
                {
                    0xF70E,
                    0xF709,
                    0xF717
                });

        substitutions.put(0x0E31, new int[] {0xF710});
        substitutions.put(0x0E34, new int[] {0xF701});
        substitutions.put(0x0E35, new int[] {0xF702});
        substitutions.put(0x0E36, new int[] {0xF703});
        substitutions.put(0x0E37, new int[] {0xF704});
        substitutions.put(0x0E47, new int[] {0xF712});

        substitutions.put(0x0E4D, new int[] {0xF711});
        substitutions.put(0x0E38, new int[] {0xF718});
        substitutions.put(0x0E39, new int[] {0xF719});
        substitutions.put(0x0E3A, new int[] {0xF71A});
        substitutions.put(0x0E0D, new int[] {0xF70F});
        substitutions.put(0x0E10, new int[] {0xF700});
    }

    private FontWriter3 glyphMap;

    GlyphSubstitutor(Font2 renderer) {
        glyphMap = renderer.createRenderer(false, false, true);
    }

    FontWriter3 getCharMap() {
        return glyphMap;
    }

    void setGlyph(int code, boolean glyph) {
        // Thai and Lao Sara Am also mark their two component characters
        switch (code) {
            case 0x0E33: {
                setGlyph(0x0E4D, glyph);
                setGlyph(0x0E32, glyph);
                break;
            }
            case 0x0EB3: {
                setGlyph(0x0ECD, glyph);
                setGlyph(0x0EB2, glyph);
                break;
            }
        }
        // When glyph is set, a code within 16 bits is first converted by CharCodes.toCode and the
        // table lookup uses the converted value; larger codes pass unchanged. The composite code
        // itself is also processed after its parts, since the switch does not return.
        substitute(glyph && code <= 0xFFFF ? (int) CharCodes.toCode((char) code) : code);
    }

    private void substitute(int code) {
        int width = glyphMap.getGlyphWidth(code);
        // Codes absent from the table yield null, and then nothing is mapped.
        int[] codes = lookupAlternates(code);
        if (codes != null) {
            for (int alternate : codes) {
                mapGlyph(alternate, width);
            }
        }
    }

    private void mapGlyph(int code, int width) {
        // An alternate the font already has keeps its own width, queried here; otherwise it is
        // mapped with the base code's width.
        if (glyphMap.getFont().getGlyphTable().getGlyph(code) != null) {
            glyphMap.getGlyphWidth(code);
        } else {
            glyphMap.putMapping(code, width);
        }
    }

    private static int[] lookupAlternates(int code) {
        return (int[]) substitutions.get(code);
    }
}
