/*
 * Integer constants for zoom types, with conversions between each value and its name.
 */
package com.zaldavan.style;

public final class ZoomType {
  /**
   * CUSTOM and NONE share 0, so toName reports both and values lists 0 twice.
   */
  public static final int ZOOM_CUSTOM = 0;
  public static final int ZOOM_NONE = 0;
  public static final int ZOOM_FULL_PAGE = 1;
  public static final int ZOOM_PAGE_WIDTH = 2;
  public static final int ZOOM_TEXT_FIT = 3;
  public static final int ZOOM_UNKNOWN = 5;

  private ZoomType() {
  }

  public static String toName(int value) {
    switch (value) {
      case 0:
        return "CUSTOM | NONE";
      case 1:
        return "FULL_PAGE";
      case 2:
        return "PAGE_WIDTH";
      case 3:
        return "TEXT_FIT";
      // 5, declared as ZOOM_UNKNOWN, lands here along with any other value.
      default:
        return "Unknown ZoomType value.";
    }
  }

  public static int fromName(String name) {
    if ("CUSTOM".equals(name)) {
      return 0;
    } else if ("NONE".equals(name)) {
      return 0;
    } else if ("FULL_PAGE".equals(name)) {
      return 1;
    } else if ("PAGE_WIDTH".equals(name)) {
      return 2;
    } else if ("TEXT_FIT".equals(name)) {
      return 3;
    } else {
      // Unknown names, UNKNOWN and null among them, throw.
      throw new IllegalArgumentException("Unknown ZoomType name.");
    }
  }

  public static int[] values() {
    return new int[]{0, 0, 1, 2, 3};
  }
}
