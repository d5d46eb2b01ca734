package imaging;

/**
 * The CIDFontType2 dictionary of a Type0 font: the widths by character code and the CID font
 * descriptor, which is written right after it.
 */
class DescendantFont extends PdfDictionary {

  // Codes missing from /W take this width, in thousandths of the em.
  private static final int DEFAULT_WIDTH = 1000;

  private Type0Font font;
  private CidFont descriptor;

  DescendantFont(Document3 source, Type0Font font) throws Exception {
    super(source);
    this.font = font;
    this.descriptor = new CidFont(source, font, font.getDataSource(), font.getFamilyName());
  }

  public void write(PdfSerializer serializer) throws Exception {
    serializer.registerObject(this);
    serializer.beginDict();
    serializer.writeNameValue("/Type", "/Font");
    serializer.writeNameValue("/Subtype", "/CIDFontType2");
    serializer.writeNameValue("/BaseFont", StringUtils2.format("/{0}", font.getFontName()));
    serializer.writeNameValue("/CIDSystemInfo", "<< /Registry (Adobe) /Ordering (Identity) /Supplement 0 >>");
    serializer.writeNameValue("/FontDescriptor", descriptor.getReference());
    serializer.writeNameInt("/DW", DEFAULT_WIDTH);
    serializer.writeNameValue("/W", font.buildWidths(DEFAULT_WIDTH));
    serializer.writeNameValue("/CIDToGIDMap", "/Identity");
    serializer.endDict();
    serializer.endObject();
    descriptor.write(serializer);
  }
}
