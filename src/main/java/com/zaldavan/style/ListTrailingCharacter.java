/*
 * Int constants for what follows a list label (tab, space or nothing), with conversion to and from
 * strings. Unknown names throw, while unknown codes, 3 included, return a message string.
 */
package com.zaldavan.style;

public final class ListTrailingCharacter {

  public static final int TAB = 0;
  public static final int SPACE = 1;
  public static final int NOTHING = 2;
  public static final int UNDEFINED_VALUE_3 = 3;

  private ListTrailingCharacter() {
  }

  public static String toName(int value) {
    switch (value) {
      case TAB:
        return "TAB";
      case SPACE:
        return "SPACE";
      case NOTHING:
        return "NOTHING";
      default:
        return "Unknown ListTrailingCharacter value.";
    }
  }

  public static int fromName(String name) {
    if ("TAB".equals(name))
      return TAB;
    if ("SPACE".equals(name))
      return SPACE;
    if ("NOTHING".equals(name))
      return NOTHING;
    throw new IllegalArgumentException("Unknown ListTrailingCharacter name.");
  }

  public static int[] getValues() {
    // UNDEFINED_VALUE_3 is not listed.
    return new int[] { TAB, SPACE, NOTHING };
  }
}
