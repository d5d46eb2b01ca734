/*
 * Filter sink that encrypts written bytes with one Rc4Cipher keyed at construction and forwards
 * the result to the inner sink.
 */
package imaging;

class Rc4EncodeStream extends FilterStream {
  private Rc4Cipher cipher;
  private byte[] oneByte;

  public Rc4EncodeStream(ByteSink inner, byte[] key, int keyOffset, int keyLength) {
    super(inner);

    oneByte = new byte[1];
    this.cipher = new Rc4Cipher();
    this.cipher.setKey(key, keyOffset, keyLength);
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws Exception {
    // Works in chunks of at most 4192 bytes through one scratch array; a zero length writes
    // nothing.
    byte[] array = new byte[Math.min(length, 4192)];
    while (length > 0) {
      int count = Math.min(length, array.length);
      cipher.transform(buffer, offset, count, array, 0);
      super.getInner().write(array, 0, count);
      length -= count;
      offset += count;
    }
  }

  @Override
  public void writeByte(byte value) throws Exception {
    // Routes single bytes through write, since the base class throws for writeByte.
    oneByte[0] = value;
    write(oneByte, 0, 1);
  }
}
