package imaging;

/**
 * Pattern that repeats the mask tile of a hatch brush (paint kind 1), unscaled and unmirrored,
 * from the page origin.
 */
class BinaryProperty extends TilingPattern {

  private byte[] content;
  private int tileWidth;
  private int tileHeight;

  public BinaryProperty(Document3 source, ColorGradientStop hatch) throws Exception {
    super(source);

    content = HatchMaskCache.getMask(hatch);

    // The tile size is the mask image's own width and height, read from its encoded bytes.
    ImageFrame info = ImageFormats.readInfo(content);
    tileWidth = info.getWidth();
    tileHeight = info.getHeight();
  }

  protected Matrix getMatrix() {
    // The identity matrix places tiles unscaled from the page origin.
    return new Matrix();
  }

  protected int getWidth() {
    return tileWidth;
  }

  protected int getHeight() {
    return tileHeight;
  }

  /**
   * The tile matrix scales x by the tile width and maps y to height minus height times y: with
   * height 8, y 0 goes to 8 and y 1 to 0.
   */
  protected void prepare() throws Exception {
    // The same upright placement as BrushPattern's normal tile.
    contentStream.writeTile(content, new Matrix(tileWidth, 0, 0, -tileHeight, 0, tileHeight), null, getResourceKey());
  }
}
