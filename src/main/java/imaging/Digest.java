package imaging;

/**
 * A message digest fed in pieces: update adds input, doFinal writes the hash and resets.
 */
public interface Digest {
  int getDigestSize();

  void update(byte[] input, int offset, int length);

  /** Writes getDigestSize() bytes at the offset and returns that count. */
  int doFinal(byte[] output, int offset);
}
