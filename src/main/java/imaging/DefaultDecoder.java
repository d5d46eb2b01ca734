package imaging;

/**
 * SHA-1 as a Decoder2: the input is hashed as it arrives and the 20-byte digest is the output.
 */
class DefaultDecoder implements Decoder2 {
  private final Sha1Digest digest = new Sha1Digest();

  public void initialize() {
    digest.reset();
  }

  public void process(byte[] input, int offset, int count) {
    digest.update(input, offset, count);
  }

  public int getOutputSize() {
    return digest.getDigestSize();
  }

  public void writeOutput(byte[] output, int offset) {
    digest.doFinal(output, offset);
  }
}
