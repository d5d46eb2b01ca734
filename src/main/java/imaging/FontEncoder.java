package imaging;

/**
 * Maps the character codes that a PDF font shows to the glyph ids of its embedded font program
 * (FontWriter3), and keeps the map of the codes used so far for the widths, the CID set and the
 * ToUnicode map.
 */
abstract class FontEncoder {
    private FontWriter3 fontProgram;

    protected FontEncoder(FontWriter3 fontProgram) {
        this.fontProgram = fontProgram;
    }

    /** The font program that the font file stream embeds. */
    FontWriter3 getFontProgram() {
        return fontProgram;
    }

    /** The embedded glyph id of the code, remembered in the code map. */
    int mapCode(int code) {
        // Goes through the font program, whose cache is the map getCodeMap returns.
        return fontProgram.getGlyphWidth(code);
    }

    /** The codes mapped so far, each to its glyph id. */
    CharsetMap getCodeMap() {
        return fontProgram.getCache();
    }

    /**
     * The whole font program is embedded: one that cannot be subset. A subset font needs a CID
     * set in PDF/A.
     */
    boolean isEmbedded() {
        // A program that cannot be subset is always written whole.
        return !fontProgram.isSubsetSupported();
    }

    /** A CFF program, embedded as FontFile3; TrueType goes to FontFile2. */
    boolean isVertical() {
        return fontProgram.getFont().isCff();
    }
}
