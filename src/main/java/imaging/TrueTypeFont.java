package imaging;

/**
 * Simple TrueType font encoded with WinAnsi. Its descriptor object is written after the font
 * dictionary that references it.
 */
public class TrueTypeFont extends BaseFont {

  private FontDescriptor fontDescriptor;

  public TrueTypeFont(Document3 source, boolean bold, boolean italic, FontWidths widths) {
    super(source, bold, italic, new WinAnsiEncoding(), widths);
    fontDescriptor = new FontDescriptor(source, this, widths);
  }

  public void writeTo(PdfSerializer serializer) throws Exception {
    writeFontDict(serializer);
    fontDescriptor.writeTo(serializer);
  }

  private void writeFontDict(PdfSerializer serializer) throws Exception {
    serializer.beginObject(this);
    serializer.beginDict();
    serializer.writeEntry("/Type", "/Font");
    serializer.writeEntry("/Subtype", "/TrueType");
    serializer.writeEntry("/BaseFont", StringUtils2.format("/{0}", getFontName()));
    getContent().writeTo(serializer);
    // The data source writes its own entries into this dictionary, for example the FirstChar,
    // LastChar and Widths range.
    getDataSource().writeTo(serializer);
    serializer.writeEntry("/FontDescriptor", fontDescriptor.getReference());
    serializer.endDict();
    serializer.endObject();
  }

}
