package com.zaldavan.style;

/**
 * Possible locations of the chart legend.
 */
public final class LegendPosition {
  /**
   * No chart legend.
   */
  public static final int NONE = 0;
  /**
   * Legend at the bottom of the chart.
   */
  public static final int BOTTOM = 1;
  /**
   * Legend on the left side of the chart.
   */
  public static final int LEFT = 2;
  /**
   * Legend on right side of the chart.
   */
  public static final int RIGHT = 3;
  /**
   * Legend at the top of the chart.
   */
  public static final int TOP = 4;
  /**
   * Legend on top of the chart but aligned at the right edge.
   */
  public static final int TOP_RIGHT = 5;
  /**
   * toName, fromName and allValues cover only 0 through 5. For 6, toName returns the fallback
   * text.
   */
  public static final int TOP_LEFT = 6;

  private LegendPosition() { }

  /**
   * Unknown values return a message string rather than throwing.
   */
  public static String toName(int item) {
    switch(item) {
      case 0: return "NONE";
      case 1: return "BOTTOM";
      case 2: return "LEFT";
      case 3: return "RIGHT";
      case 4: return "TOP";
      case 5: return "TOP_RIGHT";
      default:
        return "Unknown LegendPosition value.";
    }
  }

  /**
   * Names must match exactly, including case. A null or unknown name throws
   * IllegalArgumentException.
   */
  public static int fromName(String item) {
    if ("NONE".equals(item)) return 0;
    if ("BOTTOM".equals(item)) return 1;
    if ("LEFT".equals(item)) return 2;
    if ("RIGHT".equals(item)) return 3;
    if ("TOP".equals(item)) return 4;
    if ("TOP_RIGHT".equals(item)) return 5;
    throw new IllegalArgumentException("Unknown LegendPosition name.");
  }

  public static int[] allValues() {
    return new int[]{0, 1, 2, 3, 4, 5};
  }
}
