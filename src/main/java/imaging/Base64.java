/*
 * Encodes bytes as Base64 text with '=' padding, optionally breaking lines with CR LF every 76
 * characters, and decodes such text back to bytes. Encoding turns each full group of 3 bytes into
 * 4 characters and writes a padded 4-character tail for 1 or 2 leftover bytes. Decoding uses
 * DECODE_TABLE to skip characters outside the alphabet and rebuilds 24-bit groups.
 */
package imaging;

import java.util.Arrays;

public class Base64 {

  private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by char code: alphabet characters hold their 6-bit value, '=' holds 0 so padding
     * decodes as zero bits, and every other entry holds -1, meaning skip.
     */
    private static final int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, l = ALPHABET.length; i < l; ++i)
            DECODE_TABLE[ALPHABET[i]] = i;
        DECODE_TABLE['='] = 0;
    }

  public static final char[] encodeChars(final byte[] bytes,final int index,final int count,boolean wrap) {
      if (bytes == null || bytes.length == 0) return new char[0];
      int end = count;
      int triCount = (end / 3) * 3;
      // Rounds up to whole 4-character groups, so count 5 gives ((4 / 3) + 1) << 2 = 8. Wrapping
      // reserves 2 separator characters per complete 76-character line except the last.
      int charCount = ((end - 1) / 3 + 1) << 2;
      int lineCount = wrap ? ((charCount - 1) / 76 << 1) : 0;
      char[] out = new char[charCount + lineCount];

      for (int i = index, charIndex = 0, lineLen = 0; i < index + triCount; ) {
          int val = ((bytes[i++] & 0xff) << 16) | ((bytes[i++] & 0xff) << 8) | (bytes[i++] & 0xff);

          out[charIndex++] = ALPHABET[(val >>> 18) & 0x3f];
          out[charIndex++] = ALPHABET[(val >>> 12) & 0x3f];
          out[charIndex++] = ALPHABET[(val >>> 6) & 0x3f];
          out[charIndex++] = ALPHABET[val & 0x3f];

          // Add optional line separator for each 76 char output.
          if (wrap && ++lineLen == 19 && charIndex < out.length - 2) {
              out[charIndex++] = (char)13;
              out[charIndex++] = (char)10;
              lineLen = 0;
          }
      }

      // Pad and encode last bits if source isn't an even 3.
      int left = count - triCount;
      if (left > 0) {
          // Aligns the leftover bits to 6-bit digits. One leftover byte 0xFF gives val 0x3FC00,
          // then digits 63 and 48, so the tail is "/w==". The tail always fills the last 4 slots
          // of out.
          int val = ((bytes[index + triCount] & 0xff) << 10) | (left == 2 ? ((bytes[index + count - 1] & 0xff) << 2) : 0);
          out[out.length - 4] = ALPHABET[val >> 12];
          out[out.length - 3] = ALPHABET[(val >>> 6) & 0x3f];
          out[out.length - 2] = left == 2 ? ALPHABET[val & 0x3f] : '=';
          out[out.length - 1] = '=';
      }
      return out;
  }

  public static final String encode(final byte[] bytes,final boolean wrap) { return encodeToString(bytes, 0, bytes.length, wrap);  }
        
  public static final String encodeToString(final byte[] bytes,final int index,final int count,final boolean wrap) {
    return new String(encodeChars(bytes,index,count,wrap));
  }
 
    public static final byte[] decode(String text) {
        final int length = text != null ? text.length() : 0;
        if (length == 0) return new byte[0];

        // Count skipped (non-alphabet) characters and trailing padding characters.
        int sum = 0, padding = 0;
        // Only alphabet and '=' characters must come in whole groups of 4; otherwise the method
        // returns null.
        for (int i = 0; i < length; ++i) if (DECODE_TABLE[text.charAt(i)] < 0) ++sum;
        if (((length - sum) % 4) != 0) return null;
        for (int i = length; i-- > 1 && DECODE_TABLE[text.charAt(i)] <= 0; ) {
            if (text.charAt(i) == '=') ++padding;
        }

        // Decode base64 string; iterate over it once.
        byte[] decoded = new byte[(((length - sum) * 6) >> 3) - padding];
        // The output length is the valid bit count divided by 8, minus padding: 4 characters
        // ending in "==" give 24 / 8 - 2 = 1 byte. A skipped character undoes the increment of j,
        // so each group takes exactly 4 valid characters.
        for (int i = 0, index = 0; index < decoded.length; ) {
            int quantum = 0;
            for (int j = 0; j < 4; ++j) {
                int val = DECODE_TABLE[text.charAt(i++)]; // advances i
                if (val >= 0) quantum |= val << (18 - j * 6); else --j;
            }
            decoded[index++] = (byte)(quantum >> 16);
            if (index < decoded.length) {
                decoded[index++] = (byte)(quantum >> 8);
                if (index < decoded.length) decoded[index++] = (byte)quantum;
            }
        }
return decoded;
        }

    }
