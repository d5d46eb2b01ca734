/*
 * Integer constants for the import format modes, with conversions between a mode and its name.
 * toName, fromName and values cover 0 to 2. For RESERVED_MODE, toName returns the fallback text
 * and no name maps to it.
 */
package com.zaldavan.style;

public final class ImportFormatMode
  {
  public static final int USE_DESTINATION_STYLES = 0;
  public static final int KEEP_SOURCE_FORMATTING = 1;
  public static final int KEEP_DIFFERENT_STYLES = 2;
  public static final int RESERVED_MODE = 3;

  private ImportFormatMode() {}

  public static String toName(int mode)
    {
    switch (mode)
      {
      case 0:
        return "USE_DESTINATION_STYLES";

      case 1:
        return "KEEP_SOURCE_FORMATTING";

      case 2:
        return "KEEP_DIFFERENT_STYLES";

      default:
        return "Unknown ImportFormatMode value.";
      }
    }

  public static int fromName(String name)
    {
    if ("USE_DESTINATION_STYLES".equals(name))
      return 0;

    if ("KEEP_SOURCE_FORMATTING".equals(name))
      return 1;

    if ("KEEP_DIFFERENT_STYLES".equals(name))
      return 2;

    // Names must match exactly; null also reaches this exception.
    throw new IllegalArgumentException("Unknown ImportFormatMode name.");
    }

  public static int[] values()
    {
    return new int[] { 0, 1, 2};
    }
  }
