package imaging;

/**
 * Encodes an embedded font as a plain TrueType/OpenType file (font mode 1): the font's sfnt
 * program as the font writer gives it, subset where the writer can.
 */
class AlternateFontEncoder implements WebFontEncoder {

    public byte[] encode(FontWriter3 font) throws Exception {
        ByteBuffer2 program = new ByteBuffer2();
        // The whole embedded program is written only where the writer cannot subset. Either way,
        // the bytes collected in the buffer are returned.
        if (font.isSubsetSupported())
            font.writeSubset(program);
        else
            font.writeEmbedded(program);
        return program.toArray();
    }

    public String getFormat() {
        return "x-font-ttf";
    }

    public String getExtension() {
        return "ttf";
    }

    public String getName() {
        return "truetype";
    }
}
