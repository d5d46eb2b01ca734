/*
 * Paints an image brush as a tiling pattern whose cell size depends on a wrap mode. Modes 0 to 3
 * use one tile, or a 2×1, 1×2 or 2×2 grid with mirrored copies, and mode 4 uses a cell computed
 * from the brush rectangle. The constructor keeps the image bytes, transform and pixel size.
 * TilingPattern.writeTo calls prepare, which draws each tile into the pattern's content stream
 * with its own placement matrix. getWidth and getHeight give the cell size written into the
 * pattern dictionary.
 */
package imaging;

class BrushPattern extends TilingPattern {

  private byte[] content;
  private int tileWidth;
  private int tileHeight;
  private Matrix matrix;
  private int wrapMode;
  private Bounds brushRect;
  private boolean boundsCached;
  private long cachedBounds = 0;

  public BrushPattern(Document3 source, ImageObject image, Bounds brushRect) throws Exception {
    super(source);

    matrix = image.getTransform();
    wrapMode = image.getWrapMode();
    this.brushRect = brushRect;

    content = image.getData();

    // The tile size comes from the image header, read from the same bytes that are kept in
    // content.
    ImageFrame info = ImageFormats.readInfo(image.getData());
    tileWidth = info.getWidth();
    tileHeight = info.getHeight();
  }

  protected Matrix getMatrix() {
    return matrix;
  }

  protected int getWidth() {
    switch (wrapMode) {
      case 0:
      case 2:
        return tileWidth;
      case 1:
      case 3:
        return tileWidth * 2;
      case 4:
        // The mode 4 cell comes from computeBounds, which is evaluated once and then cached.
        return PackedDimension.getWidth(getBounds());
    }
    throw new IllegalStateException("Not supported brush wrap mode.");
  }

  protected int getHeight() {
    switch (wrapMode) {
      case 0:
      case 1:
        return tileHeight;
      case 2:
      case 3:
        return tileHeight * 2;
      case 4:
        return PackedDimension.getHeight(getBounds());
    }
    throw new IllegalStateException("Not supported brush wrap mode.");
  }

  // modes 1 and 3 add a horizontally mirrored tile, modes 2 and 3 a vertically mirrored one
  protected void prepare() throws Exception {
    switch (wrapMode) {
      case 0:
      case 4:
        drawTile(getNormalMatrix());
        break;
      case 1:
        drawTile(getNormalMatrix());
        drawTile(getFlipXMatrix());
        break;
      case 2:
        drawTile(getNormalMatrix());
        drawTile(getFlipYMatrix());
        break;
      case 3:
        drawTile(getNormalMatrix());
        drawTile(getFlipXMatrix());
        drawTile(getFlipYMatrix());
        drawTile(getFlipXYMatrix());
        break;

      default:
        throw new IllegalStateException("Not supported brush wrap mode.");
    }
  }

  /**
   * Every tile writes the same image bytes under the same resource key; only the placement matrix
   * differs.
   */
  private void drawTile(Matrix tileMatrix) throws Exception {
    String key = getResourceKey();

    contentStream.writeTile(content, tileMatrix, null, key);
  }

  // Extent of the brush rectangle in pattern space, padded by a few units.
  private long computeBounds() {
    Matrix matrix = this.matrix.inverse();

    Bounds src = matrix.transformBounds(brushRect);

    // A negative edge is replaced by its distance from zero plus one tile, and a non-negative edge
    // passes through. For example, left -10 with a 20-wide tile gives 30, which then competes with
    // the right edge in the max below.
    float left = src.getLeft() < 0 ? -src.getLeft() + tileWidth : src.getLeft();
    float top = src.getBottom() < 0 ? -src.getBottom() + tileHeight : src.getBottom();

    int xShift = 5;
    int yShift = 5;

    left = Math.max(left, src.getRight());
    top = Math.max(top, src.getTop());

    // Continuing the example, with a right edge of 30 the result is max(30, 30) + 5 = 35 units
    // wide.
    return PackedDimension.pack((int) (left + xShift), (int) (top + yShift));
  }

  private Matrix getNormalMatrix() {
    // Maps the unit image square onto the first cell with y inverted: u 0..1 goes to x
    // 0..tileWidth, and v 0..1 goes to y tileHeight..0.
    return new Matrix(tileWidth, 0, 0, -tileHeight, 0, tileHeight);
  }

  private Matrix getFlipXMatrix() {
    // x runs from 2·tileWidth down to tileWidth, which gives a horizontal mirror in the second
    // column.
    return new Matrix(-tileWidth, 0, 0, -tileHeight, 2 * tileWidth, tileHeight);
  }

  private Matrix getFlipYMatrix() {
    // y runs from tileHeight up to 2·tileHeight with a positive scale, so this tile is mirrored
    // vertically against the normal tile.
    return new Matrix(tileWidth, 0, 0, tileHeight, 0, tileHeight);
  }

  private Matrix getFlipXYMatrix() {
    // Combines both mirrors for the diagonal cell of the 2×2 grid.
    return new Matrix(-tileWidth, 0, 0, tileHeight, 2 * tileWidth, tileHeight);
  }

  private long getBounds() {
    // The bounds are computed on the first call only; later calls return the stored packed value.
    if (!boundsCached) {
      cachedBounds = computeBounds();
    }
    boundsCached = true;
    return cachedBounds;
  }

}
