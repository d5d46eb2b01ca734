package imaging;

/**
 * The RC4 stream cipher that PDF standard security uses. setKey resets the state; each transform
 * continues the key stream where the previous one stopped.
 */
class Rc4Cipher {
  private final byte[] state = new byte[256];
  private int x;
  private int y;

  public void setKey(byte[] key) {
    setKey(key, 0, key.length);
  }

  public void setKey(byte[] key, int offset, int length) {
    for (int i = 0; i < 256; i++)
      state[i] = (byte) i;
    int j = 0;
    for (int i = 0; i < 256; i++) {
      // The key repeats over the 256 steps: a 5-byte key uses bytes 0..4, 0..4, and so on. A
      // length of 0 throws ArithmeticException.
      j = (j + (state[i] & 0xff) + (key[offset + i % length] & 0xff)) & 0xff;
      byte t = state[i];
      state[i] = state[j];
      state[j] = t;
    }
    // The counters restart so the key stream begins at its first byte for the new key.
    x = 0;
    y = 0;
  }

  /** Encrypts (or decrypts) data in place. */
  public void transform(byte[] data) {
    transform(data, 0, data.length, data, 0);
  }

  /** Encrypts length bytes of data in place, from offset. */
  public void transform(byte[] data, int offset, int length) {
    transform(data, offset, length, data, offset);
  }

  /** Encrypts source into target, which must be at least as long. */
  public void transform(byte[] source, byte[] target) {
    transform(source, 0, source.length, target, 0);
  }

  public void transform(byte[] source, int sourceOffset, int length, byte[] target, int targetOffset) {
    for (int k = 0; k < length; k++) {
      // x, y and the state persist across calls, so data split over several transforms gives the
      // same bytes as one call.
      x = (x + 1) & 0xff;
      y = (y + (state[x] & 0xff)) & 0xff;
      byte t = state[x];
      state[x] = state[y];
      state[y] = t;
      int keyByte = state[((state[x] & 0xff) + (state[y] & 0xff)) & 0xff];
      // XOR, so transforming the ciphertext with the same key gives the plaintext back. Source and
      // target may be the same array at the same offset.
      target[targetOffset + k] = (byte) (source[sourceOffset + k] ^ keyByte);
    }
  }
}
