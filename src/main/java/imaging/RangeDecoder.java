package imaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as a Decoder2: the input is hashed as it arrives and the 16-byte digest is the output (the
 * picture id of an RTF blip).
 */
class RangeDecoder implements Decoder2 {
  private final MessageDigest digest;
  private byte[] result;

  RangeDecoder() {
    try {
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public void initialize() {
    digest.reset();
    result = null;
  }

  public void process(byte[] input, int offset, int count) {
    digest.update(input, offset, count);
    // digest() resets the hash, so input that follows an output starts a new digest. The cached
    // result is dropped.
    result = null;
  }

  public int getOutputSize() {
    return digest.getDigestLength();
  }

  public void writeOutput(byte[] output, int offset) {
    // Cached so repeated writeOutput calls give the same bytes instead of the hash of no input.
    if (result == null)
      result = digest.digest();
    // output needs getOutputSize() bytes free from offset.
    System.arraycopy(result, 0, output, offset, result.length);
  }
}
