/*
 * Int constants naming hash algorithms, with conversion to and from strings and a list of the
 * defined codes. fromName is case-sensitive and throws IllegalArgumentException for any other
 * name, null included.
 */
package com.zaldavan.style;

public final class DigitalSignatureHashAlgorithm {

  /**
   * Creates SHA 1 hash.
   */
  public static final int SHA_1 = 0;
  /**
   * Creates SHA 2 hash with 256 bits.
   */
  public static final int SHA_256 = 1;
  /**
   * Creates SHA 2 hash with 384 bits.
   */
  public static final int SHA_384 = 2;
  /**
   * Creates SHA 2 hash with 512 bits.
   */
  public static final int SHA_512 = 3;
  /**
   * Creates MD5 hash.
   */
  public static final int MD_5 = 4;
  /**
   * The value is not defined.
   */
  public static final int UNDEFINED_VALUE_5 = 5;

  private DigitalSignatureHashAlgorithm() {
  }

  public static String toName(int value) {
    switch (value) {
      case SHA_1:
        return "SHA_1";
      case SHA_256:
        return "SHA_256";
      case SHA_384:
        return "SHA_384";
      case SHA_512:
        return "SHA_512";
      case MD_5:
        return "MD_5";
      default:
        // Returned for 5 (UNDEFINED_VALUE_5) and any other unlisted code, so callers get a message
        // string instead of an exception.
        return "Unknown PdfDigitalSignatureHashAlgorithm value.";
    }
  }

  public static int fromName(String name) {
    if ("SHA_1".equals(name))
      return SHA_1;
    if ("SHA_256".equals(name))
      return SHA_256;
    if ("SHA_384".equals(name))
      return SHA_384;
    if ("SHA_512".equals(name))
      return SHA_512;
    if ("MD_5".equals(name))
      return MD_5;
    throw new IllegalArgumentException("Unknown PdfDigitalSignatureHashAlgorithm name.");
  }

  public static int[] getValues() {
    // UNDEFINED_VALUE_5 is left out; only the five named algorithms are listed.
    return new int[] { SHA_1, SHA_256, SHA_384, SHA_512, MD_5 };
  }
}
