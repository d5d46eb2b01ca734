package imaging;

/**
 * A pattern drawn by its own content stream (PatternType 1): the pattern object is itself a stream,
 * and the images its tiles draw are listed in its own resource dictionary.
 */
abstract class PatternObject extends ShadingResource {

  protected final TileContent contentStream = new TileContent();
  protected final TileResources resources = new TileResources();
  private StreamLength length;

  PatternObject(Document3 source) throws Exception {
    super(source);
  }

  protected abstract Matrix getMatrix();

  /** The /PatternType: 1 for a pattern painted by its content stream. */
  protected abstract int getPaintType();

  /**
   * The name the tile image has in this pattern's resources. Resource names are local to the
   * dictionary that lists them, so the pattern's own name serves.
   */
  String getResourceKey() {
    return getResourceName();
  }

  void writeDict(PdfSerializer serializer) throws Exception {
    serializer.writeNameValue("/Type", "/Pattern");
    serializer.writeNameInt("/PatternType", getPaintType());
    serializer.writeNameMatrix("/Matrix", getMatrix());
  }

  /**
   * The stream length is an indirect object, because encryption may change the byte count; it is
   * written after the stream.
   */
  void writeContent(PdfSerializer serializer) throws Exception {
    // This is the only place the length object is made. writeTo later sets its count and writes
    // it.
    length = new StreamLength(getDoc());
    serializer.writeNameValue("/Length", length.getReference());
  }

  public void writeTo(PdfSerializer serializer) throws Exception {
    serializer.registerObject(this);
    serializer.beginDict();
    writeDict(serializer);
    serializer.endDict();
    serializer.writeTokenLine("stream");
    ByteSink s = serializer.getStream();
    EncryptionKey encryption = createStructInfo();
    // With encryption the data goes through the wrapped sink, so the count covers the bytes as
    // they land in the file.
    if (encryption != null) {
      s = encryption.wrapStream(s);
    }
    // The length is how far the sink grew while the data was written. For example, a start of 1200
    // and an end of 1456 give 256.
    long position = s.length();
    s.write(contentStream.data.toArray(), 0, contentStream.data.size());
    length.setLength((int) (s.length() - position));
    serializer.writeNewline();
    serializer.writeRaw("endstream");
    serializer.endObject();
    // The length object is written last, after the stream object that refers to it has ended.
    length.write(serializer);
  }

  @Override
  public void write(PdfSerializer out) throws Exception {
    writeTo(out);
  }

  /** The tile operators; each tile is an image drawn into the square that the matrix maps. */
  final class TileContent {
    private final ByteBuffer2 data = new ByteBuffer2();
    private final ContentWriter writer = new ContentWriter(data);

    /**
     * The image is shared through the document's image cache, so equal tiles are stored once;
     * the crop may be null.
     */
    void writeTile(byte[] image, Matrix matrix, TransformUtil crop, String key) throws Exception {
      // A key is put only once. A later tile with a key already listed reuses the first image and
      // ignores its own bytes and crop.
      if (!resources.images.containsKey(key)) {
        resources.images.put(key, getDoc().getFontFactory().getImage(image, crop));
      }
      // q and Q keep this tile's cm from reaching the next tile.
      writer.writeTokenSpaced("q");
      writer.writeMatrixValues(matrix);
      writer.writeSpace();
      writer.writeTokenSpaced("cm");
      // The key is written as is after the slash.
      writer.writeFormatted("/{0} Do", key);
      writer.writeSpace();
      writer.writeTokenSpaced("Q");
    }
  }

  /** The pattern's resource dictionary: the images its tiles draw, by their local names. */
  final class TileResources {
    private final PdfDict images = new PdfDict();

    void writeTo(PdfSerializer serializer) throws Exception {
      serializer.beginDict();
      // With no images, the resource dictionary is written empty.
      if (images.size() != 0) {
        serializer.writeFormatted("/{0}", PdfResources2.getTypeName(4));
        serializer.beginDict();
        for (Object key : images.keys()) {
          serializer.writeNameValue("/" + key, ((PdfDictionary) images.get(key)).getReference());
        }
        serializer.endDict();
      }
      serializer.endDict();
    }
  }
}
