package com.amazon.svg.imaging;

import java.util.Set;

/**
 * The SVG elements that ConverterFactory has a converter for.
 */
public final class SupportedTags
{
  /**
   * Immutable. Names are matched exactly, so tags must be given in lower case.
   */
  public static final Set<String> SUPPORTED_TAGS =
      Set.of("defs", "svg", "g", "span", "use", "path", "rect", "ellipse", "line", "text");

  private SupportedTags()
  {
  }
}
