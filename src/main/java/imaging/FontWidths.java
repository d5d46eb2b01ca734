package imaging;

/**
 * Width data for simple WinAnsi fonts, in the form written into the font dictionary and
 * descriptor.
 */
public abstract class FontWidths {

  private Font2 fontSource;

  protected FontWidths(Font2 fontSource) {
    this.fontSource = fontSource;
  }

  abstract boolean isEmbedded();

  abstract boolean hasMissingGlyph(String text);

  abstract void writeWidths(PdfSerializer serializer) throws Exception;

  protected String buildWidths(int start, int end) {
    StringBuilder builder = new StringBuilder();
    TextBuilders.appendIfNotNull(builder,"[");

    for (int i2 = start; i2 <= end; i2++) {
      // A byte not encodable in WinAnsi gets width 0; a character the font lacks shows its .notdef
      // glyph, so it gets the .notdef width, as Font2.getCharWidth measures it.
      Glyph glyph = fontSource.getGlyphTable().getGlyph(WinAnsiEncoding.toUnicode((byte) i2));
      int glyphIndex = WinAnsiEncoding.isEncodableByte((byte) i2) ? (glyph != null ? glyph.getAdvanceWidth() : fontSource.getDefaultWidth()) : 0;
      int width = BaseFont.scale(glyphIndex, fontSource.getXMin());
      builder.append(width);
      TextBuilders.appendIfNotNull(builder," ");
    }
    TextBuilders.appendIfNotNull(builder,"]");

    return builder.toString();
  }

  abstract void writeDescriptor(PdfSerializer serializer) throws Exception;

  public Font2 getFontSource() {
    return fontSource;
  }

}
