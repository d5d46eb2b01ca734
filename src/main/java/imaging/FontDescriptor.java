/*
 * Writes the /FontDescriptor dictionary, taking metrics from the BaseFont and letting the
 * FontWidths add a font-file entry for embedded fonts. write emits the dictionary as one indirect
 * object and then calls writeExtra. writeExtra is empty here and serves as a hook for objects
 * written after the descriptor closes.
 */
package imaging;

class FontDescriptor extends PdfDictionary {

  private BaseFont font;
  private FontWidths widths;

  FontDescriptor(Document3 source, BaseFont font, FontWidths widths) {
    super(source);
    this.font = font;
    this.widths = widths;
  }

  public void write(PdfSerializer serializer) throws Exception {
    writeObject(serializer);
    writeExtra(serializer);
  }

  private void writeObject(PdfSerializer serializer) throws Exception {
    serializer.registerObject(this);
    serializer.beginDict();
    writeEntries(serializer);
    serializer.endDict();
    serializer.endObject();
  }

  protected void writeEntries(PdfSerializer serializer) throws Exception {
    serializer.writeNameValue("/Type", "/FontDescriptor");
    serializer.writeNameValue("/FontName", StringUtils2.format("/{0}", font.getFontName()));
    // StemV is the fixed value 80 for every font; it is not measured.
    serializer.writeNameInt("/StemV", 80);
    serializer.writeNameInt("/Descent", font.getDescent());
    serializer.writeNameInt("/Ascent", font.getAscent());

    serializer.writeNameInt("/CapHeight", font.getCapHeight());

    serializer.writeNameInt("/Flags", font.getFlags());

    serializer.writeNameFloat("/ItalicAngle", font.getStemWidth());

    serializer.writeEntry("/FontBBox", font.getBoundingBox());

    // Written last: built-in widths add nothing here, while embedded widths add the font-file key
    // and its reference.
    widths.writeDescriptor(serializer);
  }

  protected void writeExtra(PdfSerializer serializer) throws Exception {

  }

}
