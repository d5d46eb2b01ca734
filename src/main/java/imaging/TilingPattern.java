package imaging;

/**
 * Coloured tiling pattern whose step equals its box, so tiles touch with no gap or overlap.
 */
abstract class TilingPattern extends PatternObject {

  TilingPattern(Document3 source) throws Exception {
    super(source);
  }

  protected abstract int getWidth();
  protected abstract int getHeight();

  void writeDict(PdfSerializer serializer) throws Exception {
    super.writeDict(serializer);
    serializer.writeEntry("/PaintType", 1);
    serializer.writeEntry("/TilingType", 3);
    serializer.writeEntry("/BBox", new Bounds(0, 0, getWidth(), getHeight()));
    serializer.writeEntry("/XStep", getWidth());
    serializer.writeEntry("/YStep", getHeight());
    serializer.writeKey("/Resources");
    resources.writeTo(serializer);
    writeContent(serializer);
  }

  public void writeTo(PdfSerializer serializer) throws Exception {
    // The tile content is drawn just before serialization, because the content stream must be
    // filled when the dictionary writes it.
    prepare();
    super.writeTo(serializer);
  }

  protected abstract void prepare() throws Exception;

  protected int getPaintType() {
    return 1;
  }

}
