/*
 * Writes a simple TrueType font with WinAnsi encoding. The font dictionary is one object and its
 * FontDescriptor is a separate object referenced from it. The widths and the font-file entry come
 * from the given FontWidths, so one class serves both built-in and embedded fonts.
 */
package imaging;

public class TrueTypeFont extends BaseFont {

  private FontDescriptor fontDescriptor;

  public TrueTypeFont(Document3 source, boolean bold, boolean italic, FontWidths widths) {
    super(source, bold, italic, new WinAnsiEncoding(), widths);
    fontDescriptor = new FontDescriptor(source, this, widths);
  }

  public void write(PdfSerializer serializer) throws Exception {
    writeFontDict(serializer);
    fontDescriptor.write(serializer);
  }

  private void writeFontDict(PdfSerializer serializer) throws Exception {
    serializer.registerObject(this);
    serializer.beginDict();
    serializer.writeNameValue("/Type", "/Font");
    serializer.writeNameValue("/Subtype", "/TrueType");
    serializer.writeNameValue("/BaseFont", StringUtils2.format("/{0}", getFontName()));
    getContent().writeTo(serializer);
    getDataSource().writeWidths(serializer);
    // The descriptor's reference is written here, before write serializes the descriptor object
    // itself.
    serializer.writeNameValue("/FontDescriptor", fontDescriptor.getReference());
    serializer.endDict();
    serializer.endObject();
  }

}
