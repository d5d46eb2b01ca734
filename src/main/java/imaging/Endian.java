package imaging;

/**
 * Byte-order reversal and bit-flag helpers.
 */
public final class Endian {
  private Endian() {
  }

  public static short reverseShort(short value) {
    return Short.reverseBytes(value);
  }

  /** Swaps the two low bytes; the result is unsigned, 0 to 0xFFFF. */
  public static int reverseLowShort(int value) {
    return ((value & 0xFF) << 8) | ((value >> 8) & 0xFF);
  }

  public static int reverseInt(int value) {
    return Integer.reverseBytes(value);
  }

  /** Reverses the four low bytes; the result is unsigned, 0 to 0xFFFFFFFF. */
  public static long reverseLowInt(long value) {
    return Integer.reverseBytes((int)value) & 0xFFFFFFFFL;
  }

  public static long reverseLong(long value) {
    return Long.reverseBytes(value);
  }

  public static boolean anyBitSet(int value, int mask) {
    return (value & mask) != 0;
  }

  /** Tests the mask against the low 16 bits only. */
  public static boolean anyLowShortBitSet(int value, int mask) {
    return (value & mask & 0xFFFF) != 0;
  }

  public static int setBits(int value, int mask, boolean set) {
    return set ? value | mask : value & ~mask;
  }
}
