/*
 * Maps RTF character control words to the integer codes stored on runs, and back, for underlines,
 * shading patterns, accents and combined characters. RtfControlReader calls the ...Index methods
 * while parsing and RtfRunWriter calls the ...Name methods while writing, so each code must mean
 * the same thing in both directions.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;
import imaging.StringUtils2;

class RtfAttributeTable {
  private static BiMap underlineCodes = new BiMap();
  private static BiMap shadingCodes = new BiMap();
  private static final AttributeIndex accentCodes;

  static {
    underlineCodes.put("\\ulnone", 0);
    underlineCodes.put("\\ul", 1);
    underlineCodes.put("\\ulw", 2);
    underlineCodes.put("\\uld", 4);
    underlineCodes.put("\\uldash", 7);
    underlineCodes.put("\\uldashd", 9);
    underlineCodes.put("\\uldashdd", 10);
    underlineCodes.put("\\uldb", 3);
    underlineCodes.put("\\ulhwave", 27);
    underlineCodes.put("\\ulldash", 39);
    underlineCodes.put("\\ulth", 6);
    underlineCodes.put("\\ulthd", 20);
    underlineCodes.put("\\ulthdash", 23);
    underlineCodes.put("\\ulthdashd", 25);
    underlineCodes.put("\\ulthdashdd", 26);
    underlineCodes.put("\\ulthldash", 55);
    underlineCodes.put("\\ululdbwave", 43);
    underlineCodes.put("\\ulwave", 11);

    shadingCodes.put("\\chbghoriz", 20);
    shadingCodes.put("\\chbgvert", 21);
    shadingCodes.put("\\chbgfdiag", 22);
    shadingCodes.put("\\chbgbdiag", 23);
    shadingCodes.put("\\chbgcross", 24);
    shadingCodes.put("\\chbgdcross", 25);
    shadingCodes.put("\\chbgdkhoriz", 14);
    shadingCodes.put("\\chbgdkvert", 15);
    shadingCodes.put("\\chbgdkfdiag", 16);
    shadingCodes.put("\\chbgdkbdiag", 17);
    shadingCodes.put("\\chbgdkcross", 18);
    shadingCodes.put("\\chbgdkdcross", 19);

    // List order sets the positions that accentIndex switches on: 0 circle, 1 comma, 2 dot, 3
    // underdot.
    accentCodes = new AttributeIndex(
      "\\acccircle",
      "\\acccomma",
      "\\accdot",
      "\\accunderdot" );
  }

  static int underlineIndex(String s, Object current, boolean flag) {
    int code = underlineCodes.getValue(s);

    if ((code != Integer.MIN_VALUE) && !flag) {
      int i = code;

      if ((i != 1) && (current == null || (Integer)current != i)) {
        code = Integer.MIN_VALUE;
      }
      else {
        code = 0;
      }
    }

    return code;
  }

  static String underlineName(int i) {
    return underlineCodes.getName(i);
  }

  static int shadingIndex(String s) {
    return shadingCodes.getValue(s);
  }

  static String shadingName(int i) {
    return shadingCodes.getName(i);
  }

  static String accentName(int i) {
    switch (i) {
    case 1:
      return "\\accdot";

    case 2:
      return "\\acccomma";

    case 3:
      return "\\acccircle";

    case 4:
      return "\\accunderdot";

    default:
      return "";
    }
  }

  /**
   * A visible state becomes \horzvert with 1 when pinned and 0 otherwise; any other state becomes
   * \twoinone with its priority in place of {0}.
   */
  static String borderName(PageState combine) {
    if (combine.isVisible()) {
      return StringUtils2.format("\\horzvert{0}", (combine.isPinned()) ? 1 : 0);
    }

    return StringUtils2.format("\\twoinone{0}", combine.getPriority());
  }

  /**
   * \accnone is not in accentCodes, so it falls to the default and maps to 0, the same as any
   * unknown word.
   */
  static int accentIndex(String s) {
    switch (accentCodes.indexOf(s)) {
    case 0: // acccircle
      return 3;

    case 1: // acccomma
      return 2;

    case 2: // accdot
      return 1;

    case 3: // accunderdot
      return 4;

    default:
      return 0;
    }
  }
}
