/*
 * Replaces digits in text with chars from one of two tables, choosing the table from a mode
 * computed out of kind, flag and flags. needsDigitSubstitution reports whether that mode selects a
 * table through its 2 or 4 bit.
 */
package com.zaldavan.style;

class DigitConverter {
  private static char[] arabicDigits = new char[] { 1632, 1633, 1634, 1635, 1636, 1637, 1638, 1639, 1640, 1641 };
  private static char[] persianDigits = new char[] { 1776, 1777, 1778, 1779, 1780, 1781, 1782, 1783, 1784, 1785 };

  static boolean needsDigitSubstitution(int kind, boolean flag, int flags) {
    int mode = digitMode(kind, flag, flags);
    return ((mode & 0x2) == 2 || (mode & 0x4) == 4);
  }

  static String convertDigits(String text, int kind, boolean flag, int flags) {
    int mode = digitMode(kind, flag, flags);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < text.length(); index++) {
      // Only chars that CharWidth.isDigitChar accepts go through mapDigit, which changes just '0'
      // to '9' and keeps other digit chars as they are.
      builder.append(CharWidth.isDigitChar(text.charAt(index)) ? mapDigit(text.charAt(index), mode) : text.charAt(index));
    }
    return builder.toString();
  }
  private static int digitMode(int kind, boolean flag, int flags) {
    // Kind 1 gives mode 2 and kind 2 gives mode 4 unless LowByteUtil.sameLowByte(flags, 13) holds.
    // Kind 3 with flag set takes its mode from FlagTable. Everything else gives 0.
    if (kind == 0) {
      return 0;
    }
    if (kind == 1 && !LowByteUtil.sameLowByte(flags, 13)) {
      return 2;
    }
    if (kind == 2 && !LowByteUtil.sameLowByte(flags, 13)) {
      return 4;
    }
    if (kind == 3 && flag) {
      return FlagTable.lookupFlags(flags);
    }
    return 0;
  }

  private static char mapDigit(char c, int mode) {
    char[] digits;
    // Bit 4 or bit 8 picks persianDigits ahead of bit 2, so mode 6 uses persianDigits. A mode with
    // none of these bits, mode 0 included, throws.
    if ((mode & 0x4) == 4 || (mode & 0x8) == 8) {
      digits = persianDigits;
    } else if ((mode & 0x2) == 2) {
      digits = arabicDigits;
    } else {
      throw new IllegalArgumentException("Unknown script");
    } 
    // The offset from '0' (48) indexes the table, so '7' takes entry 7.
    return (c >= '0' && c <= '9') ? digits[c - 48] : c;
  }
}
