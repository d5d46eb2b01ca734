/*
 * Provides width and descriptor data for a font whose program is embedded. Construction builds an
 * encoder over the source font and then the font-file stream that wraps that encoder.
 * hasMissingGlyph maps each code point through the encoder. writeWidths limits the /FirstChar to
 * /LastChar range to the WinAnsi codes found in the encoder's code map.
 */
package imaging;

import java.util.Iterator;

public class EmbeddedFontWidths extends FontWidths {

  private FontEncoder fontProgram;
  private FontFileStream fontFile;

  EmbeddedFontWidths(Font2 source, Document3 document) throws Exception {
    super(source);
    // The font file wraps the program, so the program must be created first.
    fontProgram = createFontProgram(source, document);
    fontFile = createFontFile(document, fontProgram);
  }

  private static FontEncoder createFontProgram(Font2 source, Document3 document) {
    FontWriter3 settings = source.createRenderer(
      document.getWriter().isSubsettingDisabled(),
      !document.getWriter().isSubsettingDisabled() && document.getWriter().getUnembeddedFontCount() == 0,
      false);

    // Bold CFF fonts get a CidEncoder; all other fonts get an IdentityEncoder.
    FontEncoder program = source.isCff() && source.isBold()
                          ? new CidEncoder(settings)
                          : new IdentityEncoder(settings);
    // The returned code is discarded; the call is made only for its effect on the encoder.
    program.mapCode('A');
    return program;
  }

  private static FontFileStream createFontFile(Document3 document, FontEncoder program) throws Exception {
    // A vertical encoder gets a FontFile3Stream with subtype /CIDFontType0C; otherwise a
    // FontFile2Stream is used.
    return program.isVertical()
           ? new FontFile3Stream(document, "/CIDFontType0C", program)
           : new FontFile2Stream(document, program);
  }

  boolean isEmbedded() {
    return true;
  }

  FontFileStream getFontFile() {
    return fontFile;
  }

  boolean hasMissingGlyph(String text) {
    boolean hasMissingGlyph = false;

    // detect unmapped glyphs.
    for (Iterator iterator = new CodePointIterator(text).iterator(); iterator.hasNext(); ) {
      int ch = ((Integer) iterator.next()).intValue();

      int code = getFontProgram().mapCode(ch);
      // A code of zero or below counts as a missing glyph.
      if (code <= 0) {
        hasMissingGlyph = true;
      }
    }

    return hasMissingGlyph;
  }

  void writeWidths(PdfSerializer serializer) throws Exception {
    // The bounds start swapped (the minimum at the range end, the maximum at the range start), so
    // the first encodable code sets both. For example, codes 65 and 122 give /FirstChar 65 and
    // /LastChar 122. If no code is encodable, FirstChar stays above LastChar and buildWidths
    // returns "[]".
    int firstChar = WinAnsiEncoding.lastChar();
    int lastChar = WinAnsiEncoding.firstChar();

    CharsetMap table = getFontProgram().getCodeMap();
    for (int i = 0; i < table.size(); i++) {
      int charCode = table.keyAt(i);
      if (!WinAnsiEncoding.isEncodable(charCode)) {
        continue;
      }

      // The mask turns the signed byte into 0..255 before it is compared.
      int ascii = WinAnsiEncoding.toCode(charCode) & 0xff;
      firstChar = firstChar > ascii ? ascii : firstChar;
      lastChar = lastChar < ascii ? ascii : lastChar;
    }

    serializer.writeNameInt("/FirstChar", firstChar);
    serializer.writeNameInt("/LastChar", lastChar);
    serializer.writeNameValue("/Widths", buildWidths(firstChar, lastChar));
  }

  void writeDescriptor(PdfSerializer serializer) throws Exception {
    serializer.writeEntry(getFontFile().getStreamKey(), getFontFile().getReference());
  }

  FontEncoder getFontProgram() {
    return fontProgram;
  }

}
