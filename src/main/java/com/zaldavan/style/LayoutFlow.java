package com.zaldavan.style;

/**
 * Type of layout in the text frame.
 */
public final class LayoutFlow {
  /**
   * Layout left to right.
   */
  public static final int HORIZONTAL = 0;
  /**
   * Layout top to bottom (vertical, East Asian).
   */
  public static final int TOP_TO_BOTTOM_IDEOGRAPHIC = 1;
  /**
   * Layout bottom to top.
   */
  public static final int BOTTOM_TO_TOP = 2;
  /**
   * Layout top to bottom.
   */
  public static final int TOP_TO_BOTTOM = 3;
  /**
   * Layout left to right (East Asian).
   */
  public static final int HORIZONTAL_IDEOGRAPHIC = 4;
  /**
   * Layout top to bottom.
   */
  public static final int VERTICAL = 5;
  /**
   * toName, fromName and allValues cover only 0 through 5. For 6, toName returns the fallback
   * text.
   */
  public static final int LEFT_TO_RIGHT = 6;

  private LayoutFlow() { }

  /**
   * Unknown values never throw. They return a message string instead of a name.
   */
  public static String toName(int item) {
    switch(item) {
      case 0: return "HORIZONTAL";
      case 1: return "TOP_TO_BOTTOM_IDEOGRAPHIC";
      case 2: return "BOTTOM_TO_TOP";
      case 3: return "TOP_TO_BOTTOM";
      case 4: return "HORIZONTAL_IDEOGRAPHIC";
      case 5: return "VERTICAL";
      default:
        return "Unknown LayoutFlow value.";
    }
  }

  /**
   * Names must match exactly, including case. A null or unknown name throws
   * IllegalArgumentException.
   */
  public static int fromName(String item) {
    if ("HORIZONTAL".equals(item)) return 0;
    if ("TOP_TO_BOTTOM_IDEOGRAPHIC".equals(item)) return 1;
    if ("BOTTOM_TO_TOP".equals(item)) return 2;
    if ("TOP_TO_BOTTOM".equals(item)) return 3;
    if ("HORIZONTAL_IDEOGRAPHIC".equals(item)) return 4;
    if ("VERTICAL".equals(item)) return 5;
    throw new IllegalArgumentException("Unknown LayoutFlow name.");
  }

  public static int[] allValues() {
    return new int[]{0, 1, 2, 3, 4, 5};
  }
}
