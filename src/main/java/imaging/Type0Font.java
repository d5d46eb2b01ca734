/*
 * Writes a composite (Type0) font backed by an embedded font program. It writes the top font
 * dictionary, its descendant font and a ToUnicode CMap stream, in that order. The encoder taken
 * from EmbeddedFontWidths is shared by the base font's encoding, the CMap and buildWidths.
 */
package imaging;

public class Type0Font extends BaseFont {

  private DescendantFont descendant;
  private ContentStream toUnicodeMap;
  private FontEncoder fontProgram;
  private ToUnicodeCMap2 cmap;

  public Type0Font(Document3 source, boolean bold, boolean italic, EmbeddedFontWidths widths) throws Exception {
    super(source, bold, italic, new FontEncoderWrapper(widths.getFontProgram()), widths);

    fontProgram = widths.getFontProgram();
    cmap = new ToUnicodeCMap2(fontProgram);
    descendant = new DescendantFont(source, this);
    toUnicodeMap = new ContentStream(source);
  }

  // Builds the width entries for every code whose width differs from the given default width.
  String buildWidths(int defaultWidth) {
    StringBuilder builder = new StringBuilder();
    TextBuilders.appendIfNotNull(builder, "[");

    // After inversion, each key is the code written to the width array and each value is the code
    // used for the glyph lookup.
    CharsetMap codeMap = CodeMapUtil.invert(fontProgram.getCodeMap());

    for (int i = 0; i < codeMap.size(); i++) {
      int charCode = codeMap.keyAt(i);
      int code = (Integer) codeMap.valueAt(i);

      // The width is scaled to font units; only widths that differ from the default get an entry.
      int width = scaleToUnits(getDataSource().getFontSource().getGlyphTable().getGlyph(code).getAdvanceWidth());
      if (width != defaultWidth) {
        // Entries take the form code[width] with no separators. For example, with a default of
        // 1000 and code 3 at width 500, the result is "[3[500]]".
        TextBuilders.appendIfNotNull(builder, NumberFormat2.intToString(charCode));
        TextBuilders.appendIfNotNull(builder, "[");
        TextBuilders.appendIfNotNull(builder, NumberFormat2.intToString(width));
        TextBuilders.appendIfNotNull(builder, "]");
      }
    }

    TextBuilders.appendIfNotNull(builder, "]");

    return builder.toString();
  }

  public void write(PdfSerializer serializer) throws Exception {
    writeFontDict(serializer);
    descendant.write(serializer);
    writeToUnicode(serializer);
  }

  private void writeFontDict(PdfSerializer serializer) throws Exception {
    serializer.registerObject(this);
    serializer.beginDict();
    serializer.writeNameValue("/Type", "/Font");
    serializer.writeNameValue("/Subtype", "/Type0");

    getContent().writeTo(serializer);

    serializer.writeNameValue("/BaseFont", StringUtils2.format("/{0}", getFontName()));
    serializer.writeEntry("/DescendantFonts", StringUtils2.format("[{0}]", descendant.getReference()));
    // The stream's reference is written now; writeToUnicode fills and serializes the stream
    // afterwards.
    serializer.writeNameValue("/ToUnicode", toUnicodeMap.getReference());
    serializer.endDict();
    serializer.endObject();
  }

  private void writeToUnicode(PdfSerializer serializer) throws Exception {
    // The CMap must fill the stream before the stream is serialized.
    cmap.writeCMap(toUnicodeMap.getWriter(), "Adobe-Identity-UCS");
    toUnicodeMap.write(serializer);
  }

  FontEncoder getFamilyName() {
    // Returns the encoder shared with the widths object.
    return fontProgram;
  }

}
