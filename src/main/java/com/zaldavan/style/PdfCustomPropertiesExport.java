/*
 * Three int codes that control custom property export, with conversion to and from strings;
 * fromName throws IllegalArgumentException for unknown or null names.
 */
package com.zaldavan.style;

public final class PdfCustomPropertiesExport {

  /**
   * No custom properties exported.
   */
  public static final int NONE = 0;
  public static final int STANDARD = 1;
  public static final int METADATA = 2;
  /**
   * The value is not defined.
   */
  public static final int UNDEFINED_VALUE_3 = 3;

  private PdfCustomPropertiesExport() {
  }

  public static String toName(int value) {
    switch (value) {
      case NONE:
        return "NONE";
      case STANDARD:
        return "STANDARD";
      case METADATA:
        return "METADATA";
      default:
        // Returned for 3 (UNDEFINED_VALUE_3) and any other code instead of throwing.
        return "Unknown PdfCustomPropertiesExport value.";
    }
  }

  public static int fromName(String name) {
    if ("NONE".equals(name))
      return NONE;
    if ("STANDARD".equals(name))
      return STANDARD;
    if ("METADATA".equals(name))
      return METADATA;
    throw new IllegalArgumentException("Unknown PdfCustomPropertiesExport name.");
  }

  public static int[] getValues() {
    // UNDEFINED_VALUE_3 is left out.
    return new int[] { NONE, STANDARD, METADATA };
  }
}
