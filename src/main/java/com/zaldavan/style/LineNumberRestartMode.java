package com.zaldavan.style;

/**
 * Flag specifying the line numbers restart mode.
 */
public final class LineNumberRestartMode {
  /**
   * Line numbering starts from 1 at the top of each new page.
   */
  public static final int RESTART_PAGE = 0;
  /**
   * Line numbering starts from 1 at the top of each new section.
   */
  public static final int RESTART_SECTION = 1;
  /**
   * Line numbering does not restart at the top of each new page.
   */
  public static final int CONTINUOUS = 2;
  /**
   * toName, fromName and allValues cover only 0 through 2. For 3, toName returns the fallback
   * text.
   */
  public static final int RESTART_DISABLED = 3;

  private LineNumberRestartMode() { }

  /**
   * Unknown values return a message string rather than throwing.
   */
  public static String toName(int item) {
    switch(item) {
      case 0: return "RESTART_PAGE";
      case 1: return "RESTART_SECTION";
      case 2: return "CONTINUOUS";
      default:
        return "Unknown LineNumberRestartMode value.";
    }
  }

  public static int fromName(String item) {
    if ("RESTART_PAGE".equals(item)) return 0;
    if ("RESTART_SECTION".equals(item)) return 1;
    if ("CONTINUOUS".equals(item)) return 2;
    throw new IllegalArgumentException("Unknown LineNumberRestartMode name.");
  }

  public static int[] allValues() {
    return new int[]{0, 1, 2};
  }
}
