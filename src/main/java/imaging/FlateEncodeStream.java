/*
 * Deflates each written block on its own into the inner sink through DeflateUtil.
 */
package imaging;

class FlateEncodeStream extends FilterStream {

  FlateEncodeStream(ByteSink inner) {
    super(inner);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws Exception {
    DeflateUtil.deflateBytesInto(buffer, offset, length, super.getInner(), 1);
  }
}
