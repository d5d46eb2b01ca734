/*
 * Filter sink that CCITT-encodes each written buffer with a new CcittEncoder set to K 1, black as
 * 1 and no byte alignment, writing to the inner sink with the colors, scale and columns given at
 * construction.
 */
package imaging;

class CcittEncodeStream extends FilterStream {
  private int colors;
  private float scale;
  private int columns;

  CcittEncodeStream(ByteSink inner, int colors, float scale, int columns) {
    super(inner);
    this.colors = colors;
    this.scale = scale;
    this.columns = columns;
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws Exception {
    CcittEncoder encoder = new CcittEncoder();
    encoder.setK(1);
    encoder.setBlackIs1(true);
    encoder.setEncodedByteAlign(false);
    encoder.encode(buffer, colors, scale, columns, super.getInner());
  }
}
