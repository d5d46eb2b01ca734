package imaging;

/**
 * Font descriptor shared by the simple fonts. Subclasses may add entries or write extra objects
 * afterwards.
 */
class FontDescriptor extends PdfDictionary {

  private BaseFont font;
  private FontWidths widths;

  FontDescriptor(Document3 source, BaseFont font, FontWidths widths) {
    super(source);
    this.font = font;
    this.widths = widths;
  }

  public void writeTo(PdfSerializer serializer) throws Exception {
    writeObject(serializer);
    writeExtra(serializer);
  }

  private void writeObject(PdfSerializer serializer) throws Exception {
    serializer.beginObject(this);
    serializer.beginDict();
    writeEntries(serializer);
    serializer.endDict();
    serializer.endObject();
  }

  protected void writeEntries(PdfSerializer serializer) throws Exception {
    serializer.writeEntry("/Type", "/FontDescriptor");
    serializer.writeEntry("/FontName", StringUtils2.format("/{0}", font.getFontName()));
    // The stem width is a fixed 80 and is not measured from the font.
    serializer.writeEntry("/StemV", 80);
    serializer.writeEntry("/Descent", font.getDescent());
    serializer.writeEntry("/Ascent", font.getAscent());

    serializer.writeEntry("/CapHeight", font.getCapHeight());

    serializer.writeEntry("/Flags", font.getFlags());

    // ItalicAngle is filled from getStemWidth.
    serializer.writeEntry("/ItalicAngle", font.getStemWidth());

    serializer.writeEntry("/FontBBox", font.getBoundingBox());

    // Embedded widths add the font file reference here. Builtin widths add nothing.
    widths.writeDescriptor(serializer);
  }

  protected void writeExtra(PdfSerializer serializer) throws Exception {

  }

}
