package imaging;

/**
 * The Identity-H encoding of an embedded font: each code shown is the character itself, mapped to
 * its glyph id through the font program as FontEncoder does.
 */
class IdentityEncoder extends FontEncoder {
    IdentityEncoder(FontWriter3 fontProgram) {
        // This adds nothing to FontEncoder. The type itself marks the Identity-H encoding.
        super(fontProgram);
    }
}
