package imaging;

/**
 * The encoding of a bold CFF face, embedded as a CID-keyed font (FontFile3 /CIDFontType0C): the
 * CFF program keeps each glyph id as its CID, so a code maps to its CID as FontEncoder maps it.
 */
class CidEncoder extends FontEncoder {
    CidEncoder(FontWriter3 fontProgram) {
        super(fontProgram);
    }
}
