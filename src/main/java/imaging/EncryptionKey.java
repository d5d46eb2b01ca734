/*
 * Holds a key and its usable length and encrypts byte arrays by passing them through an
 * Rc4EncodeStream into an in-memory buffer.
 */
package imaging;

/**
 * Encrypts or decrypts bytes according to the key provided.
 */
public class EncryptionKey {
  private byte[] key;
  private int keyLength;

  EncryptionKey(byte[] key, int keyLength) {
    this.key = key;
    this.keyLength = keyLength;
  }

  byte[] encryptBytes(byte[] value) throws Exception {
    ByteSink stream = null;
    try {
      stream = new ByteBuffer2();
      // A new wrapper, and so a newly keyed cipher starting at key offset 0, is built for each
      // call.
      Rc4EncodeStream wrapper = wrapStream(stream);
      wrapper.write(value, 0, value.length);
      // The array is taken before the finally block closes the buffer.
      return (((ByteBuffer2) stream).toArray());
    }
    finally {
      if (stream != null)
        stream.close();
    }
  }

  Rc4EncodeStream wrapStream(ByteSink inner) {
    return (new Rc4EncodeStream(inner, key, 0, keyLength));
  }
}
